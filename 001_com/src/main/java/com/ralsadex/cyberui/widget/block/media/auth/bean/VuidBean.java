package com.ralsadex.cyberui.widget.block.media.auth.bean;

/**
 * The video user id and its token that the auth proxy (get_vuid) gives a signed-in member.
 */
public class VuidBean {
    private String vuid;
    private String vtoken;

    public String getVuid() {
        return vuid;
    }

    public String getVtoken() {
        return vtoken;
    }
}
