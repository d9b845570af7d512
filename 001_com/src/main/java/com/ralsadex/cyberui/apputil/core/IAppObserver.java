/*
 * Contract for an app list observer: registering simple callbacks, reporting package removal with
 * a failure flag, and exposing loading state.
 */
package com.ralsadex.cyberui.apputil.core;

import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;

public interface IAppObserver {

    void registerSimpleCallback(AppsSimpleCallbacks callback);

    void unregistgerSimpleCallback(AppsSimpleCallbacks callback);

    void notifyAppRemoved(String packageName, boolean isFail);

    boolean isAllAppsLoading();

    boolean isAllAppsLoaded();
}
