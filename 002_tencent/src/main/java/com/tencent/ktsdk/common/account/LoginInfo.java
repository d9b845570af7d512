package com.tencent.ktsdk.common.account;

/** The account a player was opened with (the legacy account kind of AccountManager). */
public class LoginInfo {
    public String qqAppId = "";
    public String wxAppId = "";
    public String openId = "";
    public String accessToken = "";
    public String ktLogin = "";
    public String mainLogin = "";
    public String vuserid = "";
    public String vusession = "";
}
