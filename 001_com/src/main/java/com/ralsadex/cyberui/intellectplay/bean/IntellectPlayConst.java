/*
 * Shared constants for the startup play feature: the two launch modes, timings in seconds, and a
 * process-wide STATE flag with its three values. It also holds the report strings for dialog
 * origin, reasons for not showing, outcomes, function switch and show type, and the integer codes
 * that mark a record as recommended or local history. The dialog compares its videoType with
 * RECOMMEND_TYPE and sends DIALOG_FROM_*, RESULT_CANCEL, SHOW_TYPE_DIALOG and FUNCTION_OPEN in its
 * cancel report.
 */
package com.ralsadex.cyberui.intellectplay.bean;

public class IntellectPlayConst {
    public static final int TYPE_COLD = 1; // 冷启动
    public static final int TYPE_STR = 2; // 拉起服务的方式

    public static final int AUTO_DISMISS_TIME = 8;
    public static final int NETWORK_WAITING_SECONDS = 2;

    /**
     * Mutable and shared across threads. volatile makes single reads and writes visible
     * everywhere, but a read followed by a write is not atomic. Expected values are STATE_START,
     * STATE_RUNNING and STATE_END.
     */
    public static volatile int STATE = 1; // 1代表开始，2代表执行，3代表结束

    public static final int STATE_START = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_END = 3;

    // 开启弹窗
    public static final String DIALOG_FROM_RECOMMEND = "推荐算法";
    public static final String DIALOG_FROM_HISTORY = "兜底策略";

    // 不开启弹窗
    //  开机智能跳播功能未打开
    public static final String REASON_NOT_OPEN = "开机智能推荐功能未打开";
    //  算法未给内容，没有播放记录
    public static final String REASON_NO_HISTORY = "没有播放记录";
    //  算法未给内容，算法未给推荐内容
    public static final String REASON_NO_RECOMMEND = "算法未给推荐内容";
    //  算法未给内容，有播放记录，播放时间大于X小时
    public static final String REASON_HISTORY_TIME = "播放记录超过x小时";
    //  算法未给内容，有播放记录，播放进度为0
    public static final String REASON_PROGRESS_ZERO = "播放记录进度为0";
    //  算法未给内容，有播放记录，播放进度为100%
    public static final String REASON_PLAY_FINISH = "播放进度记录100%";
    //  算法未给内容，有播放记录，没有符合条件的播放记录
    public static final String REASON_NO_VERIFY = "没有符合条件的播放记录";
    //  模块，其他原因
    //  上下文Activity页面异常
    public static final String REASON_CONTEXT_EXCEPTION = "Activity页面异常";
    //  构建弹窗数据异常
    public static final String REASON_VIDEO_BEAN_EXCEPTION = "构建弹窗数据异常";
    // 倒计时进信源优先级更高
    public static final String REASON_TV_PRIORITY = "倒计时进信源优先级更高";
    public static final String REASON_RESOURCE_JUMP_FAIL = "媒资跳转失败";

    public static final String RESULT_CANCEL = "用户取消";
    public static final String RESULT_SHOW = "展示";
    public static final String RESULT_NOT_SHOW = "不展示";

    public static final String FUNCTION_OPEN = "true"; //功能打开
    public static final String FUNCTION_NOT_OPEN = "false"; //功能未打开

    /**
     * The dialog treats any value other than 100 as history, both in its countdown wording and in
     * dialogFrom.
     */
    public static final int RECOMMEND_TYPE = 100; // 当前数据类型，100为推荐算法，200为本地记录
    public static final int HISTORY_TYPE = 200;

    public static final String SHOW_TYPE_DIALOG = "弹窗显示";
    public static final String SHOW_TYPE_DETAIL = "播放详情";
}
