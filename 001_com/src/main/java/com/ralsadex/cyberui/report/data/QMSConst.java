/*
 * Holds the string keys that name each QMS report point. By their trailing comments, most UT_ keys
 * name property reports of a measured time, such as launch, onNewIntent, onResume, template
 * analysis, block animation, tab switches, recent-list actions and UI stalls. The readable keys
 * selfUpgradeNoSpace, checkTempalteFailed and timeGetFailed name event reports of a failure or
 * abnormal case instead of a duration.
 */
package com.ralsadex.cyberui.report.data;

public class QMSConst {

    public static final String QMS_KEY_RESPONSE_TIME = "UT_3JUM900PD3";//btv 时间记录
    public static final String QMS_ONCREATE_TIME = "UT_3JUM8VOVW2"; //属性上报，freemobi->launcher耗时
    public static final String QMS_ONNEWINTWNT_TIME = "UT_3JUM93WXJ8"; //属性上报，onNewIntent 执行的时间
    public static final String QMS_ONRESUME_TIME = "UT_3JUM8XXXL5"; //属性上报，insertItemBulk 应该算始化到绘制结束，onResume时间
    public static final String QMS_FROM_ONNEWINTENT_to_ONRESUME_TIME = "UT_3JUM95G1G2"; //属性上报，from_onnewintent_to_onresume_time，来自桌面通知栏的点
    public static final String QMS_TEMPLATE_ANALYSIS_TIME = "UT_3JUM92B8Z0"; //属性上报，onCreateLoader 中，分析，模版轮询的耗时time
    public static final String QMS_BLOCK_ANIMATOR_TIME = "UT_3JUM99BF57"; //属性上报，bindRotateViewHolder 板块动画执行的耗时发生点
    public static final String QMS_SEFT_UPGRADE_NO_SPACE = "selfUpgradeNoSpace"; //事件上报，在做自升级时，如果要升级的空间不足，则给已上报的异常次数做记录

    public static final String QMS_TAB_SWITCH_TIME = "UT_3JUM97FDG7"; //属性上报，主界面自动 触发tab切换完成时间

    public static final String QMS_RECENT_TAB_SWITCH_TIME = "UT_3JUNWM4EH6";//recent的tab切换上报 根据item的种类，进行分发

    public static final String QMS_APPLICATION_TIME = "UT_3JUNWJQHV5"; //属性上报，应用程序开始，到launcher主页面 获取到焦点时间
    public static final String QMS_FIRST_ENTRY_LAUNCHER_TIME = "UT_3JUM8RR0W5"; //属性上报，第一次 弹框，到第一进入主界面，同意

    public static final String QMS_CHECK_TEMPLATE_FAILED = "checkTempalteFailed"; //checkTempalteFailed

    public static final String QMS_TIME_GET_FAILED = "timeGetFailed"; //获取时间失败
    public static final String QMS_RECENT_TIME = "UT_3JUNPXPAC5";//最近 icon 到icon 页面
    /**
     * Per its comment, this key quantifies main-screen stalls rather than timing one step.
     */
    public static final String QMS_UI_BLOCK_TIME = "UT_33C9921D97";//主界面卡顿量化上报点

    public static final String QMS_RECENT_DELETE_ITEM_TIME = "UT_3JUNWPR0E4";//最近播放删除一个item 耗时的时间
    public static final String QMS_RECENT_LIKE_CHANGE_TIME = "UT_3JUNWS0776";//最近播放喜欢状态切换的耗时
}
