/*
 * Extends the block action bean with two string fields, a command info and a rec tag, which read
 * as empty rather than null until a setter changes them.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class WicketBeanAction extends BlockActionBean {

    private String cmdInfo = "";
    private String recTag = "";

    public String getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(String cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public String getRecTag() {
        return recTag;
    }

    public void setRecTag(String recTag) {
        this.recTag = recTag;
    }
}
