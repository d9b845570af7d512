/*
 * IOException that carries an error code and, optionally, the request URL. Its message comes from
 * NetworkErrorCodeMessageMap.
 */
package com.ralsadex.ff.component.httpext.exception;

import java.io.IOException;

public class DataParseException extends IOException {

    public int errorCode;

    public String fullUrl;

    public DataParseException(int errorCode, Throwable cause) {
        super(NetworkErrorCodeMessageMap.getMessage(errorCode), cause);
        this.errorCode = errorCode;
    }

    /**
     * Used by the converters so that parse and read failures keep the URL that failed.
     */
    public DataParseException(int errorCode, Throwable cause, String fullUrl) {
        super(NetworkErrorCodeMessageMap.getMessage(errorCode), cause);
        this.errorCode = errorCode;
        this.fullUrl = fullUrl;
    }
}
