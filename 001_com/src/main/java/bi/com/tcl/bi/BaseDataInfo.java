/*
 * Holds who reports to BI and resolves each field in three layers: the BIOptions statics, then the
 * installed package's label and version, then the caller's custom info, whose non-empty fields
 * win. pick is the shared precedence rule, and Utils.exchangeValueSet uses it the other way round,
 * filling a custom info from a base one. Until init or a setter runs, every field is null.
 */
package bi.com.tcl.bi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/** Who reports: the BI user and project ids, the channel and the reporting app. */
public class BaseDataInfo {
    private String userId;
    private String projectId;
    private String channel;
    private String appPackage;
    private String appName;
    private String appVersionName;
    /**
     * Kept as text: the int versionCode is stored in decimal, so 42 becomes "42".
     */
    private String appVersionCode;

    /** Fills the fields from BIOptions and the app's package; the custom info's fields win. */
    public void init(Context context, BaseDataInfo custom) {
        userId = BIOptions.user_id;
        projectId = BIOptions.project_id;
        channel = BIOptions.channel_Name;
        // The package lookup below always uses the context's own package, because a custom
        // appPackage is applied only afterwards.
        appPackage = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appPackage, 0);
            appName = String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
            appVersionName = info.versionName;
            appVersionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            BILog.e("BaseDataInfo init: " + e.getMessage());
        }
        // A null custom leaves the derived values as they are.
        if (custom != null) {
            userId = pick(custom.userId, userId);
            projectId = pick(custom.projectId, projectId);
            channel = pick(custom.channel, channel);
            appPackage = pick(custom.appPackage, appPackage);
            appName = pick(custom.appName, appName);
            appVersionName = pick(custom.appVersionName, appVersionName);
            appVersionCode = pick(custom.appVersionCode, appVersionCode);
        }
    }

    /**
     * Null and "" both count as missing, so pick("", "a") gives "a" and pick("b", "a") gives "b".
     * It is package-private so that Utils can share the same rule.
     */
    static String pick(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
