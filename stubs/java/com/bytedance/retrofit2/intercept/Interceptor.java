package com.bytedance.retrofit2.intercept;

/** Stand-in for the ByteDance Retrofit fork's Interceptor: an OkHttp interceptor. */
public interface Interceptor extends okhttp3.Interceptor {
}
