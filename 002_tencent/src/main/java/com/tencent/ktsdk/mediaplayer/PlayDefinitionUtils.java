/*
 * Decides how each video definition level is treated when a playback request is built or a level
 * switch is asked for. Each level's control value is read once from the def_control_cfg config and
 * cached in static fields: 0 is normal, 1 restricted, 2 exclusive, per the method's own doc.
 * refreshControlConfig reloads all of them at once. setDefPayParam turns the current level's
 * control into request parameters on either player info object. resolveDefinition combines the
 * target level's control with login state to pick the level a switch actually yields. All state is
 * static and shared by every caller.
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.LoginInfo;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.Arrays;
import java.util.List;

public class PlayDefinitionUtils {
    private static final String TAG = "PlayDefinitionUtils";

    /**
     * isDefinition uses this list only as a membership test. "auto" is accepted separately and is
     * not in it.
     */
    public static final List<String> definitions = Arrays.asList(
            "imax", "dolby", "hdr10", "uhd", "fhd", "shd", "hd", "sd", "msd"
    );

    /**
     * Cached controls; -1 means not loaded yet, and getDefinitionControl reads config while a
     * field is still -1. "msd" has no field here.
     */
    private static int imaxControl = -1;
    private static int hdr10Control = -1;
    private static int dolbyControl = -1;
    private static int uhdControl = -1;
    private static int fhdControl = -1;
    private static int shdControl = -1;
    private static int hdControl = -1;
    private static int sdControl = -1;

    private static void info(String msg) {
        CommonLog.info(TAG, msg);
    }

    /**
     * True for "auto" or any listed name, false for null or empty. Matching is case-sensitive, so
     * "HD" is rejected.
     */
    public static boolean isDefinition(String definition) {
        return !TextUtils.isEmpty(definition)
                && (TextUtils.equals("auto", definition) || definitions.contains(definition));
    }

    /**
     * Unlisted names and "auto" get -1, so they are neither exclusive nor restricted.
     */
    public static boolean isExclusiveDefinition(String definition) {
        return 2 == getDefinitionControl(definition);
    }

    public static boolean isRestrictedDefinition(String definition) {
        return 1 == getDefinitionControl(definition);
    }

    /**
     * 读取清晰度控制值（缓存），1：限制清晰度；2：排他清晰度；0：正常清晰度；-1：未知
     */
    private static int getDefinitionControl(String definition) {
        // Only the listed cases assign this, so it stays -1 for "msd", "auto" and rejected input.
        // The isDefinition guard also keeps null out of the string switch, which would otherwise
        // throw.
        int control = -1;
        if (isDefinition(definition)) {
            switch (definition) {
                case "imax": {
                    // Every case follows this lazy pattern, passing 2 as the last argument for
                    // imax, hdr10 and dolby and 0 for the others. If config itself yields -1, the
                    // field stays -1 and the next call reads config again.
                    if (imaxControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "imax", 2);
                        imaxControl = control;
                    } else {
                        control = imaxControl;
                    }
                    break;
                }
                case "hdr10": {
                    if (hdr10Control == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "hdr10", 2);
                        hdr10Control = control;
                    } else {
                        control = hdr10Control;
                    }
                    break;
                }
                case "dolby": {
                    if (dolbyControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "dolby", 2);
                        dolbyControl = control;
                    } else {
                        control = dolbyControl;
                    }
                    break;
                }
                case "uhd": {
                    if (uhdControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "uhd", 0);
                        uhdControl = control;
                    } else {
                        control = uhdControl;
                    }
                    break;
                }
                case "fhd": {
                    if (fhdControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "fhd", 0);
                        fhdControl = control;
                    } else {
                        control = fhdControl;
                    }
                    break;
                }
                case "shd": {
                    if (shdControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "shd", 0);
                        shdControl = control;
                    } else {
                        control = shdControl;
                    }
                    break;
                }
                case "hd": {
                    if (hdControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "hd", 0);
                        hdControl = control;
                    } else {
                        control = hdControl;
                    }
                    break;
                }
                case "sd": {
                    if (sdControl == -1) {
                        control = ConfigUtils.getIntFromJson("def_control_cfg", "sd", 0);
                        sdControl = control;
                    } else {
                        control = sdControl;
                    }
                    break;
                }
                case "msd":
                    break;
                default:
                    break;
            }

        }
        return control;
    }

    /**
     * Overwrites every cached control, including lazily loaded ones, so later lookups see the
     * current config.
     */
    public static void refreshControlConfig() {
        imaxControl = ConfigUtils.getIntFromJson("def_control_cfg", "imax", 2);
        hdr10Control = ConfigUtils.getIntFromJson("def_control_cfg", "hdr10", 2);
        dolbyControl = ConfigUtils.getIntFromJson("def_control_cfg", "dolby", 2);
        uhdControl = ConfigUtils.getIntFromJson("def_control_cfg", "uhd", 0);
        fhdControl = ConfigUtils.getIntFromJson("def_control_cfg", "fhd", 0);
        shdControl = ConfigUtils.getIntFromJson("def_control_cfg", "shd", 0);
        hdControl = ConfigUtils.getIntFromJson("def_control_cfg", "hd", 0);
        sdControl = ConfigUtils.getIntFromJson("def_control_cfg", "sd", 0);
        info("### refreshDefControlAfterCfg: sd:" + sdControl
                + ", hd:" + hdControl
                + ", shd:" + shdControl
                + ", fhd:" + fhdControl
                + ", 4k:" + uhdControl
                + ", dolby:" + dolbyControl
                + ", hdr10:" + hdr10Control
                + ", imax:" + imaxControl);
    }

    /**
     * Writes pay and definition request parameters onto whichever info object is non-null. Force
     * mode needs the current level to be exclusive or restricted and isFirst to be false. For
     * example, a restricted "uhd" gives force on a later call but not on the first one.
     */
    public static void setDefPayParam(
            final KTTV_PlayerVideoInfo kttvInfo,
            final TVKPlayerVideoInfo tvkInfo,
            boolean isFirst,
            String curDefinition) {

        boolean isExclusiveDefinition = isExclusiveDefinition(curDefinition);
        boolean isRestrictedDefinition = isRestrictedDefinition(curDefinition);
        // && binds tighter than ?:, so this evaluates as (exclusive || restricted) && !isFirst.
        boolean isForceDef = (isExclusiveDefinition || isRestrictedDefinition) && !isFirst ? true : false;
        boolean isLive = false;
        if (kttvInfo != null) {
            if (1 == kttvInfo.getPlayType()) {
                isLive = true;
            }
            if (!isLive) {
                // For non-live play, defnpayver is 7 and fhdswitch is 1 under force mode,
                // otherwise 0.
                kttvInfo.addExtraRequestParamsMap("defnpayver", "7");
                if (isForceDef) {
                    kttvInfo.addExtraRequestParamsMap("fhdswitch", "1");
                } else {
                    kttvInfo.addExtraRequestParamsMap("fhdswitch", "0");
                }
            } else {
                // For live play, defnpayver is 3 and defauto is the inverse of force: 0 when
                // forced, 1 otherwise.
                kttvInfo.addExtraRequestParamsMap("defnpayver", "3");
                if (isForceDef) {
                    kttvInfo.addExtraRequestParamsMap("defauto", "0");
                } else {
                    kttvInfo.addExtraRequestParamsMap("defauto", "1");
                }
            }
        }
        if (tvkInfo != null) {
            // isLive is not reset between the two objects, so when kttvInfo has play type 1,
            // tvkInfo also gets the live parameters whatever its own play type.
            if (1 == tvkInfo.getPlayType()) {
                isLive = true;
            }
            if (!isLive) {
                tvkInfo.addExtraRequestParamsMap("defnpayver", "7");
                if (isForceDef) {
                    tvkInfo.addExtraRequestParamsMap("fhdswitch", "1");
                } else {
                    tvkInfo.addExtraRequestParamsMap("fhdswitch", "0");
                }
            } else {
                tvkInfo.addExtraRequestParamsMap("defnpayver", "3");
                if (isForceDef) {
                    tvkInfo.addExtraRequestParamsMap("defauto", "0");
                } else {
                    tvkInfo.addExtraRequestParamsMap("defauto", "1");
                }
            }
        }
        info("### setDefPayParam isForceDef: " + isForceDef
                + ", isLive: " + isLive + ", def: " + curDefinition);
    }

    /**
     * Returns null if either argument is null or empty. An exclusive target keeps the current
     * level, a restricted target switches only for a logged-in user, and any other target
     * switches. For example, with imax's control at 2, ("hd", "imax") returns "hd"; with uhd at 1
     * and no login, ("hd", "uhd") also returns "hd".
     */
    public static String resolveDefinition(String curDefinition, String definition) {
        String trueDefinition = null;
        if (TextUtils.isEmpty(curDefinition) || TextUtils.isEmpty(definition)) {
            return null;
        }
        boolean isRestrictedDefinition = isRestrictedDefinition(definition);
        boolean isExclusiveDefinition = isExclusiveDefinition(definition);
        boolean isVip = false;

        trueDefinition = curDefinition;
        LoginInfo loginInfo = AccountManager.getInstance().getAccountData();
        // The user counts as logged in when the login type matches the first literal here
        // (ignoring case) and the access token is non-empty. Any non-empty login type with a
        // non-empty openId also counts. A null account counts as logged out.
        if (loginInfo != null && (("qq".equalsIgnoreCase(loginInfo.ktLogin) && !TextUtils.isEmpty(loginInfo.accessToken))
                || (!TextUtils.isEmpty(loginInfo.ktLogin) && !TextUtils.isEmpty(loginInfo.openId)))) {
            //已登录
            isVip = true;
        } else {
            //未登录或登录信息不完整
            isVip = false;
        }
        // Controls are checked on the target level, not the current one. An unlisted target such
        // as "xyz" gets -1 and is returned as-is.
        if (!isExclusiveDefinition) {
            if (isRestrictedDefinition) {//限制清晰度仅登录后切换
                if (isVip) {
                    trueDefinition = definition;
                } else {
                    trueDefinition = curDefinition;
                }
            } else {
                trueDefinition = definition;
            }
        }
        return trueDefinition;
    }

}
