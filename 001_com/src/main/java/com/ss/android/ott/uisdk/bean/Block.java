package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;
import java.util.List;

/** A block of the feed: a titled group of cells drawn in one style. */
public class Block implements Serializable {
    public long id;
    public String title;
    /** The block's name in the analytics events. */
    public String name;
    public int style;
    public List<LVideoCell> cells;
    public List<BlockActionInfo> action_list;
    public TvBlockConfig config;
    /** Set by the client: where the block is shown, and in which category. */
    public transient int where;
    public transient String category;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public List<LVideoCell> getCells() {
        return cells;
    }
}
