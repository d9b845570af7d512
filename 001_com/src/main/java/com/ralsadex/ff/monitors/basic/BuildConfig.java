package com.ralsadex.ff.monitors.basic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ralsadex.ff.monitors.basic";
    public static final String BUILD_TYPE = "release";
    // Field from the product flavor: no_op
    public static final String FLAVOR = "no_op";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.5.9.1";
    @Deprecated
    public static final String APPLICATION_ID = LIBRARY_PACKAGE_NAME;
}
