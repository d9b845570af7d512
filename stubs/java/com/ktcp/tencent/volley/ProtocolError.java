package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class ProtocolError extends VolleyError {
    public ProtocolError() {
    }

    public ProtocolError(NetworkResponse response) {
        super(response);
    }

    public ProtocolError(String message) {
        super(message);
    }

    public ProtocolError(Throwable cause) {
        super(cause);
    }
}
