package com.tencent.qqlivetv.tvnetwork.inetwork;

/** The parsed result of a TvNetwork request, or the reason it could not be parsed. */
public class Response<T> {
    public final T result;
    public final Exception error;

    private Response(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(Exception error) {
        return new Response<T>(null, error);
    }
}
