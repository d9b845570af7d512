/*
 * Answers video-type and episode-period questions for plugin callers that pass one video record as
 * a string map. Each period method rejects an empty map with an error log and an empty string.
 * Otherwise it wraps the map in a RecentHistoryFavoriteBean and hands that to VideoPeriodUtils, so
 * the map keys must match what the bean's map constructor reads. The classification methods work
 * on the raw strings instead: checkShowNewUI and isFilm read the categoryId entry, and isFilm
 * converts it with the private stringToInt helper.
 */
package com.ralsadex.cyberui.recents;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.plugin.api.HistoryVideoTypeApi;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.recents.util.VideoPeriodUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryVideoTypeApiImpl implements HistoryVideoTypeApi {

    public static final String TAG = HistoryVideoTypeApiImpl.class.getSimpleName();

    @Override
    public String getPeriodNum(Map<String, String> entity) {
        // An empty map yields "" rather than a bean full of default values; the same guard is
        // repeated in every period method below.
        if (ArrayUtils.isEmpty(entity)){
            Logger.e(TAG, "getPeriodNum entity is null");
            return "";
        }

        RecentHistoryFavoriteBean bean = new RecentHistoryFavoriteBean(entity);
        return VideoPeriodUtils.getPeriodNum(bean);
    }

    @Override
    public String getPeriodNumAndUnit(Map<String, String> entity) {
        if (ArrayUtils.isEmpty(entity)){
            Logger.e(TAG, "getPeriodNumAndUnit entity is null");
            return "";
        }

        RecentHistoryFavoriteBean bean = new RecentHistoryFavoriteBean(entity);
        return VideoPeriodUtils.getPeriodNumAndUnit(bean);
    }

    @Override
    public String getPeriodNumAndUnit(Map<String, String> entity, String unit) {
        if (ArrayUtils.isEmpty(entity)){
            Logger.e(TAG, "getPeriodNumAndUnit entity is null");
            return "";
        }

        RecentHistoryFavoriteBean bean = new RecentHistoryFavoriteBean(entity);
        // The caller's unit string is forwarded to VideoPeriodUtils as given.
        return VideoPeriodUtils.getPeriodNumAndUnit(bean, unit);
    }

    @Override
    public String getPeriodUnit(Map<String, String> videoData) {
        if (ArrayUtils.isEmpty(videoData)){
            Logger.e(TAG, "getPeriodUnit entity is null");
            return "";
        }

        RecentHistoryFavoriteBean bean = new RecentHistoryFavoriteBean(videoData);
        return VideoPeriodUtils.getPeriodUnit(bean);
    }

    @Override
    public boolean checkShowNewUI(Map<String, String> map) {
        // True for any non-empty categoryId, whatever its value; a null map gives false.
        return (map != null && !TextUtils.isEmpty(map.get("categoryId")));
    }

    @Override
    public boolean isChildModeVideo(String action, String categoryId) {
        // Either test is enough: a match on the fixed action string, or a categoryId of exactly
        // "106", returns true. TextUtils.equals compares null-safely, so a null action or id
        // simply fails to match these non-null constants.
        if (TextUtils.equals(action, "mitv.intent.action.MITV_VIDEO_DETAILS") ||
                TextUtils.equals(categoryId, String.valueOf(106))){
            return true;
        }
        return false;
    }


    @Override
    public String getVideoWatchPeriod(Map<String, String> videoData) {
        if (ArrayUtils.isEmpty(videoData)) {
            Logger.e(TAG, "getVideoWatchPeriod entity is null");
            return "";
        }
        // The name is only logged and may be null if the map has no videoName entry.
        Logger.i(TAG, "getVideoWatchPeriod video is:" + videoData.get("videoName"));
        RecentHistoryFavoriteBean bean = new RecentHistoryFavoriteBean(videoData);
        return VideoPeriodUtils.getVideoWatchPeriod(bean);
    }


    private String getDefaultWatchInfo(Map<String, String> videoData) {
        RecentHistoryFavoriteBean videoHistory = new RecentHistoryFavoriteBean(videoData);
        return VideoPeriodUtils.getDefaultWatchInfo(videoHistory);
    }

    /**
     * Returns null rather than a default for empty or non-numeric text, so callers must null-check
     * before unboxing; for example "12" gives 12 and "1a" gives null.
     */
    private Integer stringToInt(String stringValue) {
        Log.d(TAG, "stringToInt: value is: " + stringValue);
        if (TextUtils.isEmpty(stringValue)) {
            return null;
        }
        try {
            return Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            Log.i(TAG, stringValue + " can not format to int");
            return null;
        }
    }

    private String getVarietyPeriod(String episodeName, String videoName) {
        Log.d(TAG, "getVarietyPeriod: episode name is: " + episodeName);
        if (TextUtils.isEmpty(episodeName)) {
            return "";
        }
        // remove the video_name from episode_name
        String tempStr = episodeName;
        // Strips every occurrence of the video name so that digits in the title are not taken as
        // the period.
        if (!TextUtils.isEmpty(videoName) && episodeName.contains(videoName)) {
            tempStr = episodeName.replace(videoName, "");
        }
        // The alternatives are tried left to right at each position, so the longest date-like form
        // wins. For " 2023-05-12 special" the match is "2023-05-12", for "Ep 12/3" it is "12/3",
        // and for "Part 7" it is "7". Only the first match is returned.
        Pattern pattern = Pattern.compile("(\\d+[-/]\\d+[-/]\\d+)|(\\d+[-/]\\d+)|(\\d+)");
        Matcher matcher = pattern.matcher(tempStr);
        if (matcher.find()) {
            String group = matcher.group();
            Log.d(TAG, "getVarietyPeriod: pattern result is:" + group);
            return group;
        }
        return "";
    }

    @Override
    public boolean isFilm(Map<String, String> map) {
        if (map == null || TextUtils.isEmpty(map.get("categoryId"))) {
            return false;
        }
        // The check above already removed empty text, so null here means non-numeric text. Both
        // "1" and "01" give true; anything else gives false.
        Integer categoryId = stringToInt(map.get("categoryId"));
        return categoryId != null && categoryId == 1 ? true : false;
    }
}
