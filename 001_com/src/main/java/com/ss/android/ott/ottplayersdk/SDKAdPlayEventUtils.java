/*
 * Reports ad playback events through AppLogCompat; each method sends nothing unless the
 * mEnableSDKADRecord setting is enabled.
 */
package com.ss.android.ott.ottplayersdk;

import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;

import org.json.JSONObject;

public class SDKAdPlayEventUtils {
    public static void recordPlay(){
        if(PlayerSettings.inst().mEnableSDKADRecord.enable()) {
            AppLogCompat.onEventV3("sdk_ad_play");
        }
    }

    /**
     * A play-over with a duration under 5000 also counts as a valid play: 3000 sends
     * sdk_ad_valid_play and then sdk_ad_play_over, while 8000 sends only the latter; percent is
     * always "100".
     */
    public static void recordPlayOver(int duration){
        if(PlayerSettings.inst().mEnableSDKADRecord.enable()) {
            if(duration<5*1000){
                AppLogCompat.onEventV3("sdk_ad_valid_play");
            }
            JSONObject playOverJsonData = JsonUtil.buildJsonObject("percent", String.valueOf(100), "duration", String.valueOf(duration));
            AppLogCompat.onEventV3("sdk_ad_play_over", playOverJsonData);
        }
    }

    /**
     * isOver forces percent to 100 and selects the play-over event; otherwise percent 40 sends
     * sdk_ad_play_break with "40". All values are sent as strings.
     */
    public static void recordPlayBreakOrOver(int percent, int duration, boolean isOver){
        if(PlayerSettings.inst().mEnableSDKADRecord.enable()) {
            JSONObject playOverJsonData = JsonUtil.buildJsonObject("percent", String.valueOf(isOver?100:percent), "duration", String.valueOf(duration));
            AppLogCompat.onEventV3(isOver?"sdk_ad_play_over":"sdk_ad_play_break", playOverJsonData);
        }
    }

    public static void recordValidPlay(){
        if(PlayerSettings.inst().mEnableSDKADRecord.enable()) {
            AppLogCompat.onEventV3("sdk_ad_valid_play");
        }
    }

    public static void recordClick(){
        if(PlayerSettings.inst().mEnableSDKADRecord.enable()) {
            AppLogCompat.onEventV3("sdk_ad_click");
        }
    }
}
