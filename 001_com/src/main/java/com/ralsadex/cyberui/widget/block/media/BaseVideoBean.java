/*
 * Abstract holder for one video resource's playback state: a resource id, a play state, a retry
 * count, a validity flag and a licence id, with defaults 0, 0, 0, true and -1. Subclasses fill
 * their own fields from an extra-map list through makeupData and decide validity through
 * checkValid, while the setters here only store what they are given.
 */
package com.ralsadex.cyberui.widget.block.media;

import java.util.List;
import java.util.Map;

/**
 * 视频资源基类，子类包括
 * {@link TencentVideoBean}腾讯视频资源<br>
 * */
abstract public class BaseVideoBean {
    private int res_id = 0;
    private int videoStat = 0;
    private int tryIndex = 0;
    private boolean isValid = true;//视频资源是否有效,例如资源时间无效不能播放等
    private int licence = -1;

    /**
     * 包含视频播放需要的数据封装，子类需实现各自的解析规则。
     * @param extraMap 子类内部根据其规则makeup数据
     * */
    abstract protected void makeupData(List<Map<String, String>> extraMap);

    /**
     * 验证有效性
     * */
    abstract protected void checkValid();

    /**
     * Writes the same field as setRes_id, and getResourceID and getRes_id read that same value, so
     * either pair can be used interchangeably.
     */
    public void setSourceID(int id){
        res_id = id;
    }

    public int getResourceID(){
        return res_id;
    }

    public void setVideoStat(int videoStat) {
        this.videoStat = videoStat;
    }

    public int getVideoStat() {
        return videoStat;
    }

    /**
     * Stores the count as given; nothing here compares it with ConstantValue.MAX_TIMES, so any
     * retry limit is up to the caller.
     */
    public void setRetryTimes(int times){
        tryIndex = times;
    }

    public int getRetryTimes(){
        return tryIndex;
    }

    public void setValidity(boolean b){
        isValid = b;
    }

    public boolean getValidity(){
        return isValid;
    }

    /**
     * Returns true in this class; a subclass can override it to reject a resource outside its show
     * time.
     */
    public boolean checkShowTime(){
        return true;
    }

    /**
     * 获取licencId*/
    public int getLicence() {
        return licence;
    }

    /**
     * 设置licencId*/
    public void setLicence(int licence) {
        this.licence = licence;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    @Override
    public String toString() {
        return "BaseVideoBean{" +
                "res_id=" + res_id +
                ", videoStat=" + videoStat +
                ", tryIndex=" + tryIndex +
                ", isValid=" + isValid +
                '}';
    }
}
