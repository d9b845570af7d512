package com.ralsadex.ff.component.core.http.core.exception;

import java.io.IOException;

/** No connection to the server could be made. */
public class ConnectionException extends IOException {

    public ConnectionException(String message) {
        super(message);
    }
}
