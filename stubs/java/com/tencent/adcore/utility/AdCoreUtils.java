package com.tencent.adcore.utility;

import android.content.Context;

import java.util.Collection;

/** Stand-in for the ad SDK's core helpers (the ad SDK can't be had): the context the host gives and checks of values. */
public class AdCoreUtils {
    public static Context CONTEXT;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A non-empty string of digits, with an optional leading minus. */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("-?\\d+");
    }

    public static int toInt(String value, int defaultValue) {
        return isNumeric(value) ? Integer.parseInt(value) : defaultValue;
    }
}
