package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

/** Stand-in for the ByteDance network baselib UrlUtils. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Splits url into (scheme://authority, path) and puts its query parameters into params.
     * Null for an url without scheme or host.
     */
    public static Pair<String, String> parseUrl(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return null;
        }
        if (params != null) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        String path = uri.getEncodedPath();
        return new Pair<>(uri.getScheme() + "://" + uri.getAuthority(), path == null || path.isEmpty() ? "/" : path);
    }
}
