package com.ralsadex.ff.component.core.http.core.exception;

/** An error answer of the server that no registered error filter recognised. */
public class UnhandledApiException extends RuntimeException {

    public UnhandledApiException(String message) {
        super(message);
    }
}
