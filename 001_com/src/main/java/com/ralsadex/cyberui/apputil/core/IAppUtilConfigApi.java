/*
 * Stores per-package top and top-weight values plus a current top weight, each accessed through a
 * Context, and supplies three ApplicationInfo comparators for sorting app lists.
 */
package com.ralsadex.cyberui.apputil.core;

import android.content.Context;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.util.Comparator;

public interface IAppUtilConfigApi {

    long getCurrentTopWeight(Context context);

    void setCurrentTopWeight(Context context, long weight);

    void setApplicationTop(Context context,String packagename,long top);

    void removeApplicationTop(Context context,String packagename);

    void setApplicationTopWeight(Context context,String packagename,long weight);

    void removeApplicationTopWeight(Context context,String packagename);

    /**
     * The comparators are fetched by method calls on a config instance, such as the one
     * IAppUtilApi.getConfigApi returns.
     */
    Comparator<ApplicationInfo> APP_ALL_PROP_COMPARATOR();

    Comparator<ApplicationInfo> APP_INSTALL_AND_TOP_WEIGHT();

    Comparator<ApplicationInfo> APP_Frequency_COMPARATOR();


}
