package com.bytedance.frameworks.baselib.network.http.util;

import java.net.URI;
import java.net.URISyntaxException;

/** Stand-in for the ByteDance network baselib URIUtils. */
public final class URIUtils {
    private URIUtils() {
    }

    /** Parses url, escaping characters that java.net.URI refuses (spaces, |, …). */
    public static URI safeCreateUri(String url) throws URISyntaxException {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            return new URI(url.replace(" ", "%20").replace("|", "%7C").replace("\"", "%22"));
        }
    }
}
