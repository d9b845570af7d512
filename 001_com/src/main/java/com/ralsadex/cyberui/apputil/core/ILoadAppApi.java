/*
 * Returned by IAppUtilApi.loadAppApi, it reloads all apps or runs one pass that may be immediate,
 * flushes or removes icons, and reports or stops launching. loadAppRunnable wraps a pass for a
 * Context and flag as a Runnable.
 */
package com.ralsadex.cyberui.apputil.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface ILoadAppApi {
    void reloadApps(Context context);

    void reloadApp(Context context,boolean immediate);

    void iconFlush();

    void iconRemove(ComponentName packageName);

    boolean isLaunching();
    void stopLocked();

    Runnable loadAppRunnable(Context context,boolean immediate);


    void receiverInfo(Intent intent, Runnable runnable);

    void resortApp();
}
