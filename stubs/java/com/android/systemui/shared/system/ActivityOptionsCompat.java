package com.android.systemui.shared.system;

import android.app.ActivityOptions;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): launch options that run a remote transition. Only the system runs those, so
 * the options are the basic ones.
 */
public class ActivityOptionsCompat {
    public static ActivityOptions makeRemoteAnimation(RemoteAnimationAdapterCompat adapter) {
        return ActivityOptions.makeBasic();
    }
}
