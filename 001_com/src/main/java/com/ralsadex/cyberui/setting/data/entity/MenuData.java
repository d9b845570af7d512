package com.ralsadex.cyberui.setting.data.entity;

import java.util.List;

/**
 * The side menu's config, as the menu server (getshortcuts) gives it and the launcher keeps it
 * (json/sidemenu.json in the assets, sidemenu.json in the cache): the shortcuts, under a publish
 * id that tells versions apart.
 */
public class MenuData {
    private int error_code;
    private int publish_id;
    private List<ShortCutInfo> shortcuts;

    public int getError_code() {
        return error_code;
    }

    public int getPublish_id() {
        return publish_id;
    }

    public List<ShortCutInfo> getShortcuts() {
        return shortcuts;
    }

    @Override
    public String toString() {
        return "MenuData{error_code=" + error_code + ", publish_id=" + publish_id
                + ", shortcuts=" + (shortcuts == null ? 0 : shortcuts.size()) + "}";
    }
}
