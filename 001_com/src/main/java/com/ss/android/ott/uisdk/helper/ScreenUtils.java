/*
 * Screen helpers: dip-to-pixel conversion with rounding, screen width and height chosen by the
 * current orientation, and doubling with rounding.
 */
package com.ss.android.ott.uisdk.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.apm.ApmContext;
import com.bytedance.common.utility.UIUtils;

public class ScreenUtils {

    /**
     * A null context takes its density from the APM context instead. The added 0.5 rounds positive
     * results: 3 dip at density 1.5 gives (int)(4.5 + 0.5) = 5.
     */
    public static int dipToPx(Context context, float dip) {
        float scale = 1;
        if (context == null) {
            scale = ApmContext.getContext().getResources().getDisplayMetrics().density;
        } else {
            scale = context.getResources().getDisplayMetrics().density;
        }
        return dip == 0 ? 0 : (int) (dip * scale + 0.5F);
    }

    /**
     * In landscape this returns UIUtils.getScreenHeight, and getOrientedHeight mirrors it. Without
     * a configuration it falls back to the plain width. A null context gives 0.
     */
    public static int getOrientedWidth(Context context) {
        if (context == null) {
            return 0;
        }
        Configuration conf = context.getResources().getConfiguration();
        if (conf == null) {
            return UIUtils.getScreenWidth(context);
        }
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                UIUtils.getScreenHeight(context) : UIUtils.getScreenWidth(context);
    }

    public static int getOrientedHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Configuration conf = context.getResources().getConfiguration();
        if (conf == null) {
            return UIUtils.getScreenHeight(context);
        }
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                UIUtils.getScreenWidth(context) : UIUtils.getScreenHeight(context);
    }

    /**
     * Example: 2.3 gives (int)(4.6 + 0.5) = 5. An input of zero returns 0 directly.
     */
    public static int scaleByTwo(float value) {
        return (int) (value == 0 ? 0 : (value * 2 + 0.5f));
    }
}
