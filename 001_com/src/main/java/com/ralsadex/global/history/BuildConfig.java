package com.ralsadex.global.history;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralsadex.global.history";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standardUi5theme";
  public static final int VERSION_CODE = 7524;
  public static final String VERSION_NAME = "7.5.24.7902.21d2a11";
  public static final String GIT_SHA = ".7902.21d2a11";
  // Fields from product flavor: standard
  public static final String FLAVOR_mode = "standard";
  // Fields from product flavor: ui5theme
  public static final String FLAVOR_theme = "ui5theme";
}
