/*
 * String-length helpers and a lookup of the first service that resolves an Intent.
 */
package com.ralsadex.multimodemanager.sdk.utils;

import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class Utils {
    /**
     * Null or empty strings count as within the limit.
     */
    public static boolean checkStringLength(String str, int maxLen) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return str.length() <= maxLen;
    }

    /**
     * Returns null, not an empty string, for null or empty input; otherwise cuts to maxLen, so
     * "abcdef" with 4 gives "abcd".
     */
    public static String fixStringLength(String str, int maxLen) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.length() <= maxLen) {
            return str;
        }
        return str.substring(0, maxLen);
    }

    /**
     * Queries with no flags and takes only the first match's ServiceInfo; returns null when
     * nothing resolves.
     */
    public static ComponentInfo queryServiceInfo(PackageManager pm, Intent targetIntent) {
        List<ResolveInfo> infos = pm.queryIntentServices(targetIntent, 0);
        if (infos != null && infos.size() > 0) {
            return infos.get(0).serviceInfo;
        }

        return null;
    }

}
