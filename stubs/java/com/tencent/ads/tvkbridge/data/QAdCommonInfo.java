package com.tencent.ads.tvkbridge.data;

/** Stand-in for the video ad SDK's common info (the ad SDK can't be had): the device's player level. */
public class QAdCommonInfo {
    private static int playerLevel;

    public static int getPlayerLevel() {
        return playerLevel;
    }
}
