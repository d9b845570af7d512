/*
 * Resolves the device's vod_cp value by reading the Settings.Global key first and, only when that
 * lookup returns null, falling back to a system property read through TvManager, which is trimmed.
 * getCp turns any empty result into null, so callers get either a non-empty string or null.
 * getLastCp returns a second global key as stored, with no fallback or empty check.
 * registerObserver lets callers watch the primary key and call getCp again when notified. Each
 * lookup catches exceptions and logs only while Config.LOG_SWITCH is on.
 */
package com.ralsadex.ff.component.utils.compat;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.tvmanager.TvManager;

/**
 * 设备cp的工具类：优先读取 Settings.Global，读取不到时回退到系统属性
 */
public class DeviceCpTypeUtil {

    public static final String TENCENT_CP_TYPE = "vodtx";
    public static final String YU_KU_CP_TYPE = "vodkm";
    /**
     * Global key that getCp reads first and registerObserver watches.
     */
    private static final String DEVICE_CP_TYPE = "vod_cp";
    private static final String LAST_DEVICE_CP_TYPE = "last_vod_cp";
    /**
     * Property key, consulted only when the global setting is absent.
     */
    private static final String DEVICE_CP_TYPE_APP_JSON = "ro.sita.cfg.app.vod_cp";
    private static final String DEVICE_CP_TYPE_DEFAULT = "";
    private static final String TAG = DeviceCpTypeUtil.class.getSimpleName();

    /**
     * Watches only this exact key (descendants flag false); a null context, null observer or
     * missing resolver makes this a silent no-op.
     */
    public static void registerObserver(Context context, ContentObserver contentObserver) {
        if (Config.LOG_SWITCH) {
            Log.v(TAG, "registerObserver");
        }
        if (null != context && null != contentObserver) {
            if (context.getContentResolver() == null) {
                return;
            }
            context.getContentResolver().registerContentObserver(Settings.Global
                    .getUriFor(DEVICE_CP_TYPE), false, contentObserver);
        }
    }

    public static String getCp(Context context) {
        String value = DEVICE_CP_TYPE_DEFAULT;
        try {
            value = getCpFromSetting(context);
            // The fallback runs only on null, so a stored empty string skips the property and ends
            // as null below.
            if (null == value) {
                value = getVodCpProp();
                value = null == value ? null : value.trim();
            }
        } catch (Exception e) {
            if (Config.LOG_SWITCH) {
                Log.v(TAG, e.getMessage());
            }
        }
        // Example: a property of " x " trims to "x" and is returned, while an all-space value
        // trims to "" and yields null.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * May return null or an empty string.
     */
    public static String getLastCp(Context context) {
        String lastCp = null;
        try {
            lastCp = Settings.Global.getString(context.getContentResolver(), LAST_DEVICE_CP_TYPE);
        } catch (Exception e) {
            if (Config.LOG_SWITCH) {
                Log.v(TAG, e.getMessage());
            }
        }
        return lastCp;
    }

    private static String getCpFromSetting(Context context) {
        String value = null;
        try {
            value = Settings.Global.getString(context.getContentResolver(), DEVICE_CP_TYPE);
        } catch (Exception e) {
            if (Config.LOG_SWITCH) {
                Log.v(TAG, e.getMessage());
            }
        }
        return value;
    }

    private static String getVodCpProp() {
        String value = null;
        try {
            // The "" default turns a missing property into an empty string, which is mapped to
            // null below.
            value = TvManager.getInstance().getProperty().get(DEVICE_CP_TYPE_APP_JSON, "");
        } catch (Exception e) {
            if (Config.LOG_SWITCH) {
                Log.v(TAG, e.getMessage());
            }
            return null;
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }
}
