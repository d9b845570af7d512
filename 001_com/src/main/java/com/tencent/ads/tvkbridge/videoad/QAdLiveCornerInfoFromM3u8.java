/*
 * Parses an HLS playlist tag that begins with the ad prefix into a record. The text after the
 * prefix, and after its first '@', is Base64-decoded as UTF-8 JSON, six string fields are read
 * from that JSON, and the raw JSON is kept in fullDesc. generatorForAdRequest then builds a
 * smaller JSON from four of those fields for a request. Every failure while parsing is logged and
 * yields null instead of an exception.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ads.utility.SLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从m3u8的tag中格式化出直播通用角标信息
 */
public class QAdLiveCornerInfoFromM3u8 {
    private static final String TAG = "[QAd]" + QAdLiveCornerInfoFromM3u8.class.getSimpleName();

    public static final String LIVE_AD_HLS_M3U8_TAG_PREFIX = "#EXT-QQHLS-AD:";
    public static final String LIVE_AD_HLS_M3U8_EVENT_ID = "10001";

    public String seqId;
    public String eventId;
    public String eventMsg;
    public String version;
    public String encrypt;
    public String showApp;
    public String fullDesc;

    /**
     * Returns null for an empty tag, a tag without the prefix, nothing left after the prefix or
     * after '@', invalid Base64, empty decoded text, or bad JSON. getString throws JSONException
     * for a missing key, so all six keys are required.
     */
    public static QAdLiveCornerInfoFromM3u8 parseLiveIvbInfo(String tag) {
        if (TextUtils.isEmpty(tag)) {
            SLog.i(TAG, "[frame] ad process , player_m3u8_tag , tag is null");
            return null;
        }
        if (!tag.startsWith(LIVE_AD_HLS_M3U8_TAG_PREFIX)) {
            SLog.i(TAG, "[frame] ad process , player_m3u8_tag , tag not startwith prefix");
            return null;
        }
        SLog.i(TAG, "[ivb] ad process , player_m3u8_tag , tag : " + tag);
        tag = tag.substring(LIVE_AD_HLS_M3U8_TAG_PREFIX.length());     //去掉头部的字符串
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // Only the first '@' is cut, so later '@' characters stay in the payload. For
        // "abc@PAYLOAD" this keeps "PAYLOAD". With no '@', indexOf gives -1, so +1 gives 0 and the
        // whole remainder is decoded.
        tag = tag.substring(tag.indexOf("@") + 1);      //去掉@及其前面的内容，剩下的是base64编码的json
        SLog.i(TAG, "[ivb] ad process , player_m3u8_tag , bas64 json : " + tag);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        String ad_json;
        try {
            // Malformed Base64 throws IllegalArgumentException, which the broad catch turns into a
            // null result like a charset failure.
            ad_json = new String(Base64.decode(tag, Base64.DEFAULT), "UTF-8");
            SLog.i(TAG, "[ivb] ad process , player_m3u8_tag , json : " + ad_json);
        } catch (Exception e) {
            SLog.e(TAG, "[ivb] ad , json decoder exception : " + e.getMessage());
            return null;
        }
        if (TextUtils.isEmpty(ad_json)) {
            return null;
        }
        try {
            QAdLiveCornerInfoFromM3u8 mInfo = new QAdLiveCornerInfoFromM3u8();
            JSONObject jsonObject = new JSONObject(ad_json);
            mInfo.seqId = jsonObject.getString("seqId");
            mInfo.eventId = jsonObject.getString("eventId");
            mInfo.eventMsg = jsonObject.getString("eventMsg");
            mInfo.version = jsonObject.getString("version");
            mInfo.encrypt = jsonObject.getString("encrypt");
            mInfo.showApp = jsonObject.getString("showApp");
            // Keeps the full decoded JSON, including any keys that are not copied into fields.
            mInfo.fullDesc = ad_json;
            return mInfo;
        } catch (JSONException e) {
            SLog.e(TAG, "[ivb] ad , json to event info exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends encrypt under the key "adspot" and leaves out version, showApp and fullDesc.
     * JSONObject.put with a null value removes the key, so a field that was never set is absent
     * rather than null.
     */
    public String generatorForAdRequest() {
        JSONObject srcObject = new JSONObject();
        try {
            srcObject.put("seqId", seqId);
            srcObject.put("eventId", eventId);
            srcObject.put("eventMsg", eventMsg);
            srcObject.put("adspot", encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return srcObject.toString();
    }
}
