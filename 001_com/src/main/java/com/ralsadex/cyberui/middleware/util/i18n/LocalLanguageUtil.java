/*
 * Finds the device's current language code in lower case. It prefers the first entry of the
 * default locale list, then falls back to the app context's configuration locale, and uses the JVM
 * default locale if anything throws.
 */
package com.ralsadex.cyberui.middleware.util.i18n;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.Locale;

public class LocalLanguageUtil {

    private static final String TAG = LocalLanguageUtil.class.getSimpleName();

    /**
     * 获得当前系统语言  (国际化时需要)
     *
     * @return 当前系统语言（例如: zh）
     */
    public static String getSystemLanguage() {
        String language;
        try {
            Locale locale = null;
            // Locale lists exist only from API 24, so older devices leave locale null here and
            // take the configuration path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            }

            Logger.d(TAG, "getSystemLanguage: locale " + locale);
            if (locale == null && ContextUtil.getContext() != null) {
                Configuration configuration = ContextUtil.getContext().getResources().getConfiguration();
                locale = configuration.locale;
                Logger.d(TAG, "getSystemLanguage: getConfiguration locale " + locale);
            }

            // For a locale such as zh_CN this yields "zh"; a locale that is still null here throws
            // and lands in the catch below.
            language = locale.getLanguage().toLowerCase();
        } catch (Exception e) {
            language = Locale.getDefault().getLanguage().toLowerCase();
        }
        Logger.d(TAG, "getSystemLanguage: language " + language);
        return language;
    }
}
