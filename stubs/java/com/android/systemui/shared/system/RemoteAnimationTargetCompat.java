package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceControl;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): a window that a remote app transition animates, as the window manager hands it
 * over. Called members only.
 */
public class RemoteAnimationTargetCompat {
    public static final int MODE_OPENING = 0;
    public static final int MODE_CLOSING = 1;

    public int taskId;
    public int mode;
    public SurfaceControl leash;
    public boolean isTranslucent;
    public Point position;
    public Rect localBounds;
    public Rect screenSpaceBounds;
    public ActivityManager.RunningTaskInfo taskInfo;
}
