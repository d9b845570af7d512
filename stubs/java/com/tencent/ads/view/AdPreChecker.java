package com.tencent.ads.view;

/** Stand-in for the video ad SDK's check of a request before it is sent (the ad SDK can't be had): a request needs its ad type. */
public class AdPreChecker {

    public ErrorCode check(AdRequest request) {
        return request.getAdType() > 0 ? null : new ErrorCode(ErrorCode.NO_AD, "no ad type");
    }
}
