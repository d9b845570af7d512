/*
 * Builds full endpoint URLs from paths on a fixed https API host. The play-auth path is chosen
 * from PlayerSDK.isTestMode once, when the class initializes.
 */
package com.ss.android.ott.ottplayersdk.network;

import com.ss.android.ott.ottplayersdk.PlayerSDK;

public class SDKURLConstants {
    public static final String TV_OTT_PLAY_AUTH = buildUrl(PlayerSDK.isTestMode? "/video/open/test2/tv/sdk_play_auth": "/video/open/tv/sdk_play_auth");

    public static final String AD_PRE_PATCH = buildUrl("/api/ad/v1/pre_patch/");

    public static final String SETTINGS = buildUrl("/service/settings/v2/");

    public static String buildUrl(String path){
        return "https://api.tvplayer.example" + path;
    }


}
