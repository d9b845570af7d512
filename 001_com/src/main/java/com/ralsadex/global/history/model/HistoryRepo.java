/*
 * Loads history data for the history window on the calling thread, which HistoryWindowPresenter
 * keeps off the main thread. movieList reads up to ten video entries for the current tab mode and
 * wraps each one. appList reads up to fifteen app entries, newest first. It then scans the
 * launcher activities to keep only entries whose app is installed, and builds a parallel AppInfo
 * list in the same order.
 */
package com.ralsadex.global.history.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.ApplicationInfoUtil;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.IconUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeChangeApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 数据仓库
 */
public class HistoryRepo {
    private static final String TAG = HistoryRepo.class.getSimpleName();
    private final Context       mCtx;

    public HistoryRepo(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Upper bound passed to the video history query, so the returned list may be shorter.
     */
    private static final int MAX_LOAD_VIDEO_HISTORY = 10;
    
    public List<GlobalHistoryFavoriteBean> movieList() {
        final String mode = CA.of(ModeChangeApi.class).
                getModeStateManagerApi().getTabMode();
        List<HistoryFavoriteBean> videoHistory = new VideoHistoryOperateImpl().
                queryOnlyVideoHistoryWithMode(mCtx.getApplicationContext(), MAX_LOAD_VIDEO_HISTORY, mode);
        // An empty result returns the immutable shared empty list, so callers must not add to it.
        if (videoHistory.isEmpty()) {
            return Collections.emptyList();
        }
        List<GlobalHistoryFavoriteBean> list = new ArrayList<>(videoHistory.size());
        for (HistoryFavoriteBean bean : videoHistory) {
            // Null rows are skipped, so the result can be shorter than the query result.
            if (bean != null) {
                GlobalHistoryFavoriteBean data = new GlobalHistoryFavoriteBean(bean);
                data.setDataType(101);
                list.add(data);
            }
        }
        return list;
    }
    
    private static final int MAX_LOAD_APP_HISTORY = 15;
    
    public GlobalHistoryAppBean appList() {
        List<HistoryFavoriteBean> appHistory = new AppHistoryOperateImpl().
                queryMyAppHistory(mCtx.getApplicationContext(), null, null, null, MAX_LOAD_APP_HISTORY, "receivedtime DESC");
        if (appHistory.isEmpty()) {
            return GlobalHistoryAppBean.contentEmpty();
        }
        List<GlobalHistoryFavoriteBean> appHistoryList = new ArrayList<>(appHistory.size());
        for (HistoryFavoriteBean bean : appHistory) {
            GlobalHistoryFavoriteBean data = new GlobalHistoryFavoriteBean(bean);
            data.setDataType(102);
            appHistoryList.add(data);
        }
        Logger.i(TAG, "app history size is:" + appHistoryList.size());

        // When no exception occurs, this list is filled in step with the filtered history list:
        // each kept entry adds exactly one AppInfo, so index n of both lists refers to the same
        // app.
        List<AppInfo> appInfoList = new ArrayList<>();
        try {

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager homePackageManager = ContextUtil.getApplication().getPackageManager();
            // Only activities with a launcher entry are considered, so an app without one counts
            // as not installed and its history is dropped.
            List<ResolveInfo> allApps = homePackageManager.queryIntentActivities(mainIntent, 0);

            Iterator<GlobalHistoryFavoriteBean> i = appHistoryList.iterator();
            while (i.hasNext()) {
                GlobalHistoryFavoriteBean historyItem = i.next();
                historyItem.setDataType(102);
                boolean isInstalled = false;
                String tempPackageName = historyItem.getPackageName();
                String packageName = tempPackageName;
                // Stored package names may carry a component after a slash; for example
                // a.b/a.b.Main gives a.b, which is used only in the log below.
                if (tempPackageName.contains("/")) {
                    String[] temp = tempPackageName.split("/");
                    if (temp.length > 0) {
                        packageName = temp[0];
                    }
                }
                Logger.i(TAG, "loadApps: origin packageName is:" + tempPackageName +
                ",real packageName is:" + packageName);
                // Scans all launcher activities for each history entry, and the first match ends
                // the scan, so an app with several launcher activities contributes only the first
                // one found.
                for (ResolveInfo temp : allApps) {
                    ApplicationInfo app = new ApplicationInfo(homePackageManager, temp, null);
                    AppInfo appInfo = new AppInfo();
                    String pkgName = historyItem.getPackageName();
                    if (ApplicationInfoUtil.isSameApp(pkgName, app)) {
                        isInstalled = true;
                        Logger.i(TAG, "same app is:" + app.componentName);
                        appInfo.setAppName(temp.loadLabel(homePackageManager).toString());
                        appInfo.setAppPackageName(app.getPackageName());
                        appInfo.setActivityName(app.componentName.getClassName());
                        appInfo.setAppIcon(BitmapUtil.drawableToBitmap(IconUtils.getFullResIcon(temp)));
                        appInfoList.add(appInfo);
                        break;
                    }
                }
                // Removing through the iterator keeps the loop valid, whereas removing directly
                // from the list here would throw ConcurrentModificationException.
                if (!isInstalled) {
                    i.remove();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "appList:" + Logger.getStackTraceString(e));
        }
        GlobalHistoryAppBean data = new GlobalHistoryAppBean();
        data.resetAndAddAllAppInfo(appInfoList);
        data.resetAndAddAllAppHistory(appHistoryList);
        
        // The first count is taken before filtering and the second after it.
        Logger.i(TAG, "app history size:" + appHistory.size() + ",install app size is:" + appInfoList.size());
        return data;
    }
}
