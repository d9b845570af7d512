package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): a parsed result or its error. */
public class Response<T> {

    /** Told the result, and whether it came from the cache. */
    public interface Listener<T> {
        void onResponse(T response, boolean isCache);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;
    /** A result that another one follows (a cached one before the network's): the request stays open. */
    public boolean intermediate = false;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
