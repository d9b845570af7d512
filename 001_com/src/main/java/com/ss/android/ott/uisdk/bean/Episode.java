/*
 * Holds one episode's data, with getters and setters for the ids, title and covers; group_source
 * has a setter but no getter.
 */
package com.ss.android.ott.uisdk.bean;

import com.ss.android.ott.uisdk.model.label.CellLabel;

import java.io.Serializable;
import java.util.List;

/** One episode of an album. */
public class Episode implements Serializable {
    public long episode_id;
    public long album_id;
    public int group_source;
    public String title;
    public String sub_title;
    public String open_url;
    public List<CoverListBean> cover_list;
    public String log_pb;
    public CellLabel label;
    public String bottom_label;

    public long getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(long episodeId) {
        this.episode_id = episodeId;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long albumId) {
        this.album_id = albumId;
    }

    public void setGroup_source(int groupSource) {
        this.group_source = groupSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CoverListBean> getCover_list() {
        return cover_list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here too.
     */
    public void setCover_list(List<CoverListBean> coverList) {
        this.cover_list = coverList;
    }
}
