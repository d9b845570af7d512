/*
 * Loads the launcher configuration from a local JSON file and applies its corner font setting to
 * static ConfigBean fields shared by all users of ConfigBean. It also compares two configurations
 * field by field to decide whether a reload is needed, and clamps a server-sent slide duration.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;

public class ConfigBeanUtil {
    static final String TAG = "ConfigBeanUtil";

    /**
     * Returns null when the file is empty or unreadable, or when parsing fails; parse errors are
     * only printed.
     */
    public static ConfigBean getConfigInfoByLocal(Context mContext) {
        ConfigBean cofigBean = null;
        String path = Const.LocalRes.DIR_JSON + "configbean.json";
        Log.v(TAG, "configpath:" + path);
        String jsonStr = FileUtils.file2String(path);
        Log.v(TAG, "jsonStr:" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                cofigBean = GsonFormatUtil.getResultFromJsonString(jsonStr, ConfigBean.class);
                parseJsonCornerConfigExtra(cofigBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cofigBean;
    }

    /**
     * Reads "size,color", such as "28,#ffffffff", into static fields. A non-numeric or empty size
     * falls back to 24, an empty color to "#e6ffffff". A single item leaves the color unchanged,
     * and items after the second are ignored.
     */
    public static void parseJsonCornerConfigExtra(ConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        String cornerFontConfig = configBean.corner_font_config;
        if (TextUtils.isEmpty(cornerFontConfig)) {
            return ;
        }

        String[] items = cornerFontConfig.split(",");
        if (items == null || items.length <= 0) {
            return ;
        }

        for (int i = 0; i < items.length; i++) {
            if (i == 0) {
                //first element : font size
                String font_size = items[0];
                if (!TextUtils.isEmpty(font_size)) {
                    try {
                        ConfigBean.mSizeCornerText = Integer.parseInt(font_size);
                    } catch (Exception e) {
                        ConfigBean.mSizeCornerText = 24; // default font size
                    }
                } else {
                    ConfigBean.mSizeCornerText = 24; // default font size
                }

                if (items.length > 1) {
                    //2th element : font color
                    String font_color = items[1];
                    if (!TextUtils.isEmpty(font_color)) {
                        ConfigBean.mColorCornerText = font_color;
                    } else {
                        ConfigBean.mColorCornerText = "#e6ffffff"; // default font color
                    }
                }
            }
        }
    }

    /**
     * A missing old config always counts as changed; the new config must not be null. A null
     * enter_signal or show_channel in the new config is not treated as a change, while
     * http2_domain_name is compared null-safely.
     */
    public static boolean isChanged(ConfigBean old, ConfigBean config) {
        if (old == null) {
            return true;
        }

        if (config.wait_times != old.getWait_times()) {
            return true;
        }

        if (config.stay_times != old.getStay_times()) {
            return true;
        }

        if (config.enter_signal != null && !config.enter_signal.equals(old.getEnter_signal())) {
            return true;
        }

        if (config.show_channel != null && !config.show_channel.equals(old.getShow_channel())) {
            return true;
        }

        if (config.column_first_request != old.getColumn_first_request()) {
            return true;
        }

        if (!TextUtils.equals(config.http2_domain_name, old.getHttp2_domain_name())) {
            return true;
        }

        if (config.is_support_replace != old.getIs_support_replace()) {
            return true;
        }

        return false;
    }

    /**
     * Clamps to 5..10: 3 becomes 5, 12 becomes 10.
     */
    public static int fixSlideDurationForServerConfig(int duration) {
        if (duration < 5) {
            duration = 5;
        } else if (duration > 10) {
            duration = 10;
        }
        return duration;
    }
}
