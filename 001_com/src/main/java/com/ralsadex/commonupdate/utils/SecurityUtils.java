package com.ralsadex.commonupdate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.MSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Integrity of an update: the MD5 of an apk file and of an app's signing certificate, and the
 * update server's address.
 */
public class SecurityUtils {
    /** The update server's address on this machine (start/system.properties). */
    public static final String URL_PROPERTY = "persist.sys.commonupdate.url";

    /**
     * The address set for this machine; without that setting the given text stays as it is (it
     * is not decoded).
     */
    public static String decodeUrl(String encoded) {
        String url = MSystemProperties.getInstance().get(URL_PROPERTY, "");
        return TextUtils.isEmpty(url) ? encoded : url;
    }

    /** The MD5 of the package's first signing certificate, or "" when it has none. */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return toHex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the update's signature MD5 is that of the installed app. */
    public static boolean certifySignMd5Passed(Context context, String signMd5, String packageName) {
        String installed = getSignature(context, packageName);
        return !TextUtils.isEmpty(signMd5) && signMd5.equalsIgnoreCase(installed);
    }

    /** The file's MD5 in lower-case hex, or "" when it can't be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md5.update(buf, 0, n);
            }
            return toHex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
