/*
 * Process-wide plugin settings held in statics: fixed download and update addresses, a preference
 * file name, and key templates. Mutable fields such as isDebug, appId and mUpdateParam can be
 * reassigned by other code. serverUrl resolves the server address from a system property.
 */
package com.ralsadex.plugin.data;

import java.io.Serializable;

/**
 * 插件内部的一些配置
 */
public class PConfig implements Serializable {

    public static final String DOWNLOAD_URL_TEST = "https://file-test.example/res";
    public static final String DOWNLOAD_URL = "https://file.example/res";
    public static String Flavor = "";
    public static String BuildType = "";
    public static final String UPDATE_URL = "https://update-test.example/";
    public static final String DOWNLOAD_URL_TEST_LOCAL = "https://plugin-test.example/pluginfile";
    public static boolean isDebug = true;
    public static String appId = "";
    public static UpdateParam mUpdateParam;
    public static final String PREF_NAME = "t_plugin_prefs";
    /**
     * 插件服务器地址的系统属性，设置后代替默认地址
     */
    public static final String SERVER_URL_PROPERTY = "persist.sys.cyberui.plugin.url";
    public static final String LOCAL_SPLIT_VERSION_KEY = "localSplitVersion";

    /**
     * Each template holds one %s. Formatting it with a value gives a per-plugin key; for example,
     * plugin_%s_name with abc becomes plugin_abc_name.
     */
    public static String PLUGIN_LAUNCH_MODE_KEY = "plugin_%s_launchMode";
    public static String PLUGIN_CLASSNAME_KEY = "plugin_%s_classname";
    public static String PLUGIN_PLUGIN_CODE_KEY = "plugin_%s_code";
    public static String PLUGIN_NAME_KEY = "plugin_%s_name";

    /**
     * 插件服务器地址：系统属性 SERVER_URL_PROPERTY，未设置时为给出的默认地址
     */
    public static String serverUrl(String defaultUrl) {
        // Reflection is needed because SystemProperties is hidden API. If the class or method is
        // missing, as off Android, the default is returned; SystemProperties.get also returns the
        // default when the property is unset.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, SERVER_URL_PROPERTY, defaultUrl);
        } catch (ReflectiveOperationException e) {
            return defaultUrl;
        }
    }
}
