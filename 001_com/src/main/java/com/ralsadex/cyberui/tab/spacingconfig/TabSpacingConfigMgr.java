/*
 * Clamps spacing values read from a ConfigBean into fixed ranges before tab layout uses them. Both
 * static methods return DEFAULT_SPACING when no config is given. Otherwise they log the raw value
 * and clamp it: first-level spacing to TAB_MIN_SPACING..TAB_MAX_SPACING, second-level spacing to
 * SECOND_MIN_SPACING..TAB_MAX_SPACING.
 */
package com.ralsadex.cyberui.tab.spacingconfig;

import android.util.Log;

import com.ralsadex.cyberui.middleware.config.ConfigBean;

public final class TabSpacingConfigMgr {
    private static final String TAG = "TabSpacingConfigMgr";

    public static final int TAB_MAX_SPACING = 16;  //间距的最大值
    public static final int TAB_MIN_SPACING = -10; //间距的最小值
    public static final int SECOND_MIN_SPACING = 0; //二级间距的最小值
    public static final int DEFAULT_SPACING = 16; //默认间距
    
    private TabSpacingConfigMgr(){
    }
    
    /**
     * Example: tabSpace 20 returns 16, -15 returns -10, and 5 is returned as is.
     */
    public static int getTabSpacingWithFixed(ConfigBean configBean) {
        if(configBean == null) {
            return DEFAULT_SPACING;
        }
        int tabSpace = configBean.getTabSpace();
        Log.d(TAG, "getTabSpacingWithFixed server tabSpace: " + tabSpace);

        if (tabSpace <= TAB_MAX_SPACING && tabSpace >= TAB_MIN_SPACING) {
            return tabSpace;
        } else if (tabSpace > TAB_MAX_SPACING) {
            return TAB_MAX_SPACING;
        } else {
            return TAB_MIN_SPACING;
        }
    }

    /**
     * Reads getSubTabSpace and allows no negative spacing: -3 returns 0 and 30 returns 16. A null
     * config still returns 16, not 0.
     */
    public static int getSecondTabSpacingWithFixed(ConfigBean configBean) {
        if(configBean == null) {
            return DEFAULT_SPACING;
        }
        int tabSpace = configBean.getSubTabSpace();
        Log.d(TAG, "getTabSpacingWithFixed server tabSpace: " + tabSpace);

        if (tabSpace <= TAB_MAX_SPACING && tabSpace >= SECOND_MIN_SPACING) {
            return tabSpace;
        } else if (tabSpace > TAB_MAX_SPACING) {
            return TAB_MAX_SPACING;
        } else {
            return SECOND_MIN_SPACING;
        }
    }
}
