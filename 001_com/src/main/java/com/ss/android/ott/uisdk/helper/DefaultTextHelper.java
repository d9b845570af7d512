package com.ss.android.ott.uisdk.helper;

/** The texts of the like button when there is no count to show. */
public class DefaultTextHelper {
    public static String getDiggText() {
        return "点赞";
    }

    public static String getDefaultString() {
        return getDiggText();
    }

    public static String getStringForState(boolean activated) {
        return activated ? "已赞" : getDiggText();
    }
}
