package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class ConnectError extends VolleyError {
    public ConnectError() {
    }

    public ConnectError(NetworkResponse response) {
        super(response);
    }

    public ConnectError(String message) {
        super(message);
    }

    public ConnectError(Throwable cause) {
        super(cause);
    }
}
