package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;

/** Stand-in for the ByteDance network baselib UrlBuilder: appends URL-encoded query parameters to a base URL. */
public class UrlBuilder {
    private final StringBuilder url;
    private boolean hasQuery;

    public UrlBuilder(String base) {
        url = new StringBuilder(base == null ? "" : base);
        hasQuery = url.indexOf("?") >= 0;
    }

    public UrlBuilder addParam(String key, String value) {
        if (key == null) {
            return this;
        }
        url.append(hasQuery ? (url.charAt(url.length() - 1) == '?' || url.charAt(url.length() - 1) == '&' ? "" : "&") : "?");
        hasQuery = true;
        url.append(Uri.encode(key)).append('=').append(value == null ? "" : Uri.encode(value));
        return this;
    }

    public UrlBuilder addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public UrlBuilder addParam(String key, long value) {
        return addParam(key, String.valueOf(value));
    }

    public UrlBuilder addParam(String key, double value) {
        return addParam(key, String.valueOf(value));
    }

    public String getUrl() {
        return build();
    }

    public String build() {
        return url.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
