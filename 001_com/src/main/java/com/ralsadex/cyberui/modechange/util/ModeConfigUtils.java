/*
 * Answers per-mode boot capability questions by reading a semicolon-separated config string from
 * the main module's ConfigBean. Each entry is parsed into a ModeBootConfig and stored in a map
 * keyed by its mode type. An empty mode tag is looked up under the key "standard". When no entry
 * matches, only the empty tag defaults to true. Nothing is cached, so every query fetches and
 * parses the whole string again.
 */
package com.ralsadex.cyberui.modechange.util;

import android.text.TextUtils;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ModeConfigUtils {

    private static final String TAG = "ModeConfigUtils";
    private static final String MODE_BOOT_ITEM_SPLIT = ":";
    private static final String MODE_BOOT_SPLIT = ";";
    private static final String CONFIG_STANDARD = "standard";

    static class ModeBootConfig {

        String modeType;
        boolean supportCountDownToSource;
        boolean supportIntellectPlay;

        /**
         * A flag is true only for the exact string "yes". An entry with no colon such as "kids"
         * splits to one element, so the IndexOutOfBoundsException is caught and logged with both
         * flags left false. An entry such as "kids:yes" sets the count-down flag and leaves
         * intellect-play false.
         */
        public ModeBootConfig(String[] splits) {
            try{
                this.modeType = splits[0];
                this.supportCountDownToSource = TextUtils.equals(splits[1], "yes") ? true : false;
                this.supportIntellectPlay = TextUtils.equals(splits[2], "yes") ? true : false;
            }catch (IndexOutOfBoundsException e){
                Logger.d(TAG, Logger.getStackTraceString(e, 3));
            }

        }

        @Override
        public String toString() {
            return "ModeBootConfig{" +
                    "modeType='" + modeType + '\'' +
                    ", supportCountDownToSource=" + supportCountDownToSource +
                    ", supportIntellectPlay=" + supportIntellectPlay +
                    '}';
        }
    }

    public static boolean isSupportCountDownToSource(String modeTag) {
        ModeBootConfig config = findConfig(modeTag);
        if (config != null) {
            return config.supportCountDownToSource;
        }
        // Reached only when no entry matched. For the empty tag this means "standard" had no
        // entry, so the standard mode defaults to supported, while a named mode without an entry
        // gets false.
        if (TextUtils.equals(modeTag, "")) {
            return true;
        }
        return false;
    }

    public static boolean isSupportIntellectPlay(String modeTag) {
        ModeBootConfig config = findConfig(modeTag);
        if (config != null) {
            return config.supportIntellectPlay;
        }
        if (TextUtils.equals(modeTag, "")) {
            return true;
        }
        return false;
    }

    private static ModeBootConfig findConfig(String modeTag) {
        Map<String, ModeBootConfig> configs = fetchConfig();
        Logger.d(TAG, "findConfig:" + configs);
        return configs.get(getConfigKey(modeTag));
    }

    /**
     * Maps the empty tag to "standard" so the standard mode can have its own entry in the config
     * string.
     */
    private static String getConfigKey(String modeTag) {
        if (TextUtils.equals(modeTag, "")) {
            return CONFIG_STANDARD;
        }
        return modeTag;
    }

    private static Map<String, ModeBootConfig> fetchConfig() {
        Map<String, ModeBootConfig> configMap = new HashMap<>();
        ConfigBean configBean = (ConfigBean) CA.of(MainApi.class).getConfigBean();
        if (configBean == null) {
            return configMap;
        }
        String configs = configBean.getModel_boot_config();
        if (TextUtils.isEmpty(configs)) {
            return configMap;
        }
        // For example, "standard:yes:no;kids:no:yes" yields two entries: standard with count-down
        // true and intellect-play false, and kids the reverse. A later entry with the same mode
        // type replaces an earlier one, because put overwrites.
        String[] modeConfigs = configs.split(MODE_BOOT_SPLIT);
        ModeBootConfig modeBootConfig;
        for (String config : modeConfigs) {
            modeBootConfig = parseModeBootConfig(config);
            configMap.put(modeBootConfig.modeType, modeBootConfig);
        }

        return configMap;
    }

    // Each entry has the form "modeType:countDownFlag:intellectPlayFlag"
    private static ModeBootConfig parseModeBootConfig(String config) {
        String[] splits = config.split(MODE_BOOT_ITEM_SPLIT);
        return new ModeBootConfig(splits);
    }

}
