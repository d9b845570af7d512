package com.android.launcher3.util;

import android.view.View;

import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;

/**
 * Stand-in for the platform launcher's (launcher3) applier of a frame's surface changes in step
 * with a view's drawing; the surfaces are the system's, so nothing is applied here.
 */
public class SurfaceTransactionApplier {
    public SurfaceTransactionApplier(View targetView) {
    }

    public void scheduleApply(SurfaceParams... params) {
    }
}
