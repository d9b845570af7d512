package com.ralsadex.cyberui.displayblockview.bean;

import com.ralsadex.cyberui.templatedata.templatebean.MemberBlockActionBean;

import java.util.List;

/**
 * One membership card of the member server's VIP tab list (getVipCards): its names, the images of
 * the card, the user's state in it (0 not opened, 1 expired, 2 valid, with the periods in vipList)
 * and the action that opens it.
 */
public class VipTypeBean implements Cloneable {
    private String name;
    private String shortName;
    private String remark;
    private String launcherFocusImageUrl;
    private String launcherUnfocusImageUrl;
    private int vipStatus;
    private List<VipListItemBean> vipList;
    private MemberBlockActionBean action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getRemark() {
        return remark;
    }

    public String getLauncherFocusImageUrl() {
        return launcherFocusImageUrl;
    }

    public void setLauncherFocusImageUrl(String launcherFocusImageUrl) {
        this.launcherFocusImageUrl = launcherFocusImageUrl;
    }

    public String getLauncherUnfocusImageUrl() {
        return launcherUnfocusImageUrl;
    }

    public void setLauncherUnfocusImageUrl(String launcherUnfocusImageUrl) {
        this.launcherUnfocusImageUrl = launcherUnfocusImageUrl;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public List<VipListItemBean> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipListItemBean> vipList) {
        this.vipList = vipList;
    }

    public MemberBlockActionBean getAction() {
        return action;
    }

    public void setAction(MemberBlockActionBean action) {
        this.action = action;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** One membership period: its name and its end (epoch milliseconds). */
    public static class VipListItemBean {
        private String name;
        private long end;

        public String getName() {
            return name;
        }

        public long getEnd() {
            return end;
        }
    }
}
