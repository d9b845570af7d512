package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/** Stand-in for ByteDance's common utility NetworkUtils: network type, query format, MAC. */
public final class NetworkUtils {
    public enum NetworkType {
        NONE, MOBILE, MOBILE_2G, MOBILE_3G, WIFI, MOBILE_4G
    }

    public enum CompressType {
        NONE, GZIP, DEFLATER
    }

    private NetworkUtils() {
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return NetworkType.NONE;
            }
            // Reports any available network that is not Wi-Fi or Ethernet as MOBILE, never a 2G,
            // 3G or 4G type, which the library tells apart.
            return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET
                    ? NetworkType.WIFI : NetworkType.MOBILE;
        } catch (Throwable t) {
            return NetworkType.MOBILE;
        }
    }

    public static NetworkType getNetworkTypeFast(Context context) {
        return getNetworkType(context);
    }

    /** "wifi", "mobile" or "" for no network. */
    public static String getNetworkAccessType(Context context) {
        NetworkType type = getNetworkType(context);
        return type == NetworkType.NONE ? "" : type == NetworkType.WIFI ? "wifi" : "mobile";
    }

    /**
     * Always empty here; the library reads the device's MAC address.
     */
    public static String getMacAddress(Context context) {
        return "";
    }

    /** Formats pairs as an URL-encoded query: a=1&b=2. */
    public static String format(List<? extends Pair<String, String>> pairs, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair<String, String> p : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.first, encoding)).append('=')
                        .append(p.second == null ? "" : URLEncoder.encode(p.second, encoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
