/*
 * Drives one frame of a dynamic logo: it builds a DynamicLogoView for each logo in the frame and
 * forwards container, size, scale-mode and prepare calls to all of them. setTiming must be given a
 * positive period before updatePlayback does anything. Each playback tick then works out the
 * position inside the current period and the loop number, and shows or hides the views according
 * to the frame's show window and loop range.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoFrame;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * logo动画容器
 */
public class LogoScene {

    /** 场景的logo信息 */
    private LogoFrame logoInfo;
    /** 容器中的视图显示控制集合 */
    private LogoDisplay[] logoViews;
    /** 起始时间 */
    private long startTime = 0L;
    /** 周期时长 */
    private long period = 0L;
    /** 场景循环次数 */
    private int loopCount = 0;
    /** 是否开始播放 */
    private boolean started = false;

    /**
     * 指定素材图片
     * 
     * @param context context
     * @param logoInfo 当前logo素材
     * @param scale logo控件大小和视频大小不一致缩放系数
     * @throws IllegalArgumentException
     */
    public LogoScene(Context context, LogoFrame logoInfo, int scale) throws IllegalArgumentException {
        // A null frame or one without logos is rejected, so logoViews is never empty.
        if (logoInfo == null || logoInfo.logoInfos == null || logoInfo.logoInfos.length <= 0) {
            throw new IllegalArgumentException();
        }
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoScene]", logoInfo.toString());
        this.logoInfo = logoInfo;
        this.logoViews = new DynamicLogoView[logoInfo.logoInfos.length];
        for (int i = 0; i < logoInfo.logoInfos.length; i++) {
            this.logoViews[i] = new DynamicLogoView(context, logoInfo.logoInfos[i], scale);
        }
    }

    /**
     * 显示场景，流程 如果场景没有展示，并展示该场景 否则，不做任何处理
     * 
     * @param view logo显示控制类
     */
    private void showScene(LogoDisplay view) {
        // Acts only while started is false, setting it before calling pause(), which in
        // DynamicLogoView attaches and lays out the logo.
        if (this.started == false) {
            this.started = true;
            view.pause();
        }
    }

    /**
     * 1.如果场景已展示，并隐藏该场景 2.否则，不做处理
     * 
     * @param view logo显示控制
     */
    private void hideScene(LogoDisplay view) {
        // Acts only while started is true, clearing it before calling start(), which in
        // DynamicLogoView removes the logo view.
        if (this.started == true) {
            this.started = false;
            view.start();
        }
    }

    /**
     * 准备状态
     */
    public void prepare() throws IllegalStateException {
        for (LogoDisplay display : logoViews) {
            display.prepare();
        }
    }

    /**
     * 设置容器
     * 
     * @param vg 容器
     */
    public void setContainer(ViewGroup vg) {
        for (LogoDisplay display : logoViews) {
            display.attach(vg);
        }
    }

    /**
     * 更新屏幕显示比例
     */
    public void updateScaleMode(int mode) {
        for (LogoDisplay display : logoViews) {
            display.setAlpha(mode);
        }
    }

    /**
     * 更新视频宽和高
     * 
     * @param width 视频宽
     * @param height 视频高
     */
    public void updateVideoSize(int width, int height) {
        for (LogoDisplay display : logoViews) {
            display.setSize(width, height);
        }
    }

    public void updatePlayback(long playDuration, long totalDuration) {
        // Until setTiming stores a positive period, ticks are ignored, which also keeps the modulo
        // below from dividing by zero.
        if (this.period <= 0)
            return;

        long position;
        long loop;
        // A positive loopCount limits display to that many periods after startTime, e.g. start 0,
        // period 10000, loopCount 3 gives 30000; otherwise there is no end.
        long endTime = (this.loopCount > 0 ? (this.startTime + this.loopCount * this.period) : Long.MAX_VALUE);
        boolean isInPeriod = false;
        // A zero startTime times against playDuration, e.g. period 10000 and playDuration 23500
        // give position 3500 and loop 2; otherwise the elapsed time is totalDuration minus
        // startTime.
        if (this.startTime == 0) {
            position = playDuration % this.period;
            loop = playDuration / this.period;
            isInPeriod = playDuration < endTime;
        } else {
            long realduration = totalDuration - this.startTime;
            position = realduration % this.period;
            loop = realduration / this.period;
            isInPeriod = totalDuration < endTime;
        }

        for (LogoDisplay display : logoViews) {
            // A view is hidden past endTime, or when endLoop is non-zero and loop lies outside
            // startLoop inclusive to endLoop exclusive; endLoop 0 means no loop limit.
            if ((isInPeriod == false)
                    || (this.logoInfo.endLoop != 0
                            && (loop >= this.logoInfo.endLoop || loop < this.logoInfo.startLoop))) {
                hideScene(display);
                continue;
            }

            // Both bounds are exclusive: with showStart 2000 and showEnd 5000, position 3500 shows
            // and position 2000 hides.
            if (position > this.logoInfo.showStart && position < this.logoInfo.showEnd) {
                showScene(display);
            } else {
                hideScene(display);
            }
        }
    }

    /**
     * 父容器发生变化通知
     * 
     * @param width 宽
     * @param height 高
     */
    public void updateViewSize(int width, int height) {
        for (LogoDisplay display : logoViews) {
            display.setPosition(width, height);
        }
    }

    /**
     * 场景运行周期
     * 
     * @param startTime 偏移时间
     * @param period 周期时长
     * @param loopCount 场景循环次数
     * @throws IllegalArgumentException
     */
    public void setTiming(long startTime, long period, int loopCount) throws IllegalArgumentException {
        // Only period is validated; a zero startTime makes updatePlayback time against
        // playDuration instead of totalDuration.
        if (period <= 0) {
            throw new IllegalArgumentException();
        }
        this.startTime = startTime;
        this.period = period;
        this.loopCount = loopCount;
    }

    /**
     * 释放资源
     */
    public void release() {
    }
}
