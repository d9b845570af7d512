/*
 * Gson fills a user cell from its snake_case keys. LVideoCell.getTitle uses name as the title of a
 * type-10 cell. log_pb arrives here as a plain string, not a LogPbBean.
 */
package com.ss.android.ott.uisdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A user (author) cell. */
public class UserCell implements Serializable {
    public String name;
    @SerializedName("sub_title")
    public String subtitle;
    @SerializedName("cover_list")
    public List<CoverListBean> coverList;
    @SerializedName("log_pb")
    public String logPb;
    @SerializedName("user_info")
    public UserInfoBean userInfo;
}
