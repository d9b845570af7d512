package com.ralsadex.cyberui.middleware.cloudconfig.bean;

/** One cloud setting as the config file lists it: a key and its value as text. */
public class NetCloudConfigBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
