/*
 * Extends the stored history bean with an integer data type that tells consumers which kind of
 * entry it is; HistoryRepo sets 101 for video entries and 102 for app entries. The copy
 * constructor turns a plain HistoryFavoriteBean from the history database into this subclass by
 * copying its fields one by one.
 */
package com.ralsadex.global.history.model;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;

public class GlobalHistoryFavoriteBean extends HistoryFavoriteBean {

    /**
     * Stays 0 until setDataType is called, because the copy constructor does not set it.
     */
    private int dataType;

    public GlobalHistoryFavoriteBean(){
    }

    /**
     * Copies each field through the source's getters into the inherited fields, so a field later
     * added to the base class stays at its default here unless a line is added for it. A null
     * source throws NullPointerException.
     */
    public GlobalHistoryFavoriteBean(HistoryFavoriteBean bean){
        this.id = bean.getId();
        this.startMode = bean.getStartMode();
        this.srcApp = bean.getSrcApp();
        this.videoId = bean.getVideoId();
        this.videoName = bean.getVideoName();
        this.videoImgUrl = bean.getVideoImgUrl();
        this.episodeId = bean.getEpisodeId();
        this.episodeName = bean.getEpisodeName();
        this.episodeCount = bean.getEpisodeCount();
        this.currentPosition = bean.getCurrentPosition();
        this.duration = bean.getDuration();
        this.cmdstring = bean.getCmdstring();
        this.cmdInfo = bean.getCmdInfo();
        this.identifierType = bean.getIdentifierType();
        this.receivedtime = bean.getReceivedtime();
        this.receivedDatetime = bean.getReceivedDatetime();
        this.packageName = bean.getPackageName();
        this.definition = bean.getDefinition();
        this.userKey = bean.getUserKey();
        this.updateInfo = bean.getUpdateInfo();
        this.viewTime = bean.getViewTime();
        this.recTag = bean.getRecTag();
        this.categoryId = bean.getCategoryId();
        this.categoryName = bean.getCategoryName();
        this.appId = bean.getAppId();
        this.keyEncrypt = bean.isKeyEncrypt();
        this.encryptTencent = bean.isEncryptTencent();
        this.replacedNowEpisodeId = bean.getReplacedNowEpisodeId();
        this.replacedNowPackageName = bean.getReplacedNowPackageName();
        this.replacedNowPackageName = bean.getReplacedNowPackageName();
        this.replacedNowRunning = bean.isReplacedNowRunning();
        this.replacedNowVideoId = bean.getReplacedNowVideoId();
        this.replacedNowSrcApp = bean.getReplacedNowSrcApp();
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }
}
