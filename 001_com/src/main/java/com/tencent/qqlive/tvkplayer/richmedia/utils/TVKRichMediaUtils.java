/*
 * Parses JSON response text into result objects with org.json. parseRichMediaResult reads the
 * status fields and passes the data string of each "master" entry in rich_media_info to
 * parseMaster. parseSmartSpeedResult builds timed speed segments, reading each speed_rate from a
 * nested component string through parseSmartSpeed. Missing fields fall back to org.json defaults
 * (0 or the empty string), and JSON errors are logged, not thrown, so callers get a partly filled
 * object instead of an exception.
 */
package com.tencent.qqlive.tvkplayer.richmedia.utils;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVKRichMediaUtils {
    private static final String TAG = "TVKRichMedia[TVKRichMediaUtils.java]";
    /**
     * Sentinel that parseSmartSpeed returns when it finds no usable speed_rate; segments carrying
     * it are dropped.
     */
    public static final float SPEED_RATE_INVALID_VALUE = -1f;

    public static RichMediaResult parseRichMediaResult(String result) {
        RichMediaResult richMediaResult = new RichMediaResult();

        try {
            JSONObject jsonObject = new JSONObject(result);

            // optInt yields 0 for a missing or non-numeric err_code, so a response without one is
            // treated as a success.
            richMediaResult.errCode = jsonObject.optInt("err_code");
            richMediaResult.errSubCode = jsonObject.optInt("err_sub_code");
            richMediaResult.msg = jsonObject.optString("msg");

            // On a server error the rich media entries are not read, so masterList stays empty.
            if (richMediaResult.errCode != 0) {
                Logger2.warn(TAG, "parseRichMediaResult err_code:" + richMediaResult.errCode + ", err_sub_code:" + richMediaResult.errSubCode + ", msg:" + richMediaResult.msg);
                return richMediaResult;
            }

            JSONArray jsonArray = jsonObject.optJSONArray("rich_media_info");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject richMediaInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for a non-object element, which ends the whole loop in
                    // the catch below; entries already added are kept.
                    richMediaInfo = jsonArray.getJSONObject(i);

                    if (richMediaInfo == null) {
                        continue;
                    }
                    String dataFormat = richMediaInfo.optString("data_format");
                    String data = richMediaInfo.optString("data");
                    // optString returns the empty string for a missing data_format, so this
                    // comparison never meets a null; only "master" is understood.
                    if (dataFormat.equals("master")) {
                        RichMediaResult.MasterPlaylist masterPlaylist = parseMaster(data);
                        // A null here means this entry's data string failed to parse, and only
                        // that entry is skipped.
                        if (masterPlaylist != null) {
                            richMediaResult.masterList.add(masterPlaylist);
                        }
                    } else {
                        Logger2.error(TAG, "parseRichMediaResult unKnow data_format:" + dataFormat + ", ignore it");
                    }

                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseRichMediaResult jsonException: " + e.getMessage());
        }

        Logger2.info(TAG, "parseRichMediaResult over, masterList.size:" + richMediaResult.masterList.size() + ", detail.size:" + richMediaResult.detail.size());

        return richMediaResult;
    }

    /**
     * Returns null when data is not a JSON object or any element inside it fails to parse, so one
     * bad element discards the whole playlist. An absent or empty result array still returns the
     * protocol, version and date fields.
     */
    private static RichMediaResult.MasterPlaylist parseMaster(String data) {
        RichMediaResult.MasterPlaylist masterPlaylist = new RichMediaResult.MasterPlaylist();
        try {
            JSONObject dataJson = new JSONObject(data);

            masterPlaylist.protocol = dataJson.optString("protocol");
            masterPlaylist.version = dataJson.optString("version");
            masterPlaylist.date = dataJson.optString("date");
            JSONObject indexInfoJsonObject;
            JSONArray resultArray = dataJson.optJSONArray("result");
            if (resultArray == null || resultArray.length() <= 0) {
                return masterPlaylist;
            }
            for (int i = 0; i < resultArray.length(); i++) {
                indexInfoJsonObject = resultArray.getJSONObject(i);

                if (indexInfoJsonObject == null) {
                    continue;
                }

                RichMediaResult.MasterPlaylist.MasterIndexInfo indexInfo = new RichMediaResult.MasterPlaylist.MasterIndexInfo();
                indexInfo.type = indexInfoJsonObject.optString("type");
                indexInfo.segmentLength = indexInfoJsonObject.optInt("segmentLength");
                JSONArray bindingJsonArray = indexInfoJsonObject.optJSONArray("binding");
                if (bindingJsonArray != null && bindingJsonArray.length() > 0) {
                    for (int j = 0; j < bindingJsonArray.length(); j++) {
                        // getString converts non-string elements to their text form, so numeric
                        // bindings are kept as strings.
                        indexInfo.binding.add(bindingJsonArray.getString(j));
                    }
                }
                indexInfo.detail = indexInfoJsonObject.optString("detail");
                masterPlaylist.indexInfos.add(indexInfo);
                Logger2.info(TAG, "parseMaster add indexInfo, type:" + indexInfo.type + ", segmentLength:" + indexInfo.segmentLength + ", detail:" + indexInfo.detail);
            }

        } catch (JSONException e) {
            Logger2.error(TAG, "parseMaster jsonException: " + e.getMessage());
            masterPlaylist = null;
        }


        return masterPlaylist;
    }

    /**
     * A segment is added only when its component yields a valid speed rate; startTime and endTime
     * default to 0 when absent.
     */
    public static SmartSpeedResult parseSmartSpeedResult(String result) {
        SmartSpeedResult smartSpeedResult = new SmartSpeedResult();

        try {
            JSONObject jsonObject = new JSONObject(result);
            smartSpeedResult.protocol = jsonObject.optString("protocol");
            smartSpeedResult.version = jsonObject.optString("version");
            smartSpeedResult.aiVersion = jsonObject.optString("aiVersion");
            smartSpeedResult.type = jsonObject.optString("type");
            smartSpeedResult.namespace = jsonObject.optString("namespace");
            JSONArray resultArray = jsonObject.optJSONArray("result");
            if (resultArray == null || resultArray.length() <= 0) {
                return smartSpeedResult;
            }
            JSONObject segJson;
            for (int i = 0; i < resultArray.length(); i++) {
                // As in parseRichMediaResult, a non-object element throws and stops the loop,
                // keeping the segments parsed so far.
                segJson = resultArray.getJSONObject(i);

                if (segJson == null) {
                    continue;
                }
                SmartSpeedResult.SmartSpeedSegment segment = new SmartSpeedResult.SmartSpeedSegment();
                segment.startTime = segJson.optInt("startTime");
                segment.endTime = segJson.optInt("endTime");
                String component = segJson.optString("component");
                segment.speedRate = parseSmartSpeed(component);

                // Exact float comparison works because parseSmartSpeed returns the constant itself
                // when no rate is found; a speed_rate of exactly -1 also matches and is dropped.
                if (segment.speedRate == SPEED_RATE_INVALID_VALUE) {
                    Logger2.error(TAG, "component: " + component);
                } else {
                    smartSpeedResult.segments.add(segment);
                }

            }

        } catch (JSONException e) {
            Logger2.error(TAG, "parseSmartSpeedResult jsonException: " + e.getMessage());
        }

        return smartSpeedResult;
    }

    /**
     * Reads speed_rate from a JSON object given as text. An empty component, one without
     * speed_rate, or invalid JSON gives SPEED_RATE_INVALID_VALUE.
     */
    private static float parseSmartSpeed(String component) {
        float speedRate = SPEED_RATE_INVALID_VALUE;

        if (TextUtils.isEmpty(component)) {
            return speedRate;
        }

        try {
            JSONObject componentJson = new JSONObject(component);
            if (componentJson.has("speed_rate")) {
                speedRate = (float) componentJson.optDouble("speed_rate");
                // Round to two decimals; a fixed locale keeps '.' as separator for Float.parseFloat.
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                // For example, 0.8 formats as "0.80" and parses back to 0.8f, and 1.234 becomes
                // "1.23" and then 1.23f.
                String temp = decimalFormat.format(speedRate);
                speedRate = Float.parseFloat(temp);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseSmartSpeed jsonException: " + e.getMessage());
        }

        return speedRate;
    }
}
