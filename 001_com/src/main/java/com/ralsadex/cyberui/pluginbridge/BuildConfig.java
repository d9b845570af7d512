package com.ralsadex.cyberui.pluginbridge;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    @Deprecated
    public static final String APPLICATION_ID = "com.ralsadex.cyberui.pluginbridge";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7500;
    public static final String VERSION_NAME = "7.5.00.7902.21d2a11";
    public static final int APP_VERSION = 7502;
    public static final int LAUNCHER_APP_VERSION = 5;
    public static final String VERSIONNAME_BUGLY = "7.5.00";
    public static final String COMPONENT_VERSION = "1.0.1";
    public static final String SHA = "_21d2a11_7902";
    public static final String GIT_SHA = ".7902.21d2a11";
    public static final String LIBRARY_PACKAGE_NAME = "com.ralsadex.cyberui.pluginbridge";
}
