/*
 * Builds the comma-separated play_param value from local player settings and adds it to a URL.
 * Each key carries either a 0/1 flag or a settings value.
 */
package com.ss.android.ott.uisdk.helper;

import com.ixigua.utility.UrlBuilder;
import com.ss.android.ott.ottplayersdk.settings.PlayerLocalDefaultSettings;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;

public class PlayParams {

    public static void addPlayParam(UrlBuilder urlBuilder) {
        urlBuilder.addParam("play_param", buildPlayParam());
    }

    /**
     * Example: with H.265 on, soft decode off, the OS player off, short-video DASH on and
     * long-video DASH off, lcodec, codec_type and scodec are 1, enable_dash is 1, and led and mht
     * are 0.
     */
    public static String buildPlayParam() {
        String lcodec;
        if (PlayerLocalDefaultSettings.isLandVideoOpenH265()) {
            lcodec = "1";
        } else {
            lcodec = "0";
        }
        // Soft decoding forces the codec flag to 0 even when H.265 is enabled. scodec below
        // follows the same rule.
        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            lcodec = "0";
        }
        String scodec = PlayerLocalDefaultSettings.isLandVideoOpenH265() ? "1" : "0";
        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            scodec = "0";
        }
        String videoType;
        // Both DASH flags require the OS player to be off, while mht requires it to be on.
        if (!PlayerLocalDefaultSettings.landVideoOSPlayer() && PlayerLocalDefaultSettings.isShortVideoDashOpened()) {
            videoType = "1";
        } else {
            videoType = "0";
        }
        String longVideoType;
        if (!PlayerLocalDefaultSettings.landVideoOSPlayer() && PlayerSettings.inst().mLongVideoCanConfigDash.enable()) {
            longVideoType = "1";
        } else {
            longVideoType = "0";
        }
        return "lcodec:" + lcodec
                + ",codec_type:" + lcodec
                + ",enable_tv_4k:" + (PlayerLocalDefaultSettings.isLandVideoOpen4K30() ? "1" : "0")
                + ",scodec:" + scodec
                + ",cdn_type:" + PlayerSettings.inst().mVideoDataLoaderCDNType.get()
                + ",hpt:" + PlayerTypeUtils.getHorizontalPlayerType()
                + ",vpt:" + PlayerTypeUtils.getVerticalPlayerType()
                + ",mht:" + getHlsFlag()
                + ",enable_dash:" + videoType
                + ",led:" + longVideoType;
    }

    /**
     * Returns 1 only when the OS player and the short-video HLS switch are both on.
     */
    private static int getHlsFlag() {
        if (PlayerLocalDefaultSettings.landVideoOSPlayer() && PlayerSettings.inst().mShortVideoHLSEnable.enable()) {
            return 1;
        }
        return 0;
    }
}
