/*
 * Builds a list of installed apps ordered by the app history, most recent first. It queries the
 * history database for package names sorted by receivedtime descending. It then keeps only the
 * entries that match an app in the current installed-app list.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;

import com.ralsadex.cyberui.apputil.ApplicationInfoUtil;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDBDataUtils {
    private static String TAG = "AppDBDataUtils";

    public static List<ApplicationInfo> getApps(Context context) {
        List<HistoryFavoriteBean> allHistory = new AppHistoryOperateImpl().queryMyAppHistory(
                context,
                new String[]{"packageName"},
                null,
                null,
                null,
                "receivedtime DESC");
        List<ApplicationInfo> listApps = AppObserverManager.getInstance().getAllAppsList().getList(0, true);
        // Returns an empty list when there are no installed apps or when the history query gives
        // null.
        if (listApps == null || listApps.isEmpty()) {
            Logger.i(TAG, "getApps: listApps is null or empty");
            return Collections.emptyList();
        }
        Logger.d(TAG, "addAppInfo listApps.size == " + listApps.size());

        if (allHistory == null) {
            return Collections.emptyList();
        } else {
            // keep history order, only apps that are still installed
            List<ApplicationInfo> launchers = new ArrayList<>();
            // Each history entry adds at most the first matching app. For example, history [b, a,
            // c] with installed [a, b] gives [b, a]. A package that appears twice in the history
            // is added twice.
            for (HistoryFavoriteBean historyFavoriteBean : allHistory) {
                for (ApplicationInfo appData : listApps) {
                    if (ApplicationInfoUtil.isSameApp(historyFavoriteBean.getPackageName(), appData)) {
                        launchers.add(appData);
                        break;
                    }
                }
            }

            return launchers;
        }
    }
}
