package com.ralsadex.ff.component.core.http.core.exception;

import java.io.IOException;

/**
 * The server answered a request with one of the HTTP statuses that the client treats as an
 * error of its own (see StatusCodeInterceptor). An IOException, so it can leave an interceptor.
 */
public class StatusCodeException extends IOException {

    public StatusCodeException(String url, int code) {
        super("HTTP " + code + " for " + url);
    }
}
