package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/** The signing certificate of an installed package. */
public class SignatureUtil {
    /** The package's first signature as hex characters, or "" when it is not installed. */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The first signature of an apk file as hex characters, or "" when it can't be read. */
    public static String getSignatureFromAPK(String apkPath) {
        try {
            PackageInfo info = ContextUtil.getContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info == null ? null : info.signatures;
            return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }
}
