package com.ralsadex.adsdk.info;

/**
 * An extra of the intent that a clicked ad starts (the ldp's extra_map entry).
 */
public class AdClickExtraInfo {
    private String key;
    private String value;
    private String type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }
}
