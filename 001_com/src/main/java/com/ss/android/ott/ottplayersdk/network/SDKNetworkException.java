/*
 * Exception carrying the request URL, a message, a numeric code and a log id as public fields set
 * by the four-argument constructor.
 */
package com.ss.android.ott.ottplayersdk.network;

public class SDKNetworkException extends Exception {

    public String url;
    public String message;
    public int code;
    public String logid;

    public SDKNetworkException() {
    }

    public SDKNetworkException(String url, String message, int code, String logid) {
        this.url = url;
        this.message = message;
        this.code = code;
        this.logid = logid;
    }
}
