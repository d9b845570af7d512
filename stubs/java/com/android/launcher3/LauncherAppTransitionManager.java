package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityOptions;
import android.view.View;

/**
 * Stand-in for the platform launcher's (launcher3) manager of app transitions: the options that
 * open an app from a view (scaling up from it) and the remote transitions, which only the system
 * runs. Called members only.
 */
public abstract class LauncherAppTransitionManager {
    public boolean supportsAdaptiveIconAnimation() {
        return false;
    }

    public ActivityOptions getActivityLaunchOptions(Activity activity, View v) {
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
    }

    public void registerRemoteAnimations() {
    }

    public void unregisterRemoteAnimations() {
    }
}
