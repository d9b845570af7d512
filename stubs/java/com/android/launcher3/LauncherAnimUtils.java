package com.android.launcher3;

import android.util.FloatProperty;
import android.view.View;

/** Stand-in for the platform launcher's (launcher3) animation properties: a view's uniform scale. */
public class LauncherAnimUtils {
    public static final FloatProperty<View> SCALE_PROPERTY = new FloatProperty<View>("scale") {
        @Override
        public void setValue(View view, float scale) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        @Override
        public Float get(View view) {
            return view.getScaleX();
        }
    };
}
