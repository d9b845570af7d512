package com.ralsadex.cyberui.displayblockview.block.searchtab.bean;

/**
 * The hot-word server's answer to search/v1/licenseId: the licence id in its data.
 */
public class LicenseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
