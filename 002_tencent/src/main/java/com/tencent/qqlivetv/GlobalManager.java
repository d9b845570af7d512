package com.tencent.qqlivetv;

import android.content.Context;

import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.MemoryHttpResponseMng;
import com.ktcp.tencent.volley.RequestQueue;
import com.tencent.ktsdk.common.common.NetworkSetting;
import com.tencent.qqlive.core.AppEngine;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/** The app's request queue and the engine over it, made once per process by init. */
public class GlobalManager {
    private static volatile GlobalManager instance;

    private final RequestQueue requestQueue;
    private final AppEngine appEngine;

    private GlobalManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.appEngine = new AppEngine(requestQueue);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static GlobalManager getInstance() {
        return instance;
    }

    /**
     * @param threadPoolSize the queue's network threads
     * @param isDebug        unused here; the queue logs through VolleyLog
     * @param cache          where answers are kept; null keeps them in memory
     * @param proxyEnabled   sends the requests through the given proxy, or the SDK's HTTP proxy
     * @param proxy          the proxy, or null for the SDK's
     */
    public static synchronized void init(Context context, int threadPoolSize, boolean isDebug, Cache cache,
                                         boolean proxyEnabled, Proxy proxy) {
        if (instance != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (proxyEnabled) {
            if (proxy == null && NetworkSetting.hasProxy()) {
                proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(NetworkSetting.getProxyHost(), NetworkSetting.getProxyPort()));
            }
            if (proxy != null) {
                builder.proxy(proxy);
            }
        }
        instance = new GlobalManager(new RequestQueue(cache == null ? MemoryHttpResponseMng.getInstance() : cache,
                threadPoolSize, builder.build()));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public AppEngine getAppEngine() {
        return appEngine;
    }
}
