/*
 * Describes one program as a flat set of mutable fields with plain getters and setters, which keep
 * the snake_case names of pic_228_128, pic_640_360 and uhd_flag. No field is checked or derived
 * from another. Ints and longs default to 0 and strings to null until set.
 */
package com.tencent.ktsdk.main.sdkinterface.rotate;

/** One program of a rotate channel. */
public class RotateVideoInfo {
    /**
     * svid and cid are set separately, so either may be null while the other holds a value. No
     * constructor requires them.
     */
    private String svid;
    private String title;
    private int type;
    private String secondTitle;
    private String pic_228_128;
    private String pic_640_360;
    private int uhd_flag;
    /**
     * playTime and duration are longs while timeOffset is an int. Nothing here converts between
     * them or checks that they agree.
     */
    private long playTime;
    private long duration;
    private int timeOffset;
    private int drm;
    private String cid;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getPic_228_128() {
        return pic_228_128;
    }

    public void setPic_228_128(String pic_228_128) {
        this.pic_228_128 = pic_228_128;
    }

    public String getPic_640_360() {
        return pic_640_360;
    }

    public void setPic_640_360(String pic_640_360) {
        this.pic_640_360 = pic_640_360;
    }

    public int getUhd_flag() {
        return uhd_flag;
    }

    public void setUhd_flag(int uhd_flag) {
        this.uhd_flag = uhd_flag;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public int getDrm() {
        return drm;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
