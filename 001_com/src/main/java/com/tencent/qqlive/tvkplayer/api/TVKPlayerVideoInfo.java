/*
 * Holds what the player should play and the data that travels with it. The scalar fields have
 * plain getters and setters, and the report properties can be replaced whole. The six string maps
 * are final and made once, so callers fill them through the add methods or through the map a
 * getter returns, and never swap them out. The two lookup helpers turn a missing key into the
 * caller's default.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What to play: the video id (vid), its cover id (cid), the play type (1 live, 2 on demand, …), and
 * the extra maps that go with the video-info request, the ad request, the report and the player's
 * own configuration.
 */
public class TVKPlayerVideoInfo {
    /**
     * Both ids start as empty strings, so their getters return null only if a caller sets null.
     */
    private String vid = "";
    private String cid = "";
    private int bizId;
    private int playType;
    private boolean needCharge;
    private Object extraObject;
    /**
     * Unlike the maps, this can be replaced with setReportInfoProperties, so a reference taken
     * earlier from the getter may no longer be the one in use.
     */
    private TVKProperties reportInfoProperties = new TVKProperties();
    /**
     * Each getter hands out the live map, so a change made through it is seen by every reader of
     * this info.
     */
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> adParamsMap = new HashMap<>();
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getBizId() {
        return bizId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public TVKProperties getReportInfoProperties() {
        return reportInfoProperties;
    }

    public void setReportInfoProperties(TVKProperties reportInfoProperties) {
        this.reportInfoProperties = reportInfoProperties;
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        // A second put under the same key replaces the first value. A null value is stored, but
        // getExtraRequestParamValue then reads it as absent.
        extraRequestParamsMap.put(key, value);
    }

    /** The extra request value for key, or defValue when the key is not set. */
    public String getExtraRequestParamValue(String key, String defValue) {
        String value = extraRequestParamsMap.get(key);
        // A key mapped to null reads the same as a missing key. For example, with no "k" set,
        // getExtraRequestParamValue("k", "x") gives "x".
        return value == null ? defValue : value;
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public void addAdRequestParamMap(String key, String value) {
        adRequestParamMap.put(key, value);
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public void addAdReportInfoMap(Map<String, String> map) {
        if (map != null) {
            // Keys in map overwrite equal keys already held, and other keys are kept, so repeated
            // calls merge rather than reset.
            adReportInfoMap.putAll(map);
        }
    }

    public Map<String, String> getAdParamsMap() {
        return adParamsMap;
    }

    public void addAdParamsMap(Map<String, String> map) {
        if (map != null) {
            adParamsMap.putAll(map);
        }
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        // Removing a key that is not there changes nothing.
        configMap.remove(key);
    }

    /** The configured value for key, or defValue when the key is not set. */
    public String getConfigMapValue(String key, String defValue) {
        String value = configMap.get(key);
        return value == null ? defValue : value;
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public void addProxyExtraMap(String key, String value) {
        proxyExtraMap.put(key, value);
    }
}
