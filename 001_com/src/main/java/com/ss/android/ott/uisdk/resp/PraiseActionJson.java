package com.ss.android.ott.uisdk.resp;

/** The answer to a like or unlike. */
public class PraiseActionJson {
    private String message;

    public String getMessage() {
        return message;
    }
}
