package com.android.systemui.shared.system;

import android.app.Activity;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): registers an activity's remote transitions with the window manager. Only the
 * system runs remote transitions, so nothing is registered here.
 */
public class ActivityCompat {
    public ActivityCompat(Activity activity) {
    }

    public void registerRemoteAnimations(RemoteAnimationDefinitionCompat definition) {
    }

    public void unregisterRemoteAnimations() {
    }
}
