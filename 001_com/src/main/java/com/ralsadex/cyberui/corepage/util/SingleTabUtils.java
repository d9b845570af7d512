/*
 * Keeps a per-tab disk cache of single-tab JSON, turns the parsed data into template blocks, and
 * reports errors and load timings. Cache files sit in a "single_tab" folder under the current
 * cache directory. Each is named tab name, separator, MD5, ".json". saveCache writes one and
 * removes older files for that tab. getCacheFile returns a file whose content MD5 matches its name
 * and deletes any mismatch. getCacheObject parses that file into a SingleTabBean, convert copies
 * it into a template's blocks by position, and the check methods reject incomplete templates.
 */
package com.ralsadex.cyberui.corepage.util;

import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.StreamUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.singletabbean.NewBlockBean;
import com.ralsadex.cyberui.templatedata.singletabbean.NewTabBean;
import com.ralsadex.cyberui.templatedata.singletabbean.SingleTabBean;
import com.ralsadex.cyberui.templatedata.singletabbean.TemSingleTabsBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.ff.component.utils.common.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class SingleTabUtils {
    private static final String TAG = "SingleTabUtils";
    public static final String CACHE_FILE_NAME = "single_tab";
    /**
     * Splits the tab name from the MD5 in cache file names; both getFileTabName and checkFile
     * depend on it.
     */
    private static final String FILE_NAME_SPLIT_SEPARATOR = "_";

    /**
     * Returns the first file whose tab-name part equals tabName and whose MD5 checks out. Returns
     * null when the folder can't be made, is empty, or holds no valid match.
     */
    public static File getCacheFile(String tabName) {
        File cacheDir = getCacheDir();
        if (cacheDir == null) {
            Logger.d(TAG, "cacheDir == null");
            return null;
        }

        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            Logger.v(TAG, "cache files empty");
            return null;
        }

        for (File file : files) {
            if (getFileTabName(file.getName()).equals(tabName)) {
                if (checkFile(file)) {
                    return file;
                } else {
                    // A matching file whose content MD5 differs from its name is deleted, so later
                    // calls skip it.
                    FileUtils.delete(file);
                    Logger.v(TAG, "cache file check failed = " + tabName);
                }
            }
        }

        Logger.v(TAG, "no cache file:" + tabName);
        return null;
    }

    /**
     * Returns the part before the separator only when the name splits into exactly two pieces. For
     * example, "home_ab12.json" gives "home"; any other piece count returns the whole name
     * unchanged.
     */
    private static String getFileTabName(String fileName) {
        String[] nameSplit = fileName.split(FILE_NAME_SPLIT_SEPARATOR);
        if (nameSplit.length == 2) {
            return nameSplit[0];
        }
        return fileName;
    }

    /**
     * Writes content to tab_md5.json; for example, tab "home" with md5 "ab12" gives
     * "home_ab12.json". The md5 is taken as given and is only checked when the file is read back.
     */
    public static void saveCache(String tabName, String md5, String url) {
        File cacheDir = getCacheDir();
        String fileName = tabName + FILE_NAME_SPLIT_SEPARATOR + md5 + ".json";
        boolean isSaved = saveJson(new File(cacheDir, fileName), url);
        Logger.v(TAG, fileName + " save " + isSaved);
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        // Older files for the same tab are removed only after a successful write, so a failed save
        // leaves the previous cache in place.
        if (isSaved && files != null) {
            for (File file : files) {
                if (getFileTabName(file.getName()).equals(tabName) && !file.getName().equals(fileName)) {
                    FileUtils.delete(file);
                }
            }
        }
    }

    /**
     * Returns null when no valid cache file exists; otherwise returns what JsonUtils parses from
     * it.
     */
    public static SingleTabBean getCacheObject(String tabName) {
        File cacheFile = getCacheFile(tabName);
        if (cacheFile == null) {
            return null;
        }
        return JsonUtils.getResultFromJsonFile(cacheFile.getAbsolutePath(), SingleTabBean.class);
    }

    /**
     * Creates the folder on demand; returns null only if it is missing and mkdirs fails.
     */
    private static File getCacheDir() {
        File cacheDir = CyberDataManager.currentCacheDir();
        cacheDir = new File(cacheDir, CACHE_FILE_NAME);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Logger.e(TAG, " create singleTab Cache failed!!!");
            return null;
        }
        return cacheDir;
    }

    public static boolean checkFile(File file) {
        // Takes the text between the first separator and the next dot, for example "ab12" from
        // "home_ab12.json". Compares it case-insensitively with the MD5 of the file's bytes.
        String inputMd5ToString = StringUtils.substringBetween(file.getName(), FILE_NAME_SPLIT_SEPARATOR, ".");
        String fileMd5ToString = FileUtils.getFileMD5ToString(file);
        Logger.d(TAG, "md5:" + inputMd5ToString + " fileMd5:" + fileMd5ToString);
        return inputMd5ToString.equalsIgnoreCase(fileMd5ToString);
    }

    private static boolean saveJson(File f, String url) {
        BufferedWriter writer = null;
        try {
            // Uses the platform default charset. Returns true once write returns; the writer is
            // closed in finally on both paths.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
            writer.write(url);
            return true;
        } catch (IOException e) {
            android.util.Log.e(TAG, "doSaveJson : " + Log.getStackTraceString(e));
            return false;
        } finally {
            StreamUtil.close(writer);
        }
    }

    public static void reportError(String errorMsg, String detail, String extra) {
        Logger.v(TAG, "reportError errorMsg：" + errorMsg + "\n" + "extra:" + extra + "\ndetail：" + detail);
        // The 5 matches the count of values that follow. The event name and "0" are fixed; the
        // other three come from the caller.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "3CBC8EF710",
                5,
                "single_tab_exception",
                "0",
                errorMsg,
                detail,
                extra);
    }

    /**
     * Pairs template tabs and blocks with the parsed bean purely by index: template tab i takes
     * bean tab i, and block j takes new block j. singleTabBean needs at least as many tabs as the
     * template, and each template tab at least as many blocks as its new tab, or List.get throws.
     */
    public static boolean convert(SingleTabBean singleTabBean, TemSingleTabsBean mTemSingleTabsBean) {
        int tabIndex;
        for (tabIndex = 0; tabIndex < mTemSingleTabsBean.tabs.size(); ++tabIndex) {
            TabBean tabBean = mTemSingleTabsBean.tabs.get(tabIndex);
            int blockIndex = 0;
            NewTabBean newTabBean = singleTabBean.getTabs().get(tabIndex);
            for (; blockIndex < newTabBean.getBlocks().size(); ++blockIndex) {
                NewBlockBean newBlockBean = newTabBean.getBlocks().get(blockIndex);
                BlockData blockData = new BlockData();
                blockData.setDisplayType(newBlockBean.getDisplay_type());
                blockData.setId(newBlockBean.getBlock_id());
                blockData.setModifyTime(newBlockBean.getLatest_time());
                blockData.setResources(newBlockBean.getResources());
                blockData.SnapshotResource();
                BlockBean blockBean = tabBean.getBlocks().get(blockIndex);
                blockBean.setData(blockData);
                blockBean.setmTab(tabBean);
                // Data is attached and completed before check runs. A failing block returns false
                // with earlier blocks and tabs already filled.
                BlockBeanUtil.makeupData(blockBean);
                if (!blockData.check()) {
                    Log.v(TAG, "bloack error ");
                    return false;
                }
            }
            // Group items are built only after every block of this tab has passed its check.
            tabBean.createGroupItems();
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure. -1 marks an unset id or publish time, and
     * templateType must be positive.
     */
    public static boolean checkTemplateBean(TemplateBean templateData) {
        if (templateData == null) {
            return false;
        }
        if (templateData.getTabs() == null || templateData.getTabs().size() <= 0) {
            // The id is only logged here, since empty tabs already fail.
            if (templateData.getId() == -1) {
                android.util.Log.d("SingleTabUtilscheck", "template_id == -1");
            }
            return false;
        } else if (templateData.getStartXY() == null) {
            android.util.Log.d("SingleTabUtilscheck", "TemplateBean startXY is null");
            return false;
        } else if (templateData.getPublishTime() == -1L) {
            android.util.Log.d("SingleTabUtilscheck", "TemplateBean publishTime is null");
            return false;
        } else if (templateData.getTemplateType() <= 0) {
            android.util.Log.d("SingleTabUtilscheck", "TemplateBean templateType is less than zero");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same order-of-checks rule as checkTemplateBean, but tabs here is an array and an i18n URL is
     * also required.
     */
    public static boolean checkTemplateData(TemplateData templateData) {
        if (templateData == null) {
            return false;
        }
        if (templateData.getTabs() == null || templateData.getTabs().length <= 0) {
            return false;
        }

        if (templateData.getI18nUrl() == null) {
            Log.d("SingleTabUtilscheck", "i18nUrl  is null");
            return false;
        }

        if (templateData.getId() == -1) {
            Log.d("SingleTabUtilscheck", "templateId  is null");
            return false;
        }

        if (templateData.getPublishTime() == -1) {
            Log.d("SingleTabUtilscheck", "publishTime  is null");
            return false;
        }

        return true;
    }

    /**
     * Reports at most one load duration per main tab id: the map entry must exist and be false,
     * and it is set to true on report. A null page or map, an end time at or below zero, or an end
     * before the start skips everything.
     */
    public static void timeOfSingleReport(PageBean pageBean, HashMap<Integer, Boolean> mReportedTabs) {
        if (pageBean == null || pageBean.getEndTimeOfSingle() <= 0 || pageBean.getEndTimeOfSingle() < pageBean.getStartTimeOfSingle() || mReportedTabs == null) {
            android.util.Log.d("singleTab", "timeOfSingleReport break");
            return;
        }
        Boolean isRepeat = mReportedTabs.get(pageBean.getMainKeyTabID());
        // A missing key gives null, which is treated like already reported.
        if (isRepeat != null && !isRepeat) {
            mReportedTabs.put(pageBean.getMainKeyTabID(), true);
            android.util.Log.d("singleTab", "timeOfSingleReport timeName:" + pageBean.getName() + " start:" + pageBean.getStartTimeOfSingle() + " end:" + pageBean.getEndTimeOfSingle() + " isChild:" + pageBean.isChild());
            // For example, start 1000 and end 1350 give 350.
            long middleTime = pageBean.getEndTimeOfSingle() - pageBean.getStartTimeOfSingle();
            // Child pages send the parent id and name first, then their own tab id, name and child
            // index. Top-level pages leave those last three slots empty. The 7 matches the number
            // of values that follow.
            if (pageBean.isChild()) {
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("35590AA853", 7,
                        String.valueOf(pageBean.getParentId()),
                        pageBean.getParentName(),
                        String.valueOf(pageBean.getTabIndex()),
                        String.valueOf(pageBean.getMainKeyTabID()),
                        pageBean.getName(),
                        String.valueOf(pageBean.getChildIndex()), String.valueOf(middleTime));
            } else {
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("35590AA853", 7,
                        String.valueOf(pageBean.getMainKeyTabID()),
                        pageBean.getName(),
                        String.valueOf(pageBean.getTabIndex()),
                        "",
                        "",
                        "",
                        String.valueOf(middleTime));
            }
            // Setting the end time to -1 on both paths makes later calls stop at the guard until a
            // new end time is set.
            pageBean.setEndTimeOfSingle(-1);
            return;
        }
        pageBean.setEndTimeOfSingle(-1);
        android.util.Log.d("singleTab", "timeOfSingleReport has report");
    }
}
