/*
 * Gson maps the author JSON onto these fields through their @SerializedName keys; is_following
 * lands in follow. setFollow changes only this client copy, and nothing in this class sends the
 * change anywhere.
 */
package com.ss.android.ott.uisdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A video's author. */
public class UserInfoBean implements Serializable {
    @SerializedName("user_id")
    public String userId;
    public String name;
    @SerializedName("avatar_url")
    public String avatarUrl;
    public String description;
    /**
     * Counts are long and stay 0 when the key is missing.
     */
    @SerializedName("follower_count")
    public long followerCount;
    @SerializedName("video_total_count")
    public long videoTotalCount;
    @SerializedName("is_following")
    public boolean follow;
    public DYTvExtra tv_extra;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
