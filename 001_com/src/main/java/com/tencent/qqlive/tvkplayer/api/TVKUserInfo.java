/*
 * Holds the viewer's account data with getters and setters and no logic of its own. The string
 * fields start empty and the login type starts at OTHERS, so an info that is never filled reads as
 * an anonymous viewer. Only cdnHttpHeader starts null. The four open-API values are set together
 * through setOpenApi and have no separate setters.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;

/** Who is watching: account ids and cookies sent with the video-info request, and VIP state. */
public class TVKUserInfo {
    public enum LoginType {
        OTHERS, LOGIN_QQ, LOGIN_WX
    }

    private String uin = "";
    private String loginCookie = "";
    private String openId = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private LoginType loginType = LoginType.OTHERS;
    private String vUserId = "";
    private String wxOpenID = "";
    private boolean vip;
    /**
     * Unlike the other fields this starts null. The setter keeps the map it is given rather than a
     * copy, so later changes by the caller show here.
     */
    private Map<String, String> cdnHttpHeader;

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

    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        // All four values are replaced on each call, so changing one means passing the other three
        // again; any of them may be set to null.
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

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getVUserId() {
        return vUserId;
    }

    public void setVUserId(String vUserId) {
        this.vUserId = vUserId;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    /**
     * Pairs with getWxOpenID.
     */
    public void setWx_openID(String wxOpenID) {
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
