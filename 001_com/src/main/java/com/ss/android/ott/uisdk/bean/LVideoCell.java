package com.ss.android.ott.uisdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cell of a block. cell_type tells which part is set: 1 album, 2 episode, 3 and 27 image, 4
 * and 7 short video, 10 user, 35 ad.
 */
public class LVideoCell implements Serializable {
    public int cell_type;
    public Album album;
    public Episode episode;
    public ImageCell image_cell;
    @SerializedName("user_cell")
    public UserCell userCell;
    @SerializedName("short_video_cell")
    public ShortVideoCell shortVideoCell;
    @SerializedName("ad_cell")
    public AdCell adCell;
    /** 1-based place in its block, set by the client. */
    public transient int rankInBlock;
    /** Set by the client on the last cell of a block that has a "more" action. */
    public transient boolean isMore;
    public transient String moreText;
    public transient String moreOpenUrl;

    public int getCell_type() {
        return cell_type;
    }

    public Album getAlbum() {
        return album;
    }

    public Episode getEpisode() {
        return episode;
    }

    public ImageCell getImage_cell() {
        return image_cell;
    }

    /** The cell's own title, by its type. */
    public String getTitle() {
        switch (cell_type) {
            case 1:
                return album == null ? null : album.title;
            case 2:
                return episode == null ? null : episode.title;
            case 3:
            case 27:
                return image_cell == null ? null : image_cell.title;
            case 4:
            case 7:
                return shortVideoCell == null ? null : shortVideoCell.getTitle();
            case 10:
                return userCell == null ? null : userCell.name;
            default:
                return "";
        }
    }
}
