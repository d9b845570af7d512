/*
 * Holds the UI SDK's endpoint URLs as constants, each made by SDKURLConstants.buildUrl from a
 * path. The follow, digg and collection endpoints come in do and undo pairs: follow and unfollow,
 * digg and cancel, add and delete.
 */
package com.ss.android.ott.uisdk.api;

import com.ss.android.ott.ottplayersdk.network.SDKURLConstants;

/**
 * The UI SDK's server endpoints. They name the SDK's API host; the network layer moves them to
 * the configured one.
 */
public class ApiUrls {
    /**
     * Each constant is static final, so buildUrl runs once, when ApiUrls is first used, and the
     * value does not change afterwards.
     */
    public static final String CHANNEL_URL = SDKURLConstants.buildUrl("/tv/cosmos/uisdk/channel/v1/");
    public static final String STREAM_URL = SDKURLConstants.buildUrl("/video/app/stream/v51/");
    public static final String refreshTokenUrl = SDKURLConstants.buildUrl("/video/app/play_token/refresh/v1/");
    public static final String USER_HOME_URL = SDKURLConstants.buildUrl("/video/app/user/home/v1/");
    public static final String AUTHOR_VIDEO_LIST_URL = SDKURLConstants.buildUrl("/video/app/user/videolist/v1/");
    public static final String FOLLOW_URL = SDKURLConstants.buildUrl("/video/app/user/follow/v1/");
    public static final String UNFOLLOW_URL = SDKURLConstants.buildUrl("/video/app/user/unfollow/v1/");
    public static final String DIGG_URL = SDKURLConstants.buildUrl("/video/app/digg/v1/");
    public static final String CANCEL_DIGG_URL = SDKURLConstants.buildUrl("/video/app/digg/cancel/v1/");
    public static final String ADD_COLLECTION_URL = SDKURLConstants.buildUrl("/video/app/collection/add/v1/");
    public static final String DELETE_COLLECTION_URL = SDKURLConstants.buildUrl("/video/app/collection/delete/v1/");
    public static final String SHORT_URL = SDKURLConstants.buildUrl("/video/app/short_url/v1/");
}
