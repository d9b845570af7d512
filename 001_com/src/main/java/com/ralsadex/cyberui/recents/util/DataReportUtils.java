/*
 * Builds flat string-to-string event maps for the history and favourites screens and passes each
 * one to the BIReporter singleton through one private report method. Each public method fills a
 * fresh HashMap with a fixed type code plus values from its arguments, so calls share nothing
 * except the saved category. That category is static state: saveInHistoryHomeCateGoryId stores it,
 * and six of the eight report methods read it back through getReportCategoryId. It must therefore
 * be saved before those reports are sent if they are to carry the right value.
 */
package com.ralsadex.cyberui.recents.util;

import android.text.TextUtils;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.HistoryMessage;
import com.ralsadex.mlbase.report.BIReporter;

import java.util.HashMap;

public class DataReportUtils {
    private static final String TAG = "LR_RS_DataReportUtils";
    /**
     * Category sent when none has been saved or the saved value is empty.
     */
    private static final String REPORT_ALL_WHEN_NO_CATEGORY = "all";
    /**
     * Last value passed to saveInHistoryHomeCateGoryId; null until the first save and kept until
     * the next one, shared by all report calls.
     */
    private static String sCategoryId;

    /**
     * Single exit point to the reporter: a map that ArrayUtils.isEmpty treats as empty is logged
     * and dropped instead of sent.
     */
    private static void report(HashMap<String, String> data) {
        if (ArrayUtils.isEmpty(data)) {
            Logger.w(TAG, "report data is null or empty");
            return;
        }
        BIReporter.getSingleton().report(data);
    }

    /**
     * A null message is logged and skipped. The behaviour type is fixed at 0, and the three
     * episode keys are added only when the message carries a HistoryFavoriteBean, so reports
     * without one lack them.
     */
    public static void reportAddVideoHistory(HistoryMessage historyMessage) {
        if (historyMessage == null) {
            Logger.w(TAG, "reportAddVideoHistory data is null");
            return;
        }
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAJ9KXF2");
        reportData.put("historyvideostarttime", historyMessage.getStartTime());
        reportData.put("historyvideoendtime", historyMessage.getEndTime());
        reportData.put("historybehaviortype", "0");
        reportData.put("historyvideoid", historyMessage.getVideoId());
        reportData.put("historyvideoname", historyMessage.getVideoName());
        reportData.put("videosource", historyMessage.getSrcApp());
        if (historyMessage.getVideoHistoryBean() != null) {
            HistoryFavoriteBean historyFavoriteBean = historyMessage.getVideoHistoryBean();
            reportData.put("episodeId", historyFavoriteBean.getEpisodeId());
            reportData.put("episodeName", historyFavoriteBean.getEpisodeName());
            reportData.put("episodeCount", String.valueOf(historyFavoriteBean.getEpisodeCount()));
        }
        report(reportData);
    }

    /**
     * Arguments go into the map unchanged, so a null argument becomes a null value, which HashMap
     * accepts.
     */
    public static void reportAddVideoFavorite(
            String historyBehaviorType,
            String videoId,
            String videoName,
            String srcApp
    ) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAJGESV6");
        reportData.put("historybehaviortype", historyBehaviorType);
        reportData.put("historyvideoid", videoId);
        reportData.put("historyvideoname", videoName);
        reportData.put("videosource", srcApp);
        report(reportData);
    }

    /**
     * Uses the same type code as the other block and menu clicks and differs from
     * reportVideoBlockClick only in sending an empty historyvideotype and a fixed historyvideoid
     * of 0.
     */
    public static void reportAppHistoryBlockClick(
            String tabId,
            String tabName,
            String videoName,
            String modeName
    ) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAI7HZN7");
        reportData.put("historytabid", tabId);
        reportData.put("historytabname", tabName);
        reportData.put("historyvideotype", "");
        reportData.put("historyvideoname", videoName);
        reportData.put("historyvideoid", "0");
        reportData.put("modeName", modeName);
        reportData.put("btn", "");
        // vod_cp is read from VodCpManager when the report is built, so it reflects the current
        // value at click time.
        reportData.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        reportData.put("categoryId", getReportCategoryId());
        report(reportData);
    }

    public static void reportVideoBlockClick(
            String tabId,
            String tabName,
            String videoName,
            String videoId,
            String modeName
    ) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAI7HZN7");
        reportData.put("historytabid", tabId);
        reportData.put("historytabname", tabName);
        reportData.put("historyvideotype", "0");
        reportData.put("historyvideoname", videoName);
        reportData.put("historyvideoid", videoId);
        reportData.put("modeName", modeName);
        reportData.put("btn", "");
        reportData.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        reportData.put("categoryId", getReportCategoryId());
        report(reportData);
    }

    /**
     * The tab id is fixed at 1, and the caller supplies btn, which the other block clicks send as
     * empty.
     */
    public static void reportAllRecordBlockClick(
            String tabName,
            String videoName,
            String videoId,
            String modeName,
            String btn
    ) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAI7HZN7");
        reportData.put("historytabid", "1");
        reportData.put("historytabname", tabName);
        reportData.put("historyvideotype", "0");
        reportData.put("historyvideoname", videoName);
        reportData.put("historyvideoid", videoId);
        reportData.put("modeName", modeName);
        reportData.put("btn", btn);
        reportData.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        reportData.put("categoryId", getReportCategoryId());
        report(reportData);
    }

    /**
     * No video is sent: name and id are empty strings. For the same arguments the map is identical
     * to the one reportHistoryHomeMenuClick builds.
     */
    public static void reportAllRecordDeleteAll(String tabName, String modeName, String btn) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAI7HZN7");
        reportData.put("historytabid", "1");
        reportData.put("historytabname", tabName);
        reportData.put("historyvideotype", "0");
        reportData.put("historyvideoname", "");
        reportData.put("historyvideoid", "");
        reportData.put("modeName", modeName);
        reportData.put("btn", btn);
        reportData.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        reportData.put("categoryId", getReportCategoryId());
        report(reportData);
    }

    /**
     * Tab selection has its own type code and sends only tab, mode and category, with no video or
     * vod_cp keys.
     */
    public static void reportHistoryHomeTabSelect(String tabId, String tabName, String modeName) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAI3QIR1");
        reportData.put("historytabid", tabId);
        reportData.put("historytabname", tabName);
        reportData.put("modeName", modeName);
        reportData.put("categoryId", getReportCategoryId());
        report(reportData);
    }

    /**
     * 历史记录菜单栏点击数据上报
     *
     * @param tabName  当前点击的tab的名称
     * @param modeName 当前点击的模式
     * @param btn      点击的菜单按钮
     */
    public static void reportHistoryHomeMenuClick(String tabName, String modeName, String btn) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("type", "3JKAI7HZN7");
        reportData.put("historytabid", "1");
        reportData.put("historytabname", tabName);
        reportData.put("historyvideotype", "0");
        reportData.put("historyvideoname", "");
        reportData.put("historyvideoid", "");
        reportData.put("modeName", modeName);
        reportData.put("btn", btn);
        reportData.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        reportData.put("categoryId", getReportCategoryId());
        report(reportData);
    }

    /**
     * Stored without checks; a null or empty value makes later reports fall back to the default
     * category.
     */
    public static void saveInHistoryHomeCateGoryId(String categoryId) {
        sCategoryId = categoryId;
    }

    /**
     * Example: before any save, or after saving "", this returns "all"; after saving "12" it
     * returns "12".
     */
    public static String getReportCategoryId() {
        if (TextUtils.isEmpty(sCategoryId)) {
            return REPORT_ALL_WHEN_NO_CATEGORY;
        } else {
            return sCategoryId;
        }
    }
}
