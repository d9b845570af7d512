/*
 * Holds a single list of VipTypeBean entries, null until setVipTabList is called, with a plain
 * getter and setter.
 */
package com.ralsadex.cyberui.displayblockview.bean;

import java.util.List;

public class VipListResponseWrap {
    private List<VipTypeBean> vipTabList;

    public List<VipTypeBean> getVipTabList() {
        return vipTabList;
    }

    public void setVipTabList(List<VipTypeBean> vipTabList) {
        this.vipTabList = vipTabList;
    }
}
