/*
 * Carries one video-viewing record (video and episode ids and names, playback position, duration,
 * source app, command strings and flags) and moves it between three forms: the object itself, a
 * String-to-String map, and an Android Parcel. parseMap builds the map and the map constructor
 * reads it back, using the same keys on both sides. In the map form, numbers are decimal text,
 * booleans are "1" or "0", and an id of -1 becomes an empty string, so id, the counters and the
 * flags survive a round trip. The Parcel form has no keys, so the read order in the Parcel
 * constructor must match the write order in writeToParcel exactly.
 */
package com.ralsadex.cyberui.historydb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class HistoryFavoriteBean implements Parcelable {
    /**
     * -1 marks a record with no id; parseMap writes it as an empty "_id", and the map constructor
     * turns an empty, missing or non-numeric "_id" back into -1.
     */
    protected int id = -1;
    protected String receivedtime = "";
    protected String receivedDatetime = "";
    protected String packageName = "";

    protected String startMode = "";
    protected String srcApp = "";
    protected String videoId = "";
    protected String videoName = "";
    protected String videoImgUrl = "";
    protected String episodeId = "";
    protected String episodeName = "";
    protected int episodeCount = 0;
    protected int currentPosition = 0;
    protected int duration = 0;
    protected String cmdstring = "";
    protected String cmdInfo = "";
    protected String identifierType = "";
    protected int vrsChnId = 0;
    protected String albumId = "";
    protected String definition = "";
    protected String userKey = "";
    protected String updateInfo = "";
    /**
     * Also defaults to -1, but unlike id it goes into the map as the text "-1" rather than as an
     * empty string.
     */
    protected int viewTime = -1;
    protected String recTag = "";
    protected String categoryId = "";
    protected String categoryName = "";
    protected String oldVideoId = "";
    protected String idChanged = "";

    /**
     * These three fields and the replacedNow fields below have no initializer, so on a bean built
     * with the no-argument constructor they are null rather than empty strings.
     */
    protected String appId;
    protected boolean keyEncrypt;
    protected boolean encryptTencent;

    /**
     * The replacedNow fields travel through both the map and the Parcel forms like the others;
     * nothing in this class reads them beyond copying.
     */
    protected String replacedNowSrcApp;
    protected String replacedNowVideoId;
    protected String replacedNowEpisodeId;
    protected String replacedNowPackageName;
    protected boolean replacedNowRunning;

    /**
     * Reads values by position only, in the same order writeToParcel wrote them; a field added or
     * moved on one side but not the other shifts every later value into the wrong field.
     */
    protected HistoryFavoriteBean(Parcel in) {
        id = in.readInt();
        receivedtime = in.readString();
        receivedDatetime = in.readString();
        packageName = in.readString();
        startMode = in.readString();
        srcApp = in.readString();
        videoId = in.readString();
        videoName = in.readString();
        videoImgUrl = in.readString();
        episodeId = in.readString();
        episodeName = in.readString();
        episodeCount = in.readInt();
        currentPosition = in.readInt();
        duration = in.readInt();
        cmdstring = in.readString();
        cmdInfo = in.readString();
        identifierType = in.readString();
        vrsChnId = in.readInt();
        albumId = in.readString();
        definition = in.readString();
        userKey = in.readString();
        updateInfo = in.readString();
        viewTime = in.readInt();
        recTag = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        appId = in.readString();
        // Booleans come back from single bytes, and any nonzero byte counts as true.
        keyEncrypt = in.readByte() != 0;
        encryptTencent = in.readByte() != 0;
        oldVideoId = in.readString();
        idChanged = in.readString();
        replacedNowSrcApp = in.readString();
        replacedNowVideoId = in.readString();
        replacedNowEpisodeId = in.readString();
        replacedNowPackageName = in.readString();
        replacedNowRunning = in.readByte() != 0;
    }

    /**
     * Keeps the field initializer defaults: id and viewTime are -1, the other numbers are 0, and
     * most strings are empty.
     */
    public HistoryFavoriteBean() {

    }

    /**
     * A null map leaves every default in place. Each string field takes map.get directly, so a
     * missing key sets that field to null and replaces its empty-string default. vrsChnId and
     * albumId are not read from the map and keep 0 and "".
     */
    public HistoryFavoriteBean(Map<String, String> map) {
        this();
        if (null != map) {
            // NumberUtils.toInt returns the given default for null or unparseable text: "42" gives
            // 42, while "", "abc" or a missing key gives -1.
            id = NumberUtils.toInt(map.get("_id"), -1);
            // The map key is "startUpMode" rather than the field name; parseMap writes under the
            // same key, so both places must change together.
            startMode = map.get("startUpMode");
            srcApp = map.get("srcApp");
            videoId = map.get("videoId");
            videoName = map.get("videoName");
            videoImgUrl = map.get("videoImgUrl");
            episodeId = map.get("episodeId");
            episodeName = map.get("episodeName");
            // A missing or non-numeric count, position or duration falls back to 0 rather than -1,
            // unlike id and viewTime.
            episodeCount = NumberUtils.toInt(map.get("episodeCount"), 0);
            currentPosition = NumberUtils.toInt(map.get("currentPosition"), 0);
            duration = NumberUtils.toInt(map.get("duration"), 0);
            cmdstring = map.get("cmdstring");
            cmdInfo = map.get("cmdInfo");
            identifierType = map.get("identifierType");
            receivedtime = map.get("receivedtime");
            receivedDatetime = map.get("receivedDatetime");
            packageName = map.get("packageName");
            definition = map.get("definition");
            userKey = map.get("userKey");
            updateInfo = map.get("updateInfo");
            viewTime =  NumberUtils.toInt(map.get("viewTime"), -1);
            recTag = map.get("recTag");
            categoryId = map.get("categoryId");
            categoryName = map.get("categoryName");
            oldVideoId = map.get("oldVideoId");
            idChanged = map.get("idChanged");
            appId = map.get("appId");
            // Only the text "1" makes the flag true: "0" gives false, and "true" or a missing key
            // fails to parse, becomes -1, and also gives false.
            keyEncrypt = NumberUtils.toInt(map.get("keyEncrypt"), -1) == 1;
            encryptTencent = NumberUtils.toInt(map.get("encryptTencent"), -1) == 1;

            replacedNowSrcApp = map.get("replacedNowSrcApp");
            replacedNowVideoId = map.get("replacedNowVideoId");
            replacedNowEpisodeId = map.get("replacedNowEpisodeId");
            replacedNowPackageName = map.get("replacedNowPackageName");
            // Same "1"-only rule as keyEncrypt, matching the "1"/"0" text that parseMap writes.
            replacedNowRunning = NumberUtils.toInt(map.get("replacedNowRunning"), -1) == 1;
        }
    }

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
     * Builds a new HashMap on every call, keyed exactly as the map constructor expects, so passing
     * the result back to that constructor rebuilds an equivalent bean. String fields that are null
     * go in as null values. vrsChnId and albumId are not written.
     */
    public Map<String, String> parseMap() {
        Map<String, String> map = new HashMap<>();
        // An id of 7 becomes "7", but -1 becomes "", which toInt in the map constructor reads back
        // as -1.
        map.put("_id", (-1) == id ? "" : String.valueOf(id));
        map.put("startUpMode", startMode);
        map.put("srcApp", srcApp);
        map.put("videoId", videoId);
        map.put("videoName", videoName);
        map.put("videoImgUrl", videoImgUrl);
        map.put("episodeId", episodeId);
        map.put("episodeName", episodeName);
        map.put("episodeCount", String.valueOf(episodeCount));
        map.put("currentPosition", String.valueOf(currentPosition));
        map.put("duration", String.valueOf(duration));
        map.put("cmdstring", cmdstring);
        map.put("cmdInfo", cmdInfo);
        map.put("identifierType", identifierType);
        map.put("receivedtime", receivedtime);
        map.put("receivedDatetime", receivedDatetime);
        map.put("definition", definition);
        map.put("userKey", userKey);
        map.put("updateInfo", updateInfo);
        map.put("packageName", packageName);
        // Written even when it is -1, so the constructor parses "-1" straight back to -1.
        map.put("viewTime", String.valueOf(viewTime));
        map.put("recTag", recTag);
        map.put("categoryId", categoryId);
        map.put("categoryName", categoryName);
        map.put("appId", appId);
        // Flags become "1" or "0", the only forms the map constructor's == 1 check reads
        // consistently.
        map.put("keyEncrypt", keyEncrypt ? "1" : "0");
        map.put("encryptTencent", encryptTencent ? "1" : "0");
        map.put("oldVideoId", oldVideoId);
        map.put("idChanged", idChanged);

        map.put("replacedNowSrcApp", replacedNowSrcApp);
        map.put("replacedNowVideoId", replacedNowVideoId);
        map.put("replacedNowEpisodeId", replacedNowEpisodeId);
        map.put("replacedNowPackageName", replacedNowPackageName);
        map.put("replacedNowRunning", replacedNowRunning ? "1" : "0");
        return map;
    }

    /**
     * Android unmarshals Parcelable objects through this public static CREATOR field;
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<HistoryFavoriteBean> CREATOR = new Creator<HistoryFavoriteBean>() {
        @Override
        public HistoryFavoriteBean createFromParcel(Parcel in) {
            return new HistoryFavoriteBean(in);
        }

        @Override
        public HistoryFavoriteBean[] newArray(int size) {
            return new HistoryFavoriteBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor follows; keep both lists in the
        // same sequence when adding or removing a field.
        dest.writeInt(id);
        dest.writeString(receivedtime);
        dest.writeString(receivedDatetime);
        dest.writeString(packageName);

        dest.writeString(startMode);
        dest.writeString(srcApp);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeString(videoImgUrl);
        dest.writeString(episodeId);
        dest.writeString(episodeName);
        dest.writeInt(episodeCount);
        dest.writeInt(currentPosition);
        dest.writeInt(duration);
        dest.writeString(cmdstring);
        dest.writeString(cmdInfo);
        dest.writeString(identifierType);
        dest.writeInt(vrsChnId);
        dest.writeString(albumId);
        dest.writeString(definition);
        dest.writeString(userKey);
        dest.writeString(updateInfo);
        dest.writeInt(viewTime);
        dest.writeString(recTag);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(appId);
        // Each boolean is written as one byte, 1 or 0, and the Parcel constructor reads any
        // nonzero byte as true.
        dest.writeByte((byte) (keyEncrypt ? 1 : 0));
        dest.writeByte((byte) (encryptTencent ? 1 : 0));
        dest.writeString(oldVideoId);
        dest.writeString(idChanged);

        dest.writeString(replacedNowSrcApp);
        dest.writeString(replacedNowVideoId);
        dest.writeString(replacedNowEpisodeId);
        dest.writeString(replacedNowPackageName);
        // The last value written; the Parcel constructor reads it last as well.
        dest.writeByte((byte) (replacedNowRunning ? 1 : 0));
    }

    @Override
    public String toString() {
        // Only videoName appears, so a logged bean shows the title but not its ids, position or
        // flags.
        return "HistoryFavoriteBean{" +
                "videoName='" + videoName + '\'' +
                '}';
    }
}
