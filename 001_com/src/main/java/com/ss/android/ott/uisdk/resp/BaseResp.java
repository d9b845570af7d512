package com.ss.android.ott.uisdk.resp;

/** The status part of the feed server's answers. */
public class BaseResp {
    private int status_code;
    private String status_message;

    public int getStatus_code() {
        return status_code;
    }

    public String getStatus_message() {
        return status_message;
    }
}
