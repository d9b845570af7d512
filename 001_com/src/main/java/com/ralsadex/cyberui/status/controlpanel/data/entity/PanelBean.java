/*
 * Read-only holder for one panel: its id, publish time and array of block beans. The error code
 * and the start and end times have no getter.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity;

public class PanelBean {

    private int error_code;
    private int statusbar_id;
    private long start_time;
    private long end_time;
    private long publish_time;

    private PanelBlockBean[] statusbar_items;

    public PanelBlockBean[] getPanelBlockBean() {
        return statusbar_items;
    }

    public int getId() {
        return statusbar_id;
    }

    public long getPublishTime() {
        return publish_time;
    }
}
