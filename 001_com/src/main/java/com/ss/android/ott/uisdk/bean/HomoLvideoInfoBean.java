package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;
import java.util.List;

/** The long video (album and episode) that a short video belongs to. */
public class HomoLvideoInfoBean implements Serializable {
    public long album_id;
    public long episode_id;
    public String title;
    public String album_type_name;
    public List<String> area;
    public int year;
    /** In tenths: 86 is 8.6. */
    public int rating_score;
    public String bottom_label;
    public ImageListBean vertical_cover;
    /** JSON of the partner app's launch action (package, action, class, extras, backup_url, log_pb). */
    public String tv_homo_partner_action;
    public List<SliceInfoBean> slice_info_list;

    public long getAlbum_id() {
        return album_id;
    }

    public long getEpisode_id() {
        return episode_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum_type_name() {
        return album_type_name;
    }

    public List<String> getArea() {
        return area;
    }

    public int getYear() {
        return year;
    }

    public int getRating_score() {
        return rating_score;
    }

    public String getBottom_label() {
        return bottom_label;
    }

    public ImageListBean getVertical_cover() {
        return vertical_cover;
    }
}
