/*
 * OkHttp interceptor that switches plain http image requests to https when the request host is in
 * a configured list. The list comes from a comma-separated string. setHttpDomainName supplies it
 * and saves it through ImageLoaderSharedUtil, or the first construction reads it back from that
 * storage. updateDomain and generateList turn the string into normalized host names held in static
 * state shared by every instance. intercept passes each request's host and full URL to
 * transformUrl, which forwards either the request unchanged or a copy with its scheme switched.
 */
package com.nostra13.universalimageloader.core.download;

import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.utils.ImageLoaderSharedUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片链接https重定向
 */
public class ImageUrlInterceptor implements Interceptor{

    private static ImageUrlInterceptor interceptor;

    private static String PROPERTIES_HOST = "imagehost";
    private static String HTTPS = "https://";
    private static String HTTP = "http://";
    /**
     * Raw comma-separated host string. Null means nothing is configured yet, and the constructor
     * uses that to decide whether to load from storage.
     */
    private static String HTTP2_DOMAIN_NAME = null;
    /**
     * Normalized host names. Copy-on-write, so reads in transformUrl need no lock while
     * synchronized updates replace its contents.
     */
    private static CopyOnWriteArrayList<String> hosts = new CopyOnWriteArrayList<>();

    private static final String TAG = "ImageUrlInterceptor";

    /**
     * @param host host域名多个以,号间隔,域名带或者不带Http://都没有关系
     */
    public static void setHttpDomainName(String host) {
        Log.v(TAG, "HTTP2_DOMAIN_NAME " + host);
        setSystemValue(PROPERTIES_HOST, host);
        updateDomain(host);
    }

    private static synchronized void updateDomain(String domain) {
        HTTP2_DOMAIN_NAME = domain;
        hosts.clear();
        generateList();
    }

    private static synchronized void generateList() {
        if (HTTP2_DOMAIN_NAME == null) return;
        String[] hostname = HTTP2_DOMAIN_NAME.split(",");
        String replaceName = null;
        if (hostname.length <= 0) return;
        for (int i = 0; i < hostname.length; i++) {
            replaceName = hostname[i].trim().toLowerCase(Locale.ROOT);
            if (replaceName.startsWith(HTTP)) {
                replaceName = replaceName.replaceFirst(HTTP, "");
            } else if (replaceName.startsWith(HTTPS)) {
                replaceName = replaceName.substring(HTTPS.length());
            }
            while (replaceName.endsWith("/")) {
                replaceName = replaceName.substring(0, replaceName.length() - 1);
            }
            if (!hosts.contains(replaceName)) {
                hosts.add(replaceName);
            }
        }
    }

    /**
     * Loads the stored list only when none is set. A missing value gives "", which marks the
     * domain as set and prevents later reloads.
     */
    public ImageUrlInterceptor() {
        if (HTTP2_DOMAIN_NAME == null && hosts != null && hosts.isEmpty()) {
            String host = getSystemValue(PROPERTIES_HOST, "");
            updateDomain(host);
            Log.v(TAG, "PROPERTIES_HOST " + HTTP2_DOMAIN_NAME);
        }
    }

    /**
     * Rewrites only http URLs whose host is listed. Anything else, or an empty domain string,
     * passes through unchanged.
     */
    private Response transformUrl(Chain chain, Request original, String imageUri, String imageHost) throws IOException {
        if (TextUtils.isEmpty(imageUri)
                || !imageUri.startsWith(HTTP) || TextUtils.isEmpty(HTTP2_DOMAIN_NAME)) {
            return chain.proceed(original);
        } else {
            // Rebuilds the list from the stored string if it is empty at this moment.
            if (hosts.isEmpty()) {
                generateList();
            }
            if (hosts.contains(imageHost)) {
                String newImageUri = imageUri.replaceFirst(HTTP, HTTPS);
                Log.v(TAG, "transformUrl new imageUri " + newImageUri);
                Request.Builder imagBuilder = original.newBuilder();
                return chain.proceed(imagBuilder.url(newImageUri).build());
            }
        }
        return chain.proceed(original);
    }


    /**
     * A null URL leaves uri null and host empty, which transformUrl treats as pass-through.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String host = "";
        String uri = null;
        HttpUrl url = request.url();
        if (url != null) {
            host = url.host();
            uri = url.toString();
        }
        return transformUrl(chain, request, uri, host);
    }


    /**
     * Lazily creates one shared instance, taking the class lock only while it is still null.
     */
    public static ImageUrlInterceptor getInstance() {
        if (interceptor == null) {
            synchronized (ImageUrlInterceptor.class) {
                if (interceptor == null) {
                    interceptor = new ImageUrlInterceptor();
                }
            }
        }
        Log.v(TAG, "getInstance " + interceptor);
        return interceptor;
    }

    /**
     * Any storage error is logged and returns "" rather than defValue.
     */
    public String getSystemValue(String key, String defValue) {
        try {
            return ImageLoaderSharedUtil.getString(key, defValue);
        } catch (Exception e) {
            Log.v(TAG, e.getMessage());
            return "";
        }
    }

    private static void setSystemValue(String key, String value) {
        try {
            ImageLoaderSharedUtil.saveString(key, value);
        } catch (Exception e) {
            Log.v(TAG, e.getMessage());
        }
    }
}
