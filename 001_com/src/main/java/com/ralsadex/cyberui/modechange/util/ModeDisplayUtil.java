/*
 * Picks localized text from a ShortCutBean: the Chinese name or description when the system
 * language is "zh", otherwise the English one. A null bean gives an empty string.
 */
package com.ralsadex.cyberui.modechange.util;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.i18n.LocalLanguageUtil;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;

public class ModeDisplayUtil {

    private static final String TAG = ModeDisplayUtil.class.getSimpleName();

    public static String getModeName(ShortCutBean shortCutBean){
        if (shortCutBean != null) {
            return isChinese() ? shortCutBean.getName() : shortCutBean.getNameEn();
        }
        return "";
    }

    public static String getModeDes(ShortCutBean shortCutBean){
        if (shortCutBean != null) {
            return isChinese() ? shortCutBean.getDescription() : shortCutBean.getDescEn();
        }
        return "";
    }

    /**
     * Read on every call, so a language change applies at the next lookup. The comparison is
     * exact, so only the string "zh" selects the Chinese fields.
     */
    public static boolean isChinese() {
        String language = LocalLanguageUtil.getSystemLanguage();
        Log.v(TAG, "nonChinese: language "+ language);
        return "zh".equals(language);
    }

    public static boolean isLauncherMode(int modeType) {
        return 1 == modeType;
    }
}
