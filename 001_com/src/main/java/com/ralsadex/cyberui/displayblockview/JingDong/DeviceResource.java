/*
 * One device category inside a device column, holding its cards and a launch target. getUri and
 * getData both return the same data field, which JDResourceManager uses as the URI of the action
 * shared by the category's cards.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

import java.util.List;

public class DeviceResource {
    private String category_name;

    private String category_logo;

    private int is_weilian;

    private int count;

    private String data;

    private String skill_id;

    private String action;

    private int sort_support;

    private List<Card> cards;

    public int getCount() {
        return count;
    }

    public List<Card> getCards() {
        return cards;
    }

    public String getData() {
        return data;
    }

    public String getUri() {
        return data;
    }

    public String getAction() {
        return action;
    }
}
