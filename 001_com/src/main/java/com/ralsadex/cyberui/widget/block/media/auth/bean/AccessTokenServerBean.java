package com.ralsadex.cyberui.widget.block.media.auth.bean;

/**
 * The auth proxy's answer to get_token: the token in its data.
 */
public class AccessTokenServerBean {
    private AccessTokenBean data;

    public AccessTokenBean getData() {
        return data;
    }
}
