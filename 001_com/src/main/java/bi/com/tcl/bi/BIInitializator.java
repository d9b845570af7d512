/*
 * Sets up BI reporting once per process from string resources in the app package. init reads the
 * project, user and channel ids into BIOptions, along with test-mode and Netty flags. Only when
 * all three ids exist does it configure DataReport with the application context and the optional
 * control callback. getOptionsInfoFromMetaData is a separate path that fills the same three ids
 * from manifest meta-data and logs what is missing.
 */
package bi.com.tcl.bi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import bi.com.tcl.bi.interfaces.IProjectControlCallBack;

public class BIInitializator {

    /**
     * Set at the end of init whether or not reporting started, so later init calls return at once.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, IProjectControlCallBack projectControlCallBack) {
        if (isInit) {
            return;
        }
        try {
            // get options from string.xml
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            // Each lookup yields null when the package defines no string resource by that name.
            BIOptions.project_id = getOptionString(resources, packageName, "bi_project_id");
            BIOptions.user_id = getOptionString(resources, packageName, "bi_user_id");
            BIOptions.channel_Name = getOptionString(resources, packageName, "bi_channel_Name");
            String bi_isDebug = getOptionString(resources, packageName, "bi_test_mode");
            String bi_isUseNetty = getOptionString(resources, packageName, "bi_use_netty");
            if (BIOptions.project_id != null && BIOptions.user_id != null && BIOptions.channel_Name != null) {
                // Only the exact string "true" turns debug mode on (1) or enables Netty; a missing
                // resource gives null, and so 0 or false.
                int setDebugMode = "true".equals(bi_isDebug) ? 1 : 0;
                boolean isUseNetty = "true".equals(bi_isUseNetty);
                DataReport.setContext(context.getApplicationContext())
                        .setDebugMode(setDebugMode)
                        .setUseNetty(isUseNetty)
                        .setControlCallBack(projectControlCallBack).init();
            }
        } catch (Exception e) {
            // Exceptions from resource lookup or DataReport setup are printed, not rethrown, and
            // isInit is still set below.
            e.printStackTrace();
        }
        isInit = true;
    }

    /**
     * Overwrites the three BIOptions ids from meta-data, and any id that is missing becomes null.
     */
    public static void getOptionsInfoFromMetaData(Context context) {
        String packageName = context.getPackageName();
        BIOptions.project_id = getMetaDataProperty(context, packageName, "project_id");
        BIOptions.user_id = getMetaDataProperty(context, packageName, "user_id");
        BIOptions.channel_Name = getMetaDataProperty(context, packageName, "channel_Name");
    }

    private static String getOptionString(Resources resources, String packageName, String tagName) {
        int id = resources.getIdentifier(tagName, "string", packageName);
        // getIdentifier returns 0 when no such resource exists, and that is mapped to null.
        return id != 0 ? resources.getString(id) : null;
    }

    private static String getMetaDataProperty(Context context, String packageName, String property) {
        ApplicationInfo applicationInfo = null;
        try {
            // If the package info can't be read, the error is printed and the method falls through
            // to return null.
            applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = null;
        if (applicationInfo != null) {
            bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object object = bundle.get(property);
                // object is checked for null first because String.valueOf(null) gives the text
                // "null", which is not empty. Numeric meta-data comes back in its string form.
                String value = String.valueOf(object);
                if (object == null || TextUtils.isEmpty(value)) {
                    // Logs a request to declare the named property as Application-level meta-data
                    // in AndroidManifest.xml.
                    BILog.e(String.format("使用BI上报、请在AndroidManifest.xml文件中的Application层级配置名为%s属性的metaData", property));
                } else {
                    return value;
                }
            } else {
                // With no meta-data bundle at all, it logs a request to declare all three
                // properties.
                BILog.e("使用BI上报、请在AndroidManifest.xml文件中的Application层级配置分别为chanel_Name、user_id、project_id属性的metaData");
            }
        }
        return null;
    }
}
