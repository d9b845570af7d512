/*
 * Classifies the device into one of four int codes. getDeviceType prefers UiModeManager's current
 * mode type, mapping the television and watch modes directly and otherwise choosing between tablet
 * and phone by screen size. The system-feature path is used only when the UI mode service is
 * unavailable, and there either the television or the leanback feature counts as television. Both
 * paths end in isTablet, so the tablet/phone split is decided the same way on either path.
 */
package com.ralsadex.ff.component.utils.compat;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * 用于判断设备类型
 */
public class DeviceType {


    /**
     * 手机
     */
    public static final int PHONE = 0;
    /**
     * 平板
     */
    public static final int TABLET = 1;
    /**
     * 手表
     */
    public static final int WATCH = 2;
    /**
     * 电视
     */
    public static final int TELEVISION = 3;

    /**
     * 判断当前设备的类型
     */
    public static int getDeviceType(Context ctx) {

        final UiModeManager manager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
        if (manager != null) {
            return internalByUiModeManager(ctx, manager);
        }

        return internalBySystemFeatures(ctx);
    }

    private static int internalByUiModeManager(Context ctx, UiModeManager manager) {

        final int modeType = manager.getCurrentModeType();
        switch (modeType) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return TELEVISION;
            case Configuration.UI_MODE_TYPE_WATCH:
                return WATCH;
            // Other mode types, such as desk, car or normal, fall through to the screen-size
            // check.
            default:
                break;
        }

        if (isTablet(ctx)) return TABLET;
        return PHONE;
    }

    private static int internalBySystemFeatures(Context ctx) {

        final PackageManager packageManager = ctx.getPackageManager();
        // Either feature alone is enough to count as television, and this check runs before the
        // watch check.
        final boolean leanBack = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION) || packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (leanBack) return TELEVISION;

        if (packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            return WATCH;
        }

        if (isTablet(ctx)) {
            return TABLET;
        }

        return PHONE;
    }

    public static boolean isTablet(Context ctx) {
        // The mask keeps only the size bits of screenLayout. Large and xlarge count as tablet,
        // while small, normal and undefined (0) give false.
        final int ss = ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (ss >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        return false;
    }
}
