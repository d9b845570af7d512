/*
 * Carries what a player needs to open a video: vid, cid, playType, the needCharge flag and an
 * untyped extra object. It also carries several string maps of request, ad, report, config and
 * proxy parameters. Two of the maps are held by reference from their setters and stay null until
 * set. The other six are created empty, never replaced, and filled through their getters or small
 * add and remove helpers.
 */
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.HashMap;
import java.util.Map;

/** What a player is to open: the video, its charge flag and the parameters of its requests. */
public class KTTV_PlayerVideoInfo {
    private String vid;
    private String cid;
    private int playType;
    private boolean needCharge;
    private Object extraObject;
    /**
     * The setter stores the caller's own map, so later changes by the caller show up here.
     * getReportInfoMap returns null until it is set.
     */
    private Map<String, String> reportInfoMap;
    private Map<String, String> adParamsMap;
    /**
     * HashMap.put replaces an earlier value for the same key, so the add helpers below keep the
     * last value given.
     */
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    private final Map<String, String> otherParamsMap = new HashMap<>();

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

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }

    public Map<String, String> getAdParamsMap() {
        return adParamsMap;
    }

    public void setAdParamsMap(Map<String, String> adParamsMap) {
        this.adParamsMap = adParamsMap;
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
    }

    /**
     * adRequestParamMap, adReportInfoMap and proxyExtraMap have no add method; callers put into
     * the returned map directly.
     */
    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        configMap.remove(key);
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    /**
     * otherParamsMap has no getter for the whole map. This method returns null for a key that was
     * never added.
     */
    public String getOtherParams(String key) {
        return otherParamsMap.get(key);
    }

    public void addOtherParamsMap(String key, String value) {
        otherParamsMap.put(key, value);
    }
}
