/*
 * Static helpers for the player: string truncation, a cached numeric version derived from the
 * plugin version name, a projection check on a video's config map, and the player choice. The
 * choice lives in app-private SharedPreferences. getPlayerChoice and setUserForcePlayerType share
 * one file, named from the app package plus "_PlayerChoice", and the "player_choice" key.
 * setPlayerForceType turns that choice into a numeric player_forcetype entry on the video info.
 */
package com.tencent.ktsdk.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugin.PluginUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;

public class PlayerUtils {
    /**
     * A null string passes through unchanged. A string no longer than length is returned as is,
     * and a negative length makes substring throw.
     */
    public static String truncate(String strParam, int length) {
        if (strParam != null) {
            if (strParam.length() > length) {
                strParam = strParam.substring(0, length);
            }
        }
        return strParam;
    }

    /**
     * Cache for getVinfoIncVer, where 0 means not yet computed. A computed result of 0 is
     * therefore recomputed on every call.
     */
    private static int incVersion = 0;

    @SuppressLint("DefaultLocale")
    public static int getVinfoIncVer() {
        if (incVersion > 0) {
            CommonLog.info("PlayerUtils", "### getGetVinfoIncVer static sIncVersion:"
                    + incVersion);
            return incVersion;
        }

        String incVer = "";
        String vodModelFlag = PluginUtils.getVersionName();
        try {
            if (vodModelFlag != null) {
                String[] modelFlagArray = vodModelFlag.split("\\.");
                // Fewer than four parts leaves incVer empty, so the plugin version code is used
                // instead. Parts beyond the fourth are ignored.
                if (modelFlagArray != null && modelFlagArray.length >= 4) {
                    String flag = String.format(
                            "%d%d%d%02d",
                            (Integer.parseInt(modelFlagArray[0])) % 10,
                            (Integer.parseInt(modelFlagArray[1])) % 10,
                            (Integer.parseInt(modelFlagArray[2])) % 10,
                            (Integer.parseInt(modelFlagArray[3])) % 100).trim();
                    incVer = flag;
                }
            }
            if (!TextUtils.isEmpty(incVer)) {
                incVersion = Integer.parseInt(incVer);
            } else {
                incVersion = PluginUtils.getVersionCode();
            }
        } catch (Exception e) {
            // A non-numeric part makes parseInt throw, which also falls back to the version code.
            CommonLog.info("PlayerUtils", "### getGetVinfoIncVer parseInt err:" + e.toString());
            incVersion = PluginUtils.getVersionCode();
        }

        CommonLog.info("PlayerUtils", "### getGetVinfoIncVer incver:" + incVersion);
        return incVersion;
    }

    public static boolean isProjection(KTTV_PlayerVideoInfo videoInfo) {
        boolean isTousheVideo = false;
        if (videoInfo != null && videoInfo.getConfigMap() != null) {
            // Only the exact value "1" marks a projection. A missing key, a null map or null video
            // info gives false.
            if ("1".equalsIgnoreCase(videoInfo.getConfigMap().get("vinfo_key_toushe"))) {
                isTousheVideo = true;
            }
        }
        CommonLog.info("PlayerUtils", "### isProjection: " + isTousheVideo);
        return isTousheVideo;
    }

    public static String getPlayerChoice() {
        String playerChoice = "auto";
        // Needs a non-null context. Returns "auto" when nothing has been stored.
        Context context = UniSDKShell.getContext();
        SharedPreferences preferences = context.getSharedPreferences(CommonSdkData.getAppPackageName()
                + "_PlayerChoice", Context.MODE_PRIVATE);
        if (preferences != null) {
            playerChoice = preferences.getString("player_choice", "auto");
        }
        return playerChoice;
    }

    public static void setUserForcePlayerType(String playerType) {
        try {
            Context context = UniSDKShell.getContext();
            SharedPreferences preferences = context.getSharedPreferences(CommonSdkData.getAppPackageName()
                    + "_PlayerChoice", Context.MODE_PRIVATE);
            // apply writes to disk asynchronously, but the preferences object updates in memory at
            // once, so getPlayerChoice sees the new value straight away.
            preferences.edit().putString("player_choice", playerType).apply();

            CommonLog.info("PlayerUtils", "### setUserForcePlayerType playerType:" + playerType);
        } catch (Throwable e) {
            CommonLog.error("PlayerUtils", "### setUserForcePlayerType Throwable:" + e.toString());
        }
    }

    public static void setPlayerForceType(KTTV_PlayerVideoInfo videoInfo)
    {
        if (videoInfo == null) {
            return;
        }

        // Maps "system" to 1, "self" to 2 and "self_soft" to 3, stored as strings. Anything else,
        // including "auto", maps to 0.
        String playerChoice = getPlayerChoice();
        String forceType = String.valueOf(0);
        switch (playerChoice) {
            case "system":
                forceType = String.valueOf(1);
                break;
            case "self":
                forceType = String.valueOf(2);
                break;
            case "self_soft":
                forceType = String.valueOf(3);
                break;
            default:
                break;
        }

        CommonLog.info("PlayerUtils", "### setPlayerForceType:" + forceType);
        videoInfo.addConfigMap("player_forcetype", forceType);
    }
}
