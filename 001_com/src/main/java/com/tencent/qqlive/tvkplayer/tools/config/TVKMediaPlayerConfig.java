/*
 * Keeps one registry from setting name to ConfigItem, filled as each ConfigItem is built, which
 * happens for all PlayerConfig fields at once when that class is first initialized. parseConfig
 * forces that initialization, reads the "player_config" object, looks each key up in the registry
 * and hands the raw JSON value to that item's set. set converts the value by the kind of the
 * item's default. Code elsewhere reads a setting through its PlayerConfig field's getValue, which
 * returns the default until a parse replaces it. ServerTimeInfo is separate state kept beside the
 * settings; parsing does not touch it.
 */
package com.tencent.qqlive.tvkplayer.tools.config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The player's settings. Each has a default here; the host app's play-control JSON
 * ({"player_config": {"name": value, ...}}, given to TVKSDKMgr.initSdkConfig) overrides them by
 * name. A value of the wrong kind, or a name not known here, is skipped.
 */
public class TVKMediaPlayerConfig {

    /**
     * Name-to-item registry that only the ConfigItem constructor adds to. A second item with a
     * name already present replaces the first here, so the earlier item could no longer be set
     * from JSON; each name must be unique.
     */
    private static final Map<String, ConfigItem<?>> ITEMS = new HashMap<>();

    /** One setting: its name, its default, and the value in force. */
    public static class ConfigItem<T> {
        private final String name;
        /**
         * Besides being the starting value, the default's runtime class chooses how set converts
         * JSON input: as Boolean, as Integer, or otherwise as text.
         */
        private final T defaultValue;
        /**
         * Starts equal to the default and changes only through set. Nothing here resets it, so a
         * later parse that omits a name leaves the last parsed value in force.
         */
        private T value;

        ConfigItem(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
            // Because items register themselves here, an item can be found by name only once its
            // declaring class has been initialized; parseConfig depends on this.
            ITEMS.put(name, this);
        }

        public T getValue() {
            return value;
        }

        /** Takes a value parsed from JSON when it is of this setting's kind; reports whether it did. */
        @SuppressWarnings("unchecked")
        boolean set(Object parsed) {
            Object converted = null;
            // Example for a Boolean setting: true, "TRUE" and "false" are taken, since
            // Boolean.valueOf ignores case. 1, "yes" and JSON null (whose text is "null") are
            // refused.
            if (defaultValue instanceof Boolean) {
                if (parsed instanceof Boolean) {
                    converted = parsed;
                } else if ("true".equalsIgnoreCase(String.valueOf(parsed)) || "false".equalsIgnoreCase(String.valueOf(parsed))) {
                    converted = Boolean.valueOf(String.valueOf(parsed));
                }
            } else if (defaultValue instanceof Integer) {
                // A JSON number is truncated to int, so 2.9 becomes 2, and a long beyond int range
                // wraps as intValue does.
                if (parsed instanceof Number) {
                    converted = ((Number) parsed).intValue();
                } else {
                    try {
                        // Text is trimmed first, so " 42 " gives 42. "4.5" or "" throws instead
                        // and leaves converted null, which refuses the value.
                        converted = Integer.valueOf(String.valueOf(parsed).trim());
                    } catch (NumberFormatException e) {
                        converted = null;
                    }
                }
            } else if (parsed instanceof String) {
                converted = parsed;
            }
            // A refused value leaves the value in force (not the default) unchanged.
            if (converted == null) {
                return false;
            }
            value = (T) converted;
            return true;
        }

        @Override
        public String toString() {
            // Shows the value in force, not the default, e.g. "buffer_pool_avgSize=20" before any
            // override.
            return name + "=" + value;
        }
    }

    /** Settings of the player itself. */
    public static class PlayerConfig {
        /**
         * All these fields are created, and so registered, in declaration order when PlayerConfig
         * is first initialized. The JSON key must equal the name string, which here matches the
         * field name. The type argument must agree with the default's class, because set picks its
         * conversion from the default.
         */
        public static final ConfigItem<Boolean> beacon_report_on = new ConfigItem<>("beacon_report_on", false);
        public static final ConfigItem<Integer> buffer_pool_ad = new ConfigItem<>("buffer_pool_ad", 0);
        public static final ConfigItem<Integer> buffer_pool_avgSize = new ConfigItem<>("buffer_pool_avgSize", 20);
        public static final ConfigItem<Integer> buffer_pool_avgSize_self_adaption = new ConfigItem<>("buffer_pool_avgSize_self_adaption", 20);
        public static final ConfigItem<Integer> buffer_pool_higSize = new ConfigItem<>("buffer_pool_higSize", 60);
        public static final ConfigItem<Integer> buffer_pool_higSize_self_adaption = new ConfigItem<>("buffer_pool_higSize_self_adaption", 60);
        public static final ConfigItem<Integer> buffer_pool_liveStreaming = new ConfigItem<>("buffer_pool_liveStreaming", 10);
        public static final ConfigItem<Integer> buffer_pool_livestreaming_dati = new ConfigItem<>("buffer_pool_livestreaming_dati", 3);
        public static final ConfigItem<Integer> buffer_pool_min_size = new ConfigItem<>("buffer_pool_min_size", 0);
        public static final ConfigItem<Boolean> buffer_report_compact_enable = new ConfigItem<>("buffer_report_compact_enable", false);
        public static final ConfigItem<Integer> buffer_timeout_1080 = new ConfigItem<>("buffer_timeout_1080", 60000);
        public static final ConfigItem<Integer> buffer_timeout_1080_below = new ConfigItem<>("buffer_timeout_1080_below", 30000);
        public static final ConfigItem<Integer> buffer_timeout_framerate_threshold = new ConfigItem<>("buffer_timeout_framerate_threshold", 0);
        public static final ConfigItem<Integer> cgi_cache_save_time_for_vod = new ConfigItem<>("cgi_cache_save_time_for_vod", 300);
        public static final ConfigItem<Boolean> check_buffer_by_position = new ConfigItem<>("check_buffer_by_position", false);
        public static final ConfigItem<Boolean> decode_multi_receive_frames = new ConfigItem<>("decode_multi_receive_frames", false);
        public static final ConfigItem<Integer> duration_of_accurate_startpos = new ConfigItem<>("duration_of_accurate_startpos", 0);
        public static final ConfigItem<String> dolby_player = new ConfigItem<>("dolby_player", "self");
        public static final ConfigItem<Boolean> dynamic_logo_v2 = new ConfigItem<>("dynamic_logo_v2", false);
        public static final ConfigItem<Boolean> enable_accurate_startpos = new ConfigItem<>("enable_accurate_startpos", true);
        public static final ConfigItem<Boolean> enable_avsync_latency_compensation = new ConfigItem<>("enable_avsync_latency_compensation", false);
        public static final ConfigItem<Integer> encrypt_ver = new ConfigItem<>("encrypt_ver", 65);
        public static final ConfigItem<Integer> equal_max_times = new ConfigItem<>("equal_max_times", 30);
        public static final ConfigItem<String> hevc_player = new ConfigItem<>("hevc_player", "self");
        public static final ConfigItem<Boolean> is_allow_decreases_definition = new ConfigItem<>("is_allow_decreases_definition", true);
        public static final ConfigItem<Boolean> is_allow_switch_2_soft_in_mgr = new ConfigItem<>("is_allow_switch_2_soft_in_mgr", true);
        public static final ConfigItem<Boolean> is_def_list_empty = new ConfigItem<>("is_def_list_empty", false);
        public static final ConfigItem<Boolean> is_dolby_on = new ConfigItem<>("is_dolby_on", false);
        public static final ConfigItem<Boolean> is_private_data_report = new ConfigItem<>("is_private_data_report", false);
        public static final ConfigItem<Boolean> is_support_mutli_audiotrack = new ConfigItem<>("is_support_mutli_audiotrack", true);
        public static final ConfigItem<Boolean> is_support_tpplayer_callbackloop = new ConfigItem<>("is_support_tpplayer_callbackloop", false);
        public static final ConfigItem<Boolean> is_use_cgi_cache_for_vod = new ConfigItem<>("is_use_cgi_cache_for_vod", true);
        public static final ConfigItem<Boolean> is_use_logo = new ConfigItem<>("is_use_logo", true);
        public static final ConfigItem<Boolean> is_use_neon_optimization = new ConfigItem<>("is_use_neon_optimization", false);
        public static final ConfigItem<Integer> least_buffer_size_for_seeking = new ConfigItem<>("least_buffer_size_for_seeking", 0);
        public static final ConfigItem<String> live_dolby_player = new ConfigItem<>("live_dolby_player", "self");
        public static final ConfigItem<String> live_hevc_player = new ConfigItem<>("live_hevc_player", "self");
        public static final ConfigItem<String> live_player = new ConfigItem<>("live_player", "self");
        public static final ConfigItem<Boolean> live_use_proxy = new ConfigItem<>("live_use_proxy", false);
        public static final ConfigItem<String> loop_player = new ConfigItem<>("loop_player", "self");
        public static final ConfigItem<Boolean> mediacodec_support_hardwared = new ConfigItem<>("mediacodec_support_hardwared", true);
        public static final ConfigItem<Boolean> mta_report_on = new ConfigItem<>("mta_report_on", false);
        public static final ConfigItem<Integer> no_buffering_interval_to_end = new ConfigItem<>("no_buffering_interval_to_end", 2000);
        public static final ConfigItem<Integer> player_forbidden_type = new ConfigItem<>("player_forbidden_type", 0);
        public static final ConfigItem<Integer> post_seek_tolerance_after = new ConfigItem<>("post_seek_tolerance_after", 0);
        public static final ConfigItem<Integer> post_seek_tolerance_before = new ConfigItem<>("post_seek_tolerance_before", 0);
        public static final ConfigItem<Integer> preload_buffer_size_livestreaming = new ConfigItem<>("preload_buffer_size_livestreaming", 0);
        public static final ConfigItem<Integer> preload_buffer_size_vod = new ConfigItem<>("preload_buffer_size_vod", 0);
        public static final ConfigItem<Integer> progress_log_print_frequence = new ConfigItem<>("progress_log_print_frequence", 30);
        public static final ConfigItem<Integer> report_second_buffer_min_interval_ms = new ConfigItem<>("report_second_buffer_min_interval_ms", 1000);
        public static final ConfigItem<Boolean> reset_decoder_on_def_switch = new ConfigItem<>("reset_decoder_on_def_switch", false);
        public static final ConfigItem<Integer> seek_complete_delay = new ConfigItem<>("seek_complete_delay", 1000);
        public static final ConfigItem<Boolean> set_display_mul_times_surfacechange = new ConfigItem<>("set_display_mul_times_surfacechange", false);
        public static final ConfigItem<String> uhd_player = new ConfigItem<>("uhd_player", "self");
        public static final ConfigItem<Integer> update_position_log_print_frequence = new ConfigItem<>("update_position_log_print_frequence", 30);
        public static final ConfigItem<Boolean> use_proxy = new ConfigItem<>("use_proxy", false);
        public static final ConfigItem<String> vod_player = new ConfigItem<>("vod_player", "self");
    }

    /** The server's clock, as last learnt, and the elapsed-realtime at which it was learnt. */
    public static class ServerTimeInfo {
        public static long serverTime;
        public static long syncElapsedRealtime;
    }

    /**
     * Applies the "player_config" object of the given JSON; returns how many settings it changed.
     * Text that is not JSON changes nothing.
     */
    public static synchronized int parseConfig(String json) {
        // Counts only values that set accepted; a value equal to the one already in force still
        // counts.
        int applied = 0;
        // Touching a setting loads PlayerConfig, so that all its settings are known by name.
        PlayerConfig.vod_player.getValue();
        try {
            JSONObject root = new JSONObject(json);
            // A missing "player_config", or one that is not an object, yields null and changes
            // nothing.
            JSONObject player = root.optJSONObject("player_config");
            if (player == null) {
                return 0;
            }
            Iterator<String> keys = player.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ConfigItem<?> item = ITEMS.get(key);
                // Example: {"player_config": {"buffer_pool_avgSize": "30", "is_dolby_on": "TRUE",
                // "vod_player": 1, "foo": 2}} sets buffer_pool_avgSize to 30 and is_dolby_on to
                // true. It refuses vod_player (a number for a text setting), skips the unknown
                // foo, and returns 2.
                if (item != null && item.set(player.get(key))) {
                    applied++;
                }
            }
        } catch (Exception e) {
            // Any exception ends the parse. Settings already applied stay applied and are included
            // in the returned count.
            return applied;
        }
        return applied;
    }
}
