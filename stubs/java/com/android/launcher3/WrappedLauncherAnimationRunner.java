package com.android.launcher3;

import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;

/**
 * Stand-in for the platform launcher's (launcher3) runner that the system drives, wrapping the
 * launcher's creator of the animation.
 */
public class WrappedLauncherAnimationRunner<R extends WrappedAnimationRunnerImpl> implements RemoteAnimationRunnerCompat {
    public WrappedLauncherAnimationRunner(R impl, boolean startAtFrontOfQueue) {
    }
}
