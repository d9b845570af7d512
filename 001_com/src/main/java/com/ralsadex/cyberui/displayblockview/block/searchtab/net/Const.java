/*
 * Holds the hot-word server addresses, which are read once when the class loads and can be
 * overridden by a system property, together with the target package names and the property keys
 * HotSearchService uses for its cached license and its local-cache flag.
 */
package com.ralsadex.cyberui.displayblockview.block.searchtab.net;

import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class Const {
    /**
     * The setting persist.sys.cyberui.hotword.url (ending with '/') points the requests elsewhere.
     */
    private static final String SERVER_SETTING = MSystemProperties.getInstance().get(
            "persist.sys.cyberui.hotword.url", "");

    /**
     * 正式服务器
     */
    public static final String RELEASE_SERVER = SERVER_SETTING.isEmpty() ? "https://hotword.service.example/" : SERVER_SETTING;

    /**
     * 测试服务器
     */
    public static final String DEBUG_SERVER = "http://hotword-test.service.example/";

    /**
     * LicenseId的网站地址
     */
    public static final String LICENSE_URL = RELEASE_SERVER + "search/v1/licenseId?";

    /**
     * 热搜词的网站地址
     */
    public static final String HOT_SUGGEST_URL = RELEASE_SERVER + "search/v1/suggest/hot?";

    /**
     * usercenter包名
     */
    public static final String PACKAGE_USER_CENTER = "com.ralsadex.usercenter";

    /**
     * wholenetsearch应用包名
     */
    public static final String PACKAGE_WHOLE_NET_SEARCH = "com.ralsadex.wholenetsearch";

    /**
     * Holds the license id that decodeLicense saves.
     */
    public static final String PROP_LICENSE = "sys.cyberui.search.license";

    /**
     * Holds "true" only while a saved hot-word file is to be read.
     */
    public static final String PROP_SUGGEST = "sys.cyberui.search.suggest";
}
