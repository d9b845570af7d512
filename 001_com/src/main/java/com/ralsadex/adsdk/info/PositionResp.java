/*
 * Holds the placement plan for one video: the identifiers that scope it, a play mode and a cycle,
 * and the list of Position entries that say which ad seat plays, when, and for how long. The outer
 * class and the nested Position are both Serializable. An instance can therefore go through Java
 * serialization together with its list, provided the List implementation is serializable too.
 */
package com.ralsadex.adsdk.info;

import java.io.Serializable;
import java.util.List;

public class PositionResp implements Serializable {


    /**
     * 软广ID
     */
    public String styleId;
    /**
     * 视频ID
     */
    public String videoId;

    public String mediaChannelId;
    /**
     * 剧集ID
     */
    public String dramaId;
    /**
     * 模型-VIS ID
     */
    public String visId;
    /**
     * 循环播放：1 固定点播放：2
     */
    public int positionType;
    /**
     * 播放周期
     */
    public int cycleTime;

    //点位需要播放的播片列表
    public List<Position> positionList;


    /**
     * 点位信息展示
     */
    @Override
    public String toString() {
        // Prints positionList through the List's own toString, which calls Position.toString for
        // each entry; it prints null when no list was set.
        return "PositionResp{" +
                "styleId='" + styleId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", mediaChannelId='" + mediaChannelId + '\'' +
                ", dramaId='" + dramaId + '\'' +
                ", visId='" + visId + '\'' +
                ", positionType=" + positionType +
                ", cycleTime=" + cycleTime +
                ", positionList=" + positionList +
                '}';
    }

    /**
     * 点位列表信息
     */
    public static class Position implements Serializable {

        /**
         * 广告位标识
         */
        public String adseatId;

        /**
         * 播放开始时间
         */
        public int beginTime;
        /**
         * 播放结束时间
         */
        public int endTime;

        /**
         * 每次播片播放时长
         */
        public int displayTime;

        /**
         * 对应的软广 Style Id
         */
        public int classId;
        /**
         * 对应的软广包Id
         */
        public int pkgId;


        @Override
        public String toString() {
            return "Position{" +
                    "adseatId='" + adseatId + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    ", displayTime=" + displayTime +
                    ", classId=" + classId +
                    ", pkgId=" + pkgId +
                    '}';
        }
    }

}
