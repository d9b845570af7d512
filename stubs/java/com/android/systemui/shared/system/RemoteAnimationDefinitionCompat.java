package com.android.systemui.shared.system;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): which adapter runs which kind of window transition, for the window manager,
 * which alone runs them.
 */
public class RemoteAnimationDefinitionCompat {
    public void addRemoteAnimation(int transition, int activityTypeFilter, RemoteAnimationAdapterCompat adapter) {
    }
}
