package com.ralsadex.cyberui.widget.block.media.auth.bean;

/**
 * The access token that the auth proxy (get_token) gives for a service.
 */
public class AccessTokenBean {
    private String access_token;
    private String service;

    public String getAccess_token() {
        return access_token;
    }

    public String getService() {
        return service;
    }
}
