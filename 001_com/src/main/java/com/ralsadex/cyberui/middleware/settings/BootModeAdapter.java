/*
 * Stores and reads whether the device boots into this app or restores the last source. Below API
 * level 30 it uses persistent system properties, and from 30 on it uses Settings.System entries.
 * setBootMode picks the backend by SDK level and, when the change comes from the user, also
 * records that in a separate property that isUserOperate checks. getBootMode reads from the same
 * backend the setter wrote, so both sides must keep the same SDK split.
 */
package com.ralsadex.cyberui.middleware.settings;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.settings.SettingsManager.BootMode;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class BootModeAdapter {
    private static final String TAG = "BootModeAdapter";
    /**
     * API level at which storage switches from system properties to Settings.System; 30 and above
     * take the new path.
     */
    private static final int SDK_LIMIT = 30;

    /**
     * Any exception from either backend is caught and logged with a short stack trace, so a failed
     * write is not reported to the caller.
     */
    public static void setBootMode(@BootMode int mode, boolean isUser) {
        Logger.d(TAG,"setBootMode:"+mode+" SDK_INT:"+Build.VERSION.SDK_INT);
        try {
            if(Build.VERSION.SDK_INT < SDK_LIMIT) {
                setBootModeOld(mode);
            }else {
                setBootModeNew(mode);
            }
            // The user flag is written after the mode, even when the new path skipped the mode
            // write because of hotel mode.
            if(isUser){
                setUserOperate(mode);
            }
        }catch (Exception e) {
            Logger.w(TAG,Logger.getStackTraceString(e, 3));
        }
    }

    /**
     * Returns true once setUserOperate has written "on" or "off"; an unset property reads as
     * "default" and gives false.
     */
    public static boolean isUserOperate() {
        return !TextUtils.equals(MSystemProperties.getInstance().get("persist.sys.cyberui.boottoui", "default"),
                "default");
    }

    public static @BootMode int getBootMode() {
        if(Build.VERSION.SDK_INT < SDK_LIMIT) {
            return getBootModeOld();
        }
        return getBootModeNew();
    }

    /**
     * Any non-empty value means launcher mode; only an empty or unset property means last source.
     */
    private static @BootMode int getBootModeOld() {
        String value = MSystemProperties.getInstance().get("persist.sys.sbootoui", "");
        return TextUtils.equals(value, "") ? BootMode.LAST_SOURCE : BootMode.LAUNCHER;
    }

    private static void setBootModeOld(@BootMode int mode) {
        switch (mode) {
            case BootMode.LAUNCHER:
                MSystemProperties.getInstance().set("persist.sys.sbootoui", "true");
                break;
            case BootMode.LAST_SOURCE:
                MSystemProperties.getInstance().set("persist.sys.sbootoui", "");
                break;
            // Unknown modes leave the property unchanged.
            default:
                break;
        }
    }

    private static void setUserOperate(@BootMode int mode){
        switch (mode) {
            case BootMode.LAUNCHER:
                MSystemProperties.getInstance().set("persist.sys.cyberui.boottoui", "on");
                break;
            case BootMode.LAST_SOURCE:
                MSystemProperties.getInstance().set("persist.sys.cyberui.boottoui", "off");
                break;
            default:
                break;
        }
    }

    /**
     * Launcher mode also stores this app's main activity component, and last-source mode blanks
     * both keys.
     */
    private static void setBootModeNew(@BootMode int mode) {
        if(SettingsManager.isHotelMode()){ //酒店模式下不修改开机模式
            Logger.d(TAG,"hotel mode, skip set boot mode:"+mode);
            return;
        }
        ContentResolver resolver = ContextUtil.getContext().getContentResolver();
        switch (mode) {
            case BootMode.LAUNCHER:
                Settings.System.putString(resolver, "boot_app_mode", "boot_launcher");
                Settings.System.putString(resolver, "boot_app_componentname", "com.ralsadex.cyberui/.MainActivity");
                break;
            case BootMode.LAST_SOURCE:
                Settings.System.putString(resolver, "boot_app_mode", "");
                Settings.System.putString(resolver, "boot_app_componentname", "");
                break;
            default:
                break;
        }
    }

    /**
     * A null value, or any value other than "boot_launcher", is reported as last source, so an
     * unset setting reads as LAST_SOURCE.
     */
    private static @BootMode int getBootModeNew() {
        ContentResolver resolver = ContextUtil.getContext().getContentResolver();
        String mode = Settings.System.getString(resolver, "boot_app_mode");
        return TextUtils.equals(mode, "boot_launcher") ? BootMode.LAUNCHER : BootMode.LAST_SOURCE;
    }
}
