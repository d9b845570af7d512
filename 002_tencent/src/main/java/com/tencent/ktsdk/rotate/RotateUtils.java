/*
 * Static helpers for the rotate player. Two settings, the video definition and the last channel
 * id, are read from and written to the default SharedPreferences of the SDK context. Other helpers
 * fill a KTTV_PlayerVideoInfo with report info, a loop strategy and a player force-type entry. The
 * preference helpers fall back to defaults ("auto" and "") when there is no context or a read
 * fails, and they log exceptions instead of throwing. The player helpers do nothing when given
 * null video info.
 */
package com.tencent.ktsdk.rotate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.ktsdk.common.common.ChannelNames;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.report.StatReportUtils;

import java.util.HashMap;
import java.util.Map;

public class RotateUtils {

    /**
     * Returns "auto" when the context is null, when no value is stored, or when reading throws.
     */
    public static String getRotateDefinitionSetting() {
        String ret = "auto";
        Context mContext = UniSDKShell.getContext();
        if (mContext != null) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                ret = preferences.getString("video_definition", "auto");
            } catch (Exception e) {
                CommonLog.info("RotateUtils", "getRotateDefinitionSetting Exception:" + e.toString());
            }
        }
        return ret;
    }

    public static void setRotateDefinitionSetting(String definition) {
        try {
            Context mContext = UniSDKShell.getContext();
            if (mContext != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("video_definition", definition);
                // apply commits in the background, but the in-memory preferences update at once,
                // so a following getRotateDefinitionSetting in the same process sees the new
                // value.
                editor.apply();

                CommonLog.info("RotateUtils", "setRotateDefinitionSetting:" + definition);
            }
        } catch (Exception e) {
            CommonLog.info("RotateUtils", "setRotateDefinitionSetting Exception:" + e.toString());
        }
    }

    /**
     * Empty string means no channel id is stored or it could not be read.
     */
    public static String getRotateLastChannelIdSetting() {
        String ret = "";
        Context mContext = UniSDKShell.getContext();
        if (mContext != null) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                ret = preferences.getString("RotateDataLogic_last_channel_id", "");
            } catch (Exception e) {
                CommonLog.info("RotateUtils", "getRotateLastChannelIdSetting Exception:" + e.toString());
            }
        }
        return ret;
    }

    public static void setRotateLastChannelIdSetting(String channelId) {
        try {
            Context mContext = UniSDKShell.getContext();
            if (mContext != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("RotateDataLogic_last_channel_id", channelId);
                editor.apply();

                CommonLog.info("RotateUtils", "setRotateLastChannelIdSetting:" + channelId);
            }
        } catch (Exception e) {
            CommonLog.info("RotateUtils", "setRotateLastChannelIdSetting Exception:" + e.toString());
        }
    }

    /**
     * The report string is built and cut to at most 2048 characters before the null check. A
     * non-null videoInfo gets a new map holding only the "extraInfo" key.
     */
    public static void setReportInfo(KTTV_PlayerVideoInfo videoInfo, String videoId, String videoFormatId, String extra) {
        HashMap<String, String> mInfoMap = new HashMap<>();
        String reportInfo = StatReportUtils.buildPlayerReportString(videoId, videoFormatId, extra, "");
        mInfoMap.put("extraInfo", PlayerUtils.truncate(reportInfo, 2048));
        if (videoInfo != null) {
            videoInfo.setReportInfoMap(mInfoMap);
        }
    }

    /**
     * Reuses any existing ad-params map so that other entries survive. When loop is false,
     * PLAY_STRATEGY is set to an empty string rather than removed.
     */
    public static void setLoopStrategy(KTTV_PlayerVideoInfo videoInfo, boolean loop) {
        if (videoInfo != null) {
            Map<String, String> adParamsMap = videoInfo.getAdParamsMap();
            if (adParamsMap == null) {
                adParamsMap = new HashMap<>();
            }
            if (loop) {
                adParamsMap.put("PLAY_STRATEGY", "LOOP");
            } else {
                adParamsMap.put("PLAY_STRATEGY", "");
            }

            videoInfo.setAdParamsMap(adParamsMap);
        }
    }

    public static void setPlayerForceType(KTTV_PlayerVideoInfo playerVideoInfo, RotateChannelInfo dataInfo) {
        if (playerVideoInfo == null) {
            return;
        }
        if (dataInfo == null) {
            return;
        }

        // True when the platform from UniSDKShell.getPt() equals either vendor channel name,
        // ignoring case.
        boolean bUseSystemPlayer = ChannelNames.CHANNEL_TV_VENDOR.equalsIgnoreCase(UniSDKShell.getPt())
                || ChannelNames.CHANNEL_TV_VENDOR_LICENSE.equalsIgnoreCase(UniSDKShell.getPt());

        int forceType = dataInfo.getPlayer();
        // The vendor check overrides the channel's own choice. For example, forceType 2 on a
        // vendor platform still writes 1, because this branch is tested first. Any value other
        // than 1 or 2 on other platforms writes 0.
        if (forceType == 1 || bUseSystemPlayer) {
            playerVideoInfo.addConfigMap("player_forcetype", String.valueOf(1));
        } else if (forceType == 2) {
            playerVideoInfo.addConfigMap("player_forcetype", String.valueOf(2));
        } else {
            playerVideoInfo.addConfigMap("player_forcetype", String.valueOf(0));
        }
    }

}
