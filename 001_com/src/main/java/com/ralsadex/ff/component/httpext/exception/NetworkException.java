/*
 * IOException that carries an error code, an HTTP status, the URL and a method, with a message
 * looked up from NetworkErrorCodeMessageMap.
 */
package com.ralsadex.ff.component.httpext.exception;

import java.io.IOException;
import java.net.URL;

public class NetworkException extends IOException {

    public int errorCode;

    public int httpCode;

    public URL fullUrl;

    /**
     * No constructor here sets it, so callers assign the public field directly.
     */
    public String method;

    /**
     * This short form leaves httpCode at 0 and fullUrl null.
     */
    public NetworkException(int errorCode, Throwable cause) {
        super(NetworkErrorCodeMessageMap.getMessage(errorCode), cause);
        this.errorCode = errorCode;
    }

    public NetworkException(int errorCode, int httpCode, Throwable cause, URL fullUrl) {
        super(NetworkErrorCodeMessageMap.getMessage(errorCode), cause);
        this.errorCode = errorCode;
        this.httpCode = httpCode;
        this.fullUrl = fullUrl;
    }
}
