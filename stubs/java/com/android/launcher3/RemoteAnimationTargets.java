package com.android.launcher3;

import com.android.launcher3.util.SurfaceTransactionApplier;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/**
 * Stand-in for the platform launcher's (launcher3) set of a transition's windows, released when
 * its animation ends; the surfaces are the system's, so there is nothing to release here.
 */
public class RemoteAnimationTargets {
    public RemoteAnimationTargets(RemoteAnimationTargetCompat[] apps, RemoteAnimationTargetCompat[] wallpapers,
                                  int targetMode) {
    }

    public void addReleaseCheck(SurfaceTransactionApplier applier) {
    }

    public void release() {
    }
}
