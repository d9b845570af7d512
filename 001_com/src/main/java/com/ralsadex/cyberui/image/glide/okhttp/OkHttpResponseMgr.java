/*
 * Holds one process-wide OkHttpClient that the image loaders share. getInstance creates the
 * manager once under a class lock, and getOkHttpClint builds the client on first use with HTTP/1.1
 * and HTTP/2, the timeouts below, an interceptor looked up by reflection when that class is
 * present, and a HostInterceptor. Later calls return the same client.
 */
package com.ralsadex.cyberui.image.glide.okhttp;

import android.util.Log;

import com.ralsadex.httpdns.HostInterceptor;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpResponseMgr {
    /**
     * Both timeouts are in milliseconds: 20 * 1000 is 20 seconds to connect and 30 * 1000 is 30
     * seconds per read.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 20 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 30 * 1000;
    private static OkHttpResponseMgr sOkHttpResponseMgr;
    private OkHttpClient mOkHttpClient;

    private X509TrustManager mX509TrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static OkHttpResponseMgr getInstance(){
        if (sOkHttpResponseMgr == null){
            synchronized (OkHttpResponseMgr.class){
                if (sOkHttpResponseMgr == null){
                    sOkHttpResponseMgr = new OkHttpResponseMgr();
                }
            }
        }
        return sOkHttpResponseMgr;
    }

    /**
     * Synchronized so that threads racing on the first call still build only one client; every
     * later call returns the stored instance.
     */
    public synchronized OkHttpClient getOkHttpClint(){
        if (mOkHttpClient == null) {
            Log.e("OkHttpResponseMgr", "imageUrlInterceptor" +createObject());

            // OkHttp requires HTTP/1.1 in this list when HTTP/2 is offered, so HTTP_1_1 must stay.
            ArrayList<Protocol> protocols = new ArrayList<>();
            protocols.add(Protocol.HTTP_1_1);
            protocols.add(Protocol.HTTP_2);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .protocols(protocols)
                    .connectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);// 设置读取超时
            // Application interceptors run in the order added, so the reflected one, when found,
            // sees each request before HostInterceptor; when it is absent the client is built with
            // HostInterceptor alone.
            Interceptor instance = createObject();
            if (instance != null) {
                builder.addInterceptor(instance);
            }
            builder.addInterceptor(new HostInterceptor());
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{mX509TrustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Loads the class without initializing it, then calls its static getInstance and casts the
     * result. Any failure, including a missing class or a result that is not an Interceptor, is
     * logged and gives null.
     */
    private static Interceptor createObject() {
        Object object;
        try {
            String className = "com.nostra13.universalimageloader.core.download.ImageUrlInterceptor";
            ClassLoader classLoader = OkHttpResponseMgr.class.getClassLoader();
            Log.d("OkHttpResponseMgr", "classloader is " + classLoader);
            Class<?> cls = Class.forName(className, false, classLoader);
            object = cls.getMethod("getInstance").invoke(null);

            return (Interceptor) object;
        } catch (Exception e) {
            Log.d("OkHttpResponseMgr", "createObject: " + e.toString());
        }
        return null;
    }


}
