/*
 * Gathers app and device facts and assembles QUA strings: "&"-joined key=value lists of product,
 * platform, channel, screen, versions and device that describe the client. genMtaQua (host app
 * versions) and getPluginQua (plugin versions) both start from buildTvAppQua, append extra fields
 * and cache the raw result in quaCache. On every call, genMtaQua also passes the cached string
 * through dealQuaMarketParam, which adds or updates an SMARKET field from the sdkInfo map.
 * setValue2Sdk fills that map and getValueFromSdk reads it, both with lowercased keys. Package
 * name, version name and version code are looked up once and then kept in static fields.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugin.PluginUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonSdkData {
    /**
     * An empty string or 0 means "not loaded yet", so the getters query the package manager again
     * until they get a non-empty or positive value.
     */
    private static String packageName = "";
    private static String versionName = "";
    private static int versionCode = 0;
    /**
     * Key/value map shared by getSdkInfo, getValueFromSdk and setValue2Sdk. Whichever of them runs
     * first creates it.
     */
    private static HashMap<String, String> sdkInfo;
    /**
     * Maps a key to a QUA string that is not URL-encoded; encoding is applied to each return value
     * instead. Keys look like "self_video_false" or "plugin_video".
     */
    private static HashMap<String, String> quaCache = new HashMap<String, String>();

    // App PackageName
    public static String getAppPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            // Uses the context held by UniSDKShell rather than a caller-supplied one, so that
            // context must already be set.
            packageName = UniSDKShell.getContext().getPackageName();
        }
        return packageName;
    }

    /** AppVersion  */
    public static String getVersionName(Context context) {
        String res = "";

        if (!TextUtils.isEmpty(versionName)) {
            res = versionName;
        } else {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
                res = versionName;
            } catch (Exception e) {
                res = "0.0.0.0";
                CommonLog.error("CommonSdkData", "Exception: " + e);
            }
        }
        return res;
    }

    /** AppVersion(数字形式) */
    public static int getVersionCode(Context context) {
        int res = 0;
        if (versionCode > 0) {
            res = versionCode;
        } else {
            try {
                // If the lookup fails, the method returns 0, and the next call retries because
                // only a positive value is kept.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
                res = versionCode;
            } catch (Exception e) {
                CommonLog.error("CommonSdkData", "Exception: " + e);
            }
        }
        return res;
    }

    /** 屏幕分辨率 */
    public static String getScreenResolution(Context context) {
        String rlvalue = "";
        if (context == null) {
            return rlvalue;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives width, then height, in pixels as reported by the current display metrics, e.g.
        // "1920*1080".
        rlvalue = dm.widthPixels + "*" + dm.heightPixels;
        return rlvalue;
    }

    /**
     * Keeps the first three dot-separated segments only when there are at least four. For example,
     * "5.2.0.1001" becomes "5.2.0", while "5.2.0" stays unchanged.
     */
    private static String buildVersionName(String versionName, String[] versionArr) {
        String version = versionName;
        if (versionArr != null && versionArr.length > 3) {
            version = versionArr[0] + "." + versionArr[1] + "." + versionArr[2];
        }
        return version;
    }

    /**
     * Returns the fourth segment, or "0" when there are fewer than four. With the flag set, any
     * later segments are joined back on: "5.2.0.1001.dev.a" gives "1001.dev.a" instead of "1001".
     */
    private static String getBuildNumber(String[] versionArr, boolean bool4BuildFour) {
        String lastVersion = "0";
        if (versionArr != null && versionArr.length > 3) {
            lastVersion = versionArr[3];
            if (bool4BuildFour) { // 兼容四段式， 最后一段之后的全部作为分支名称
                StringBuilder sb = new StringBuilder(lastVersion);
                for (int i = 4; i < versionArr.length; i++) {
                    sb.append(".");
                    sb.append(versionArr[i]);
                }
                lastVersion = sb.toString();
            }
        }
        return lastVersion;
    }

    private static String buildTvAppQua(Context context, String pr, String versionCodeStr, String versionName,
                                        boolean bool4BuildFour) {
        // String.split takes a regex, so the dot is escaped; versionName must be non-null or this
        // line throws.
        String[] versionArr = versionName.split("\\."); // 按 . 分割版本名称（需转义）
        String version = buildVersionName(versionName, versionArr);
        String lastVersion = getBuildNumber(versionArr, bool4BuildFour);

        // An empty product code falls back to "VIDEO", and any value is uppercased, so "video" and
        // "VIDEO" produce the same PR field.
        if (TextUtils.isEmpty(pr)) {
            pr = "VIDEO";
        }
        pr = pr.toUpperCase();
        String pt = UniSDKShell.getPt();
        String chid = UniSDKShell.getChannel();
        String resolution = getScreenResolution(context);
        StringBuilder sb_qua = new StringBuilder();
        sb_qua.append("QV=1");
        sb_qua.append("&PR=" + pr);
        sb_qua.append("&PT=" + pt);
        sb_qua.append("&CHID=" + chid);
        // Keeps a snapshot of the first four fields. If an encoding call below throws, the method
        // returns this short QUA instead of a half-built one.
        String qua = sb_qua.toString();
        try {
            // Only the resolution, the trimmed version and the OS release are URL-encoded here.
            // The other values are appended exactly as their getters return them.
            sb_qua.append("&RL=" + URLEncoder.encode(resolution, "UTF-8"));
            sb_qua.append("&VN=" + URLEncoder.encode(version, "UTF-8"));
            sb_qua.append("&VN_CODE=" + versionCodeStr);

            sb_qua.append("&SV=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            sb_qua.append("&SI=" + Build.VERSION.SDK_INT);
            sb_qua.append("&DV=" + CommonDeviceUtils.getEncodedModel());

            sb_qua.append("&VN_BUILD=" + lastVersion);
            sb_qua.append("&MD=" + CommonDeviceUtils.getCustomerInfo(context));
            sb_qua.append("&BD=" + CommonDeviceUtils.getEncodedBoard(context));
            sb_qua.append("&MF=" + CommonDeviceUtils.getEncodedManufacturer());
            sb_qua.append("&TVKPlatform=" + CommonShellAPI.getPlatformId());

            qua = sb_qua.toString();
            CommonLog.info("CommonSdkData", "getTvAppQUA, qua: " + qua);
        } catch (UnsupportedEncodingException ex) {
            CommonLog.error("CommonSdkData", "getTvAppQUA UnsupportedEncodingException, ex: " + ex.toString());
            CommonLog.info("CommonSdkData", "qua: " + qua + ".");
        }

        return qua;
    }

    /**
     * Returns null when nothing changes, which covers an empty qua, an empty market ID, an
     * existing value that already matches or is empty, and any exception. Otherwise it returns the
     * adjusted string. If "SMARKET" is absent, "&SMARKET=<id>" is appended. If it is present, the
     * old value runs from just past "&SMARKET=" to the next "&" or the end of the string, and is
     * replaced. For example, "…&SMARKET=a1&X=2" with id "b2" becomes "…&SMARKET=b2&X=2". A match
     * that is not preceded by "&" gives an index of -1 and leaves the string unchanged.
     */
    private static String dealQuaMarketParam(String qua) {
        String newQua = null;

        String marketID = null;
        if (!TextUtils.isEmpty(qua)) {
            marketID = getValueFromSdk("SMARKET");
            if (!TextUtils.isEmpty(marketID)) {
                if (!qua.contains("SMARKET")) { // 不包含
                    newQua = qua + "&" + "SMARKET" + "=" + marketID;
                } else { // 包含
                    try {
                        int subStart = qua.indexOf("&" + "SMARKET" + "=");
                        if (subStart >= 0) {
                            int subEnd = qua.indexOf("&", subStart + 1);
                            String cmpParam = qua.substring(subStart + "SMARKET".length() + 2,
                                    subEnd > -1 ? subEnd : qua.length());
                            if (!TextUtils.isEmpty(cmpParam) && !marketID.equals(cmpParam)) {
                                String oldParam = "&" + "SMARKET" + "=" + cmpParam;
                                String cmpStr = "&" + "SMARKET" + "=" + marketID;
                                newQua = qua.replace(oldParam, cmpStr);
                                CommonLog.info("CommonSdkData", "### dealQuaMarketParam " + "SMARKET" + ": "
                                        + oldParam + ", replace to: " + cmpStr);
                            }
                        }
                    } catch (Exception ex) {
                        newQua = null;
                        CommonLog.error("CommonSdkData", "### dealQuaMarketParam, ex: " + ex.toString());
                    }
                }
            }
        }

        return newQua;
    }

    /**
     * An empty pr falls back to UniSDKShell.getPr(). The cache key combines the lowercased pr with
     * the flag, so pr "VIDEO" and false give "self_video_false". The full QUA is built only on the
     * first call for a key, but the market step runs on every call. urlEncode affects only the
     * returned copy.
     */
    public static String genMtaQua(Context context, boolean urlEncode, String pr, boolean bool4BuildFour) {
        boolean doLog = false;
        if (TextUtils.isEmpty(pr)) {
            pr = UniSDKShell.getPr();
        }
        String key = "self_" + pr.toLowerCase() + "_" + bool4BuildFour;
        String qua = null;
        if (quaCache.containsKey(key)) {
            qua = quaCache.get(key);
        } else {
            doLog = true;
            // 此处拼接主qua
            qua = buildTvAppQua(context, pr, "" + getVersionCode(context), getVersionName(context), bool4BuildFour);

            // PluginInfo is the plugin model flag and the plugin version code joined by "_".
            // AppInfo is the host version name and code, e.g. "5.2.0.1001_520".
            qua = qua + "&PluginInfo=" + PluginUtils.getPluginModelFlag() + "_" + PluginUtils.getVersionCode();
            qua = qua + "&AppInfo=" + getVersionName(context) + "_" + getVersionCode(context);

            quaCache.put(key, qua);
        }

        String newQua = dealQuaMarketParam(qua);
        if (!TextUtils.isEmpty(newQua)) {
            doLog = true;
            qua = newQua;
            // The updated string is written back so later calls start from it. dealQuaMarketParam
            // then returns null until the SMARKET value changes again.
            quaCache.put(key, newQua);
        }

        if (urlEncode) {
            try {
                qua = URLEncoder.encode(qua, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                CommonLog.error("CommonSdkData", "genMTAQUA UnsupportedEncodingException, ex: " + ex.toString());
            }
        }
        if (doLog) {
            CommonLog.info("CommonSdkData", "genMTAQUA, key: " + key + ", Qua: " + qua);
        }
        return qua;
    }

    /**
     * Builds the same base fields from the plugin's version name and code instead of the host's,
     * and never in four-part mode. It adds no PluginInfo and skips the SMARKET step. The result is
     * always URL-encoded, and UniSDKShell.getPr() must be non-null because it is lowercased for
     * the key.
     */
    public static String getPluginQua(Context context) {
        boolean doLog = false;
        String pr = UniSDKShell.getPr();
        String key = "plugin_" + pr.toLowerCase();
        String qua = null;
        if (quaCache.containsKey(key)) {
            qua = quaCache.get(key);
        } else {
            doLog = true;
            qua = buildTvAppQua(context,
                    pr,
                    "" + PluginUtils.getVersionCode(),
                    PluginUtils.getVersionName(),
                    false);
            qua = qua + "&AppInfo=" + getVersionName(context) + "_" + getVersionCode(context);
            quaCache.put(key, qua);
        }

        try {
            qua = URLEncoder.encode(qua, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            CommonLog.error("CommonSdkData", "getPluginQUA UnsupportedEncodingException, ex: " + ex.toString());
        }

        if (doLog) {
            CommonLog.info("CommonSdkData", "getPluginQUA, qua: " + qua);
        }
        return qua;
    }

    /**
     * Hands back the live shared map rather than a copy, and resets "pay_level" and "platform" on
     * every call. If CommonShellAPI cannot be loaded, the error is logged and the map is still
     * returned without a fresh platform value.
     */
    static Map<String, String> getSdkInfo() {
        if (sdkInfo == null) {
            sdkInfo = new HashMap<String, String>();
        }

        try {
            sdkInfo.put("pay_level", "2");
            sdkInfo.put("platform", CommonShellAPI.getPlatformId());
        } catch (NoClassDefFoundError ex) {
            Log.e("CommonSdkData", "getSDKInfo, ex: " + ex.toString());
        }

        return sdkInfo;
    }

    /**
     * The key is lowercased before the lookup, so "SMARKET" finds an entry stored as "smarket". An
     * empty key or a missing entry yields "".
     */
    static String getValueFromSdk(String key) {
        if (sdkInfo == null) {
            sdkInfo = new HashMap<String, String>();
        }
        String val = "";
        if (TextUtils.isEmpty(key)) {
            CommonLog.error("CommonSdkData", "getValueFromSdk, key is empty.");
        } else {
            key = key.toLowerCase();
            if (sdkInfo.containsKey(key)) {
                val = sdkInfo.get(key);
            }
        }
        return val;
    }

    /**
     * An empty key is logged and ignored. The value, even null, is stored under the lowercased
     * key.
     */
    static void setValue2Sdk(String key, String value) {
        if (sdkInfo == null) {
            sdkInfo = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(key)) {
            CommonLog.error("CommonSdkData", "setValue2Sdk, key is empty.");
        } else {
            key = key.toLowerCase();
            sdkInfo.put(key, value);
        }
    }
}
