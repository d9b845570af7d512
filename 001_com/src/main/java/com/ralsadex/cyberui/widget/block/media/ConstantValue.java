/*
 * Shared constants for the block media package: handler message codes, playback states, the string
 * keys and codes read from a resource's extra map, and limits. The string values in DataKey,
 * License and DisplayType are matched against extra-map entries by MediaResourceBean and
 * MediaManagerCreator, so changing one changes which resources are recognised and which player is
 * built.
 */
package com.ralsadex.cyberui.widget.block.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConstantValue {
    public static final int MAX_TIMES = 3;//最大重连或重试次数
    public static final int INVALID_TIME_THRESHOLD = 1;//有效时间阀值单位天
    /**
     * Message codes for player events; the values skip from 6 to 16 and from 16 to 18, so a new
     * code must not reuse any value listed here.
     */
    public static final int MSG_UPDATE_VIEW_STAT = 1;
    public static final int MSG_SET_PLAY_VIDEO = 2;
    public static final int MSG_START_PLAY_VIDEO = 3;
    public static final int MSG_STOP_PLAY_VIDEO = 4;
    public static final int MSG_PAUSE_PLAY_VIDEO = 5;
    public static final int MSG_RELEASE_PLAY_VIDEO = 6;
    public static final int MSG_UPDATE_WAITING_DIALOG = 16;
    public static final int MSG_START_BUFFER = 18;
    public static final int MSG_ENDOF_BUFFER = 19;
    public static final int MSG_PLAYER_ERROR = 20;
    public static final int MSG_PLAYER_NO_PLAYING = 21;
    public static final int MSG_PLAYER_COMPLETION = 22;
    public static final int MSG_INTERCEPTOR_TIMEOUT = 23;
    public static final float AUDIO_GAIN_RATIO = 1.0f; //音量增益比例
    /**
     * SOURCE retention keeps the annotation only at compile time; its int members are compile-time
     * constants usable as error codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoErrorCode{
        int CGI_NETWORK = 1001;
        int OTHERS = 1002;
        int LICENSE_ERROR = 1003;
    }

    /**
     * Layout of one extra-map entry: each entry is a map whose MAP_KEY value names the field and
     * whose MAP_VALUE value holds its content, which is how MediaResourceBean reads them.
     */
    public interface DataKey {
        public static final String MAP_KEY = "key";
        public static final String MAP_VALUE = "value";
        public static final String MAP_TYPE = "type";

        //TencentVideo
        public static final String MAP_KEY_DISPALY_TYPE = "play_type";
        public static final String MAP_KEY_LICENSE = "licenceId";
        public static final String MAP_KEY_CID = "lch_coverid";
        public static final String MAP_KEY_VID = "lch_videoid";

        //TencentChannel
        public static final String MAP_KEY_CHANNEL_ID = "currentChannelId";
    }

    /**
     * States stored in BaseVideoBean's videoStat; that field starts at 0, which is
     * VIDEO_STAT_NORMAL.
     */
    public interface VideoStat {
        public static final int VIDEO_STAT_NORMAL = 0;
        public static final int VIDEO_STAT_PREPARING = 1;
        public static final int VIDEO_STAT_PREPARED = 2;
        public static final int VIDEO_STAT_PLAYING = 3;
        public static final int VIDEO_STAT_PAUSED = 4;
        public static final int VIDEO_STAT_STOPED = 5;
        public static final int VIDEO_STAT_COMPLETED = 6;
        public static final int VIDEO_STAT_ERROR = 7;
        public static final int VIDEO_STAT_INITING = 8;//模块初始化中
        public static final int VIDEO_STAT_MATCH_NO_START = 9;//未开始
        public static final int VIDEO_STAT_MATCH_STARTING = 10;//进行中
    }

    public interface ResourceType {
        public static final String VIDEO = "video";
        public static final String IMAGE = "image";
    }

    /**
     * Codes matched against the licenceId entry; MediaManagerCreator builds a player only for
     * TENCENGT, TENCENGT_VOD and CIBN.
     */
    public interface License {
        public static final String QIYI = "11";
        public static final String TENCENGT = "9";
        public static final String TENCENGT_VOD = "13";
        public static final String CIBN = "15";
    }

    /**
     * Codes from the play_type entry; in MediaResourceBean LIVE and VOD get the same video bean
     * type, ROTATE gets a channel bean and ML_VOD gets no bean.
     */
    public interface DisplayType {
        public static final String LIVE = "0";
        public static final String VOD = "1";
        public static final String ROTATE = "2";
        public static final String ML_VOD = "3";
    }
    /**
     * Values 1 to 3 overlap numerically with VideoStat's 1 to 3, so the two sets must not be mixed
     * in one field.
     */
    public interface LivePollStatusType {
        public static final int MATCH_NO_START = 1;
        public static final int MATCH_STARTING = 2;
        public static final int MATCH_STARTED = 3;
    }
}
