package com.ralsadex.ff.monitors.trace;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralsadex.ff.monitors.trace";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.ralsadex.ff.monitors.trace";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "no_op";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.5.9.1";
}
