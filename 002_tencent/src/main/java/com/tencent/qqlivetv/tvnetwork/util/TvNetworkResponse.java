/*
 * Holds one successful answer as TvNetwork builds it: the status, the whole body's bytes, and one
 * header value per name.
 */
package com.tencent.qqlivetv.tvnetwork.util;

import java.util.Map;

/** A server's answer to a TvNetwork request. */
public class TvNetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public TvNetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
