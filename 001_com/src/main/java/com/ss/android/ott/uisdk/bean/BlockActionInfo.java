package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;

/** An action of a block, such as "more" (position 3). */
public class BlockActionInfo implements Serializable {
    public int position;
    public String text;
    public String open_url;
}
