/*
 * The top level of the parsed tab data: the column list plus metadata.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

import java.util.List;

public class InnerData {
    private List<ColumnResource> data;

    private Meta meta;

    public List<ColumnResource> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }
}
