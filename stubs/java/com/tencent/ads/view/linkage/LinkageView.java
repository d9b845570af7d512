package com.tencent.ads.view.linkage;

/** Stand-in for the video ad SDK's linked view of a switched ad (the ad SDK can't be had). */
public class LinkageView {
}
