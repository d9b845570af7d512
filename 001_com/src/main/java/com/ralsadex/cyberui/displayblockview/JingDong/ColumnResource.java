/*
 * One column group of the tab data. JDResourceManager reads the items of a column as a device list
 * only when its type equals TYPE_DEVICE_CARD.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

import java.util.List;

public class ColumnResource {
    public static final int TYPE_DEVICE_CARD = 24;

    private String group_title;

    private int type;

    private List<DeviceResource> items;

    public int getType() {
        return type;
    }

    public List<DeviceResource> getItems() {
        return items;
    }

    public String getGroupTitle() {
        return group_title;
    }
}
