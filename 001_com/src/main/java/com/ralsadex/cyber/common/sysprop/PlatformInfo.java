/*
 * Collects the values that server requests carry into one lazily built singleton with public,
 * mutable fields. The constructor fills the device values through PlatformUtilsImpl and the
 * version fields from the package manager. It also reads the locale and the time zone, takes the
 * UUID and the launcher id from SharedPreferences, and then runs updateDnum. Later calls refresh
 * single pieces: check refills dnum, client type and mac, and setScreenSize replaces the
 * resolution. The feature flags are read from system properties on every call, not cached.
 */
package com.ralsadex.cyber.common.sysprop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.tvmanager.vo.EnTCLCountry;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device and app values that every request to the launcher's servers carries. They are read
 * once from the device (PlatformUtilsImpl) and the app's package when the instance is built;
 * persist.sys.cyberui.dnum and persist.sys.cyberui.clienttype override the device's dnum and
 * client type. The launcher id comes from the server and is kept in SharedPreferences.
 */
public class PlatformInfo {
    private static final String SP_NAME = "platform_info";
    private static final String KEY_LAUNCHER_ID = "launcher_id";
    private static final String KEY_UUID = "uuid";
    private static final String PROP_THELPER_SHOWMODE = "sys.cyberui.thelper.showmode";
    private static final String PROP_THELPER_SWITCH = "persist.sys.cyberui.thelper";
    private static final String PROP_UPDATE_CONTENT = "persist.sys.cyberui.updatecontent";
    private static final String PROP_LOGO_SHOW = "persist.sys.cyberui.logoshow";
    private static final String PROP_PRE_TEMPLATE = "persist.sys.cyberui.pretemplate";
    private static final String PROP_BLACKLIST = "persist.sys.cyberui.blacklist";
    private static final String PROP_VIDEO_CP = "persist.sys.cyberui.videocp";
    private static final String DEFAULT_VIDEO_CP = "tencent";

    /**
     * Volatile for the double-checked getInstance; without it, another thread could see the
     * reference before the constructor's writes to the fields.
     */
    private static volatile PlatformInfo sInstance;
    private final PlatformUtilsImpl utils = new PlatformUtilsImpl();

    /**
     * Public and mutable: callers read and write these fields directly, with no lock.
     */
    public String dnum;
    public String client_type;
    public String mac;
    public String device_id;
    public String huanid;
    public String userToken;
    public String deviceToken;
    public String sys_version;
    public String model_name;
    public int projectid;
    public String package_name;
    public String app_version;
    public String version;
    public String version_name;
    public String cv;
    public String launcher_id;
    public String uuid;
    public String language;
    public String timezone;
    public String areaId;
    public String areazone;
    public String resolution;
    /**
     * Fixed defaults, sent as they are; nothing in this class changes them.
     */
    public String stp = "0";
    public String theme_pkgversion = "0";
    public String slide_menu_flag = "1";
    public String protocol_flag_content = "1";
    public String protocol_flag_columns = "1";
    public String protocol_flag_layout_pro = "1";
    public String protocol_flag_layout_pro_close_sort = "2";
    public String protocol_flag_second_rechange_columns = "1";
    public String protocol_flag_yongdao_columns = "1";

    public static PlatformInfo getInstance() {
        if (sInstance == null) {
            synchronized (PlatformInfo.class) {
                if (sInstance == null) {
                    // Built from ContextUtil's context, so that context must be set before the
                    // first call.
                    sInstance = new PlatformInfo(ContextUtil.getContext());
                }
            }
        }
        return sInstance;
    }

    private PlatformInfo(Context context) {
        mac = utils.getMacAddress(context);
        device_id = utils.getDeviceId();
        huanid = utils.getHuanid(context);
        userToken = utils.getUserToken(context);
        deviceToken = utils.getDevicetoken(context);
        sys_version = utils.getSystemVersion();
        projectid = utils.getProjectId();
        model_name = utils.getModelName(utils.getProjectId());
        areazone = utils.getSystemCountry(context);
        areaId = utils.getTvosProperty("areaId", context);
        package_name = context.getPackageName();
        // If the package can't be read, all three version fields become "0" and version_name stays
        // null.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(package_name, 0);
            app_version = String.valueOf(pi.versionCode);
            version = app_version;
            cv = app_version;
            version_name = pi.versionName;
        } catch (Exception e) {
            app_version = version = cv = "0";
        }
        // the screen's size, until a home screen sets its window's (setScreenSize)
        resolution = context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels;
        Locale locale = Locale.getDefault();
        // Example: English in the US gives en_US; a locale with no country gives en_ with an empty
        // tail.
        language = locale.getLanguage() + "_" + locale.getCountry();
        timezone = TimeZone.getDefault().getID();
        // launcher_id starts as empty until setLauncherId stores one from the server.
        SharedPreferences sp = sp(context);
        launcher_id = sp.getString(KEY_LAUNCHER_ID, "");
        uuid = sp.getString(KEY_UUID, null);
        // On the first run a random UUID is made and saved, so later runs reuse it until the app's
        // data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        updateDnum();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String prop(String key, String def) {
        return MSystemProperties.getInstance().get(key, def);
    }

    /** Re-reads dnum and client type, which change once the device has logged in. */
    public void updateDnum() {
        Context context = ContextUtil.getContext();
        // The property wins when it is set; an empty or unset property falls back to the device's
        // own value. client_type below follows the same order.
        dnum = prop(Properties.SP_CONFIGURE_DNUM, "");
        if (TextUtils.isEmpty(dnum)) {
            dnum = utils.getDum(context);
        }
        client_type = prop(Properties.SP_CONFIGURE_CLIENTTYPE, "");
        if (TextUtils.isEmpty(client_type)) {
            client_type = utils.getClientType(utils.getProjectId());
        }
    }

    /** True when the values a server request needs are there; fills missing ones again first. */
    public boolean check() {
        // Only empty values are read again, so a dnum that is already set is not refreshed here;
        // mac is retried the same way.
        if (TextUtils.isEmpty(dnum) || TextUtils.isEmpty(client_type)) {
            updateDnum();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = utils.getMacAddress(ContextUtil.getContext());
        }
        // All three must be non-empty; projectid and the other fields are not checked.
        return !TextUtils.isEmpty(dnum) && !TextUtils.isEmpty(client_type) && !TextUtils.isEmpty(mac);
    }

    public void setLauncherId(Context context, String launcherId) {
        launcher_id = launcherId;
        // Saved with apply: the field changes at once and the write happens in the background.
        sp(context).edit().putString(KEY_LAUNCHER_ID, launcherId).apply();
    }

    public String loadLauncherId(Context context) {
        // The field's current value is the fallback, so a missing key keeps whatever is in memory.
        launcher_id = sp(context).getString(KEY_LAUNCHER_ID, launcher_id);
        return launcher_id;
    }

    public void setScreenSize(Point size) {
        // Example: a 1920 by 1080 window gives 1920*1080, the same form the constructor uses.
        resolution = size.x + "*" + size.y;
    }

    public String getProjectIdString() {
        return String.valueOf(projectid);
    }

    public String getHardwareVersion() {
        return utils.getHardwareVersion();
    }

    public EnTCLCountry getSystemCountry() {
        return utils.getSystemCountryEn(ContextUtil.getContext());
    }

    /** The video content provider of this device. */
    public String getVideoCP() {
        return getVideoCP(true);
    }

    /** lowerCase false gives the provider as the device names it. */
    public String getVideoCP(boolean lowerCase) {
        String cp = prop(PROP_VIDEO_CP, DEFAULT_VIDEO_CP);
        // Locale.US keeps the lowercase form the same whatever the device's language; the constant
        // default applies when the property is unset.
        return lowerCase ? cp.toLowerCase(Locale.US) : cp;
    }

    public String getBlackListPath() {
        return prop(PROP_BLACKLIST, "");
    }

    public String getPreTemPlateTabDisplay() {
        return prop(PROP_PRE_TEMPLATE, "");
    }

    public boolean getIsNeedUpdateContent() {
        // Only an explicit "0" turns this off; an unset property or any other value counts as on.
        // The logo and helper switch checks below work the same way.
        return !"0".equals(prop(PROP_UPDATE_CONTENT, "1"));
    }

    public boolean getIsNeedLogoShow() {
        return !"0".equals(prop(PROP_LOGO_SHOW, "1"));
    }

    public void setTHelperShowmode(boolean show) {
        // Writes "1" or "0" to a property outside persist.*, so the value does not survive a
        // reboot.
        MSystemProperties.getInstance().set(PROP_THELPER_SHOWMODE, show ? "1" : "0");
    }

    public boolean isTHelperSwitchOpened() {
        return !"0".equals(prop(PROP_THELPER_SWITCH, "1"));
    }

    public boolean isAmlogic() {
        // A case-insensitive substring match on the hardware name.
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase(Locale.US).contains("amlogic");
    }

    /** True unless the device's configuration names a partner as its manufacturer. */
    public boolean isTCLBrand() {
        String name = prop("ro.sita.cfg.model.Products.MANUFACTURER_NAME", "");
        // An empty property counts as true, as does a name that equals Build.MANUFACTURER when
        // case is ignored.
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
