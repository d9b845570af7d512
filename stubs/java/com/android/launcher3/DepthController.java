package com.android.launcher3;

import android.util.FloatProperty;

/**
 * Stand-in for the platform launcher's (launcher3) depth controller, which blurs and zooms the
 * launcher's surface by a depth from 0 to 1 when an app opens over it. The surface effect belongs
 * to the system; here the depth is only kept. Called members only.
 */
public class DepthController {
    public static final FloatProperty<DepthController> DEPTH = new FloatProperty<DepthController>("depth") {
        @Override
        public void setValue(DepthController controller, float depth) {
            controller.mDepth = depth;
        }

        @Override
        public Float get(DepthController controller) {
            return controller.mDepth;
        }
    };

    private float mDepth;

    public DepthController(Launcher launcher) {
    }
}
