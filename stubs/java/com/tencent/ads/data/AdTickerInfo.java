package com.tencent.ads.data;

/** Stand-in for the video ad SDK's ticker of an ad (the ad SDK can't be had). */
public class AdTickerInfo {
}
