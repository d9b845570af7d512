/*
 * Request that carries a file to upload and its URL, created through newBuilder(). Both URL fields
 * start equal to the builder's full URL.
 */
package com.ralsadex.ff.component.httpext.entity;

import java.io.File;

public class HttpUploadRequest extends HttpRequest {

    private File file;

    /**
     * Leaves the file and both URLs null.
     */
    public HttpUploadRequest() {
        super();
    }

    /**
     * Private, so instances with data come only from Builder; needCheckKey stays false and level
     * stays 0.
     */
    private HttpUploadRequest(Builder builder) {
        super();
        url = builder.originalUrl;
        this.originalUrl = builder.originalUrl;
        file = builder.file;
    }

    public static HttpUploadRequest.Builder newBuilder() {
        return new HttpUploadRequest.Builder();
    }

    public File getFile() {
        return file;
    }

    public static class Builder {

        private String originalUrl;

        private File file;

        public Builder() {

        }

        public Builder fullUrl(String fullUrl) {
            this.originalUrl = fullUrl;
            return this;
        }

        public Builder file(File file) {
            // The File is stored as given; nothing here checks that it exists.
            this.file = file;
            return this;
        }

        public HttpUploadRequest build() {
            return new HttpUploadRequest(this);
        }
    }
}
