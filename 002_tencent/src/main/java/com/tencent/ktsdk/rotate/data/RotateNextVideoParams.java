package com.tencent.ktsdk.rotate.data;

/**
 * 构造下一个视频的参数
 */
public class RotateNextVideoParams {
    /*播放频道id*/
    public String playingChannelId = "";
    /*播放视频id*/
    public String svid = "";
    /*播放视频类型*/
    public int videoType = 0;
    /*播放视频播放时间*/
    public long playTime = 0L;
}
