/*
 * Holds one album's data from the server as public fields named in the server's snake_case; only
 * three of them have getters.
 */
package com.ss.android.ott.uisdk.bean;

import com.ss.android.ott.uisdk.model.label.CellLabel;

import java.io.Serializable;
import java.util.List;

/** A long video album in a block. */
public class Album implements Serializable {
    public long album_id;
    public String title;
    public String sub_title;
    public String open_url;
    /**
     * May be null; getCover_list returns it as it is.
     */
    public List<CoverListBean> cover_list;
    public String log_pb;
    public CellLabel label;
    public String bottom_label;
    /** Tenths: 85 is 8.5. */
    public int rating_score;
    public ImmersionInfo immersion_info;

    public long getAlbum_id() {
        return album_id;
    }

    public String getTitle() {
        return title;
    }

    public List<CoverListBean> getCover_list() {
        return cover_list;
    }
}
