package com.bytedance.retrofit2;

/** Stand-in for the ByteDance Retrofit fork's Call: one request, run by execute. */
public interface Call<T> {
    SsResponse<T> execute() throws Exception;

    void cancel();
}
