package com.android.systemui.shared.system;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): a runner of remote app transitions, which the window manager drives. Nothing
 * here drives it.
 */
public interface RemoteAnimationRunnerCompat {
}
