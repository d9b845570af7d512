package com.ralsadex.cyberui.recents.base.data.entity;

/**
 * One tab of the recents screen: its shown name and its key ("title2" video history, "title3" app
 * history, "title4" favourites, "title6" purchases).
 */
public class HistoryTitleBean {
    private String name;
    private String key;

    public HistoryTitleBean(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
