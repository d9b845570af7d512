/*
 * Holds one answer; null headers become an empty, unmodifiable map.
 */
package com.ktcp.tencent.volley;

import java.util.Collections;
import java.util.Map;

/** Replacement for the video SDK's Volley fork (not served): a server's answer. */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false);
    }
}
