/*
 * Holds one playback record that is waiting to be reported: its data type, start and end times,
 * behavior, report resource, a joined id string, and the source HistoryFavoriteBean. The
 * constructor copies the name, source app, video id and rec tag out of that bean once. Those
 * copies stay the same even if the bean is later swapped with setVideoHistoryBean. The end time
 * and the id string can be updated in place. The class is Serializable with a fixed
 * serialVersionUID, so changing its fields affects how stored instances are read back.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;

import java.io.Serializable;

public class HistoryMessage implements Serializable {
    private static final long serialVersionUID = 3133442681443572159L;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 播放开始时间
     */
    private String startTime;

    /**
     * 播放结束时间
     */
    private String endTime;

    private String behavior;

    /**
     * 上报标识
     */
    private String resource;

    /**
     * 拼接的 id
     */
    private String ids;

    /**
     * 节目名称
     */
    private String videoName;

    /**
     * 来源应用
     */
    private String srcApp;

    /**
     * 视频id
     */
    private String videoId;


    private String recTag;

    /**
     * Stays 0 until setRecordTime is called; reportTime follows the same rule, and the class never
     * sets either one itself.
     */
    private long recordTime = 0;
    //上次上报时间
    private long reportTime = 0;

    private HistoryFavoriteBean videoHistoryBean;

    /**
     * The bean must not be null, because its getters are called directly and a null bean throws
     * NullPointerException.
     */
    public HistoryMessage(String dataType, String startTime, String endTime,
                          String behavior, String resource, String ids,
                          HistoryFavoriteBean videoHistoryBean) {
        this.dataType = dataType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.behavior = behavior;
        this.resource = resource;
        this.ids = ids;
        this.videoName = videoHistoryBean.getVideoName();
        this.srcApp = videoHistoryBean.getSrcApp();
        this.videoId = videoHistoryBean.getVideoId();
        this.recTag = videoHistoryBean.getRecTag();
        this.videoHistoryBean = videoHistoryBean;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public HistoryFavoriteBean getVideoHistoryBean() {
        return videoHistoryBean;
    }

    public void setVideoHistoryBean(HistoryFavoriteBean videoHistoryBean) {
        this.videoHistoryBean = videoHistoryBean;
    }

    /**
     * Only endTime and ids can change after construction; the other report fields stay fixed.
     */
    public void updateEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void updateIds(String ids){
        this.ids = ids;
    }

    public String getDataType() {
        return dataType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getResource() {
        return resource;
    }

    public String getIds() {
        return ids;
    }

    public String getVideoName(){
        return videoName;
    }

    public String getSrcApp(){
        return srcApp;
    }

    public String getVideoId(){
        return videoId;
    }

    public String getRecTag(){
        return recTag;
    }
}
