/*
 * A plain data holder for the signed-in user. Gson fills the snake_case fields from the user
 * centre's JSON, and the getters and setters pass them through unchanged, except getLogin_type.
 * The member panel later sets isVip and extra_tips. equals and hashCode let two reads of the user
 * be compared.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.text.TextUtils;

import java.util.Objects;

/**
 * The signed-in user as the user centre tells it (its JSON, read by Gson under these names), with
 * the VIP state and tip that the member panel adds.
 */
public class MemberUserInfo {
    private String huan_id;
    private boolean isLogIn;
    private String login_type;
    private String login_account;
    private String user_nickname;
    private String headurl;
    private String external_params;
    /**
     * Set by the member panel rather than read from the user centre; equals ignores it, as it does
     * isVip.
     */
    private String extra_tips;
    private boolean isVip;

    public String getHuan_id() {
        return huan_id;
    }

    public void setHuan_id(String huan_id) {
        this.huan_id = huan_id;
    }

    public boolean getIsLogIn() {
        return isLogIn;
    }

    public void setIsLogIn(boolean isLogIn) {
        this.isLogIn = isLogIn;
    }

    /**
     * Never returns null: a missing login_type reads as "".
     */
    public String getLogin_type() {
        return login_type == null ? "" : login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getExternal_params() {
        return external_params;
    }

    public void setExternal_params(String external_params) {
        this.external_params = external_params;
    }

    public String getExtra_tips() {
        return extra_tips;
    }

    public void setExtra_tips(String extra_tips) {
        this.extra_tips = extra_tips;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    /** The same signed-in user: the user centre's fields agree (the member panel's are left out). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MemberUserInfo)) {
            return false;
        }
        MemberUserInfo that = (MemberUserInfo) o;
        // TextUtils.equals treats two nulls as equal, so a field absent from both reads does not
        // make them differ.
        return isLogIn == that.isLogIn && TextUtils.equals(huan_id, that.huan_id)
                && TextUtils.equals(login_type, that.login_type)
                && TextUtils.equals(login_account, that.login_account)
                && TextUtils.equals(user_nickname, that.user_nickname)
                && TextUtils.equals(headurl, that.headurl)
                && TextUtils.equals(external_params, that.external_params);
    }

    @Override
    public int hashCode() {
        // Hashes only some of the fields equals compares, so equal objects always share a hash.
        // Two infos that differ only in login_account or external_params hash alike but are not
        // equal.
        return Objects.hash(huan_id, isLogIn, login_type, user_nickname, headurl);
    }
}
