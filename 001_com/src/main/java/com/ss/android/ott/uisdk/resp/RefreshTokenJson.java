package com.ss.android.ott.uisdk.resp;

/** New play tokens for a video whose tokens expired. */
public class RefreshTokenJson {
    public String message;
    public String play_auth_token;
    public String play_biz_token;
}
