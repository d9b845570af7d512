package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class SSLError extends VolleyError {
    public SSLError() {
    }

    public SSLError(NetworkResponse response) {
        super(response);
    }

    public SSLError(String message) {
        super(message);
    }

    public SSLError(Throwable cause) {
        super(cause);
    }
}
