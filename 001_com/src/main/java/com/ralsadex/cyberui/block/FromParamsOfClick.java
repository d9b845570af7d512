/*
 * Holds the template, tab, column and resource context that goes with a click; ids start at -1 and
 * strings empty so unset fields differ from id 0.
 */
package com.ralsadex.cyberui.block;

/**
 * Action关联属性
 */
public class FromParamsOfClick {
    public int templateID = -1;
    public int tabID = -1;
    public String tabName = "";
    public String tabname2 = "";
    public int tabid2 = -1;
    public int columnsID = -1;
    public String columnsName = "";
    public int columnsID2 = -1;
    public int resourceID = -1;
    public String resourceName = "";
    public String resourcelayout = "";
    public String videoID = "";
}
