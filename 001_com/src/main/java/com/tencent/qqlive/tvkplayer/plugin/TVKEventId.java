/*
 * Defines the integer event ids dispatched to plugins, covering lifecycle, ads, definition and
 * track switches, downloads and timing statistics, and maps an id back to its constant name
 * through EventNameLookup. Ids are plain ints, so callers compare them with == or switch on them;
 * PluginManager's throttled logging keys on the position-update id and two download ids. Values do
 * not follow the group headings: the buffering and error ids, for example, share the 101xx range
 * with the lifecycle ids further down.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.EventNameLookup;

/**
 * Player Event identifier
 */
@EventNameLookup.EventNameAnnotation
public class TVKEventId {

    /** PLAYER_EVENT */
    public static final int PLAYER_State_Exit_BackGround = 10900;//退出后台
    public static final int PLAYER_State_Enter_FrontGround = 10901;//进入前台
    /**
     * Release is in the 11xxx range, apart from the 109xx pair for leaving the background and
     * entering the foreground.
     */
    public static final int PLAYER_State_Player_Release = 11000;//播放器资源释放

    /** PLAYER REPORT */
    public static final int PLAYER_State_Save_ReportData = 10016;//上报数据

    /** PLAYER STATUS INFO */
    public static final int PLAYER_State_View_Size_Change = 13000;//view尺寸改变
    /**
     * View and video-size status ids occupy 13000 to 13004.
     */
    public static final int PLAYER_State_Update_Scale_Mode = 13001;//更改显示模式
    public static final int PLAYER_State_Update_View = 13002;//更改view
    public static final int PLAYER_State_Video_Size_Change = 13003;//更新视频尺寸
    public static final int PLAYER_State_Is_Use_Proxy = 13004;//是否使用代理播放
    /**
     * These ids are numbered among the 101xx lifecycle ids below, so any new constant must use a
     * value not already taken anywhere in this class.
     */
    public static final int PLAYER_State_StartBuffering = 10111;//开始缓冲
    public static final int PLAYER_State_EndBuffering = 10112;//结束缓冲
    public static final int PLAYER_State_Player_Error = 10108;//播放器出错

    /** SPEED */
    public static final int PLAYER_State_Speed_Ratio_changed = 14000;//倍速改变的event

    /** OTHER */
    public static final int PLAYER_State_OnTouchEvent = 15100;//onTouchEvent

    /** SUBTITLE */
    public static final int PLAYER_State_Update_SubTitle = 15200;//字幕更新

    /** EXTEND INFO */
    public static final int PLAYER_State_Set_Decode_Mode = 15300;//设置解码方式

    public static final int PLAYER_State_Skip_Many_Frames = 15301;//跳帧

    public static final int PLAYER_State_Set_Native_Decode_Mode = 15302;//设置解码方式,向TVKPlayer 通知解码方式为“native解码”
    public static final int PLAYER_State_MidAd_Start = 15303;//开始播放中插广告
    public static final int PLAYER_State_MidAd_Stop = 15304;//结束中插广告播放
    public static final int PLAYER_State_MidAd_Start_countDown = 15305;//开始中插倒计时
    public static final int PLAYER_State_MidAd_End_CountDown = 15306;//结束中插倒计时

    public static final int PLAYER_State_PostrollAd_Start = 15308;//开始播放后贴广告
    /**
     * Post-roll loading uses 10510, next to the 105xx ad-loading ids, rather than the 153xx range
     * of the post-roll start id above.
     */
    public static final int PLAYER_State_PostAdLoading_Preparing = 10510;//开始载入后贴广告
    /**
     * The constant is spelled PLYAER; refer to it exactly as written.
     */
    public static final int PLYAER_State_NetVideoInfo = 10602; //对于统计播放类型的信息

    public static final int PLAYER_STATE_VIDEO_PTS_SKIP = 16500;//视频PTS跳变的event
    public static final int PLAYER_STATE_AUDIO_PTS_SKIP = 16501;//音频PTS跳变的event

    /**
     * Request and response pairs: getvinfo uses 10200/10201, ad CGI uses 10300/10302, and getvkey
     * uses 10400/10401.
     */
    public static final int PLAYER_State_AdCgi_Request = 10300;//广告消息
    public static final int PLAYER_State_Getvinfo_Request = 10200;
    public static final int PLAYER_State_Getvkey_Request = 10400;

    public static final int PLAYER_State_Getvinfo_Response = 10201;
    public static final int PLAYER_State_AdCgi_Response = 10302;
    public static final int PLAYER_State_Getvkey_response = 10401;
    /** switch definition state */
    public static final int PLAYER_State_Switchdefloading_Prepare = 10700; //切换清晰度开始
    public static final int PLAYER_State_Switchdefloading_Done = 10701; //切换清晰度成功
    /**
     * There are three definition-switch families: 107xx above, 106xx here for in-page switching,
     * and 10800/10802 below.
     */
    public static final int PLAYER_State_Videoloading_Prepare = 10600; //页内切换清晰度开始
    public static final int PLAYER_State_Videoloading_Done = 10601; //页内切换清晰度成功
    /**
     * Ad loading runs in lifecycle order from 10500 (prepare) to 10503 (play end).
     */
    public static final int PLAYER_State_Adloading_Preparing = 10500;//广告预加载
    public static final int PLAYER_State_Adloading_Prepared = 10501;//广告已经加载，等待播放
    public static final int PLAYER_State_Adloading_Play_Start = 10502;//广告开始播放
    public static final int PLAYER_State_Adloading_Play_End = 10503;//广告播放结束
    public static final int PLAYER_State_Switchdef_Start = 10800;//切换清晰度开始
    public static final int PLAYER_State_Switchdef_Done = 10802;//切换清晰度完成
    /**
     * Core lifecycle ids: start prepare 10100, create done 10101, prepare done 10102, start play
     * 10103, pause 10104, stop 10107, seek 10109 then 10110, and complete 10113.
     */
    public static final int PLAYER_State_Create_Done = 10101;//创建成功
    public static final int PLAYER_State_Start_Prepare = 10100;//开始准备
    public static final int PLAYER_State_Prepare_Done = 10102;//准备完成
    public static final int PLAYER_State_Start_Play = 10103;//起播
    public static final int PLAYER_State_Pause = 10104;//暂停
    public static final int PLAYER_State_Stop = 10107;//停止
    public static final int PLAYER_State_Seek_Complete = 10110;//seek完成
    public static final int PLAYER_State_Start_Seek = 10109;//开始seek
    /**
     * Open-media and CGI progress ids are the lowest values, 10005 to 10007.
     */
    public static final int PLAYER_State_Open_Media = 10005;//openMedia
    public static final int PLAYER_State_CGIING = 10006;//cgi请求
    public static final int PLAYER_State_CGIED = 10007;//cgi返回

    public static final int PLAYER_State_Inner_SwitchDefinition_Start_Event = 15711;//播放器内部切换
    public static final int PLAYER_State_Inner_SwitchDefinition_End_Event = 15712;//播放器内部切换
    public static final int PLAYER_State_Subtitle_Switch_Start = 16700;//播放器内部切换字幕
    public static final int PLAYER_State_Subtitle_Switch_End = 16701;//播放器内部切换字幕

    /** Player start play Cgi state */
    public static final int PLAYER_State_Play_Cdn_Info_Update = 15502; //更新cdn信息
    /**
     * The CDN URL id 15501 is declared after the CDN info id 15502.
     */
    public static final int PLAYER_State_Play_Cdn_Url_Update = 15501;//更新cdn url

    public static final int PLAYER_State_Play_Complete = 10113;//播放完成

    public static final int PLAYER_State_Get_Sync_Frame_Time = 15601;//获得同步帧耗时统计
    public static final int PLAYER_State_Tcp_Connect_Time = 15600; //连接耗时统计
    public static final int PLAYER_State_Get_Stream_Data_Time = 15602; //获取音视频流数据耗时统计

    /**
     * PluginManager logs these two download ids and the position-update id only once every N
     * times; the protocol id 15504 is logged on every event.
     */
    public static final int PLAYER_State_DownLoad_Status_Changed = 15503; //离线下载状态变化
    public static final int PLAYER_State_Download_Progress_Update = 15505; //下载进度更新
    public static final int PLAYER_State_Download_Protocol_Update = 15504; //协议发生变化

    public static final int PLAYER_State_SwitchPlayer_Start_Event = 15701; //切换播放器event
    public static final int PLAYER_State_SwitchPlayer_End_Event = 15702; //切换播放器event

    /**
     * Audio-track switching runs in order from 15800 to 15803.
     */
    public static final int PLAYER_State_SwitchAudioTrack_User_Switch_Start = 15800; //用户切换音轨开始
    public static final int PLAYER_State_SwitchAudioTrack_Set_Url_To_Player = 15801; //切换音轨，向播放器设置url
    public static final int PLAYER_State_SwitchAudioTrack_Player_Core_Switch_Start = 15802; //播放器内核切换音轨开始
    public static final int PLAYER_State_SwitchAudioTrack_Done = 15803; //切换音轨完成

    public static final int PLAYER_State_Reset = 12001; //重置播放器

    public static final int PLAYER_STATE_REAL_TIME_INFO_CHANGE = 16550;//实时状态信息更新事件

    public static final int PLAYER_State_Position_Update = 16000; //播放位置更新

    public static final int PLAYER_State_PRIVATE_HLS_M3U8_TAG = 16100;

    public static final int PLAYER_State_First_Video_Decoder_Start = 16200; //首个视频解码器启动
    public static final int PLAYER_State_First_Video_Frame_Start = 16201; //首帧视频开始

    public static final int PLAYER_State_Ad_Loop_Play_Start = 16400;
    public static final int PLAYER_State_Loop_Play_Start = 16401;

    /**
     * These pause and resume events are separate from the 10104 pause state id.
     */
    public static final int PLAYER_State_Pause_Event = 15401; //暂停播放
    public static final int PLAYER_State_Resume_Event = 15402; //继续播放

    /** 事件id转名称 */
    static String StringDefine(int eventId) { return EventNameLookup.nameOf(TVKEventId.class, eventId);}
}
