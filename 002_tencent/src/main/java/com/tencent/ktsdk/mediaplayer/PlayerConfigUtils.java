/*
 * Holds one process-wide player-type choice, parsed from a JSON config, and answers whether the
 * self player should be used. initPlayerConfig fills the static config from the "player_config"
 * object. shouldUseSelfPlayer combines the user choice stored by PlayerUtils with the parsed vod
 * value. Calls made before a successful init see UNKNOWN in every field.
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigUtils {
    /**
     * Shared static state: initPlayerConfig writes it and shouldUseSelfPlayer reads it. Every
     * field starts as UNKNOWN.
     */
    private static final PlayerTypeConfig config = new PlayerTypeConfig();

    public enum PlayerType {
        UNKNOWN,
        SYSTEM,
        SELF;

        /**
         * The match is exact and case-sensitive, so "System", or the empty string returned for a
         * missing key, gives UNKNOWN.
         */
        public static PlayerType fromString(String name) {
            if (TextUtils.isEmpty(name)) {
                return UNKNOWN;
            }
            switch (name) {
                case "system":
                    return SYSTEM;
                case "self":
                    return SELF;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Both inputs must agree to give anything but UNKNOWN. For example, SELF with SYSTEM gives
         * UNKNOWN, and so does SELF with UNKNOWN.
         */
        public static PlayerType merge(PlayerType a, PlayerType b) {
            if (a == SYSTEM && b == SYSTEM) {
                return SYSTEM;
            }
            if (a == SELF && b == SELF) {
                return SELF;
            }
            return UNKNOWN;
        }
    }

    private static class PlayerTypeConfig {
        PlayerType vodPlayer = PlayerType.UNKNOWN;
        PlayerType livePlayer = PlayerType.UNKNOWN;
        PlayerType loopPlayer = PlayerType.UNKNOWN;
    }

    public static boolean initPlayerConfig(String playConfig) {
        if (TextUtils.isEmpty(playConfig)) {
            CommonLog.error("PlayerConfigUtils", "init failed, empty config json");
            return false;
        }
        // This is checked before parsing. When the self player is unavailable, false is returned
        // and the config is left untouched.
        boolean selfPlayerAvailable = TVKSDKMgr.isSelfPlayerAvailable(UniSDKShell.getContext());
        if (!selfPlayerAvailable) {
            CommonLog.error("PlayerConfigUtils", "self player is not available");
            return false;
        }
        try {
            JSONObject playerConfigJson = new JSONObject(playConfig);
            JSONObject json = playerConfigJson.optJSONObject("player_config");
            // Without a player_config object the earlier values stay as they are, and the method
            // still returns true.
            if (json != null) {
                // The vod and hevc entries must name the same player: vod "self" with hevc "self"
                // gives SELF, while a missing hevc key gives UNKNOWN. Live works the same way, and
                // loop takes its single entry directly.
                config.vodPlayer = PlayerType.merge(PlayerType.fromString(json.optString("vod_player")), PlayerType.fromString(json.optString("hevc_player")));
                config.livePlayer = PlayerType.merge(PlayerType.fromString(json.optString("live_player")), PlayerType.fromString(json.optString("live_hevc_player")));
                config.loopPlayer = PlayerType.fromString(json.optString("loop_player"));
            }
        } catch (JSONException e) {
            CommonLog.error("PlayerConfigUtils", "init failed, parse config err:" + e.getMessage());
        }
        return true;
    }

    public static boolean shouldUseSelfPlayer() {
        String choice = PlayerUtils.getPlayerChoice();
        // Only a "self" choice (any case), or "auto" together with a SELF vod player, yields true.
        // "self_soft" and "system" yield false.
        return "self".equalsIgnoreCase(choice) || ("auto".equalsIgnoreCase(choice) && config.vodPlayer == PlayerType.SELF);
    }

}
