/*
 * Null-tolerant string helpers: null becomes "", and two nulls compare as equal.
 */
package com.tencent.ktsdk.common.common;

public class StringUtils2 {
    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    public static boolean equalsNullSafe(String first, String second) {
        return (first != null) ? first.equals(second) : second == null;
    }
}
