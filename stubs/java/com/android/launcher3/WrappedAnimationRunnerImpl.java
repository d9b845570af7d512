package com.android.launcher3;

import android.os.Handler;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/** Stand-in for the platform launcher's (launcher3) creator of a remote transition's animation. */
public interface WrappedAnimationRunnerImpl {
    Handler getHandler();

    void onCreateAnimation(RemoteAnimationTargetCompat[] appTargets,
                           RemoteAnimationTargetCompat[] wallpaperTargets,
                           LauncherAnimationRunner.AnimationResult result);
}
