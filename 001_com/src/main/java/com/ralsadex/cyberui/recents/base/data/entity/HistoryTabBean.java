/*
 * Wraps an error code and a list of history tab titles; only the list has a getter, and it is
 * returned exactly as stored.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import java.util.List;

public class HistoryTabBean {

    private int error_code;

    private List<HistoryTitleBean> tabs;

    /**
     * Get history tab list
     */
    public List<HistoryTitleBean> getTabs() {
        return tabs;
    }
}
