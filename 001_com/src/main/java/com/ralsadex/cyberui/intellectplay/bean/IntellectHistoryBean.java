/*
 * Carries one history or favourite record through the startup play flow, adding a data-type code
 * and two fields for an earlier source app and category id. The copy constructor assigns each
 * inherited field shown from the matching getter of an existing HistoryFavoriteBean. A field added
 * to the base class is not carried over until a line is added here. The copy constructor leaves
 * dataType at 0, which is neither IntellectPlayConst.RECOMMEND_TYPE nor HISTORY_TYPE, so callers
 * set it afterwards. It also leaves oldSrcApp and oldCategoryId null.
 */
package com.ralsadex.cyberui.intellectplay.bean;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;

public class IntellectHistoryBean extends HistoryFavoriteBean {
    /**
     * Holds the same codes as IntellectPlayConst.RECOMMEND_TYPE and HISTORY_TYPE. It stays 0 until
     * setDataType is called.
     */
    private int dataType;//数据类型，100为推荐算法，200为本地记录
    private String oldSrcApp;
    private String oldCategoryId;

    public IntellectHistoryBean() {
        // do nothing
    }

    /**
     * Reads every field through the source bean's getters, so the source must be non-null.
     * dataType, oldSrcApp and oldCategoryId are not taken from the source and keep their defaults.
     */
    public IntellectHistoryBean(HistoryFavoriteBean bean) {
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

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getOldSrcApp() {
        return oldSrcApp;
    }

    public void setOldSrcApp(String oldSrcApp) {
        this.oldSrcApp = oldSrcApp;
    }

    public String getOldCategoryId() {
        return oldCategoryId;
    }

    public void setOldCategoryId(String oldCategoryId) {
        this.oldCategoryId = oldCategoryId;
    }
}
