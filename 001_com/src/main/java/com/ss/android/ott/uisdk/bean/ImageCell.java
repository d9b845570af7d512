/*
 * Gson fills it from snake_case keys through SerializedName, except title, which matches its JSON
 * key by name. Only title and activityId have getters.
 */
package com.ss.android.ott.uisdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** An image cell (an activity or a link). */
public class ImageCell implements Serializable {
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("activity_id")
    public long activityId;
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("cover_list")
    public List<CoverListBean> coverList;
    @SerializedName("log_pb")
    public String logPb;

    public String getTitle() {
        return title;
    }

    public long getActivityId() {
        return activityId;
    }
}
