/*
 * Holds one ads access and settings record as a plain bean. It carries a status code and message,
 * many string flags, paths and durations, a volume level and the boot channel. Nothing is parsed
 * or checked here: each setter stores what it is given. Two getters also write the value to the
 * log through SelfLog.show, and toString lists every field on one line.
 */
package com.ralsadex.adsdk.info;

import com.ralsadex.adsdk.database.SelfLog;

public class AdAccessInfo {
    private static final String TAG = "AdAccessInfo";
    /**
     * status is 0 until set. No code here checks it against SelfLog's result codes.
     */
    private int status;
    /**
     * statusMsg has no initializer and stays null until set. The string fields below start as
     * empty strings, so their getters return empty rather than null when nothing was set.
     */
    private String statusMsg;
    private String bootAdAccess = "";
    private String appAdAccess = "";
    private String bootAnimation = "";
    private String bootVideo = "";
    private String isVip = "";
    private String vodSwitch = "";
    private String videoPath = "";
    private String animationath = "";
    private String strPath = "";
    private String shutDownPath = "";

    //打点时长
    private String fifteenDuration = "";
    private String thirtyDuration = "";

    private String startPbAd = "";

    /**
     * Defaults to 8, and the setter stores any int as given.
     */
    private int  maxVolume=8;//apk应用的设置音量
    private String skipBootAds = "";//开机广告跳过
    private String showTips = "";

    //开机渠道
    private String bootDspChannel= "TCL";

    /**
     * Like statusMsg, these five have no initializer and stay null until set. Callers must handle
     * both null here and empty strings in the fields above.
     */
    private String childModel;//是否开启青少年模式
    private String elderModel;//是否开启老人模式
    private String scenario;//是否启动场景化配置 0：不启动   1：启动
    private String apkList;//pateXX|patexx
    private String skipApkStartupAd;//跳过apk启动广告

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Writes a log line on every read, so code that calls this often also logs often.
     */
    public String getBootAdAccess() {
        SelfLog.show(TAG,"getBootAdAccess() = "+bootAdAccess);
        return bootAdAccess;
    }

    public void setBootAdAccess(String bootAdAccess) {
        this.bootAdAccess = bootAdAccess;
    }

    public String getAppAdAccess() {
        return appAdAccess;
    }

    public void setAppAdAccess(String appAdAccess) {
        this.appAdAccess = appAdAccess;
    }

    public String getBootAnimation() {
        return bootAnimation;
    }

    public void setBootAnimation(String bootAnimation) {
        this.bootAnimation = bootAnimation;
    }

    public String getBootVideo() {
        return bootVideo;
    }

    public void setBootVideo(String bootVideo) {
        this.bootVideo = bootVideo;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAnimationath() {
        return animationath;
    }

    public void setAnimationath(String animationath) {
        this.animationath = animationath;
    }

    public String getStrPath() {
        return strPath;
    }

    public void setStrPath(String strPath) {
        this.strPath = strPath;
    }

    public String getShutDownPath() {
        return shutDownPath;
    }

    public void setShutDownPath(String shutDownPath) {
        this.shutDownPath = shutDownPath;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVodSwitch() {
        return vodSwitch;
    }

    public void setVodSwitch(String vodSwitch) {
        this.vodSwitch = vodSwitch;
    }

    public String getFifteenDuration() {
        return fifteenDuration;
    }

    public void setFifteenDuration(String fifteenDuration) {
        this.fifteenDuration = fifteenDuration;
    }

    public String getThirtyDuration() {
        return thirtyDuration;
    }

    public void setThirtyDuration(String thirtyDuration) {
        this.thirtyDuration = thirtyDuration;
    }

    public String getStartPbAd() {
        return startPbAd;
    }

    public void setStartPbAd(String startPbAd) {
        this.startPbAd = startPbAd;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public String getSkipBootAds() {
        return skipBootAds;
    }

    public void setSkipBootAds(String skipBootAds) {
        this.skipBootAds = skipBootAds;
    }

    public String getShowTips() {
        return showTips;
    }

    public void setShowTips(String showTips) {
        this.showTips = showTips;
    }

    /**
     * Logs the value on each read, like getBootAdAccess.
     */
    public String getBootDspChannel() {
        SelfLog.show(TAG,"getBootDspChannel() = "+bootDspChannel);
        return bootDspChannel;
    }

    public void setBootDspChannel(String bootDspChannel) {
        this.bootDspChannel = bootDspChannel;
    }


    public String getChildModel() {
        return childModel;
    }

    public void setChildModel(String childModel) {
        this.childModel = childModel;
    }

    public String getElderModel() {
        return elderModel;
    }

    public void setElderModel(String elderModel) {
        this.elderModel = elderModel;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getApkList() {
        return apkList;
    }

    public void setApkList(String apkList) {
        this.apkList = apkList;
    }

    public String getSkipApkStartupAd() {
        return skipApkStartupAd;
    }

    public void setSkipApkStartupAd(String skipApkStartupAd) {
        this.skipApkStartupAd = skipApkStartupAd;
    }

    /**
     * String fields are printed in quotes, status and maxVolume without them. A null field shows
     * as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "AdAccessInfo{" +
                "status=" + status +
                ", statusMsg='" + statusMsg + '\'' +
                ", bootAdAccess='" + bootAdAccess + '\'' +
                ", appAdAccess='" + appAdAccess + '\'' +
                ", bootAnimation='" + bootAnimation + '\'' +
                ", bootVideo='" + bootVideo + '\'' +
                ", isVip='" + isVip + '\'' +
                ", vodSwitch='" + vodSwitch + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", animationath='" + animationath + '\'' +
                ", strPath='" + strPath + '\'' +
                ", shutDownPath='" + shutDownPath + '\'' +
                ", fifteenDuration='" + fifteenDuration + '\'' +
                ", thirtyDuration='" + thirtyDuration + '\'' +
                ", startPbAd='" + startPbAd + '\'' +
                ", maxVolume=" + maxVolume +
                ", skipBootAds='" + skipBootAds + '\'' +
                ", showTips='" + showTips + '\'' +
                ", bootDspChannel='" + bootDspChannel + '\'' +
                ", childModel='" + childModel + '\'' +
                ", elderModel='" + elderModel + '\'' +
                ", scenario='" + scenario + '\'' +
                ", apkList='" + apkList + '\'' +
                ", skipApkStartupAd='" + skipApkStartupAd + '\'' +
                '}';
    }
}
