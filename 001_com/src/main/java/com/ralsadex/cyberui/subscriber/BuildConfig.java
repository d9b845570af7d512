package com.ralsadex.cyberui.subscriber;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsadex.cyberui.subscriber";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standardUi5theme";
  public static final int VERSION_CODE = 7524;
  public static final String VERSION_NAME = "7.5.24.7902.21d2a11";
  public static final String FLAVOR_mode = "standard";
  public static final String FLAVOR_theme = "ui5theme";
  public static final String GIT_SHA = ".7902.21d2a11";
}
