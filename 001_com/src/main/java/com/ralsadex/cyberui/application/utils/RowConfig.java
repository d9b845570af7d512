package com.ralsadex.cyberui.application.utils;

/**
 * How a row of the all-apps list is laid out: its margins above and below, the items a full row
 * holds and the space between them.
 */
public class RowConfig {
    public final RowMargin margin;
    public final int columns;
    public final int itemSpacing;

    public RowConfig(RowMargin margin, int columns, int itemSpacing) {
        this.margin = margin;
        this.columns = columns;
        this.itemSpacing = itemSpacing;
    }

    /** Margins above and below a row, in pixels. */
    public static class RowMargin {
        public final int top;
        public final int bottom;

        public RowMargin(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }
    }
}
