/*
 * Lazily builds a Retrofit for the default base URL and a single OkHttpClient shared by every
 * Retrofit this class creates. Retrofit tries converter factories in registration order, so JSON
 * comes first, then String, then Gson. Locking on ApiGenerator.class shares one monitor with
 * ApiGenerator's API cache.
 */
package com.ralsadex.ff.component.httpext;

import com.ralsadex.ff.component.core.http.core.callback.HttpEvnetListener;
import com.ralsadex.ff.component.core.http.core.converters.GsonConverterFactory;
import com.ralsadex.ff.component.httpext.converter.json.JsonConverterFactory;
import com.ralsadex.ff.component.httpext.converter.string.StringConverterFactory;
import com.ralsadex.ff.component.httpext.interceptor.AddHeaderInterceptor;
import com.ralsadex.ff.component.httpext.interceptor.AddParamsInterceptor;
import com.ralsadex.ff.component.httpext.interceptor.ExceptionHandlerInterceptor;
import com.ralsadex.ff.component.httpext.interceptor.LoggerInterceptor;
import com.ralsadex.ff.component.httpext.interceptor.ResponseBodyWrapperInterceptor;
import com.ralsadex.httpdns.HttpDnsUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * <p> 基于 {@link HttpConstant#URL_ROOT} 创建 Retrofit 与 OkHttpClient</p>
 */
public final class RetrofitCreator {
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // Built on the first call and reused afterwards; calling createRetrofit directly yields a
        // fresh instance that is not cached here.
        if (retrofit == null) {
            retrofit = createRetrofit(HttpConstant.URL_ROOT);
        }
        return retrofit;
    }

    /**
     * <p> 创建Retrofit</p>
     */
    public static Retrofit createRetrofit(String baseUrl) {
        // Every Retrofit built here gets the same OkHttpClient from getOkHttpClient, so they share
        // its connection pool, dispatcher and interceptors.
        synchronized (ApiGenerator.class) {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
    }

    /**
     * <p>OkHttp配置</p>
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getOkHttpClient() {
        synchronized (ApiGenerator.class) {
            if (okHttpClient == null) {
                okHttpClient = createOkHttpClient();
            }
            return okHttpClient;
        }
    }

    /**
     * <p> 创建/配置 OkHttpClient</p>
     */
    public static OkHttpClient createOkHttpClient() {
        //设置线程池配置
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(10);//设置每个主机的最大请求数为10个 默认为5个

        // Connect and read timeouts are each 30 seconds, expressed as 30000 milliseconds.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS);

        // Application interceptors see the request in the order added and the response in reverse,
        // so the response wrapper handles the response last.
        okHttpClientBuilder
                .addInterceptor(new ResponseBodyWrapperInterceptor())
                .addInterceptor(new AddParamsInterceptor())//添加公共参数拦截器
                .addInterceptor(new AddHeaderInterceptor())//添加公共Header拦截器
                .addInterceptor(new LoggerInterceptor())
                .addInterceptor(new ExceptionHandlerInterceptor());

        // Added after the other interceptors, so it is the innermost application interceptor,
        // closest to the network call.
        okHttpClientBuilder.addInterceptor(HttpDnsUtil.getInstance().getHttpDnsInterceptor());

        // The factory supplies an event listener for each call made through this client.
        okHttpClientBuilder.eventListenerFactory(new HttpEvnetListener.HttpEventFactory());
        return okHttpClientBuilder.build();
    }

}
