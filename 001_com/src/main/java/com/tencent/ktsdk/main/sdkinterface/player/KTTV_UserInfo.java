/*
 * Holds one viewer's identity as plain mutable state. Each field has a getter, and each has its
 * own setter except the four open API values, which only setOpenApi writes, as one group. Every
 * String field starts as "" and loginType starts as OTHERS, so a fresh object never returns null
 * from those getters, though any setter may store null. cdnHttpHeader alone starts null, and its
 * setter keeps the caller's map by reference.
 */
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.Map;

/** Who watches: the login type, its cookie and the open API credentials of a QQ login. */
public class KTTV_UserInfo {

    /**
     * A new object reports OTHERS until setLoginType is called with LOGIN_QQ or LOGIN_WX.
     */
    public enum LOGINTYPE {
        OTHERS,
        LOGIN_QQ,
        LOGIN_WX,
    }

    private String uin = "";
    private String loginCookie = "";
    private String openId = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private LOGINTYPE loginType = LOGINTYPE.OTHERS;
    private String vuserId = "";
    private String wxOpenID = "";
    /**
     * Defaults to false until setVip runs.
     */
    private boolean vip;
    private Map<String, String> cdnHttpHeader;

    /**
     * Overwrites all four fields at once with no checks, so a null argument replaces the ""
     * default.
     */
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public LOGINTYPE getLoginType() {
        return loginType;
    }

    public void setLoginType(LOGINTYPE loginType) {
        this.loginType = loginType;
    }

    public String getVuserId() {
        return vuserId;
    }

    public void setVuserId(String vuserId) {
        this.vuserId = vuserId;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public void setWxOpenID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public Map<String, String> getCdnHttpHeader() {
        return cdnHttpHeader;
    }

    public void setCdnHttpHeader(Map<String, String> cdnHttpHeader) {
        this.cdnHttpHeader = cdnHttpHeader;
    }
}
