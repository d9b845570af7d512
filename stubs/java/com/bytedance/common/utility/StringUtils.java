/*
 * Null-safe string emptiness and equality checks.
 */
package com.bytedance.common.utility;

/** Stand-in for ByteDance's common utility StringUtils. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
