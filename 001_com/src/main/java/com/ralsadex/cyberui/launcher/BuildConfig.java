package com.ralsadex.cyberui.launcher;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.ralsadex.cyberui";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "standardUi5theme";

  public static final String FLAVOR_mode = "standard";

  public static final String FLAVOR_theme = "ui5theme";

  public static final String GIT_SHA = ".7902.21d2a11";

  public static final int APP_VERSION = 7502;

  public static final int VERSION_CODE = 7500;

  public static final int LAUNCHER_APP_VERSION = 5;

  public static final String VERSION_NAME = "7.5.00.7902.21d2a11";

  public static final String VERSIONNAME_BUGLY = "7.5.00";
}
