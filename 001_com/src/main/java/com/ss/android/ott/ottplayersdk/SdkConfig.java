/*
 * Holds the SDK version constants; PlayerSDK reports SDK_VERSION_NAME, SDK_VERSION_CODE and
 * SDK_UPDATE_VERSION_CODE to logging and to the request parameters.
 */
package com.ss.android.ott.ottplayersdk;

/**
 * 用于定义SDK接入方所需信息，比如版本号等
 */
public class SdkConfig {

    public static final String SDK_VERSION_NAME = "2.7.0";
    public static final int SDK_VERSION_CODE = 270;
    public static final String SDK_BUILD_VERSION = "27018";
    public static final String SDK_BRANCH = "release/270";
    public static final boolean SDK_SLIVER_OPEN = false;
    public static final String SDK_COMMIT_ID = "d2168f6";

    // 外部渠道使用的版本号
    public static final int SDK_UPDATE_VERSION_CODE = 27000;

}
