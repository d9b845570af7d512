package com.ralsadex.cyberui.modechange.bean;

import java.util.List;

/**
 * The mode config: the answer of the mode config server (type 3 of the super desktop request), as
 * the app caches it and as json/mode_config.json ships it. error_code 1000 means success; an empty
 * publish_id means the server has no config of its own.
 */
public class ModeConfigBean {
    private int error_code;
    private String publish_id;
    private List<ShortCutBean> shortcuts;

    public int getError_code() {
        return error_code;
    }

    public String getPublish_id() {
        return publish_id;
    }

    public List<ShortCutBean> getShortcuts() {
        return shortcuts;
    }
}
