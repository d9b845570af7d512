package com.ralsadex.cyberui.widget.block.media.auth.bean;

/**
 * The auth proxy's answer to get_vuid: the vuid in its data.
 */
public class VuidServerBean {
    private VuidBean data;

    public VuidBean getData() {
        return data;
    }
}
