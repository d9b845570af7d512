/*
 * Holds a video playlist decoded from JSON by Gson: the index of the current entry plus a list of
 * MovieData rows, each field bound to its SerializedName key. FlowDataHelper builds it from a
 * session string. Because MovieData extends ListItemData, each row also carries the selection and
 * playing flags and the attached reference, none of which come from the JSON. Any key absent from
 * the input leaves its field at the Java default, 0 or null, and a missing list leaves mvList null
 * rather than empty.
 */
package com.ralsadex.cyberui.status.statusbar.impl.music.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaSessionMvListBean {
    /**
     * The index is taken as sent and is not checked against the size of mvList here, so callers
     * must bound it before indexing the list.
     */
    @Expose
    @SerializedName("currentPlayPosition")
    private int currentPlayPosition;
    @Expose
    @SerializedName("mvList")
    private List<MovieData> mvList;

    public int getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public List<MovieData> getMvList() {
        return mvList;
    }

    public void setMvList(List<MovieData> mvList) {
        this.mvList = mvList;
    }

    /**
     * The list part prints through List.toString, which calls MovieData.toString on each row.
     */
    @Override
    public String toString() {
        return "MediaSessionMvListBean{" +
                "currentPlayPosition=" + currentPlayPosition +
                ", mvList=" + mvList +
                '}';
    }

    /**
     * One video row. Its JSON key id is read back through getMvId and setMvId, not through the
     * inherited getId, which still returns 0.
     */
    public static class MovieData extends ListItemData {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("picUrl")
        private String picUrl;

        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("singer")
        private String singer;
        @Expose
        @SerializedName("hot")
        private int hot;
        /**
         * The key names songId, songMid, hot and playable are shared with MusicData, so both row
         * types read those keys the same way.
         */
        @Expose
        @SerializedName("songId")
        private int songId;
        @Expose
        @SerializedName("songMid")
        private String songMid;
        @Expose
        @SerializedName("playable")
        private int playable;
        @Expose
        @SerializedName("duration")
        private int duration;
        @Expose
        @SerializedName("mvSwitch")
        private int mvSwitch;
        @Expose
        @SerializedName("vid")
        private String vid;

        public int getHot() {
            return hot;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public int getSongId() {
            return songId;
        }

        public void setSongId(int songId) {
            this.songId = songId;
        }

        public String getSongMid() {
            return songMid;
        }

        public void setSongMid(String songMid) {
            this.songMid = songMid;
        }

        public int getPlayable() {
            return playable;
        }

        public void setPlayable(int playable) {
            this.playable = playable;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getMvId() {
            return id;
        }

        public void setMvId(int id) {
            this.id = id;
        }

        public int getMvSwitch() {
            return mvSwitch;
        }

        public void setMvSwitch(int mvSwitch) {
            this.mvSwitch = mvSwitch;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getMvVid() {
            return vid;
        }

        public void setMvVid(String vid) {
            this.vid = vid;
        }

        /**
         * Only id, picUrl, title and singer appear here, so log lines leave out vid, songId,
         * songMid, duration, hot, playable and mvSwitch.
         */
        @Override
        public String toString() {
            return "MovieData{" +
                    "id=" + id +
                    ", picUrl='" + picUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", singer='" + singer + '\'' +
                    '}';
        }
    }
}
