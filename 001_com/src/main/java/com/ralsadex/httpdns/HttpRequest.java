/*
 * Mutable request holding the URL to send, the URL it was created with, and the level HttpDnsUtil
 * stamps on it.
 */
package com.ralsadex.httpdns;

public class HttpRequest implements IHttpRequest{

    protected String url;
    protected String originalUrl;
    protected int level;



    public int getLevel(){
        return level;
    }

    public void setLevel(int level){
        this.level=level;
    }
    @Override
    public void setUrl(String url){
        this.url=url;
    }
    /**
     * Both fields start equal; only setUrl changes url, so originalUrl keeps the domain.
     */
    private HttpRequest(String url){
        this.url=url;
        this.originalUrl=url;
    }

    public String getFullUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public static HttpRequest create(String url){
        return new HttpRequest(url);
    }

}
