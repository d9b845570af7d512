package com.ss.android.ott.uisdk.model.label;

import java.io.Serializable;

/** The corner label of a cell: its text and style. */
public class CellLabel implements Serializable {
    public String text;
    public String style;
    public String color;

    public String getText() {
        return text;
    }

    public String getStyle() {
        return style;
    }
}
