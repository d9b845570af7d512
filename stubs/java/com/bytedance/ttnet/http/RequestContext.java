package com.bytedance.ttnet.http;

/** Stand-in for TTNet's RequestContext: per-request options (timeouts in ms; 0 keeps the default). */
public class RequestContext {
    public long timeout_connect;
    public long timeout_read;
}
