/*
 * Holds one corner badge: an id, a background image URL, text and two integer flags, exposed only
 * through getters. A field that is never set keeps its default of 0, an empty string, 0 for
 * display_on_focus or 1 for style_near_edge.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import java.io.Serializable;

public class CornerBean implements Serializable {
    public static final int POSITION_LEFT_TOP = 0x1;
    public static final int POSITION_RIGHT_TOP = 0x2;
    public static final int POSITION_LEFT_BOTTOM = 0x3;
    public static final int POSITION_RIGHT_BOTTOM = 0x4;

    private static final long serialVersionUID = 3569552906566741811L;

    private int id = 0;
    private String bg_url = "";
    private String text = "";

    private int display_on_focus = 0;
    private int style_near_edge = 1;


    public int getId() {
        return id;
    }

    public String getBgUrl() {
        return bg_url;
    }

    public String getText() {
        return text;
    }

    public int getDisplayOnFocus() {
        return display_on_focus;
    }

    public int getStyleNearEdge() {
        return style_near_edge;
    }
}
