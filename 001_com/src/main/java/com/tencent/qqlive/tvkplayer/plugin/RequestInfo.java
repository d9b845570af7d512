/*
 * Holds a numeric code with message and detail text as public fields.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class RequestInfo {

    public int code;

    public String message;

    public String detail;
}
