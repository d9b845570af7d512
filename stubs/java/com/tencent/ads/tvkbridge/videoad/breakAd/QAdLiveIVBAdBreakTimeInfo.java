package com.tencent.ads.tvkbridge.videoad.breakAd;

/** Stand-in for the video ad SDK's ad break of a live stream's corner ad (the ad SDK can't be had). */
public class QAdLiveIVBAdBreakTimeInfo {
}
