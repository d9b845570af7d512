/*
 * Receives activity lifecycle events and window focus changes forwarded by EventDispatcher.
 */
package com.ralsadex.cyberui.middleware.activitystack;

import android.app.Activity;

public interface IActivityEventObsever {
    void onEvent(Activity activity, ActivityEvent event);
    void onWindowFocusChanged(Activity activity,boolean hashFocus);
}
