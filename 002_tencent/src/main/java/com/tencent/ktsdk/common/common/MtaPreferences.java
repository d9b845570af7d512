/*
 * Wraps SharedPreferences access for three named files: "autoupgrade_pref", "open_preferences" and
 * "mta_sdk_pref". getPrefs passes the requested mode through below API 24 and always uses
 * MODE_PRIVATE from API 24 on. The typed get/put pairs read and write "mta_sdk_pref". When the
 * given context is null they fall back to UniSDKShell's context, and with no context at all
 * getters return the default and setters do nothing. Writes use apply, so the new value is in
 * memory at once and reaches disk asynchronously.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

public class MtaPreferences {
    private static SharedPreferences getPrefs(Context context, String file, int mode) {
        // From API 24 on, Android throws a SecurityException for world-readable modes, so the
        // requested mode is replaced by MODE_PRIVATE there.
        if (Build.VERSION.SDK_INT < 24) {
            return context.getSharedPreferences(file, mode);
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAutoUpgradePrefs(Context context) {
        String PREF_AUTO_UPGRADE = "autoupgrade_pref";
        // Both flags apply only below API 24; on newer systems this file opens private like the
        // others.
        return getPrefs(context, PREF_AUTO_UPGRADE, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
    }

    public static SharedPreferences getOpenPrefs(Context context) {
        String PREF_OPEN = "open_preferences";
        return getPrefs(context, PREF_OPEN, Context.MODE_WORLD_READABLE);
    }

    public static String getMtaString(Context mContext, String key, String defaultValue) {
        String PREF_MTA = "mta_sdk_pref";
        if (mContext == null) {
            mContext = UniSDKShell.getContext();
        }
        if (null != mContext) {
            final SharedPreferences preferences = getPrefs(mContext, PREF_MTA, Context.MODE_PRIVATE);
            // A value stored under this key with another type makes getString throw
            // ClassCastException, which is not caught here.
            return preferences.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public static void putMtaString(Context context, String key, String value) {
        String PREF_MTA = "mta_sdk_pref";
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply returns before the disk write finishes. A read on the same process right after
            // still sees the new value.
            editor.apply();
        }
    }

    public static int getMtaInt(Context context, String key, int defaultValue) {
        String PREF_MTA = "mta_sdk_pref";

        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            try {
                SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
                // The catch turns a type mismatch, such as a key that holds a string, into the
                // default value.
                return preferences.getInt(key, defaultValue);
            } catch (Exception ex) {
                CommonLog.error("CommonSharedPreferences", "getIntForKey ex: " + ex.toString());
            }
        }
        return defaultValue;
    }

    public static void putMtaInt(Context context, String key, int value) {
        String PREF_MTA = "mta_sdk_pref";

        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static long getMtaLong(Context context, String key, long defaultValue) {
        String PREF_MTA = "mta_sdk_pref";
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            try {
                SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
                return preferences.getLong(key, defaultValue);
            } catch (Exception ex) {
                CommonLog.error("CommonSharedPreferences", "getLongForKey ex: " + ex.toString());
            }
        }

        return defaultValue;
    }

    public static void putMtaLong(Context context, String key, long value) {
        String PREF_MTA = "mta_sdk_pref";
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static boolean getMtaBoolean(Context context, String key, boolean defaultValue) {
        String PREF_MTA = "mta_sdk_pref";
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            final SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
            // Unlike the int and long getters, a type mismatch here propagates to the caller.
            return preferences.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * The parameter named defaultValue is the value that gets written, not a fallback.
     */
    public static void putMtaBoolean(Context context, String key, boolean defaultValue) {
        String PREF_MTA = "mta_sdk_pref";
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (null != context) {
            SharedPreferences preferences = getPrefs(context, PREF_MTA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, defaultValue);
            editor.apply();
        }
    }
}
