/*
 * Reads and writes the personalized-recommendation switch kept in system properties. A read
 * reports on only when the switch is on and the OAID status is granted, and turning the switch on
 * also turns on OAID.
 */
package com.ralsadex.cyberui.middleware.util.subscriber;

import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.settings.PersonalRecommendManager;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class OpenSortUtil {

    public static final String TRUE = "true";

    /**
     * 获取是否开启信息流和搜索的个性化推荐
     * 无oaid授权时返回false，否则按正常逻辑处理
     * false：关闭，其他开启
     *
     * @return 开关数据
     */
    public static boolean getSystemOpenSort() {
        return getSystemOpenSortSelf() && PersonalRecommendManager.getOAIDStatus();
    }

    /**
     * 获取是否开启信息流和搜索的个性化推荐
     * false：关闭，其他开启
     *
     * @return 开关数据
     */
    private static boolean getSystemOpenSortSelf() {
        String result = MSystemProperties.getInstance().get("persist.cyberui.intellect.sort", "");
        if (!TextUtils.isEmpty(result)) {
            // Only the exact lower-case string "true" counts as on, so "TRUE" or "1" reads as off.
            return TRUE.equals(result);
        }

        //兼容旧版本：persist.subscribe.intellect.sort，取到值后写入新属性
        String resultOld = MSystemProperties.getInstance().get("persist.subscribe.intellect.sort", "");
        if (!TextUtils.isEmpty(resultOld)) {
            // Copies the old value into the new property so later reads stop at the first check; a
            // "true" value here also turns on OAID.
            setSystemOpenSort(TRUE.equals(resultOld));
            return TRUE.equals(resultOld);
        }

        //默认开启
        return TRUE.equals(MSystemProperties.getInstance().get("persist.cyberui.intellect.sort", TRUE));
    }

    /**
     * 设置是否开启信息流和搜索的个性化推荐
     * 开启=>同时开启OAID
     *
     * @param open 开关数据
     */
    public static void setSystemOpenSort(boolean open) {
        if (open && !PersonalRecommendManager.getOAIDStatus()) {
            PersonalRecommendManager.setOAIDStatus(true);
        }
        MSystemProperties.getInstance().set("persist.cyberui.intellect.sort", String.valueOf(open));
    }

}
