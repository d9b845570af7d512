/*
 * Holds the answer to a video-info request. Each scalar field has a getter and a setter, and three
 * collections are built up by add methods: the list of DefnInfo definitions, the list of FpsInfo
 * frame rates and a map of download hosts keyed by int. The collections are created once and
 * returned by reference, so changes made through a getter alter this object. No setter validates
 * its value; every field reads back exactly as last set, or as Java's default (0, false or null)
 * if never set.
 */
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.ArrayList;
import java.util.HashMap;

/** What the video-info request told of a video: its definitions, frame rates, charge and play state. */
public class KTTV_NetVideoInfo {

    /** One definition of the video. */
    public static class DefnInfo {
        /**
         * Every DefnInfo field starts at Java's default and changes only through its setter. The
         * int fields, such as videoCodec and drm, are kept as plain numbers with no constants here
         * to name them.
         */
        private String defn;
        private String defnName;
        private boolean vip;
        private int defnId;
        /**
         * This fileSize belongs to one definition and is separate from the outer class's fileSize
         * field.
         */
        private long fileSize;
        private String fnName;
        private String defnRate;
        private int videoCodec;
        private int audioCodec;
        private int drm;
        private int hdr10EnHance;
        private int superResolution;

        /**
         * removeDefinition matches on this value using equals, so letter case counts.
         */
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

    /** One frame rate of a live stream. */
    public static class FpsInfo {
        /**
         * Pairs a def string with a name and an int value. curFpsInfo holds one of these and is
         * set independently of fpsInfoList.
         */
        private String def;
        private String name;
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

    /**
     * Final and created at construction, so getDefinitionList never returns null, and an empty
     * list means no definition has been added.
     */
    private final ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private final ArrayList<FpsInfo> fpsInfoList = new ArrayList<>();
    /**
     * Keyed by boxed Integer; an int key passed to addVideoDownloadHostItem is autoboxed.
     */
    private final HashMap<Integer, String> videoDownloadHostMap = new HashMap<>();
    /**
     * Set only through its own setter and not checked against definitionList, so it can point at a
     * DefnInfo that is not in the list, or be null.
     */
    private DefnInfo curDefinition;
    private int danmuState;
    private long prePlayTime;
    private long duration;
    private long fileSize;
    private int payCh;
    /**
     * Fields with short names, such as st, exem, swhdcp, lnk and PLType, are stored as given; this
     * class reads none of them.
     */
    private int st;
    private boolean isHevc;
    private String PLString;
    private int PLType;
    private String lnk;
    private int swhdcp;
    private String title;
    private String vid;
    private int exem;
    private String wanIP;
    /**
     * The two counts are set separately; restPrePlayCount is not computed from prePlayCountPerDay.
     */
    private int prePlayCountPerDay;
    private int restPrePlayCount;
    /**
     * pay is read through getIsPay but written through setPay.
     */
    private int pay;
    private int needPay;
    /**
     * Read through getIretDetailCode and written through setIretdetailcode; the two names differ
     * in capitals.
     */
    private int iretdetailcode;
    private String errtitle;
    private String errInfo;
    private int subErrType;
    private int retCode;
    /**
     * The four queue fields are set one by one, and none of them is reset when another changes.
     */
    private int queueStatus;
    private int queueRank;
    private int queueVipJump;
    private String queueSessionKey;
    private long playBackStart;
    private long playBackTime;
    /**
     * A long, like playBackStart and playBackTime; the class does no arithmetic on any of them.
     */
    private long svrTick;
    private FpsInfo curFpsInfo;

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

    public long getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(long prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getPayCh() {
        return payCh;
    }

    public void setPayCh(int payCh) {
        this.payCh = payCh;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    /**
     * The field and the getter share the name isHevc; the setter is setIsHevc.
     */
    public boolean isHevc() {
        return isHevc;
    }

    public void setIsHevc(boolean isHevc) {
        this.isHevc = isHevc;
    }

    public String getPLString() {
        return PLString;
    }

    public void setPLString(String PLString) {
        this.PLString = PLString;
    }

    public int getPLType() {
        return PLType;
    }

    public void setPLType(int PLType) {
        this.PLType = PLType;
    }

    public String getLnk() {
        return lnk;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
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

    public int getExem() {
        return exem;
    }

    public void setExem(int exem) {
        this.exem = exem;
    }

    public String getWanIP() {
        return wanIP;
    }

    public void setWanIP(String wanIP) {
        this.wanIP = wanIP;
    }

    public int getPrePlayCountPerDay() {
        return prePlayCountPerDay;
    }

    public void setPrePlayCountPerDay(int prePlayCountPerDay) {
        this.prePlayCountPerDay = prePlayCountPerDay;
    }

    public int getRestPrePlayCount() {
        return restPrePlayCount;
    }

    public void setRestPrePlayCount(int restPrePlayCount) {
        this.restPrePlayCount = restPrePlayCount;
    }

    public int getIsPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int getIretDetailCode() {
        return iretdetailcode;
    }

    public void setIretdetailcode(int iretdetailcode) {
        this.iretdetailcode = iretdetailcode;
    }

    public String getErrtitle() {
        return errtitle;
    }

    public void setErrtitle(String errtitle) {
        this.errtitle = errtitle;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public int getSubErrType() {
        return subErrType;
    }

    public void setSubErrType(int subErrType) {
        this.subErrType = subErrType;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(int queueStatus) {
        this.queueStatus = queueStatus;
    }

    public int getQueueRank() {
        return queueRank;
    }

    public void setQueueRank(int queueRank) {
        this.queueRank = queueRank;
    }

    public int getQueueVipJump() {
        return queueVipJump;
    }

    public void setQueueVipJump(int queueVipJump) {
        this.queueVipJump = queueVipJump;
    }

    public String getQueueSessionKey() {
        return queueSessionKey;
    }

    public void setQueueSessionKey(String queueSessionKey) {
        this.queueSessionKey = queueSessionKey;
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

    public long getSvrTick() {
        return svrTick;
    }

    public void setSvrTick(long svrTick) {
        this.svrTick = svrTick;
    }

    public FpsInfo getCurFpsInfo() {
        return curFpsInfo;
    }

    public void setCurFpsInfo(FpsInfo curFpsInfo) {
        this.curFpsInfo = curFpsInfo;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it bypasses addDefinition
     * and removeDefinition.
     */
    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    /** Drops the definitions with the same defn, so that adding it again replaces it. */
    public void removeDefinition(DefnInfo defnInfo) {
        // Walks from the end so that removing index i does not shift the entries still to be
        // visited. Example with defns [hd, sd, hd] and an argument of hd: i = 2 removes, i = 1
        // keeps sd, i = 0 removes, leaving [sd].
        for (int i = definitionList.size() - 1; i >= 0; i--) {
            String defn = definitionList.get(i).getDefn();
            // Entries with a null defn are never removed, and if the argument's defn is null
            // nothing matches. A null argument throws only once a non-null defn is reached, so an
            // empty list never throws.
            if (defn != null && defn.equals(defnInfo.getDefn())) {
                definitionList.remove(i);
            }
        }
    }

    /**
     * Appends as is. The same defn can appear twice unless removeDefinition runs first, and a null
     * entry is accepted but would make removeDefinition throw when it reaches that entry.
     */
    public void addDefinition(DefnInfo defnInfo) {
        definitionList.add(defnInfo);
    }

    /**
     * Returns the live list; addFpsInfo appends without checking for duplicates.
     */
    public ArrayList<FpsInfo> getFpsInfoList() {
        return fpsInfoList;
    }

    public void addFpsInfo(FpsInfo fpsInfo) {
        fpsInfoList.add(fpsInfo);
    }

    public HashMap<Integer, String> getVideoDownloadHostMap() {
        return videoDownloadHostMap;
    }

    /**
     * HashMap.put replaces any host already stored for the key, so the last call for a key wins.
     */
    public void addVideoDownloadHostItem(int key, String host) {
        videoDownloadHostMap.put(key, host);
    }
}
