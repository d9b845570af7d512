/*
 * Request descriptor for IHttpRequest that holds a replaceable current URL, a fixed original URL,
 * a level and a key-check flag. Its Builder sets both URLs to the same full URL.
 */
package com.ralsadex.ff.component.httpext.entity;

import com.ralsadex.httpdns.IHttpRequest;

public class HttpRequest implements IHttpRequest {

    /**
     * current http request url, will change with http dns
     */
    protected String url;

    /**
     * Stored and returned for the IHttpRequest contract; it starts at 0 and nothing in this class
     * reads it.
     */
    protected int level;

    /**
     * original http request url, will never change whatever happen
     */
    protected String originalUrl;

    /**
     * Set only through this class's Builder; subclass builders leave it false.
     */
    private boolean needCheckKey;

    public HttpRequest() {
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Private, so only Builder can call it; level starts at 0.
     */
    private HttpRequest(Builder builder) {
        url = builder.originalUrl;
        originalUrl = builder.originalUrl;
        needCheckKey = builder.needCheckKey;
    }

    @Override
    public String getFullUrl() {
        // Returns the current URL, which differs from getOriginalUrl after setUrl.
        return url;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    public boolean needCheckKey() {
        return needCheckKey;
    }

    public static class Builder {

        private String originalUrl;

        private boolean needCheckKey;

        public Builder() {
        }

        public Builder fullUrl(String fullUrl) {
            this.originalUrl = fullUrl;
            return this;
        }

        public Builder needCheckKey(boolean needCheckKey) {
            this.needCheckKey = needCheckKey;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
