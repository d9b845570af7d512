package com.tencent.ads.tvkbridge;

/** Stand-in for the video ad SDK's callback of the ad player view's surface (the ad SDK can't be had). */
public interface IQAdPlayerViewCallback {

    void onViewCreated(Object holder, int width, int height);

    void onViewChanged(Object holder, int width, int height);

    void onViewDestroyed(Object holder);
}
