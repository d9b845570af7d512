/*
 * Metadata of the parsed tab data, holding only its source field.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

public class Meta {
    private String from;

    public String getFrom() {
        return from;
    }
}
