package com.tencent.ads.view;

/** Stand-in for the video ad SDK's error of an ad request (the ad SDK can't be had). */
public class ErrorCode {
    /** The ad service has no ad for the request (the stand-in's only answer). */
    public static final int NO_AD = 101;

    private final int code;
    private final String msg;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** No ad because the service's strategy leaves it out: not so, there is no ad service. */
    public boolean isNoAdForStrategy() {
        return false;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
