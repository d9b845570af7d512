/*
 * Names the popup type for reports, "STR弹窗" for TYPE_STR and a cold-start label otherwise, and
 * holds the hint toast text for turning the feature off.
 */
package com.ralsadex.cyberui.intellectplay.util;

import com.ralsadex.cyberui.intellectplay.bean.IntellectPlayConst;

public class IntellectPlayStringHelper {

    public static String getPopupType(int triggersTr) {
        return triggersTr == IntellectPlayConst.TYPE_STR ? "STR弹窗" : "冷启动弹窗";
    }

    public static final String CLOSE_TOAST = "可在 我的-桌面设置 中关闭开机智能跳转播放功能";
}
