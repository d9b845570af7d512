/*
 * Appends to one StringBuilder; setUrl clears it, so one builder can be reused for several
 * addresses.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds a GET address: the base address, then each parameter, its value URL-encoded. */
public class UrlBuilder {
    private final StringBuilder url = new StringBuilder();
    private boolean hasQuery;

    public UrlBuilder setUrl(String baseUrl) {
        url.setLength(0);
        url.append(baseUrl);
        hasQuery = baseUrl.contains("?");
        return this;
    }

    public UrlBuilder addParam(String key, String value) {
        url.append(hasQuery ? '&' : '?').append(key).append('=');
        hasQuery = true;
        try {
            url.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            url.append(value);
        }
        return this;
    }

    public String build() {
        return url.toString();
    }
}
