package com.tencent.qqlivetv.tvnetwork.error;

/** A request whose headers or body can't be given. */
public class AuthFailureError extends Exception {
    public AuthFailureError(String message) {
        super(message);
    }
}
