/*
 * Holds process-wide HTTP and HTTPS proxy settings in static fields and builds OkHttp client
 * builders that route through one of them. Host and port are set separately. A proxy counts as
 * configured only when its host is non-empty and its port is above zero. proxyEnabled is a
 * separate flag that newHttpClientBuilder does not read.
 */
package com.tencent.ktsdk.common.common;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class NetworkSetting {

    /**
     * An empty host together with port -1 means that no proxy has been set.
     */
    private static String proxyHost = "";
    private static int proxyPort = -1;

    private static String proxyHostHttps = "";
    private static int proxyPortHttps = -1;
    private static boolean proxyEnabled = false;


    /**
     * Empty or null hosts are only logged, so a host that has been set cannot be cleared through
     * this method.
     */
    public static void setProxyHost(String host) {
        if (TextUtils.isEmpty(host)) {
            Log.e("CommonNetworkSetting", "### setProxyHost empty");
        } else {
            proxyHost = host;
        }
    }

    public static void setProxyHostHttps(String host) {
        if (TextUtils.isEmpty(host)) {
            Log.e("CommonNetworkSetting", "### setProxyHostHttps empty");
        } else {
            proxyHostHttps = host;
        }
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    /**
     * Any int is stored; a port of zero or below makes hasProxy return false.
     */
    public static void setProxyPort(int port) {
        proxyPort = port;
    }

    public static void setProxyPortHttps(int port) {
        proxyPortHttps = port;
    }

    public static int getProxyPort() {
        return proxyPort;
    }

    public static boolean hasProxy() {
        return !TextUtils.isEmpty(proxyHost) && proxyPort > 0;
    }

    public static boolean hasHttpsProxy() {
        return !TextUtils.isEmpty(proxyHostHttps) && proxyPortHttps > 0;
    }

    public static boolean hasAnyProxy(){
        return hasProxy() || hasHttpsProxy();
    }

    public static void setProxyEnabled(boolean enabled) {
        proxyEnabled = enabled;
    }

    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

    /**
     * 使用自带的代理构建OKHttpClient
     *
     * @return OkHttpClient构建器
     */
    public static OkHttpClient.Builder newHttpClientBuilder(boolean hasHttpsProxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A client for HTTPS takes the HTTPS proxy, one for HTTP the HTTP proxy; without them the
        // builder is returned with no proxy set.
        if (hasHttpsProxy && !TextUtils.isEmpty(proxyHostHttps) && -1 != proxyPortHttps) {
            // Both branches create a Proxy.Type.HTTP, including the HTTPS one; the flag only
            // decides which host and port are used.
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHostHttps, proxyPortHttps)));
        } else if (!hasHttpsProxy && hasProxy()) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        }
        return builder;
    }
}
