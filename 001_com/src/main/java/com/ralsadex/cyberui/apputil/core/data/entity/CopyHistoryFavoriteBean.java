/*
 * Mutable holder for thirty-eight values, each with a matching public getter and setter that only
 * read or assign it, with no validation, copying or derived values, so callers fill an instance
 * one setter at a time. Defaults make most strings read as "" and id and viewTime as -1 until set,
 * while appId and the replacedNow strings start null.
 */
package com.ralsadex.cyberui.apputil.core.data.entity;

import android.content.ComponentName;

/**
 * Fields are protected, so subclasses and same-package classes can touch them without the
 * accessors; only dataType and componentName are private and reachable solely through their
 * accessors.
 */
public class CopyHistoryFavoriteBean {

    /**
     * Starts at -1 rather than 0, so a fresh instance can be told apart from one that was given an
     * id; setId(-1) restores that same value.
     */
    protected int id = -1;
    /**
     * Most string fields start as the empty string, so their getters return "" rather than null on
     * a fresh instance, though any setter will still store a null it is given.
     */
    protected String receivedtime = "";
    protected String receivedDatetime = "";     //数据库中一般保存为空串,仅在数据下发时获取有值
    protected String packageName = "";
    protected String startMode = "";
    protected String srcApp = "";
    protected String videoId = "";
    protected String videoName = "";
    protected String videoImgUrl = "";
    protected String episodeId = "";
    protected String episodeName = "";
    /**
     * Counts, positions and durations start at 0; nothing here keeps currentPosition within
     * duration or rejects negative values.
     */
    protected int episodeCount = 0;
    protected int currentPosition = 0;  //总体来说,所有类型都可能有position(音乐,视频,游戏...),可以统一放在这里
    protected int duration = 0;         //一部分类型有播放进度条
    protected String cmdstring = "";
    protected String cmdInfo = "";
    protected String identifierType = "";
    protected int vrsChnId = 0;
    protected String albumId = "";
    protected String definition = "";
    protected String userKey = "";
    protected String updateInfo = "";
    /**
     * Like id, uses -1 as its unset value, while episodeCount, currentPosition, duration, vrsChnId
     * and dataType start at 0.
     */
    protected int viewTime = -1;
    protected String recTag = "";
    protected String categoryId = "";
    protected String categoryName = "";
    /**
     * Has no initializer, so unlike the strings around it appId reads null until set.
     */
    protected String appId;
    /**
     * Both flags start false; they are plain values, and no method in the class encrypts, decrypts
     * or checks any field.
     */
    protected boolean keyEncrypt = false;
    protected boolean encryptTencent = false;
    protected String oldVideoId = "";
    /**
     * idChanged is a String, not a flag; it starts as "" and holds whatever text a caller stores.
     */
    protected String idChanged = "";

    /**
     * The four replacedNow strings start null, not "", and the running flag starts false; no
     * method links them to srcApp, videoId, episodeId or packageName.
     */
    protected String replacedNowSrcApp;
    protected String replacedNowVideoId;
    protected String replacedNowEpisodeId;
    protected String replacedNowPackageName;
    protected boolean replacedNowRunning = false;

    /**
     * Has no initializer, so dataType is 0 until set; this class does not fix what its values
     * mean.
     */
    private int dataType;

    /**
     * Null until set; the setter stores and the getter returns the same ComponentName reference.
     */
    private ComponentName componentName;

    /**
     * Each accessor from here on reads or assigns exactly one field; setters accept any value,
     * including null strings and negative numbers.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceivedtime() {
        return receivedtime;
    }

    public void setReceivedtime(String receivedtime) {
        this.receivedtime = receivedtime;
    }

    /**
     * Returns the field as stored; nothing here fills it from receivedtime, so it stays "" unless
     * setReceivedDatetime is called.
     */
    public String getReceivedDatetime() {
        return receivedDatetime;
    }

    public void setReceivedDatetime(String receivedDatetime) {
        this.receivedDatetime = receivedDatetime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStartMode() {
        return startMode;
    }

    public void setStartMode(String startMode) {
        this.startMode = startMode;
    }

    public String getSrcApp() {
        return srcApp;
    }

    public void setSrcApp(String srcApp) {
        this.srcApp = srcApp;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCmdstring() {
        return cmdstring;
    }

    public void setCmdstring(String cmdstring) {
        this.cmdstring = cmdstring;
    }

    public String getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(String cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public int getVrsChnId() {
        return vrsChnId;
    }

    public void setVrsChnId(int vrsChnId) {
        this.vrsChnId = vrsChnId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public int getViewTime() {
        return viewTime;
    }

    public void setViewTime(int viewTime) {
        this.viewTime = viewTime;
    }

    public String getRecTag() {
        return recTag;
    }

    public void setRecTag(String recTag) {
        this.recTag = recTag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isKeyEncrypt() {
        return keyEncrypt;
    }

    public void setKeyEncrypt(boolean keyEncrypt) {
        this.keyEncrypt = keyEncrypt;
    }

    public boolean isEncryptTencent() {
        return encryptTencent;
    }

    public void setEncryptTencent(boolean encryptTencent) {
        this.encryptTencent = encryptTencent;
    }

    /**
     * oldVideoId is kept apart from videoId: setVideoId does not copy the previous value here, so
     * both are set independently.
     */
    public String getOldVideoId() {
        return oldVideoId;
    }

    public void setOldVideoId(String oldVideoId) {
        this.oldVideoId = oldVideoId;
    }

    public String getIdChanged() {
        return idChanged;
    }

    public void setIdChanged(String idChanged) {
        this.idChanged = idChanged;
    }

    public String getReplacedNowSrcApp() {
        return replacedNowSrcApp;
    }

    public void setReplacedNowSrcApp(String replacedNowSrcApp) {
        this.replacedNowSrcApp = replacedNowSrcApp;
    }

    public String getReplacedNowVideoId() {
        return replacedNowVideoId;
    }

    public void setReplacedNowVideoId(String replacedNowVideoId) {
        this.replacedNowVideoId = replacedNowVideoId;
    }

    public String getReplacedNowEpisodeId() {
        return replacedNowEpisodeId;
    }

    public void setReplacedNowEpisodeId(String replacedNowEpisodeId) {
        this.replacedNowEpisodeId = replacedNowEpisodeId;
    }

    public String getReplacedNowPackageName() {
        return replacedNowPackageName;
    }

    public void setReplacedNowPackageName(String replacedNowPackageName) {
        this.replacedNowPackageName = replacedNowPackageName;
    }

    public boolean isReplacedNowRunning() {
        return replacedNowRunning;
    }

    public void setReplacedNowRunning(boolean replacedNowRunning) {
        this.replacedNowRunning = replacedNowRunning;
    }

    /**
     * Returns 0 unless setDataType has been called.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }
}
