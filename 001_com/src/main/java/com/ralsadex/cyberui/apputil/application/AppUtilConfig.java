/*
 * Stateless implementation of the app-util config API. The top-weight pin and unpin operations are
 * delegated to the static AppUtils helpers with the caller's Context. The three comparators are
 * exposed as the shared instances held by AllAppsList.
 */
package com.ralsadex.cyberui.apputil.application;

import android.content.Context;

import com.ralsadex.cyberui.apputil.application.entity.AllAppsList;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.IAppUtilConfigApi;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.util.Comparator;

/**
 * 配置
 */
public class AppUtilConfig implements IAppUtilConfigApi {

    public AppUtilConfig() {
    }

    @Override
    public long getCurrentTopWeight(Context context) {
        // Reads the current top weight through AppUtils. Callers can use it as a base when
        // assigning a new pin weight.
        return AppUtils.getCurrentTopWeight(context);
    }

    @Override
    public void setApplicationTopWeight(Context context, String packageName, long weight) {
        AppUtils.setApplicationTopWeight(context, packageName, weight);
    }

    @Override
    public void setCurrentTopWeight(Context context, long weight) {
        AppUtils.setCurrentTopWeight(context, weight);
    }

    @Override
    public void setApplicationTop(Context context, String packageName, long weight) {
        // Delegates the pin with its weight to AppUtils. Undo it with removeApplicationTop, or
        // with removeApplicationTopWeight for the weight alone.
        AppUtils.setApplicationTop(context, packageName, weight);
    }

    @Override
    public void removeApplicationTop(Context context, String packageName) {
        AppUtils.removeApplicationTop(context, packageName);
    }

    @Override
    public void removeApplicationTopWeight(Context context, String packageName) {
        AppUtils.removeApplicationTopWeight(context, packageName);
    }

    @Override
    public Comparator<ApplicationInfo> APP_INSTALL_AND_TOP_WEIGHT() {
        // Returns the shared static comparator rather than a new one, so every caller sorts by the
        // same instance.
        return AllAppsList.APP_INSTALL_AND_TOP_WEIGHT;
    }

    @Override
    public Comparator<ApplicationInfo> APP_Frequency_COMPARATOR() {
        return AllAppsList.APP_Frequency_COMPARATOR;
    }

    @Override
    public Comparator<ApplicationInfo> APP_ALL_PROP_COMPARATOR() {
        return AllAppsList.APP_ALL_PROP_COMPARATOR;
    }
}
