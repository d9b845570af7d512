/*
 * Derives device-tier choices from total memory and the product model, caching each result in
 * static fields once it is computed. Total memory in MB splits devices at 1700. Larger devices get
 * higher recycle thresholds and interpolator type 1, and smaller ones get lower thresholds and
 * type 2. The scroller duration getters build on the interpolator type and the animation type, so
 * a type-2 device uses the page duration while other devices use the tab duration.
 */
package com.ralsadex.cyberui.middleware.settings;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;

public class LocalFeatureConfig {

    private static String TAG = "LocalFeatureConfig";

    /**
     * -1 means not yet computed; once set, these are compared directly against the memory figures
     * from MemoryUtil.getRunningMemory.
     */
    private static int onstopMemLevel = -1;
    private static int onstopSysMemLevel = -1;

    /**
     * 是否在切后台时清理当前页面
     */
    public static boolean isRecycleCurrentPageWhenGoBackground() {
        int DEFAULT_ONSTOP_MEM_LEVEL = 160;
        int DEFAULT_ONSTOP_SYS_MEM_LEVEL = 100;
        // While total memory reads as zero or less, this block runs again on every call, the
        // thresholds stay at -1, and the defaults 160 and 100 are used instead.
        if (onstopMemLevel <= 0 || onstopSysMemLevel <= 0) {
            long totalMem = MemoryUtil.getTotalMemorySize() / 1024L / 1024L;
            if (totalMem > 0) {
                // Example: 2048 MB total gives app level 160 and system level 200, while 1024 MB
                // gives 80 and 100.
                if (totalMem >= 1700) {
                    onstopMemLevel = 160;
                    onstopSysMemLevel = 200;
                } else {
                    onstopMemLevel = 80;
                    onstopSysMemLevel = 100;
                }
            }
        }
        Log.v(TAG, "onstopMemLevel: " + onstopMemLevel + ",onstopSysMemLevel: " + onstopSysMemLevel);

        //获取当前剩余内存和app占用内存，如果满足一定条件，则进行回收
        MemoryUtil.UserMemoryInfo userMemoryInfo = MemoryUtil.getRunningMemory(ContextUtil.getContext());
        if (userMemoryInfo != null) {
            Log.v(TAG, "isRecycleCurrentPageWhenGoBackground systemfree:"
                    + userMemoryInfo.systemavailmem + ", apptotalpss:" + userMemoryInfo.apptotalpss);
            float app_level = onstopMemLevel > 0 ? onstopMemLevel : DEFAULT_ONSTOP_MEM_LEVEL;
            float sys_level = onstopSysMemLevel > 0 ? onstopSysMemLevel : DEFAULT_ONSTOP_SYS_MEM_LEVEL;
            // Recycling happens only when both conditions hold: app PSS is above its level and
            // free system memory is below its level. A null memory info returns false.
            if (userMemoryInfo.apptotalpss > app_level && userMemoryInfo.systemavailmem < sys_level) {
                return true;
            }
        }
        return false;
    }

    private static int horizontalPageInterpolatorType = -1;
    private static int animerType = -1;

    public static int getHorizontalPageInterpolatorType() {
        if (horizontalPageInterpolatorType == -1) {
            long totalMem = MemoryUtil.getTotalMemorySize() / 1024L / 1024L;
            // Unknown total memory returns type 2 without caching it, so the next call tries
            // again.
            if (totalMem <= 0) {
                return 2;
            }
            //低端设备，不使用弹簧效果
            if (totalMem >= 1700) {
                horizontalPageInterpolatorType = 1;
            } else {
                horizontalPageInterpolatorType = 2;
            }
            Log.v(TAG, "horizontalPageInterpolatorType: " + horizontalPageInterpolatorType);
        }
        return horizontalPageInterpolatorType;
    }

    /**
     * Returns Integer.MIN_VALUE when the interpolator type is 2; otherwise 250 for models using
     * the new animation style and 500 for the rest.
     */
    public static int getHorizontalTabScrollerDuration() {
        if (getHorizontalPageInterpolatorType() == 2) {
            return Integer.MIN_VALUE;
        }
        return (getAnimerType() == 1) ? 250 : 500;
    }

    /**
     * Returns -1 when the interpolator type is not 2, else 250.
     */
    public static int getHorizontalPageScrollerDuration() {
        if (getHorizontalPageInterpolatorType() != 2) {
            return -1;
        }
        return 250;
    }

    /**
     * 部分机型的动画采用新规范，与其他不同
     *
     * @return 1 新规范动画 0 老方式
     */
    public static int getAnimerType() {
        // Computed once from ro.product.model; a null model matches none of the listed names and
        // gives 0.
        if (animerType == -1) {
            String modelName = MSystemProperties.getInstance().get("ro.product.model", null);
            if ("t982_ar31a8".equalsIgnoreCase(modelName)
                    || "ak30a5".equalsIgnoreCase(modelName)
                    || "tcl_m7642".equalsIgnoreCase(modelName)
                    || "tcl_mt5879_cn".equalsIgnoreCase(modelName)) {
                animerType = 1;
            } else {
                animerType = 0;
            }
        }
        return animerType;
    }

}
