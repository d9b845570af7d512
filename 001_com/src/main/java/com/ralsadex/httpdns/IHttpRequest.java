/*
 * Request contract that HttpDnsUtil reads and rewrites during host interception.
 */
package com.ralsadex.httpdns;

public interface IHttpRequest {
    int getLevel();
    void setLevel(int level);
    String getFullUrl();
    String getOriginalUrl();
    void setUrl(String url);
}
