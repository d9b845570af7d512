/*
 * Typed and boolean readers over CommonConfigManager's string lookup. Each call goes through
 * getString, parses numeric or JSON values on the spot, and returns the default when parsing
 * yields nothing. Play-speed support combines a global switch, a device flag and the OS level, and
 * caches its decision.
 */
package com.tencent.ktsdk.common.config;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    private static final String TAG = "AllLocalConfigUtils";
    // -1: not decided yet, 0: not supported, 1: supported
    private static int playSpeedState = -1;

    public static String getString(String key, String defValue) {
        return CommonConfigManager.getInstance().getConfig(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        int result = defValue;
        String value = getString(key, "");
        // isDigitsOnly rejects signs and decimals, so "-5" or "1.5" give defValue while "42" gives
        // 42. A digit string beyond int range still reaches parseInt, which throws.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            result = Integer.parseInt(value);
        }
        return result;
    }

    /**
     * Reads one integer field of a JSON object stored under key; for example, irs_report_cfg =
     * {"open_flg":1} makes isIrsReportOpen true. A missing field keeps defValue, and invalid JSON
     * or a non-numeric field is caught and also keeps it.
     */
    public static int getIntFromJson(String key, String valueName, int defValue) {
        int result = defValue;
        String value = getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(valueName)) {
                    result = jsonObject.getInt(valueName);
                }
            } catch (JSONException ex) {
                CommonLog.error(TAG, "get " + key + " JSONException: " + ex.getMessage());
            }
        }
        return result;
    }

    public static boolean isIrsReportOpen() {
        return 1 == getIntFromJson("irs_report_cfg", "open_flg", 0);
    }

    public static boolean isHttpsVerifyMode() {
        return "1".equalsIgnoreCase(getString("HTTPS_VERIFY_MODE", ""));
    }

    /**
     * A global "0" forces support off. Otherwise a device flag of 1 or 0 decides, and with no
     * device flag (-1) a global "2" enables support from API 23. Any other combination returns
     * false but leaves the state at -1, so the next call evaluates again.
     */
    public static boolean isPlaySpeedSupported() {
        if (playSpeedState != -1) {
            return playSpeedState > 0;
        }
        boolean isSupport = false;
        String closeSupportPlaySpeedValue = getString("is_open_playspeed", "");
        if ("0".equalsIgnoreCase(closeSupportPlaySpeedValue)) {
            CommonLog.info(TAG, "### isSupportPlaySpeed global config force close");
            playSpeedState = 0;
        } else {
            int isDeviceSpeedSupported = CommonShellAPI.getIntForKey("is_support_play_speed", -1);
            if (1 == isDeviceSpeedSupported) {
                CommonLog.info(TAG, "### isSupportPlaySpeed device support");
                playSpeedState = 1;
                isSupport = true;
            } else if (isDeviceSpeedSupported == 0) {
                CommonLog.info(TAG, "### isSupportPlaySpeed device not support");
                playSpeedState = 0;
            } else if (-1 == isDeviceSpeedSupported && "2".equalsIgnoreCase(closeSupportPlaySpeedValue)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    CommonLog.info(TAG, "### isSupportPlaySpeed device not black list support");
                    playSpeedState = 1;
                    isSupport = true;
                } else {
                    CommonLog.info(TAG, "### isSupportPlaySpeed device not black list not support");
                    playSpeedState = 0;
                }
            }
        }
        return isSupport;
    }
}
