package com.tencent.qqlive.tvkplayer.bridge;

/** Flags of the SDK that its inner parts read; set through TVKSDKMgr. */
public class TVKSDKMgrWrapper {
    public static boolean isDebug;
}
