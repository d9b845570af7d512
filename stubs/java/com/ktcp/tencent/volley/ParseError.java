package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): one kind of failed request. */
public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(String message) {
        super(message);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
