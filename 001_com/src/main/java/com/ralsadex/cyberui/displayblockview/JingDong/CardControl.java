/*
 * The read-only id and display text of one control stream listed on a device card.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

public class CardControl {

    private String stream_id;

    private String stream_text;

    public String getStream_text() {
        return stream_text;
    }

    public String getStream_id() {
        return stream_id;
    }
}
