package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class SocketError extends VolleyError {
    public SocketError() {
    }

    public SocketError(NetworkResponse response) {
        super(response);
    }

    public SocketError(String message) {
        super(message);
    }

    public SocketError(Throwable cause) {
        super(cause);
    }
}
