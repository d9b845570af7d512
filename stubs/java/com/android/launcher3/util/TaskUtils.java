package com.android.launcher3.util;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/** Stand-in for the platform launcher's (launcher3) task helpers. */
public final class TaskUtils {
    private TaskUtils() {
    }

    /** Whether one of the targets is the task's window in the given mode. */
    public static boolean taskIsATargetWithMode(RemoteAnimationTargetCompat[] targets, int taskId, int mode) {
        for (RemoteAnimationTargetCompat target : targets) {
            if (target.mode == mode && target.taskId == taskId) {
                return true;
            }
        }
        return false;
    }
}
