/*
 * Keeps one shared OkHttpClient for every service made here, built lazily and rebuilt after the
 * interceptor list changes. addInterceptor and removeInterceptor clear the cached client, so the
 * next createService builds it again with the current list.
 */
package com.ss.android.ott.ottplayersdk.network;

import com.bytedance.retrofit2.ServiceFactory;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the SDK's network services. Every request URL first goes through
 * NetHostUtils.filterEnvironment, which moves the SDK's hosts to the configured ones; then the
 * added interceptors run.
 */
final class ServiceProxy {
    /**
     * The list order is the order these interceptors run in, after the host-rewriting one.
     */
    private static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private static OkHttpClient client;

    private ServiceProxy() {
    }

    static <S> S createService(String baseUrl, Class<S> service) {
        return ServiceFactory.create(baseUrl, client(), service);
    }

    static synchronized void addInterceptor(Interceptor interceptor) {
        // Null and duplicate interceptors are ignored. Adding the same one twice leaves one copy
        // and keeps the cached client.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
            client = null;
        }
    }

    static synchronized void removeInterceptor(Interceptor interceptor) {
        // Only an actual removal clears the client; removing an interceptor that isn't in the list
        // keeps it.
        if (interceptors.remove(interceptor)) {
            client = null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(NetworkUtilsCompat.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(NetworkUtilsCompat.IO_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // If the rewritten string does not parse as an HttpUrl, the original
                        // request goes on unchanged.
                        HttpUrl url = HttpUrl.parse(NetHostUtils.filterEnvironment(request.url().toString(), 0));
                        return chain.proceed(url == null ? request : request.newBuilder().url(url).build());
                    });
            // These are added after the rewriting interceptor, so they see the rewritten URL.
            for (Interceptor i : interceptors) {
                b.addInterceptor(i);
            }
            client = b.build();
        }
        return client;
    }
}
