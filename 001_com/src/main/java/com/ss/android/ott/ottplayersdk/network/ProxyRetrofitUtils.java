/*
 * Static entry points that pass service creation and interceptor registration to ServiceProxy;
 * service creation is synchronized on this class.
 */
package com.ss.android.ott.ottplayersdk.network;

import com.bytedance.retrofit2.intercept.Interceptor;

public final class ProxyRetrofitUtils {
    public static synchronized<S> S createSsService(String url, final Class<S> service) {
        return ServiceProxy.createService(url, service);
    }

    public static void add(Interceptor interceptor) {
        ServiceProxy.addInterceptor(interceptor);
    }

    public static void remove(Interceptor interceptor) {
        ServiceProxy.removeInterceptor(interceptor);
    }
}
