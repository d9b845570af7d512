/*
 * Declares the presenter and view pair for the all-apps screen. The presenter loads the app list,
 * uninstalls by package name and is released. The view takes the full list or single add, remove
 * and modify updates, takes recommendation blocks, can show a dialog, and supplies both contexts.
 */
package com.ralsadex.cyberui.application.contract;

import android.content.Context;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

public interface IAllAppContract {
    interface IAllAppPresenter {

        void loadAllApp();
        void uninstall(String packageName);
        void release();
    }

    interface IAllAppView {
        void onAppsAdd(ApplicationInfo appInfo);
        void onAppsRemove(ApplicationInfo appInfo);
        void onAppsModify(ApplicationInfo appInfo);
        void setAppsData(List<ApplicationInfo> apps);
        void setRecommendData(List<BlockResourceBean> coverPageBeanList);

        void showTvDialog();

        Context getContext();

        Context getApplicationContext();

    }
}
