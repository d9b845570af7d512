package com.ralsadex.adsdk.info;

/**
 * An extra of the intent that a clicked ad starts when its own target is missing (the default
 * ldp's extra_map entry).
 */
public class DefaultExtraInfo {
    private String key;
    private String value;
    private String type;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }
}
