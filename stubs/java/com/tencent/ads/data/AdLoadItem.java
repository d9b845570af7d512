package com.tencent.ads.data;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

/** Stand-in for the video ad SDK's record of one ad load (the ad SDK can't be had): request, start, answer or error. */
public class AdLoadItem {
    private AdRequest request;
    private long startTime;
    private AdResponse response;
    private ErrorCode errorCode;

    public void setRequest(AdRequest request) {
        this.request = request;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setResponse(AdResponse response) {
        this.response = response;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
