package com.ralsadex.cyberui.apputil.core.callback;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.util.List;

public interface AppsSimpleCallbacks {
    /**
     * A change carries the whole list plus a sort delay in milliseconds. A removal carries only
     * the package name.
     */
    void onAppsChanged(List<ApplicationInfo> applicationInfos, int sortDelayMillis);
    void onAppRemoved(String packageName);
}
