package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

/** Stand-in for the ByteDance Cronet IO exception: an IO failure with the HTTP status. */
public class CronetIOException extends IOException {
    private final int statusCode;

    public CronetIOException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
