/*
 * Checks whether the device last went to sleep in the screen-less mode, by reading a platform
 * feature flag and the PowerManager's last sleep reason through reflection. isLastReasonScreenLess
 * combines the two and queries the sleep reason only when the feature check passes. Each helper
 * logs any reflection failure and returns a fallback of false or -1.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.os.PowerManager;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PowerManagerUtils {
    private static final String INT_POWER_CUSTOM_SCREENLESS_SUPPORT = "INT_POWER_CUSTOM_SCREENLESS_SUPPORT";

    /**
     * getLastSleepReason must return this value for isLastReasonScreenLess to be true; its failure
     * fallback of -1 never matches it.
     */
    public static final int REASON_SCREEN_LESS_MODE = 99;

    public static boolean isLastReasonScreenLess(Context context) {
        return supportPowerCustomScreenLess() && getLastSleepReason(context) == REASON_SCREEN_LESS_MODE;
    }

    public static boolean supportPowerCustomScreenLess() {
        try {
            Class<?> clazz = Class.forName("android.util.TclFeatures");
            Method hasFeature = clazz.getDeclaredMethod("hasFeature", String.class);
            Method getIntFeature = clazz.getDeclaredMethod("getIntFeature", String.class);

            // Both conditions must hold: the feature must be declared and its integer value must
            // be exactly 1, so a value of 2 gives false.
            return (boolean) hasFeature.invoke(null, INT_POWER_CUSTOM_SCREENLESS_SUPPORT) &&
                    (int) getIntFeature.invoke(null, INT_POWER_CUSTOM_SCREENLESS_SUPPORT) == 1;
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Logger.d("PowerMangerUtils", Logger.getStackTraceString(e));
        }
        return false;
    }

    public static int getLastSleepReason(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        try {
            // The method is looked up and called reflectively on the service instance itself; any
            // reflection failure is logged and falls through to -1.
            return (int) powerManager.getClass().getDeclaredMethod("getLastSleepReason").invoke(powerManager);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.d("PowerMangerUtils", Logger.getStackTraceString(e));
        }
        return -1;
    }
}
