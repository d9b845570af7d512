/*
 * Turns a RecentHistoryFavoriteBean into short progress labels. categoryId, parsed by stringToInt,
 * decides the case: "1" has no period and only watched-time text, "10" pulls the period out of the
 * episode name with a regex, and other numbers read the episode name as an integer.
 * getVideoWatchPeriod combines these: film text first, then a period with its unit, then the
 * remaining-time text from getDefaultWatchInfo. The helpers return an empty string rather than
 * null when data is missing or cannot be parsed.
 */
package com.ralsadex.cyberui.recents.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPeriodUtils {

    public static final String TAG = VideoPeriodUtils.class.getSimpleName();

    /**
     * 获取视频期数这块的信息
     *
     * @param data entity
     * @return num
     */
    public static String getPeriodNum(RecentHistoryFavoriteBean data) {
        if (data == null || TextUtils.isEmpty(data.getCategoryId())) {
            Log.i(TAG, "getPeriodNum video data is null or categoryId is empty");
            return "";
        }
        Integer type = stringToInt(data.getCategoryId());
        Log.d(TAG, "getPeriodNum: type is: " + type);
        if (type == null) {
            return "";
        }
        switch (type) {
            case 1:
                // 电影只显示已看完
                return "";
            case 10:
                // 综艺类
                return getVarietyPeriod(data.getEpisodeName(), data.getVideoName());
            default:
                // 其他类型
                Integer period = stringToInt(data.getEpisodeName());
                if (period != null) {
                    return String.valueOf(period);
                }
                return "";
        }
    }

    /**
     * 获取视频的期数和单位显示
     *
     * @param data entity
     * @return str
     */
    public static String getPeriodNumAndUnit(RecentHistoryFavoriteBean data) {
        // Both parts must be non-empty: a film gives an empty unit, and an unparsable episode
        // gives an empty number. Example: category "2" with episodeName "12" gives "12集".
        String num = getPeriodNum(data);
        String unit = getPeriodUnit(data);
        Log.i(TAG, "getPeriodNumAndUnit periodNum is:" + num + "  unit is:" + unit);
        if (TextUtils.isEmpty(num) || TextUtils.isEmpty(unit)) {
            return "";
        }
        return num + unit;
    }

    /**
     * 获取视频的期数，并拼接指定的单位
     *
     * @param data entity
     * @param unit 单位
     * @return str
     */
    public static String getPeriodNumAndUnit(RecentHistoryFavoriteBean data, String unit) {
        // Unlike the one-argument form, this concatenates without any check, so with no period it
        // returns just unit.
        return getPeriodNum(data) + unit;
    }

    /**
     * 获取视频的期单位，比如电影是没有期的，只有已看完
     *
     * @param videoInfo entity
     * @return 期/集
     */
    public static String getPeriodUnit(RecentHistoryFavoriteBean videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getCategoryId())) {
            Log.i(TAG, "VideoMyHistoryOrFav is null or category id is null,so return");
            return "";
        }
        Integer type = stringToInt(videoInfo.getCategoryId());
        if (type == null) {
            return "";
        }
        switch (type) {
            case 1:
                // 电影特殊处理
                return "";
            case 10:
                return "期";
            default:
                return "集";
        }
    }

    /**
     * 是否是电影,如果是电影就只显示是否看完
     * @param data data
     * @return 是否是电影
     */
    public static boolean isFilm(RecentHistoryFavoriteBean data) {
        if (data == null || TextUtils.isEmpty(data.getCategoryId())) {
            return false;
        }
        Integer type = stringToInt(data.getCategoryId());
        // "01" also counts as a film, because parseInt ignores leading zeros.
        return type != null && 1 == type;
    }

    /**
     * 是否展示新UI
     */
    public static boolean checkShowNewUI(RecentHistoryFavoriteBean data) {
        if (data == null || TextUtils.isEmpty(data.getCategoryId())) {
            return false;
        }
        return true;
    }

    /**
     * True for the details action whatever srcApp is; otherwise true only when srcApp is exactly
     * "106".
     */
    public static boolean isChildModeVideo(String action, String srcApp) {
        if (TextUtils.equals(action, "mitv.intent.action.MITV_VIDEO_DETAILS")) {
            return true;
        }
        return TextUtils.equals(srcApp, String.valueOf(106));
    }

    /**
     * 获取最后一期的说明文字,先获取更新的期数，如果取不到就兼容老版的，直接显示到多少集几分钟
     *
     * @param data data
     * @return period
     */
    public static String getVideoWatchPeriod(RecentHistoryFavoriteBean data) {
        if (data == null) {
            Logger.e(TAG, "getVideoWatchPeriod entity is null");
            return "";
        }
        Logger.i(TAG, "getVideoWatchPeriod video is:" + data.getVideoName());
        // 如果是电影，就只显示已看完
        if (isFilm(data)) {
            Logger.i(TAG, "getVideoWatchPeriod is film");
            return getDefaultWatchInfo(data);
        }
        // 判断如果有期数信息，直接返回
        String num = VideoPeriodUtils.getPeriodNumAndUnit(data);
        if (!TextUtils.isEmpty(num)) {
            Logger.i(TAG, "getVideoWatchPeriod is not film and have period");
            // 类别115，返回听到的期数
            if (TextUtils.equals(data.getCategoryId(), String.valueOf(115))) {
                return "听到 " + num;
            }
            return "观看至 " + num;
        }
        // 如果没有期数信息，且并没有最后一部和更新期数的信息，直接返回默认的观看时间信息
        // 因为统一展示了是否视频更新，所以兼容老版的，统一显示默认，直接显示到多少几分钟多少集
        if (data.getPeriodNumEntity() != null &&
                (!TextUtils.isEmpty(data.getPeriodNumEntity().getLastPeriod()) ||
                        !TextUtils.isEmpty(data.getPeriodNumEntity().getTotalPeriod()))) {
            Logger.i(TAG, "getVideoWatchPeriod is not film and not have period and not have update info");
            return "";
        }
        Logger.i(TAG, "getVideoWatchPeriod default");
        return getDefaultWatchInfo(data);
    }

    /**
     * 获取默认的观看到期数的信息,返回的信息是
     * 已经看完()
     * 默认，观看到几分钟()
     *
     * @param data data
     * @return 观看信息
     */
    public static String getDefaultWatchInfo(RecentHistoryFavoriteBean data) {
        // Compares times in milliseconds, and a negative position counts as 0. Example: duration
        // 600000 and position 300000 give 300000/1000/60 = 5, so "剩余 5分钟". A position of 599000
        // leaves 0 whole minutes, which Math.max raises to 1. A missing duration (-1) with
        // position 0 matches neither branch and returns "".
        int videoTotalTime = data.getDuration();
        int watchedTime = data.getCurrentPosition();
        if (watchedTime < 0) {
            watchedTime = 0;
        }
        // 爱奇艺果的，总时长乘以1000
        if (!TextUtils.isEmpty(data.getSrcApp()) && data.getSrcApp().contains("com.ralsadex.qiyiguo")) {
            videoTotalTime = videoTotalTime * 1000;
        }
        // 播放位置等于视频总时长，表示已经观看完视频
        if (watchedTime == videoTotalTime) {
            return "已看完";
        }
        if (watchedTime >= 0 && watchedTime < videoTotalTime) {
            return "剩余 " + Math.max((videoTotalTime - watchedTime) / 1000 /
                    60, 1) +"分钟";
        }
        return "";
    }

    /**
     * Returns null instead of throwing for empty text, non-numeric text, and values outside int
     * range such as "99999999999". A sign is accepted, so "-3" gives -3.
     */
    private static Integer stringToInt(String str) {
        Log.d(TAG, "stringToInt: value is: " + str);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.i(TAG, str + " can not format to int");
        }
        return null;
    }

    /**
     * 综艺类的专用期数方法
     *
     * @param episodeName ep name
     * @param videoName   video name
     */
    private static String getVarietyPeriod(String episodeName, String videoName) {
        Log.d(TAG, "getVarietyPeriod: episode name is: " + episodeName);
        if (TextUtils.isEmpty(episodeName)) {
            return "";
        }
        // 首先去掉名字
        String tempStr = episodeName;
        // The title is removed first so digits inside it are not matched. Example: episodeName
        // "Show2 ep 7" with videoName "Show2" leaves " ep 7" and returns "7", not "2".
        if (!TextUtils.isEmpty(videoName) && episodeName.contains(videoName)) {
            tempStr = tempStr.replace(videoName, "");
        }
        // 然后获取数字，可能是年月数字、日期，也可能是一串数字,
        Pattern pattern = Pattern.compile("(\\d+[-/]\\d+[-/]\\d+)|(\\d+[-/]\\d+)|(\\d+)");
        Matcher matcher = pattern.matcher(tempStr);
        String result = "";
        if (matcher.find()) {
            result = matcher.group();
            Log.d(TAG, "getVarietyPeriod: pattern result is:" + result);
        }
        return result;
    }

    /**
     * Follows the same rules as the bean version but reads string values from a map. A missing or
     * unparsable duration or position counts as 0, so an empty map gives two equal values and
     * returns "已看完".
     */
    private String getDefaultWatchInfo(Map<String, String> data) {
        Integer videoTotalTime = stringToInt(data.get("duration"));
        Integer watchedTime = stringToInt(data.get("currentPosition"));
        if (videoTotalTime == null) {
            videoTotalTime = 0;
        }
        if (watchedTime == null) {
            watchedTime = 0;
        }
        if (watchedTime < 0) {
            watchedTime = 0;
        }
        // 爱奇艺果的，总时长乘以1000
        if (!TextUtils.isEmpty(data.get("srcApp")) &&
                data.get("srcApp").contains("com.ralsadex.qiyiguo")) {
            videoTotalTime = videoTotalTime * 1000;
        }
        // 播放位置等于视频总时长，表示这个视频已经播放完了
        if (watchedTime.intValue() == videoTotalTime.intValue()) {
            return "已看完";
        }
        if (watchedTime >= 0 && watchedTime < videoTotalTime) {
            return "剩余 " + Math.max((videoTotalTime - watchedTime) / 1000 /
                    60, 1) +"分钟";
        }
        return "";
    }
}
