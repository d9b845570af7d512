/*
 * Adapts a wrapped player object to the SDK's player interface: it forwards most calls unchanged
 * and wraps each listener so callbacks can reach this instance. Open calls first cancel any
 * pending delayed stop. They then add request parameters, report-map entries and a login cookie to
 * the caller's video and user info, and only after that convert both through InfoConverter and
 * delegate. The video and user info from the last open are kept, so later definition, fps and
 * self-adaptive switches can rebuild and reopen without the caller passing them again. stop sends
 * an IrsDataReporter stop report only while mIsPlaying is set, then clears the per-play fields.
 * scheduleDelayedStop runs stop later on a shared handler, guarded by a flag under this object's
 * lock.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.LoginInfo;
import com.tencent.ktsdk.common.account.db.AccountPlayerSource;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.listener.AdClickListener;
import com.tencent.ktsdk.mediaplayer.listener.CaptureImageListener;
import com.tencent.ktsdk.mediaplayer.listener.CompletionForwarder;
import com.tencent.ktsdk.mediaplayer.listener.DefSelfAdaptiveListener;
import com.tencent.ktsdk.mediaplayer.listener.ErrorForwarder;
import com.tencent.ktsdk.mediaplayer.listener.InfoListener;
import com.tencent.ktsdk.mediaplayer.listener.LogoPositionListener;
import com.tencent.ktsdk.mediaplayer.listener.MidAdListener;
import com.tencent.ktsdk.mediaplayer.listener.NetVideoInfoListener;
import com.tencent.ktsdk.mediaplayer.listener.PermissionTimeoutListener;
import com.tencent.ktsdk.mediaplayer.listener.PostRollAdListener;
import com.tencent.ktsdk.mediaplayer.listener.PreAdListener;
import com.tencent.ktsdk.mediaplayer.listener.PreparedForwarder;
import com.tencent.ktsdk.mediaplayer.listener.PreparingForwarder;
import com.tencent.ktsdk.mediaplayer.listener.SeekCompleteListener;
import com.tencent.ktsdk.mediaplayer.listener.SizeChangedForwarder;
import com.tencent.ktsdk.mediaplayer.listener.UserInfoListener;
import com.tencent.ktsdk.preload.PreloadInstance;
import com.tencent.ktsdk.report.IrsDataReporter;
import com.tencent.ktsdk.report.StatReportUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 媒体播放器接口实现
 */

public class KttvMediaPlayerInstance implements KTTV_IMediaPlayer {

    /**
     * 私有变量
     */
    private final ITVKMediaPlayer mITVKMediaPlayer;

    /**
     * 公用变量
     */
    public KTTV_PlayerVideoInfo videoInfo;

    /**
     * Only written by setPlayerVipChargeListener; no method in this class invokes it.
     */
    public OnPlayerVipChargeListener vipChargeListener = null;
    public boolean mIsStart = false;
    public boolean mStateFlag = false;
    public long mStateValue = 0L;

    /**
     * 播放起始位置
     */
    public long beishuStartPositon = 0;
    // stop时是否需要上报IRS停止播放
    public boolean mIsPlaying = false;
    // 切换时清晰度为空则使用该清晰度
    public String defaultDefinition = "";

    /**
     * 私有变量
     */
    private DelayStopRunnable delayStopRunnable;
    /**
     * Set true by scheduleDelayedStop and false by cancelDelayedStop, and read by
     * DelayStopRunnable under the same lock. A run that was already dequeued when a cancel
     * happened therefore sees false and returns without stopping.
     */
    private boolean delayStopPending;
    /**
     * The same object the caller passed to the last open that got past the rotate check. stop does
     * not clear it, so switches after a stop still reuse it and keep adding parameters to the
     * caller's object.
     */
    private KTTV_PlayerVideoInfo lastVideoInfo;
    /**
     * Captured together with lastVideoInfo. updateUserInfo does not change it, so switches keep
     * using the user info from open time.
     */
    private KTTV_UserInfo userInfo;

    /**
     * Every playback call in this class goes to this wrapped player; the field is final, so one
     * instance always drives the same player.
     */
    public KttvMediaPlayerInstance(ITVKMediaPlayer iTVKMediaPlayer) {
        this.mITVKMediaPlayer = iTVKMediaPlayer;
    }

    /**
     * 非直播播放打开
     *
     * @param context  应用上下文
     * @param userInfo 登录用户信息，可以为null
     * @param playerVideoInfo 非直播视频播放信息
     * @param definition 清晰度标识, 可以为空字符串
     * @param startPositon 播放起始位置
     * @param endPosition  播放结束位置
     */
    @Override
    public void openMediaPlayer(Context context, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo playerVideoInfo, String definition, long startPositon, long endPosition) {
        // Without this cancel, a delayed stop scheduled during the previous play could fire after
        // this open and stop the new video.
        cancelDelayedStop();

        // Must run before the conversions below, because it mutates playerVideoInfo (request
        // params, report map) and userInfo (cookie), and those mutated objects are what get
        // converted.
        openMediaPlayerParamHandle(userInfo, playerVideoInfo, definition);

        // videoInfo is what stop reads for its report, and stop clears it again along with
        // beishuStartPositon.
        videoInfo = playerVideoInfo;
        beishuStartPositon = startPositon;

        mITVKMediaPlayer.openMediaPlayer(context, InfoConverter.toTvkUserInfo(userInfo), InfoConverter.toTvkPlayerVideoInfo(playerVideoInfo), definition, startPositon, endPosition);
        // 彩蛋API
        EasterEggController.getInstance().setPlayOperation(-1);
    }

    /**
     * 根据视频播放的URL地址打开播放
     *
     * @param context  应用上下文
     * @param urlPath  播放地址
     * @param startPositon 播放起始位置
     * @param endPosition  播放结束位置
     */
    public void openMediaPlayerByUrl(Context context, final String urlPath, final long startPositon, final long endPosition) {
        cancelDelayedStop();

        // The definition is passed as an empty string. No video info is handled here, so
        // videoInfo, beishuStartPositon and lastVideoInfo keep whatever an earlier open left in
        // them.
        mITVKMediaPlayer.openMediaPlayerByUrl(context, urlPath, "", startPositon, endPosition);
    }

    /**
     * 根据视频播放的URL地址打开播放
     *
     * @param context  应用上下文
     * @param urlPath  播放地址
     * @param startPositon 播放起始位置
     * @param endPosition  播放结束位置
     * @param userInfo 登录用户信息，可以为null
     * @param playerVideoInfo 视频播放信息
     */
    public void openMediaPlayerByUrl(Context context, String urlPath, long startPositon, long endPosition, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo playerVideoInfo) {
        cancelDelayedStop();

        // With an empty definition, openMediaPlayerParamHandle takes the "defnsrc" = "1" branch.
        openMediaPlayerParamHandle(userInfo, playerVideoInfo, "");

        videoInfo = playerVideoInfo;
        beishuStartPositon = startPositon;

        mITVKMediaPlayer.openMediaPlayerByUrl(context, urlPath, "", startPositon, endPosition, InfoConverter.toTvkUserInfo(userInfo), InfoConverter.toTvkPlayerVideoInfo(playerVideoInfo));
    }

    /**
     * 更新Player的VideoView，传null时清除
     *
     * @param videoView 视图基类视图
     */
    public void updatePlayerVideoView(KTTV_IVideoViewBase videoView) {
        // Passing null detaches the current view from the wrapped player.
        if (videoView == null) {
            mITVKMediaPlayer.updatePlayerVideoView(null);
        } else {
            // Any non-null view must be a VideoViewAdapter, otherwise this cast throws
            // ClassCastException; only its inner videoView reaches the wrapped player.
            VideoViewAdapter videoviewAdapter = (VideoViewAdapter) videoView;
            mITVKMediaPlayer.updatePlayerVideoView(videoviewAdapter.videoView);
        }
    }

    /**
     * 设置用户信息，登录与未登录设置
     *
     * @param userInfo 登录用户信息，可以为null
     */
    public void updateUserInfo(KTTV_UserInfo userInfo) {
        // Only the wrapped player is updated. The userInfo field used by later switches is not
        // replaced.
        mITVKMediaPlayer.updateUserInfo(InfoConverter.toTvkUserInfo(userInfo));
    }

    /**
     * 播放中xy轴操作
     *
     * @param round xy轴操作值
     */
    public void setXYaxis(int round) {
        mITVKMediaPlayer.setXYaxis(round);
        // Operation code -1 is recorded for this call. Across this class, start records 0, the
        // pause methods record 1 and the other operations that record anything record -1.
        EasterEggController.getInstance().setPlayOperation(-1);
    }

    /**
     * 设置播放倍速
     */
    public void setPlaySpeedRatio(float ratio) {
        mITVKMediaPlayer.setPlaySpeedRatio(ratio);
        EasterEggController.getInstance().setPlayOperation(-1);
    }

    /**
     * 点击暂停
     */
    public void onClickPause() {
        mITVKMediaPlayer.onClickPause();
        // Both onClickPause overloads and pause record operation code 1.
        EasterEggController.getInstance().setPlayOperation(1);
    }

    public void onClickPause(ViewGroup viewGroup) {
        mITVKMediaPlayer.onClickPause(viewGroup);
        EasterEggController.getInstance().setPlayOperation(1);
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        mITVKMediaPlayer.start();
        // start is the only method here that records code 0.
        EasterEggController.getInstance().setPlayOperation(0);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        mITVKMediaPlayer.pause();
        EasterEggController.getInstance().setPlayOperation(1);
    }

    /**
     * 停止播放，回收资源
     */
    @Override
    public void stop() {
        // Cancels first, so a pending delayed stop cannot run stop a second time after this
        // explicit stop.
        cancelDelayedStop();
        CommonLog.info("KTTV_IMediaPlayerInstance", "###stop");
        try {
            // Position and duration are read before the wrapped stop, so the report carries the
            // values from the session being stopped.
            long currentPosition = mITVKMediaPlayer.getCurrentPosition();
            long duration = mITVKMediaPlayer.getDuration();

            mITVKMediaPlayer.stop();

            if (videoInfo != null) {
                CommonLog.info("KTTV_IMediaPlayerInstance", "IRS stop report cid: " + videoInfo.getCid() + ", vid: " + videoInfo.getVid() + ", position: " + currentPosition + ", isReportStart: " + mIsPlaying);
                // mIsPlaying decides whether a stop report is sent; a null videoInfo skips both
                // the log and the report.
                if (mIsPlaying) {
                    IrsDataReporter.getInstance().reportStopPlayer(videoInfo.getVid(), videoInfo.getCid(), duration, currentPosition);
                }
            }
            // Clearing these means a repeated stop finds videoInfo null and mIsPlaying false, and
            // so sends no second report.
            videoInfo = null;
            beishuStartPositon = 0;
            mIsPlaying = false;
        } catch (Exception e) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### stop exception:" + e.toString());
        }

        // Runs whether or not the try block threw.
        EasterEggController.getInstance().setPlayOperation(-1);
    }

    /**
     * 清晰度切换
     *
     * @param definition     定义
     * @throws IllegalStateException     异常
     * @throws IllegalArgumentException  异常
     */
    public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException {
        // Once a video has been opened with info, this goes through the three-argument form, which
        // re-applies the request parameters to lastVideoInfo before switching.
        if (lastVideoInfo != null) {
            switchDefinition(userInfo, lastVideoInfo, definition);
        } else {
            // Without stored video info, only the definition string goes to the wrapped player,
            // and any exception it throws reaches the caller.
            mITVKMediaPlayer.switchDefinition(definition);
            EasterEggController.getInstance().setPlayOperation(-1);
        }
    }

    /**
     * 清晰度切换
     *
     * @param userInfo  用户信息
     * @param PlayerVideoInfo  视频信息
     * @param definition  清晰度
     * @throws IllegalStateException      异常
     * @throws IllegalArgumentException      异常
     */
    public void switchDefinition(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo PlayerVideoInfo, String definition) throws IllegalStateException, IllegalArgumentException {
        // Runs outside the try, so exceptions from parameter building reach the caller. Exceptions
        // from the wrapped switch are logged and swallowed, and in that case no operation code is
        // recorded.
        applyRequestParams(userInfo, PlayerVideoInfo, definition);
        try {
            mITVKMediaPlayer.switchDefinition(InfoConverter.toTvkUserInfo(userInfo), InfoConverter.toTvkPlayerVideoInfo(PlayerVideoInfo), definition);
            EasterEggController.getInstance().setPlayOperation(-1);
        } catch (Exception e) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefinition exception:" + e.toString());
        }
    }

    /**
     * 切换播放
     *
     * @param switchOperate  100:fps切换 101:def自适应 103:重新打开切换清晰度
     * @param param  参数
     * @param definition  清晰度
     */
    public void switchPlay(int switchOperate, String param, String definition) {
        // Only 100, 101 and 103 are handled; any other code, 102 included, does nothing and logs
        // nothing.
        if (100 == switchOperate) {
            switchFpsDefinition(param, definition);
        } else if (101 == switchOperate) {
            switchDefSelfAdaptive(param, definition);
        } else if (103 == switchOperate) {
            switchDefReopen(definition);
        }
    }

    /**
     * fps切换
     *
     * @param param  参数
     * @param definition  清晰度
     */
    private void switchFpsDefinition(String param, String definition) {
        if (lastVideoInfo != null) {
            // A null or empty definition falls back to defaultDefinition, which itself starts as
            // an empty string unless a caller assigns it.
            if (TextUtils.isEmpty(definition)) {
                definition = defaultDefinition;
            }
            // applyRequestParams has already called setPlayExtendParam on lastVideoInfo, and only
            // after that is the fps value from param applied to the same object.
            applyRequestParams(userInfo, lastVideoInfo, definition);
            PlayExtendParamUtils.setFps(param, lastVideoInfo);
            try {
                // Reopens with the mutated lastVideoInfo; any exception is logged, so the caller
                // gets no failure signal.
                mITVKMediaPlayer.switchDefinitionWithReopen(InfoConverter.toTvkUserInfo(userInfo), InfoConverter.toTvkPlayerVideoInfo(lastVideoInfo), definition);
            } catch (Exception e) {
                CommonLog.error("KTTV_IMediaPlayerInstance", "### switchFps exception:" + e.toString());
            }
        } else {
            // A switch before any open with video info, or after only rotate-flagged opens, ends
            // here with just a log line.
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchFps lastVideoInfo null");
        }

    }

    /**
     * def自适应切换
     *
     * @param param  参数
     * @param definition  清晰度
     */
    private void switchDefSelfAdaptive(String param, String definition) {
        if (lastVideoInfo != null) {
            if (TextUtils.isEmpty(definition)) {
                definition = defaultDefinition;
            }
            applyRequestParams(userInfo, lastVideoInfo, definition);
            // Same order as the fps path: generic parameters first, then the self-adaptive setting
            // from param on top of them.
            PlayExtendParamUtils.setSelfAdaptive(param, lastVideoInfo);
            try {
                mITVKMediaPlayer.switchDefinitionWithReopen(InfoConverter.toTvkUserInfo(userInfo), InfoConverter.toTvkPlayerVideoInfo(lastVideoInfo), definition);
            } catch (Exception e) {
                CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefSelfAdaptive exception:" + e.toString());
            }
        } else {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefSelfAdaptive lastVideoInfo null");
        }
    }

    /**
     * def切换
     *
     * @param definition  清晰度
     */
    private void switchDefReopen(String definition) {
        // Unlike the fps and self-adaptive paths, an empty definition is passed on as is, with no
        // fallback to defaultDefinition.
        if (lastVideoInfo != null) {
            applyRequestParams(userInfo, lastVideoInfo, definition);
            try {
                mITVKMediaPlayer.switchDefinitionWithReopen(InfoConverter.toTvkUserInfo(userInfo), InfoConverter.toTvkPlayerVideoInfo(lastVideoInfo), definition);
            } catch (Exception e) {
                CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefReopen exception:" + e.toString());
            }
        } else {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefReopen lastVideoInfo null");
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        mITVKMediaPlayer.release();
        EasterEggController.getInstance().setPlayOperation(-1);
    }

    /**
     * 跳广告
     */
    public void skipAd() {
        mITVKMediaPlayer.skipAd();
    }

    /**
     * 跳指定播放位置接口
     *
     * @param position  播放位置
     */
    public void seekTo(int position) {
        mITVKMediaPlayer.seekTo(position);
    }

    /**
     * 直播的时候seekTo接口
     *
     * @param position  播放位置
     */
    public void seekForLive(long position) {
        mITVKMediaPlayer.seekForLive(position);
    }

    /**
     * 设置静音
     *
     * @param outMute 是否静音 true 静音 false 有声
     * @return 返回是否设置成功
     */
    public boolean setOutputMute(boolean outMute) {
        // The operation code is recorded before the call, and the wrapped player's return value is
        // passed straight back.
        EasterEggController.getInstance().setPlayOperation(-1);
        return mITVKMediaPlayer.setOutputMute(outMute);
    }

    /**
     * 获取静音开关状态
     *
     * @return 获取静音开关状态，true 静音 false 有声
     */
    public boolean getOutputMute() {
        return mITVKMediaPlayer.getOutputMute();
    }

    public void setTsCdnFetchListener(OnTsCdnFetchListener onTsCdnFetchListener) {
        // Nothing
    }

    /**
     * 调整音量的接口
     *
     * @param percentage the percentage
     */
    public void setAudioGainRatio(float percentage) {
        mITVKMediaPlayer.setAudioGainRatio(percentage);
    }

    /**
     * 循环播放模式
     *
     * @param isLoop 是否循环播放
     */
    public void setLoopback(boolean isLoop) {
        mITVKMediaPlayer.setLoopback(isLoop);
    }

    /**
     * 通知跳过广告的结果
     *
     * @param isSkip 是否跳过
     */
    public void onSkipAdResult(boolean isSkip) {
        mITVKMediaPlayer.onSkipAdResult(isSkip);
    }

    /**
     * 定时截图
     *
     * @param captureType 截图种类
     * @param timeout     超时
     * @return 截图结果
     * @throws IllegalStateException     异常
     * @throws IllegalArgumentException  异常
     * @throws IllegalAccessException    异常
     */
    public int captureImageInTime(int captureType, int timeout) throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return mITVKMediaPlayer.captureImageInTime(captureType, timeout);
    }

    /**
     * 获取视频缓冲进度
     *
     * @return 视频缓冲进度
     */
    public int getBufferPercent() {
        return mITVKMediaPlayer.getBufferPercent();
    }

    /**
     * 获取视频时长
     *
     * @return 获取视频时长
     */
    public long getDuration() {
        return mITVKMediaPlayer.getDuration();
    }

    /**
     * 获取平均下载速度
     *
     * @param time 时间
     * @return 平均下载速度
     */
    public int getDownloadSpeed(int time) {
        return mITVKMediaPlayer.getDownloadSpeed(time);
    }

    /**
     * 获取播放获取Position信息
     *
     * @return 播放获取Position信息
     */
    @Override
    public long getCurrentPosition() {
        return mITVKMediaPlayer.getCurrentPosition();
    }

    /**
     * 获取广告播放位置
     *
     * @return 获取广告播放位置
     */
    public long getAdCurrentPosition() {
        return mITVKMediaPlayer.getAdCurrentPosition();
    }

    /**
     * 获取视频截面宽度
     *
     * @return 获取视频截面宽度
     */
    public int getVideoWidth() {
        return mITVKMediaPlayer.getVideoWidth();
    }

    /**
     * 获取视频截面高度
     *
     * @return 获取视频截面高度
     */
    public int getVideoHeight() {
        return mITVKMediaPlayer.getVideoHeight();
    }

    /**
     * 获取正片播放时长
     *
     * @return 播放时长
     */
    public long getPlayedTime() {
        return mITVKMediaPlayer.getPlayedTime();
    }

    /**
     * 广告是否在运行
     *
     * @return 返回广告是否在运行
     */
    public boolean isADRunning() {
        return mITVKMediaPlayer.isADRunning();
    }

    /**
     * 广告是否在播放
     *
     * @return 返回是否在播放广告
     */
    public boolean isPlayingAD() {
        return mITVKMediaPlayer.isPlayingAD();
    }

    /**
     * 是否在播放
     *
     * @return 返回是否在播放
     */
    public boolean isPlaying() {
        return mITVKMediaPlayer.isPlaying();
    }

    /**
     * 是否在暂停
     *
     * @return 是否在暂停
     */
    public boolean isPausing() {
        return mITVKMediaPlayer.isPausing();
    }

    /**
     * 是否继续播放
     *
     * @return 返回 是否继续播放
     */
    public boolean isContinuePlaying() {
        return mITVKMediaPlayer.isContinuePlaying();
    }

    /**
     * 当前是否在贴片广告页面
     *
     * @return 返回是否在贴片广告页面
     */
    public boolean isAdMidPagePresent() {
        return mITVKMediaPlayer.isAdMidPagePresent();
    }

    /**
     * 是否需要进入后贴逻辑
     *
     * @return 是否需要进入后贴逻辑
     */
    public boolean isNeedPlayPostRollAd() {
        return mITVKMediaPlayer.isNeedPlayPostRollAd();
    }

    /**
     * 获取流dump信息
     *
     * @return 流dump信息
     */
    public String getStreamDumpInfo() {
        return mITVKMediaPlayer.getStreamDumpInfo();
    }

    /**
     * 移除贴片广告页面
     */
    public void removeAdMidPagePresent() {
        mITVKMediaPlayer.removeAdMidPagePresent();
    }

    /**
     * 触摸，事件
     *
     * @param view  视图
     * @param event  事件
     * @return 播放器的处理结果
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        return mITVKMediaPlayer.onTouchEvent(view, event);
    }

    /**
     * key事件
     *
     * @param event 事件
     * @return 播放器的处理结果
     */
    public boolean onKeyEvent(KeyEvent event) {
        return mITVKMediaPlayer.onKeyEvent(event);
    }

    /**
     * 广告
     *
     * @param onPreAdListener 广告监听
     */

    @Override
    public void setOnPreAdListener(OnPreAdListener onPreAdListener) {
        // Each set method follows this pattern: null clears the wrapped player's listener, and a
        // non-null listener is wrapped together with this instance. Every call creates a new
        // wrapper that replaces the one set before.
        if (onPreAdListener == null) {
            mITVKMediaPlayer.setOnPreAdListener(null);
        } else {
            mITVKMediaPlayer.setOnPreAdListener(new PreAdListener(this, onPreAdListener));
        }
    }

    /**
     * 中广告
     *
     * @param onMidAdListener 中广告监听
     */
    public void setOnMidAdListener(OnMidAdListener onMidAdListener) {
        if (onMidAdListener == null) {
            mITVKMediaPlayer.setOnMidAdListener(null);
        } else {
            mITVKMediaPlayer.setOnMidAdListener(new MidAdListener(this, onMidAdListener));
        }

    }

    /**
     * 后广告
     *
     * @param onPostRollAdListener 后广告监听
     */
    public void setOnPostRollAdListener(OnPostRollAdListener onPostRollAdListener) {
        if (onPostRollAdListener == null) {
            mITVKMediaPlayer.setOnPostRollAdListener(null);
        } else {
            mITVKMediaPlayer.setOnPostRollAdListener(new PostRollAdListener(this, onPostRollAdListener));
        }
    }

    /**
     * 广告点击
     *
     * @param onAdClickedListener 广告点击监听
     */
    public void setOnAdClickedListener(OnAdClickedListener onAdClickedListener) {
        if (onAdClickedListener == null) {
            mITVKMediaPlayer.setOnAdClickedListener(null);
        } else {
            mITVKMediaPlayer.setOnAdClickedListener(new AdClickListener(this, onAdClickedListener));
        }
    }

    /**
     * @param videoPreparingListener 回调函数
     */
    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener videoPreparingListener) {
        if (videoPreparingListener == null) {
            mITVKMediaPlayer.setOnVideoPreparingListener(null);
        } else {
            mITVKMediaPlayer.setOnVideoPreparingListener(new PreparingForwarder(this, videoPreparingListener));
        }
    }

    /**
     * 设置视频准备完成回调接口
     *
     * @param videoPreparedListener 回调函数
     */
    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener videoPreparedListener) {
        if (videoPreparedListener == null) {
            mITVKMediaPlayer.setOnVideoPreparedListener(null);
        } else {
            mITVKMediaPlayer.setOnVideoPreparedListener(new PreparedForwarder(this, videoPreparedListener));
        }
    }

    /**
     * netVideoInfo回调接口
     *
     * @param videoInfoListener 回调函数
     */
    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener videoInfoListener) {
        if (videoInfoListener == null) {
            mITVKMediaPlayer.setOnNetVideoInfoListener(null);
        } else {
            mITVKMediaPlayer.setOnNetVideoInfoListener(new NetVideoInfoListener(this, videoInfoListener));
        }
    }

    /**
     * 设置播放结束回调接口
     *
     * @param onCompletionListener 回调函数
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        if (onCompletionListener == null) {
            mITVKMediaPlayer.setOnCompletionListener(null);
        } else {
            mITVKMediaPlayer.setOnCompletionListener(new CompletionForwarder(this, onCompletionListener));
        }

    }

    /**
     * 设置权限超时回调接口
     *
     * @param onPermissionTimeoutListener 回调函数
     */
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener onPermissionTimeoutListener) {
        if (onPermissionTimeoutListener == null) {
            mITVKMediaPlayer.setOnPermissionTimeoutListener(null);
        } else {
            mITVKMediaPlayer.setOnPermissionTimeoutListener(new PermissionTimeoutListener(this, onPermissionTimeoutListener));
        }
    }

    /**
     * 设置seek完成回调接口
     *
     * @param onSeekCompleteListener 回调函数
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        if (onSeekCompleteListener == null) {
            mITVKMediaPlayer.setOnSeekCompleteListener(null);
        } else {
            // This wrapper also gets the wrapped player itself, in addition to this instance.
            mITVKMediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this, onSeekCompleteListener, mITVKMediaPlayer));
        }
    }

    /**
     * 给上层回调，通知截图结果
     *
     * @param onCaptureImageListener 回调函数
     */
    public void setOnCaptureImageListener(OnCaptureImageListener onCaptureImageListener) {
        if (onCaptureImageListener == null) {
            mITVKMediaPlayer.setOnCaptureImageListener(null);
        } else {
            mITVKMediaPlayer.setOnCaptureImageListener(new CaptureImageListener(this, onCaptureImageListener));
        }
    }

    /**
     * 设置播放错误回调接口
     *
     * @param onErrorListener 回调函数
     */
    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        if (onErrorListener == null) {
            mITVKMediaPlayer.setOnErrorListener(null);
        } else {
            mITVKMediaPlayer.setOnErrorListener(new ErrorForwarder(this, onErrorListener));
        }
    }

    /**
     * 设置状态变化回调接口
     *
     * @param onInfoListener 回调函数
     */
    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        if (onInfoListener == null) {
            mITVKMediaPlayer.setOnInfoListener(null);
        } else {
            mITVKMediaPlayer.setOnInfoListener(new InfoListener(this, onInfoListener));
        }
    }

    /**
     * 设置获取用户信息回调接口
     *
     * @param onGetUserInfoListener 接口说明
     */
    public void setOnGetUserInfoListener(OnGetUserInfoListener onGetUserInfoListener) {
        if (onGetUserInfoListener == null) {
            mITVKMediaPlayer.setOnGetUserInfoListener(null);
        } else {
            mITVKMediaPlayer.setOnGetUserInfoListener(new UserInfoListener(this, onGetUserInfoListener));
        }
    }

    /**
     * 设置OnLogoPositionListener
     *
     * @param onLogoPositionListener 接口说明
     */
    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener onLogoPositionListener) {
        if (onLogoPositionListener == null) {
            mITVKMediaPlayer.setOnLogoPositionListener(null);
        } else {
            mITVKMediaPlayer.setOnLogoPositionListener(new LogoPositionListener(this, onLogoPositionListener));
        }
    }

    /**
     * 尺寸变化回调接口
     *
     * @param onVideoSizeChangedListener 回调函数
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (onVideoSizeChangedListener == null) {
            mITVKMediaPlayer.setOnVideoSizeChangedListener(null);
        } else {
            mITVKMediaPlayer.setOnVideoSizeChangedListener(new SizeChangedForwarder(this, onVideoSizeChangedListener));
        }
    }

    /**
     * 设置下一次循环播放
     *
     * @param playerVideoInfo  播放信息
     * @param definition  清晰度
     */
    @Override
    public void setNextLoopVideoInfo(KTTV_PlayerVideoInfo playerVideoInfo, String definition) {
        // Only converts and forwards. No request parameters are added and lastVideoInfo is not
        // updated.
        mITVKMediaPlayer.setNextLoopVideoInfo(InfoConverter.toTvkPlayerVideoInfo(playerVideoInfo), definition);
    }

    /**
     * 设置用户vip购买后的回调
     *
     * @param vipChargeListener vip购买回调
     */
    public void setPlayerVipChargeListener(OnPlayerVipChargeListener vipChargeListener) {
        // Only stored in the public field; nothing in this class invokes the listener.
        this.vipChargeListener = vipChargeListener;
    }

    /**
     * 非直播业务相关参数添加
     *
     * @param userInfo  用户信息
     * @param PlayerVideoInfo  播放信息
     * @param definition  清晰度
     */
    private void applyRequestParams(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo PlayerVideoInfo, String definition) {
        // With null video info nothing is added, and the cookie step is skipped as well.
        if (PlayerVideoInfo != null) {
            final boolean isVR = PlayerUtils.isProjection(PlayerVideoInfo);
            // Switches always send "defnsrc" = "2". An open sends "1" or "3", depending on the
            // definition.
            PlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "2");
            // The value is converted to a string by concatenating it with an empty string.
            PlayerVideoInfo.addExtraRequestParamsMap("incver", "" + PlayerUtils.getVinfoIncVer());

            // The extend, HEVC and definition-pay helpers are called with null as their second
            // argument and the VR flag computed above.
            PlayExtendParamUtils.setPlayExtendParam(PlayerVideoInfo, null);
            // 高效码相关
            PlayHevcUtils.setHevcCapability(PlayerVideoInfo, null);
            PlayDefinitionUtils.setDefPayParam(PlayerVideoInfo, null, isVR, definition);
            // hdcp：播放器是否支持hdcp（0不支持，1支持）
            PlayerVideoInfo.addExtraRequestParamsMap("hdcp", CommonShellAPI.getStringForKey("is_support_hdcp", "0"));

            // spptype：支持的渲染格式
            PlayerVideoInfo.addExtraRequestParamsMap("spptype", "4,5,6,7,8,9,10,11,12");

            // 非直播cookie添加
            if (ConfigCounter.count == 1) {
                // The cookie is rebuilt only when ConfigCounter.count is exactly 1. During
                // switches this mutates the stored userInfo object.
                fillLoginCookie(userInfo);
            }
        }
    }

    /**
     * 加载播放器OpenMediaParam信息等  （非直播业务相关）
     *
     * @param userInfo  用户相关信息
     * @param PlayerVideoInfo  播放视频相关信息
     * @param definition  清晰度
     */
    private void openMediaPlayerParamHandle(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo PlayerVideoInfo, String definition) {
        if (PlayerVideoInfo != null) {
            // Installed before the rotate check, so a new self-adaptive listener is set even for
            // rotate-flagged videos.
            mITVKMediaPlayer.setOnDefSelfAdaptiveListener(new DefSelfAdaptiveListener(this));

            // A "rotate_flag" of "1" (any case) returns here. That skips the cookie, all request
            // parameters, the report map and preload, and leaves lastVideoInfo and userInfo
            // pointing at the previous open.
            if ("1".equalsIgnoreCase(PlayerVideoInfo.getOtherParams("rotate_flag"))) {
                CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayerParamHandle rotate return");
                return;
            }

            PlayerUtils.setPlayerForceType(PlayerVideoInfo);
            final boolean isVR = PlayerUtils.isProjection(PlayerVideoInfo);

            // The same count check as in applyRequestParams. The cookie is filled before the
            // account source is updated on the next line, so the source sees the rebuilt cookie.
            if (ConfigCounter.count == 1) {
                fillLoginCookie(userInfo);
            }

            AccountPlayerSource.getInstance().updateUserInfo(userInfo);
            // Only the loop flag is supplied; the first three arguments are empty strings.
            String reportExtraStr = StatReportUtils.buildPlayerReportString("", "", "", PlayerVideoInfo.getOtherParams("vod_loop_flag"));
            Map<String, String> lastParams = PlayerVideoInfo.getReportInfoMap();
            // The existing report map is changed in place when there is one; otherwise a new
            // HashMap is created and set. In both cases "extraInfo" is replaced, cut to at most
            // 2048 through PlayerUtils.truncate.
            if (reportExtraStr != null) {
                Map<String, String> params = lastParams != null ? lastParams : new HashMap<>();
                params.put("extraInfo", PlayerUtils.truncate(reportExtraStr, 2048));
                PlayerVideoInfo.setReportInfoMap(params);
            }

            // For example, null, "" or "auto" (any case) give "1", while any other definition
            // string gives "3".
            if (!TextUtils.isEmpty(definition) && !"auto".equalsIgnoreCase(definition)) {// 指定了非auto清晰度时defnsrc为3
                PlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
            } else {
                PlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
            }

            PlayerVideoInfo.addExtraRequestParamsMap("incver", "" + PlayerUtils.getVinfoIncVer());
            PlayerVideoInfo.addExtraRequestParamsMap("hdcp", CommonShellAPI.getStringForKey("is_support_hdcp", "0"));

            PlayExtendParamUtils.setPlayExtendParam(PlayerVideoInfo, null);
            // 高效码相关
            PlayHevcUtils.setHevcCapability(PlayerVideoInfo, null);
            PlayDefinitionUtils.setDefPayParam(PlayerVideoInfo, null, isVR, definition);
            // spptype：支持的渲染格式
            PlayerVideoInfo.addExtraRequestParamsMap("spptype", "4,5,6,7,8,9,10,11,12");

            // Stored only after every mutation above, so later switches start from a fully
            // prepared object. It is the caller's own object, not a copy.
            this.userInfo = userInfo;
            this.lastVideoInfo = PlayerVideoInfo;

            // 通知预加载模块
            preloadOpenPlayer(PlayerVideoInfo.getVid(), definition);
        }
    }

    /**
     * 打开播放器时，将视频与账号信息交给预加载模块检查
     */
    private void preloadOpenPlayer(String vid, String def) {
        // The whole step is wrapped in a Throwable catch, so a failure in account lookup or
        // preload is logged and never fails the open.
        try {
            PreloadInterface.VideoInfo preloadVideoInfo = new PreloadInterface.VideoInfo();
            preloadVideoInfo.vid = vid;
            preloadVideoInfo.vidDef = def;

            PreloadInterface.AccountInfo preloadAccountInfo = new PreloadInterface.AccountInfo();
            // If getAccountData returns null, the field reads below throw, and that is caught and
            // logged further down.
            LoginInfo accountInfo = AccountManager.getInstance().getAccountData();
            preloadAccountInfo.ktLogin = accountInfo.ktLogin;                     // 登录类型
            preloadAccountInfo.openId = accountInfo.openId;
            preloadAccountInfo.accessToken = accountInfo.accessToken;
            preloadAccountInfo.vuserid = accountInfo.vuserid;
            preloadAccountInfo.vuSession = accountInfo.vusession;
            // When no preload object is registered, the check is skipped without a log.
            PreloadInstance preloadIns = (PreloadInstance) TvTencentSdk.getInstance().getPreloadObj();
            if (preloadIns != null) {
                preloadIns.checkPreloadOpenPlayer(preloadVideoInfo, preloadAccountInfo);
            }
        } catch (Throwable e) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "preloadIns.updatePreloadTask Exception:" + e.toString());
        }
    }

    /**
     * 填充cookie
     *
     * @param userInfo  用户信息
     */
    private static void fillLoginCookie(KTTV_UserInfo userInfo) {
        // A null userInfo leaves everything unchanged, and no login type or cookie is set.
        if (userInfo != null) {
            // The caller's values are read before they are cleared, so the logs show what came in;
            // for the cookie only whether it was empty is logged.
            String userCookie = userInfo.getLoginCookie();
            String userOpenApi = "openId:" + userInfo.getOpenId()
                    + ",appid:" + userInfo.getOauthConsumeKey()
                    + ",pf:" + userInfo.getPf();
            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer userCookie isEmpty:" + TextUtils.isEmpty(userCookie));
            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer userOpenApi:" + userOpenApi);

            // Cookie and open API supplied by the caller are cleared, so the values sent
            // afterwards come only from the primary account below.
            userInfo.setLoginCookie("");
            userInfo.setOpenApi("", "", "", "");
            StringBuilder cookie = new StringBuilder();
            // Login type, cookie and open API are all chosen by the primary account's kt_login,
            // compared without regard to case.
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
            String kt_login = accountInfo.kt_login;
            // For "qq" the open API gets the account open_id and access_token, the configured QQ
            // app id and "qzone". The cookie holds only two pairs: vuserid 7 and vusession s give
            // "vuserid=7;vusession=s".
            if ("qq".equalsIgnoreCase(kt_login)) {
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_QQ);
                userInfo.setOpenApi(accountInfo.open_id, accountInfo.access_token, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                cookie.append("vuserid=").append(accountInfo.vuserid);
                cookie.append(";vusession=").append(accountInfo.vusession);
                userInfo.setLoginCookie(cookie.toString());
                String openApi = "openId:" + userInfo.getOpenId()
                        + ",appid:" + userInfo.getOauthConsumeKey()
                        + ",pf:" + userInfo.getPf();
                CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer openApi:" + openApi);
                CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer cookie set");
            } else if ("wx".equalsIgnoreCase(kt_login)) {
                // For "wx" the open API stays empty. The cookie instead carries main_login=wx plus
                // openid, the configured app id and access_token after the two vu pairs.
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_WX);
                cookie.append("vuserid=").append(accountInfo.vuserid);
                cookie.append(";vusession=").append(accountInfo.vusession);
                cookie.append(";main_login=wx");
                cookie.append(";openid=").append(accountInfo.open_id);
                cookie.append(";appid=").append(CommonShellAPI.getWXAppid());
                cookie.append(";access_token=").append(accountInfo.access_token);
                CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer wx cookie set");
                userInfo.setLoginCookie(cookie.toString());
            } else {
                // Any other kt_login, including null, is treated as OTHERS, with the two vu pairs
                // followed by main_login=vu.
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.OTHERS);
                cookie.append("vuserid=").append(accountInfo.vuserid);
                cookie.append(";vusession=").append(accountInfo.vusession);
                cookie.append(";main_login=vu");
                CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer cookie set");
                userInfo.setLoginCookie(cookie.toString());
            }
        }
    }

    /**
     * 延迟停止播放
     *
     * @param delayStopMillis 时延
     */
    public synchronized void scheduleDelayedStop(long delayStopMillis) {
        // A single runnable is created lazily and then reused, so removeCallbacks in
        // cancelDelayedStop removes every post of it.
        if (delayStopRunnable == null) {
            delayStopRunnable = new DelayStopRunnable();
        }

        // The flag is set under the lock before posting, so the runnable finds it true unless a
        // cancel runs in between.
        delayStopPending = true;
        // Each call posts once more without removing earlier posts. The first run calls stop,
        // whose cancelDelayedStop removes the remaining posts and clears the flag.
        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(delayStopRunnable, delayStopMillis);
    }

    /**
     * 删除任务
     */
    private synchronized void cancelDelayedStop() {
        // Clearing the flag covers a run that is already waiting for this lock, which
        // removeCallbacks cannot catch.
        delayStopPending = false;
        if (delayStopRunnable != null) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(delayStopRunnable);
        }
    }

    /**
     * Non-static so it can reach this instance's flag and lock; its only action is to call stop.
     */
    private class DelayStopRunnable implements Runnable {
        @Override
        public void run() {
            CommonLog.info("KTTV_IMediaPlayerInstance", "###DelayStopPlayRunnable");
            // Uses the same monitor as schedule and cancel. stop runs while this lock is held, and
            // its own cancelDelayedStop call re-enters the lock without blocking.
            synchronized (KttvMediaPlayerInstance.this) {
                if (!delayStopPending) {
                    return;
                }
                stop();
            }
        }
    }
}
