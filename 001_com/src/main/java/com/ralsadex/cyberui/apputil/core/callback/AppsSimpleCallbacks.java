package com.ralsadex.cyberui.apputil.core.callback;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.util.List;

public interface AppsSimpleCallbacks {
    /**
     * A change carries the apps plus the operation: 1 the whole list loaded, 2 the whole list
     * resorted, 3 apps added, 4 apps removed, 5 apps changed. A removal carries only the package
     * name.
     */
    void onAppsChanged(List<ApplicationInfo> applicationInfos, int operate);
    void onAppRemoved(String packageName);
}
