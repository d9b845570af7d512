package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class UnknownServiceError extends VolleyError {
    public UnknownServiceError() {
    }

    public UnknownServiceError(NetworkResponse response) {
        super(response);
    }

    public UnknownServiceError(String message) {
        super(message);
    }

    public UnknownServiceError(Throwable cause) {
        super(cause);
    }
}
