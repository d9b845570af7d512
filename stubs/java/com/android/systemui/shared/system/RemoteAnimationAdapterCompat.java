package com.android.systemui.shared.system;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): a runner with the duration of its transition, for the window manager, which
 * alone runs it.
 */
public class RemoteAnimationAdapterCompat {
    public RemoteAnimationAdapterCompat(RemoteAnimationRunnerCompat runner, long duration,
                                        long statusBarTransitionDelay) {
    }
}
