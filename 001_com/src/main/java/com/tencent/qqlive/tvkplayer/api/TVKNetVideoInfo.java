/*
 * Holds one answer as mutable state with plain accessors, plus four lists and a host map. These
 * are final, created once, have no setters and are handed out by reference, so callers fill and
 * read them in place. Strings start as "" and numbers as 0. Nothing ties a cur field to an entry
 * of its list, so a caller that sets curDefinition must take it from getDefinitionList if the two
 * are to agree. The nested DefnInfo, SubTitle, AudioTrackInfo and FpsInfo follow the same pattern,
 * and AudioTrackInfo alone derives a value.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answer of the video-info server for one video: the definitions it can be played in, the one
 * chosen, its subtitles and audio tracks, pay and preview state, and the error it reported.
 */
public class TVKNetVideoInfo {
    /**
     * These four start null, unlike the string fields, so callers of getCurDefinition and the like
     * need a null check.
     */
    private AudioTrackInfo curAudioTrack;
    private FpsInfo curFpsInfo;
    private SubTitle curSubtitle;
    private DefnInfo curDefinition;
    private int danmuState;
    /**
     * duration is an int, while fileSize, playBackStart, playBackTime and svrTick are longs. A
     * size above Integer.MAX_VALUE bytes, about 2 GB, fits only in the long.
     */
    private int duration;
    /**
     * Both start as "" rather than null, so a caller can show or compare them without a null check
     * until a setter stores null.
     */
    private String errInfo = "";
    private String errtitle = "";
    private int exem;
    private long fileSize;
    /**
     * iretDetailCode, retCode and subErrType are separate ints. Nothing here combines them, so
     * each must be read on its own.
     */
    private int iretDetailCode;
    /**
     * isPay and needPay are ints, not booleans. Any value may be stored and none is checked.
     */
    private int isPay;
    private String lnk = "";
    private int needPay;
    private String pLString = "";
    private int pLType;
    private int payCh;
    private long playBackStart;
    private long playBackTime;
    /**
     * prePlayCountPerDay, prePlayTime and restPrePlayCount are stored as given. Nothing keeps the
     * rest count at or below the per-day count.
     */
    private int prePlayCountPerDay;
    private int prePlayTime;
    /**
     * The four queue fields are independent. queueSessionKey starts as "" and the other three at
     * 0.
     */
    private int queueRank;
    private String queueSessionKey = "";
    private int queueStatus;
    private int queueVipJump;
    private int restPrePlayCount;
    private int retCode;
    private int st;
    private int subErrType;
    private long svrTick;
    private int swhdcp;
    private String title = "";
    private String vid = "";
    private String wanIP = "";
    /**
     * False until setHevc is called.
     */
    private boolean hevc;
    /**
     * Final and built here, so these lists are never null. Their getters return the lists
     * themselves, and callers add, remove or clear entries in place. ArrayList and HashMap are not
     * synchronized, so filling from one thread and reading from another needs outside locking.
     */
    private final ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private final ArrayList<SubTitle> subTitleList = new ArrayList<>();
    private final ArrayList<AudioTrackInfo> audioTrackList = new ArrayList<>();
    private final ArrayList<FpsInfo> fpsInfoList = new ArrayList<>();
    /**
     * Keyed by boxed Integer. get on an absent key returns null, and puts made through the getter
     * change this object.
     */
    private final HashMap<Integer, String> videoDownloadHostMap = new HashMap<>();

    public AudioTrackInfo getCurAudioTrack() {
        return curAudioTrack;
    }

    public void setCurAudioTrack(AudioTrackInfo curAudioTrack) {
        this.curAudioTrack = curAudioTrack;
    }

    public FpsInfo getCurFpsInfo() {
        return curFpsInfo;
    }

    public void setCurFpsInfo(FpsInfo curFpsInfo) {
        this.curFpsInfo = curFpsInfo;
    }

    public SubTitle getCurSubtitle() {
        return curSubtitle;
    }

    public void setCurSubtitle(SubTitle curSubtitle) {
        this.curSubtitle = curSubtitle;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public int getDanmuState() {
        return danmuState;
    }

    public void setDanmuState(int danmuState) {
        this.danmuState = danmuState;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getErrtitle() {
        return errtitle;
    }

    public void setErrtitle(String errtitle) {
        this.errtitle = errtitle;
    }

    public int getExem() {
        return exem;
    }

    public void setExem(int exem) {
        this.exem = exem;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getIretDetailCode() {
        return iretDetailCode;
    }

    public void setIretDetailCode(int iretDetailCode) {
        this.iretDetailCode = iretDetailCode;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getLnk() {
        return lnk;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
    }

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public String getPLString() {
        return pLString;
    }

    public void setPLString(String pLString) {
        this.pLString = pLString;
    }

    public int getPLType() {
        return pLType;
    }

    public void setPLType(int pLType) {
        this.pLType = pLType;
    }

    public int getPayCh() {
        return payCh;
    }

    public void setPayCh(int payCh) {
        this.payCh = payCh;
    }

    public long getPlayBackStart() {
        return playBackStart;
    }

    public void setPlayBackStart(long playBackStart) {
        this.playBackStart = playBackStart;
    }

    public long getPlayBackTime() {
        return playBackTime;
    }

    public void setPlayBackTime(long playBackTime) {
        this.playBackTime = playBackTime;
    }

    public int getPrePlayCountPerDay() {
        return prePlayCountPerDay;
    }

    public void setPrePlayCountPerDay(int prePlayCountPerDay) {
        this.prePlayCountPerDay = prePlayCountPerDay;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(int prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public int getQueueRank() {
        return queueRank;
    }

    public void setQueueRank(int queueRank) {
        this.queueRank = queueRank;
    }

    public String getQueueSessionKey() {
        return queueSessionKey;
    }

    public void setQueueSessionKey(String queueSessionKey) {
        this.queueSessionKey = queueSessionKey;
    }

    public int getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(int queueStatus) {
        this.queueStatus = queueStatus;
    }

    public int getQueueVipJump() {
        return queueVipJump;
    }

    public void setQueueVipJump(int queueVipJump) {
        this.queueVipJump = queueVipJump;
    }

    public int getRestPrePlayCount() {
        return restPrePlayCount;
    }

    public void setRestPrePlayCount(int restPrePlayCount) {
        this.restPrePlayCount = restPrePlayCount;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getSubErrType() {
        return subErrType;
    }

    public void setSubErrType(int subErrType) {
        this.subErrType = subErrType;
    }

    public long getSvrTick() {
        return svrTick;
    }

    public void setSvrTick(long svrTick) {
        this.svrTick = svrTick;
    }

    public int getSwhdcp() {
        return swhdcp;
    }

    public void setSwhdcp(int swhdcp) {
        this.swhdcp = swhdcp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getWanIP() {
        return wanIP;
    }

    public void setWanIP(String wanIP) {
        this.wanIP = wanIP;
    }

    public boolean isHevc() {
        return hevc;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    /**
     * Every reader of this object shares this one list, so sorting or filtering it in place
     * changes what later callers see.
     */
    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public ArrayList<SubTitle> getSubTitleList() {
        return subTitleList;
    }

    public ArrayList<AudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    public ArrayList<FpsInfo> getFpsInfoList() {
        return fpsInfoList;
    }

    public HashMap<Integer, String> getVideoDownloadHostMap() {
        return videoDownloadHostMap;
    }

    /** One definition (quality) of the video, such as "sd", "hd", "shd" or "fhd". */
    public static class DefnInfo {
        /**
         * The four strings start as "" and the ints at 0. defnRate is a String, not a number, so
         * it is handled as text.
         */
        private String defn = "";
        private String defnName = "";
        private boolean vip;
        private int defnId;
        /**
         * Each definition carries its own fileSize, apart from the outer fileSize field. Nothing
         * keeps them equal.
         */
        private long fileSize;
        private String fnName = "";
        private String defnRate = "";
        /**
         * videoCodec, audioCodec, drm, hdr10EnHance and superResolution are plain ints that are
         * not checked here.
         */
        private int videoCodec;
        private int audioCodec;
        private int drm;
        private int hdr10EnHance;
        private int superResolution;

        public String getDefn() {
            return defn;
        }

        public void setDefn(String defn) {
            this.defn = defn;
        }

        public String getDefnName() {
            return defnName;
        }

        public void setDefnName(String defnName) {
            this.defnName = defnName;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public int getDefnId() {
            return defnId;
        }

        public void setDefnId(int defnId) {
            this.defnId = defnId;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFnName() {
            return fnName;
        }

        public void setFnName(String fnName) {
            this.fnName = fnName;
        }

        public String getDefnRate() {
            return defnRate;
        }

        public void setDefnRate(String defnRate) {
            this.defnRate = defnRate;
        }

        public int getVideoCodec() {
            return videoCodec;
        }

        public void setVideoCodec(int videoCodec) {
            this.videoCodec = videoCodec;
        }

        public int getAudioCodec() {
            return audioCodec;
        }

        public void setAudioCodec(int audioCodec) {
            this.audioCodec = audioCodec;
        }

        public int getDrm() {
            return drm;
        }

        public void setDrm(int drm) {
            this.drm = drm;
        }

        public int getHdr10EnHance() {
            return hdr10EnHance;
        }

        public void setHdr10EnHance(int hdr10EnHance) {
            this.hdr10EnHance = hdr10EnHance;
        }

        public int getSuperResolution() {
            return superResolution;
        }

        public void setSuperResolution(int superResolution) {
            this.superResolution = superResolution;
        }
    }

    /** One subtitle of the video: its language, its name and the addresses of its file. */
    public static class SubTitle {
        /**
         * The accessors keep the m prefix, as getmLang and setmName, so callers must use those
         * exact names.
         */
        private String mLang = "";
        private String mName = "";
        /**
         * Starts as an empty list, but setUrlList replaces it with whatever is passed, null
         * included, so getUrlList may return null after that.
         */
        private ArrayList<String> urlList = new ArrayList<>();

        public String getmLang() {
            return mLang;
        }

        public void setmLang(String lang) {
            mLang = lang;
        }

        public String getmName() {
            return mName;
        }

        public void setmName(String name) {
            mName = name;
        }

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(ArrayList<String> urlList) {
            this.urlList = urlList;
        }
    }

    /** One audio track of the video: its name, kind, key and the addresses it plays from. */
    public static class AudioTrackInfo {
        /**
         * audioTrack and keyId start as "", and audioType and audioPrePlayTime at 0.
         */
        private String audioTrack = "";
        private int audioType;
        private String keyId = "";
        private int audioPrePlayTime;
        /**
         * Starts empty. The list has no getter, so it is read only through getAudioPlayUrl, which
         * reads its first entry.
         */
        private ArrayList<String> audioUrlList = new ArrayList<>();

        public String getAudioTrack() {
            return audioTrack;
        }

        public void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        public int getAudioType() {
            return audioType;
        }

        public void setAudioType(int audioType) {
            this.audioType = audioType;
        }

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public int getAudioPrePlayTime() {
            return audioPrePlayTime;
        }

        public void setAudioPrePlayTime(int audioPrePlayTime) {
            this.audioPrePlayTime = audioPrePlayTime;
        }

        /**
         * Stores the caller's list by reference, null included, which is why getAudioPlayUrl
         * checks for null.
         */
        public void setAudioUrlList(ArrayList<String> audioUrlList) {
            this.audioUrlList = audioUrlList;
        }

        /** The first address of the track, or "" when it has none. */
        public String getAudioPlayUrl() {
            // Null and empty both give "". Otherwise entry 0 is returned, so ["a", "b"] yields
            // "a". An entry that is itself null is returned as null.
            return audioUrlList == null || audioUrlList.isEmpty() ? "" : audioUrlList.get(0);
        }
    }

    /** One frame rate the video is offered in. */
    public static class FpsInfo {
        /**
         * def and name start as "" and value at 0. Nothing links def to a DefnInfo entry.
         */
        private String def = "";
        private String name = "";
        private int value;

        public String getDef() {
            return def;
        }

        public void setDef(String def) {
            this.def = def;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
