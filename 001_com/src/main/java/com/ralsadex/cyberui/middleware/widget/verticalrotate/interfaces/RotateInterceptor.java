package com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces;

/**
 * @Describe 通过实现此接口可以对内部滑动状态进行返回
 */
public interface RotateInterceptor {

    /**
     * @return 是否需要轮播
     * @Description 需要动态判断，比如视频全局Layer存在，就不需要执行轮播
     */
    boolean omitVideoCheck();

    /**
     * @return 海报轮播时间毫秒
     */
    int getDisplayPosterDuration();

    /*
     * @Description 加载视频时轮播延时,用来等待层
     */
    int getVideoTimeoutDurationWithInit();

    /*
     * @Description 加载视频后的轮播延时,用来等待数据
     */
    int getVideoTimeoutDuration();

    /**
     * @param duration 轮播过程的总时长ms
     * @Description 当前轮播过程最终已经持续时长ms
     */
    void onTimeout(int duration);

    /**
     * 开始播放视频，暂停
     */
    void onVideoStart();

    /**
     * 停止播放视频，继续轮播海报
     */
    void onVideoStop();

    /**
     * @Description 视频卡顿播放轮播时间是否等同于currentPosition
     */
    boolean withSmallPlayerCurrentPositon();

    /**
     * @Description 视频正在加载中，等待视频加载或者准备完毕后继续轮播
     */
    boolean wouldLoadingDurationVideoPreparing();
}
