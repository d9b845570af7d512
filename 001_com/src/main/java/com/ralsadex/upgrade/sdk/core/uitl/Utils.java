package com.ralsadex.upgrade.sdk.core.uitl;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package facts that the SDK sends with its requests.
 */
public class Utils {
    /** The installed version code of the package, or -1 when it is not installed. */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }
}
