package com.ss.android.ott.uisdk.helper;

/** A like count for a button: "点赞" for none, else the short count. */
public class CountFormatter {
    public static String format(long count) {
        return count <= 0 ? DefaultTextHelper.getDiggText() : CacheTimeUtils.formatCount(count);
    }
}
