/*
 * Holds a song playlist decoded from JSON by Gson: the current index plus a list of MusicData rows
 * bound to their SerializedName keys. FlowDataHelper produces it after picking the JSON text whose
 * value contains songList. Each row extends ListItemData, so it also carries the selection and
 * playing flags and an attached reference that never come from the JSON. Keys missing from the
 * input leave int fields at 0, and strings and the list at null.
 */
package com.ralsadex.cyberui.status.statusbar.impl.music.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * currentPlayPosition is not checked against the size of songList, so callers must bound it before
 * indexing. songList stays null when its key is absent.
 */
public class MediaSessionSongListBean {
    /**
     * tip:当前所在位置
     */
    @Expose
    @SerializedName("currentPlayPosition")
    private int currentPlayPosition;
    /**
     * tip:歌曲列表
     */
    @Expose
    @SerializedName("songList")
    private List<MusicData> songList;

    public int getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public List<MusicData> getSongList() {
        return songList;
    }

    public void setSongList(List<MusicData> songList) {
        this.songList = songList;
    }

    /**
     * Log text starts with SongListBean rather than the class name, and each row prints through
     * MusicData.toString.
     */
    @Override
    public String toString() {
        return "SongListBean{" +
                "currentPlayPosition=" + currentPlayPosition +
                ", songList=" + songList +
                '}';
    }

    /**
     * One song row. singerId, singerMid, songMid, songName, singerName and albumPic are strings,
     * while songId, songPlayTime, mvId, hot and playable are ints. A JSON value for an int field
     * that is not a whole number within int range makes Gson fail the whole parse, which
     * FlowDataHelper turns into a null result.
     */
    public static class MusicData extends ListItemData {
        @Expose
        @SerializedName("singerId")
        private String singerId;
        @Expose
        @SerializedName("singerMid")
        private String singerMid;
        @Expose
        @SerializedName("songId")
        private int songId;
        @Expose
        @SerializedName("songMid")
        private String songMid;
        @Expose
        @SerializedName("songPlayTime")
        private int songPlayTime;
        @Expose
        @SerializedName("songName")
        private String songName;
        @Expose
        @SerializedName("singerName")
        private String singerName;
        @Expose
        @SerializedName("mvId")
        private int mvId;
        @Expose
        @SerializedName("hot")
        private int hot;
        /**
         * hot and playable are plain ints with no range enforced here, and an absent key reads as
         * 0.
         */
        @Expose
        @SerializedName("playable")
        private int playable;
        @Expose
        @SerializedName("albumPic")
        private String albumPic;

        public int getHot() {
            return hot;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public int getMvId() {
            return mvId;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public int getPlayable() {
            return playable;
        }

        public void setPlayable(int playable) {
            this.playable = playable;
        }

        public void setMvId(int mvId) {
            this.mvId = mvId;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        public String getSingerId() {
            return singerId;
        }

        public void setSingerId(String singerId) {
            this.singerId = singerId;
        }

        public String getSingerMid() {
            return singerMid;
        }

        public void setSingerMid(String singerMid) {
            this.singerMid = singerMid;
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

        public int getSongPlayTime() {
            return songPlayTime;
        }

        public void setSongPlayTime(int songPlayTime) {
            this.songPlayTime = songPlayTime;
        }

        public String getAlbumPic() {
            return albumPic;
        }

        public void setAlbumPic(String albumPic) {
            this.albumPic = albumPic;
        }

        /**
         * Covers every field except albumPic. singerId is printed without quotes even though it is
         * a string, so a null id shows as null and an empty one shows as nothing.
         */
        @Override
        public String toString() {
            return "MusicData{" +
                    "singerId=" + singerId +
                    ", singerMid='" + singerMid + '\'' +
                    ", songId=" + songId +
                    ", songMid='" + songMid + '\'' +
                    ", songPlayTime=" + songPlayTime +
                    ", songName='" + songName + '\'' +
                    ", singerName='" + singerName + '\'' +
                    ", mvId=" + mvId +
                    ", hot=" + hot +
                    ", playable=" + playable +
                    '}';
        }
    }
}
