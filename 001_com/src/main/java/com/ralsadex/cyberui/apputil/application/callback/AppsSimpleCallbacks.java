/*
 * Callback contract for a changed app list tagged with an int type, and for removal of a package.
 */
package com.ralsadex.cyberui.apputil.application.callback;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.util.List;

public interface AppsSimpleCallbacks {
    void onAppsChanged(List<ApplicationInfo> apps, int type);

    void onAppRemoved(String packageName);
}
