/*
 * Read-only Serializable holder for a login outcome: a numeric code, user name, image URL, login
 * flag, token, feed id and user id. No setter or constructor assigns these private fields, so they
 * keep Java defaults (0, false, null) unless filled by reflection or deserialization.
 */
package com.jd.tv.smarthelper.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {

    private int code;
    private String userName;
    private String imageUrl;
    private boolean isLogin;
    private String token;
    private String feedId;
    private String uId;

    public int getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getToken() {
        return token;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getuId() {
        return uId;
    }
}
