package com.android.launcher3.util;

import android.animation.AnimatorSet;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/** Stand-in for the platform launcher's (launcher3) provider of a remote transition's animation. */
public interface RemoteAnimationProvider {
    AnimatorSet createWindowAnimation(RemoteAnimationTargetCompat[] appTargets,
                                      RemoteAnimationTargetCompat[] wallpaperTargets);
}
