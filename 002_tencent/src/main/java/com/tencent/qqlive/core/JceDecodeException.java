package com.tencent.qqlive.core;

/** A response body that can't be decoded into the expected structure. */
public class JceDecodeException extends Exception {
    public JceDecodeException(String message) {
        super(message);
    }
}
