/*
 * Null-tolerant tests of single bits in a Long flag value; a null flag counts as not set.
 */
package com.ss.android.ott.uisdk.longvideo.utils;

public final class FlagUtils {

    public static boolean hasFlagBit2(Long flag) {
        if (flag == null) {
            return false;
        }
        return (flag & 2) > 0;
    }

    public static boolean hasFlagBit18(Long flag) {
        if (flag == null) {
            return false;
        }
        return (flag & 0x40000) > 0;
    }
}
