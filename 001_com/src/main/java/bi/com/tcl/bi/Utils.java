package bi.com.tcl.bi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemProperties;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Helpers of the BI SDK: report maps, JSON, the BI app and the report server's address. */
public class Utils {
    static final String BI_PACKAGE = "com.ralsadex.bi";
    /** The setting that points reports at a server. */
    static final String PROP_REPORT_HOST = "persist.sys.cyberui.BIreport";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /** Property (UT_…) reports, which only the BI app takes. */
    public static boolean checkIfUTType(HashMap<String, String> map) {
        String type = map.get(Const.TYPE);
        return type != null && type.startsWith("UT_");
    }

    /** Drops the entries with an empty key or no value. */
    public static void removeIllegalKeyObject(HashMap<String, String> map) {
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (TextUtils.isEmpty(e.getKey()) || e.getValue() == null) {
                it.remove();
            }
        }
    }

    /** The report as a JSON object, with the time it was made. */
    public static String hashMapToJsonObject(HashMap<String, String> map) {
        JSONObject json = new JSONObject(map);
        try {
            json.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (Exception ignored) {
            // "time" is a valid key
        }
        return json.toString();
    }

    public static String hashMapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** The error report: its fields and its type; null without a type. */
    public static HashMap<String, String> formatErrorTypeMessage(String errorType, HashMap<String, String> errorMap) {
        if (TextUtils.isEmpty(errorType)) {
            return null;
        }
        HashMap<String, String> map = errorMap == null ? new HashMap<>() : new HashMap<>(errorMap);
        map.put(Const.TYPE, errorType);
        return map;
    }

    /** Fills the custom info's empty fields from the base info. */
    public static void exchangeValueSet(BaseDataInfo custom, BaseDataInfo base) {
        custom.setUserId(BaseDataInfo.pick(custom.getUserId(), base.getUserId()));
        custom.setProjectId(BaseDataInfo.pick(custom.getProjectId(), base.getProjectId()));
        custom.setChannel(BaseDataInfo.pick(custom.getChannel(), base.getChannel()));
        custom.setAppPackage(BaseDataInfo.pick(custom.getAppPackage(), base.getAppPackage()));
        custom.setAppName(BaseDataInfo.pick(custom.getAppName(), base.getAppName()));
        custom.setAppVersionName(BaseDataInfo.pick(custom.getAppVersionName(), base.getAppVersionName()));
        custom.setAppVersionCode(BaseDataInfo.pick(custom.getAppVersionCode(), base.getAppVersionCode()));
    }

    public static boolean isGoodJson(String json) {
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGoodJsonArray(String json) {
        try {
            new JSONArray(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the BI app is installed; its version goes to DataReport.BIVersion. */
    public static boolean isInstallBIApk(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(BI_PACKAGE, 0);
            DataReport.BIVersion = info.versionCode;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Asks the app store to install the BI app, at most once a day. */
    public static void shopToInstallBIOneDayOnce(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bi_sdk", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - sp.getLong("install_asked", 0) < ONE_DAY) {
            return;
        }
        sp.edit().putLong("install_asked", now).apply();
        ArrayList<String> packages = new ArrayList<>();
        packages.add(BI_PACKAGE);
        Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
        intent.putExtra("isDownload", true);
        intent.putStringArrayListExtra("apkpkgnameList", packages);
        intent.putExtra("fromPackageName", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The report server: the setting when it is set, else the host of the report mode. */
    public static String getReportUrl(String deviceType, int reportMode) {
        String host = SystemProperties.get(PROP_REPORT_HOST, "");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return reportMode == DataReport.DEBUG_MODEL ? Const.URL_DEBUG_CN_HOST : Const.URL_REGULAR_CN_HOST;
    }
}
