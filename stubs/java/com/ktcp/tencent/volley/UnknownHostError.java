package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class UnknownHostError extends VolleyError {
    public UnknownHostError() {
    }

    public UnknownHostError(NetworkResponse response) {
        super(response);
    }

    public UnknownHostError(String message) {
        super(message);
    }

    public UnknownHostError(Throwable cause) {
        super(cause);
    }
}
