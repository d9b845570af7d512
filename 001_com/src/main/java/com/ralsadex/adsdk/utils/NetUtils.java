package com.ralsadex.adsdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The ad SDK's HTTP client (one for the process) and header values that HTTP can carry.
 */
public class NetUtils {
    private static OkHttpClient sClient;

    private NetUtils() {
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * A header value as it is when it holds only printable ASCII, else URL-encoded as UTF-8: OkHttp
     * refuses other characters in a header (a user agent can carry a Chinese app name).
     */
    public static String getValueEncoded(String value) {
        if (value == null) {
            return "";
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                try {
                    return URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return value;
    }
}
