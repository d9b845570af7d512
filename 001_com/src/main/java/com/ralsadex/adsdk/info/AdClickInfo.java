/*
 * Carries the target of a clicked ad as plain values: each setter stores its argument as given,
 * with no check or parsing, and each getter hands back what was stored. A field whose setter was
 * never called reads as null, since nothing here gives a default.
 */
package com.ralsadex.adsdk.info;

import java.util.ArrayList;

/**
 * Where a clicked ad leads (its ldp: the page, app, activity, action and extras to start) and the
 * app store page to open when that app is missing (its default ldp).
 */
public class AdClickInfo {
    /**
     * Like every field, mUrl stays null until its setter runs, so getmUrl can return null to a
     * caller that reads it first.
     */
    private String mUrl;
    private String viewType;
    private String appid;
    private String icon;
    private String ldpType;
    /**
     * pkg and packageName are separate fields, as are activity and activityName: setting one
     * leaves its twin unchanged, so each reader must pick the field it reads.
     */
    private String pkg;
    private String activity;
    private String videoId;
    private String extend1;
    private String extend2;
    private String extend3;
    private String opentype;
    private String action;
    private String activityName;
    private String packageName;
    private String behavior;
    private String defaultAction;
    /**
     * Extras for the ad's own target; mDefaultExtraInfoList below holds those for the fallback,
     * and nothing in this class merges the two lists.
     */
    private ArrayList<AdClickExtraInfo> mAdClickExtraInfoList;
    private ArrayList<DefaultExtraInfo> mDefaultExtraInfoList;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLdpType() {
        return ldpType;
    }

    public void setLdpType(String ldpType) {
        this.ldpType = ldpType;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object's extras;
     * null when no list was set.
     */
    public ArrayList<AdClickExtraInfo> getmAdClickExtraInfoList() {
        return mAdClickExtraInfoList;
    }

    /**
     * Keeps the caller's list by reference: later changes the caller makes to it show through
     * getmAdClickExtraInfoList.
     */
    public void setmAdClickExtraInfoList(ArrayList<AdClickExtraInfo> mAdClickExtraInfoList) {
        this.mAdClickExtraInfoList = mAdClickExtraInfoList;
    }

    public void setmDefaultExtraInfoList(ArrayList<DefaultExtraInfo> mDefaultExtraInfoList) {
        this.mDefaultExtraInfoList = mDefaultExtraInfoList;
    }
}
