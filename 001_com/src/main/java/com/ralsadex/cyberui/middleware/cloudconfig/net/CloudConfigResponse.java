package com.ralsadex.cyberui.middleware.cloudconfig.net;

/** The device-config answer: where the cloud config file is, and its MD5. */
public class CloudConfigResponse {
    private String md5;
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
