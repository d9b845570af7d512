package com.ralsadex.ff.component.core.http.core.exception;

/** The server answered, but with an error code of its own (not an HTTP status). */
public class ApiException extends RuntimeException {

    public ApiException(int code, String message) {
        super(code + ": " + message);
    }
}
