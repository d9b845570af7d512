package com.tencent.ktsdk.main.sdkinterface.player;

/** The rich media info a player reports (info 82). */
public class KTTV_RichMediaInfo {
    public int aiSpeedFlag;
}
