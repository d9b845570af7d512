/*
 * Cache categories; AppFilePaths.cacheTypes registers only CGI and IMAGES.
 */
package com.tencent.ktsdk.common.log;

public enum CacheType {
    SEARCH, SPLASH, CGI, IMAGES, PLAY_HISTORY
}
