/*
 * Plays a rotating channel for its RotateController. It takes the next queued video from the
 * controller's data logic, turns the account and video data into player inputs, and opens or
 * updates a RotatePlayerManager, whose events arrive through the public on* callbacks. Each
 * callback locks the controller, drops the event unless the current strategy matches the full
 * strategy, and forwards it to the controller's notify methods. When isSupportP2pDw() is true, the
 * position is not read from the player but counted in seconds by a one-second Timer task; 8
 * seconds before the end this posts a next-video tip and a delayed switch to the queued video. The
 * timer tasks and the switch runnable share positionSec, playTime and loopAdTime under that same
 * lock, and stopAllTasks runs on each start and reset so that no earlier task keeps counting.
 */
package com.tencent.ktsdk.rotate.control;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.rotate.RotateUtils;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;
import com.tencent.ktsdk.rotate.player.RotatePlayerManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor is package-private, so instances are made from inside this package; each
 * instance creates its own RotatePlayerManager.
 */
public class RotatePlayerLogic {

    /**
     * Owning controller. Every callback, timer task and the switch runnable synchronize on this
     * object.
     */
    @NonNull
    private final RotateController manager;

    /**
     * Created in the constructor with a reference to this object; getView returns its view.
     */
    @NonNull
    private RotatePlayerManager player;

    /**
     * Adds one to positionSec each second. It is non-null only while scheduled, so
     * stopPositionTask can cancel it and startPositionTask never leaves two of them counting.
     */
    private PositionTask positionTask;

    /**
     * Adds 1000 to playTime each second, from info 21 until info 22 or a stop.
     */
    private BufferTask bufferTask;

    /**
     * Shared by both tasks. It is created lazily by the start methods and set back to null by
     * cancelTimer, because a cancelled Timer refuses new tasks.
     */
    private Timer timer = null;

    /**
     * Milliseconds made up of buffering ticks plus the amounts reported by info 37. It is zeroed
     * by stopAllTasks.
     */
    private long playTime = 0l;

    /**
     * 当前播放视频的循环广告时间
     */
    private long loopAdTime = 0l;

    /**
     * Taken from the payload of info 38 and cleared by resetPlayer; here it is only read for
     * logging.
     */
    private String currentVid = "";

    /**
     * Seconds into the current video. In P2P mode it is seeded from the start offset, advanced by
     * PositionTask, and can be negative right after a switch. Otherwise getCurrentPosition copies
     * it from the player.
     */
    private long positionSec = 0;

    RotatePlayerLogic(@NonNull final RotateController manager) {
        this.manager = manager;
        player = new RotatePlayerManager(this);
    }

    public void setParams(Map<String, String> playParaMap) {
        player.setConfigMap(playParaMap);
    }

    public View getView() {
        return player.getRotatePlayerView();
    }

    /**
     * Starts the next queued video from scratch. It returns without touching the player when the
     * data logic has no next video or that entry has no RotateVideoInfo. Otherwise the player is
     * opened first; only then are the old timers, the pending runnables and the counters cleared,
     * and the new video saved as current.
     */
    public void startPlayRotate() {
        RotateDataNextVideo rotateVideoData = manager.getDataLogic().getNextVideo();
        if (rotateVideoData == null) {
            CommonLog.error("RotatePlayerLogic", "startPlayRotate rotateVideoData null");
            return;
        }
        final RotateVideoInfo rotateVideoInfo = rotateVideoData.getRotateVideo();
        if (rotateVideoInfo == null) {
            CommonLog.error("RotatePlayerLogic", "startPlayRotate rotateVideoInfo null");
            return;
        }

        String channelId = manager.getDataLogic().getCurrentChannelId();
        RotateChannelInfo channelInfo = manager.getDataLogic().getChannelInfo();
        // Channel info may be null. The title then falls back to "" and the player type to -1, and
        // both are used only in the log line.
        String channelTitle = channelInfo != null ? channelInfo.getChannelTitle() : "";
        int playerType = channelInfo != null ? channelInfo.getPlayer() : -1;
        String cid = rotateVideoInfo.getCid();
        String vid = rotateVideoInfo.getSvid();

        KTTV_UserInfo userInfo = createUserInfo(manager.getAccountInfo());

        KTTV_PlayerVideoInfo videoInfo = createPlayerVideoInfo(rotateVideoInfo, channelId, channelInfo, false);

        // Converts to milliseconds for the player; in P2P mode it also seeds positionSec in
        // seconds.
        long startPosition = getStartPosition(rotateVideoData.getRotateVideo());
        // Reads the stored setting written by setDefinition and openVideo.
        final String definition = RotateUtils.getRotateDefinitionSetting();

        player.openMediaPlayer(userInfo, videoInfo, definition, startPosition, 0L);

        // This comes after the open, so counters start at zero for this video. The position
        // counter is left for onVideoPrepared to restart.
        stopAllTasks();
        manager.getDataLogic().clearRotateData();
        manager.getDataLogic().saveVideoInfo(rotateVideoInfo);

        StringBuilder logBuilder = new StringBuilder("### startPlayRotate");
        logBuilder.append(" channelTitle=").append(channelTitle).append(" channelId=").append(channelId);
        logBuilder.append(" cid=").append(cid).append(" vid=").append(vid);
        logBuilder.append(" startPosition=").append(startPosition).append(" def=").append(definition);
        logBuilder.append(" playerType=").append(playerType);
        CommonLog.info("RotatePlayerLogic", logBuilder.toString());
    }

    /**
     * Hands the next video to the already-playing player as a loop item instead of reopening it.
     * The null checks match startPlayRotate, but the info is built with isLoop true, no user info
     * or start position is passed, timers keep running, and the data logic gets updateVideoInfo
     * instead of clear-and-save.
     */
    public void setNextLoopVideoInfo() {
        RotateDataNextVideo rotateVideoData = manager.getDataLogic().getNextVideo();
        if (rotateVideoData == null) {
            CommonLog.error("RotatePlayerLogic", "setNextLoopVideoInfo rotateVideoData null");
            return;
        }
        final RotateVideoInfo rotateVideoInfo = rotateVideoData.getRotateVideo();
        if (rotateVideoInfo == null) {
            CommonLog.error("RotatePlayerLogic", "setNextLoopVideoInfo rotateVideoInfo null");
            return;
        }

        String channelId = manager.getDataLogic().getCurrentChannelId();
        RotateChannelInfo channelInfo = manager.getDataLogic().getChannelInfo();
        String channelTitle = channelInfo != null ? channelInfo.getChannelTitle() : "";
        int playerType = channelInfo != null ? channelInfo.getPlayer() : -1;
        String cid = rotateVideoInfo.getCid();
        String vid = rotateVideoInfo.getSvid();

        KTTV_PlayerVideoInfo videoInfo = createPlayerVideoInfo(rotateVideoInfo, channelId, channelInfo, true);
        player.setNextLoopVideoInfo(videoInfo, "");

        manager.getDataLogic().updateVideoInfo(rotateVideoInfo);

        StringBuilder logBuilder = new StringBuilder("### setNextLoopVideoInfo");
        logBuilder.append(" channelTitle=").append(channelTitle).append(" channelId=").append(channelId);
        logBuilder.append(" cid=").append(cid).append(" vid=").append(vid);
        logBuilder.append(" playerType=").append(playerType);
        CommonLog.info("RotatePlayerLogic", logBuilder.toString());
    }

    /**
     * Only a non-empty value is stored. The player is not switched; the value takes effect at the
     * next startPlayRotate.
     */
    public void setDefinition(String definition) {
        if (!TextUtils.isEmpty(definition)) {
            RotateUtils.setRotateDefinitionSetting(definition);
        }
    }

    /**
     * A result of 0 from switchDefinition is taken as success, and only then is the definition
     * stored. In P2P mode both tasks then stop, so positionSec stays still until startPositionTask
     * runs again, for example from onVideoPrepared or info 22. Any non-zero result is returned
     * unchanged with nothing altered.
     */
    public int openVideo(String definition) {
        int ret = player.switchDefinition(definition);
        if (ret == 0) {
            RotateUtils.setRotateDefinitionSetting(definition);
            if (manager.isSupportP2pDw()) {
                stopPositionTask();
                stopBufferTask();
            }
        }
        return ret;
    }

    /**
     * Stops all tasks and clears the vid and position before the player is recycled, so the next
     * start counts from zero.
     */
    void resetPlayer(int speedType) {
        stopAllTasks();
        currentVid = "";
        positionSec = 0l;
        player.recycleMediaPlayer(speedType);
    }

    /**
     * Returns milliseconds. In P2P mode it is derived from the counter, so positionSec 42 gives
     * 42000, and a negative counter gives a negative value. Otherwise the player is read: 91500
     * sets positionSec to 91 and checks the remaining time, while a reading of 0 or less leaves
     * both untouched. Outside P2P mode this is the only caller of checkRemainingTime, so the tip
     * depends on this being polled.
     */
    public long getCurrentPosition() {
        long position = 0l;
        if (manager.isSupportP2pDw()) {
            position = positionSec * 1000l;
        } else {
            position = player.getCurrentVideoPosition();
            if (position > 0l) {
                positionSec = position / 1000l;
                checkRemainingTime();
            }
        }
        CommonLog.info("RotatePlayerLogic", "getCurrentPosition position=" + position);
        return position;
    }

    /**
     * Returns a fraction clamped to 0..1, with duration taken in seconds. For example, 30 s played
     * of 120 gives 0.25. A null current video or a zero duration gives 0, and a negative
     * positionSec after a switch clamps to 0. The non-P2P path calls getCurrentPosition and so
     * shares its side effects.
     */
    public double getProgress() {
        double progress = 0d;
        final RotateVideoInfo videoInfo = manager.getDataLogic().getCurrentVideoInfo();
        if (videoInfo != null) {
            if (manager.isSupportP2pDw()) {
                if (videoInfo.getDuration() != 0l) {
                    progress = (double)positionSec / videoInfo.getDuration();
                }
            } else {
                if (videoInfo.getDuration() != 0l) {
                    progress = (double) getCurrentPosition() / (videoInfo.getDuration() * 1000l);
                }
            }
            progress = progress > 1d ? 1d : progress;
            progress = progress < 0 ? 0 : progress;
        }
        return progress;
    }

    /**
     * The login type comes from kt_login. A null loginInfo or account returns a default
     * KTTV_UserInfo with nothing set.
     */
    private KTTV_UserInfo createUserInfo(RotateInterface.AccountInfoImpl loginInfo) {
        KTTV_UserInfo userInfo = new KTTV_UserInfo();
        VipChargeInterface.AccountInfo accountInfo = null;
        if (loginInfo != null) {
            accountInfo = loginInfo.getAccountInfo();
        }
        if (accountInfo != null) {
            StringBuilder cookie = new StringBuilder();
            CommonLog.info("RotatePlayerLogic", "### setPlayerCookie kt login:" + accountInfo.kt_login);
            if (TextUtils.equals("qq", accountInfo.kt_login)) {
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_QQ);
                // For "qq" the open API gets the account's open id and token, the QQ app id from
                // the init config, and "qzone".
                userInfo.setOpenApi(accountInfo.open_id, accountInfo.access_token, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                cookie.append("vuserid=").append(accountInfo.vuserid);
                cookie.append(";vusession=").append(accountInfo.vusession);
            } else if (TextUtils.equals("wx", accountInfo.kt_login)) {
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.LOGIN_WX);
                cookie.append("vuserid=").append(accountInfo.vuserid);
                cookie.append(";vusession=").append(accountInfo.vusession);
                cookie.append(";main_login=wx");
                cookie.append(";openid=").append(accountInfo.open_id);
                cookie.append(";appid=").append(CommonShellAPI.getWXAppid());
                cookie.append(";access_token=").append(accountInfo.access_token);
                CommonLog.info("RotatePlayerLogic", "### setPlayerCookie wx cookie set");
                userInfo.setLoginCookie(cookie.toString());
            } else {
                userInfo.setLoginType(KTTV_UserInfo.LOGINTYPE.OTHERS);
                cookie.append("vuserid=").append(accountInfo.vuserid);
                cookie.append(";vusession=").append(accountInfo.vusession);
                cookie.append(";main_login=vu");
                CommonLog.info("RotatePlayerLogic", "### setPlayerCookie cookie set");
                userInfo.setLoginCookie(cookie.toString());
            }
        } else {
            CommonLog.info("RotatePlayerLogic", "### setPlayerCookie Account accountInfo null");
        }
        return userInfo;
    }

    /**
     * The player vid is the video's svid. In P2P mode it sets play type 8, report info with an
     * empty third argument, the loop strategy from isLoop, and a forced player type from
     * channelInfo. Otherwise it sets play type 2 and report argument "3", and isLoop and
     * channelInfo go unused. Charging is required when drm is non-zero.
     */
    private KTTV_PlayerVideoInfo createPlayerVideoInfo(@NonNull RotateVideoInfo rotateVideoInfo, final String channelId,
                                   final RotateChannelInfo channelInfo, boolean isLoop) {
        KTTV_PlayerVideoInfo videoInfo = new KTTV_PlayerVideoInfo();
        videoInfo.setVid(rotateVideoInfo.getSvid());
        videoInfo.setCid(rotateVideoInfo.getCid());
        if (manager.isSupportP2pDw()) {
            videoInfo.setPlayType(8);
            RotateUtils.setReportInfo(videoInfo, channelId, "", manager.getRoundPlayId());
            RotateUtils.setLoopStrategy(videoInfo, isLoop);
            RotateUtils.setPlayerForceType(videoInfo,channelInfo);
        } else {
            videoInfo.setPlayType(2);
            RotateUtils.setReportInfo(videoInfo, channelId, "3", manager.getRoundPlayId());
        }
        videoInfo.setNeedCharge(rotateVideoInfo.getDrm() != 0);
        return videoInfo;
    }

    /**
     * Rebuilds player info from the current video and pushes it to the player. onVideoPrepared
     * passes false and a switch passes true; with no current video it only logs.
     */
    private void setRotatePlayingVideoInfo(boolean isLoop) {
        final RotateVideoInfo videoInfo = manager.getDataLogic().getCurrentVideoInfo();
        if (videoInfo == null) {
            CommonLog.error("RotatePlayerLogic", "setRotatePlayingVideoInfo mPlayingRotateVideo null");
            return;
        }
        String channelId = manager.getDataLogic().getCurrentChannelId();
        RotateChannelInfo channelInfo = manager.getDataLogic().getChannelInfo();
        KTTV_PlayerVideoInfo playerVideoInfo = createPlayerVideoInfo(videoInfo, channelId, channelInfo, isLoop);
        player.setPlayerVideoInfo(playerVideoInfo);
    }

    /**
     * The offset and duration are in seconds, and at least 12 seconds are kept before the end.
     * Offset 95 of 100 leaves 5, so the start becomes 88, returned as 88000. Offset 3 of 10 gives
     * -2, which is raised to 0.
     */
    private long getStartPosition(@NonNull RotateVideoInfo rotateVideoInfo) {
        long startTime = rotateVideoInfo.getTimeOffset();
        if (rotateVideoInfo.getDuration() - startTime < 12l) {
            startTime = rotateVideoInfo.getDuration() - 12l;
            if (startTime < 0l) {
                startTime = 0l;
            }
        }
        if (manager.isSupportP2pDw()) {
            positionSec = startTime;
        }
        return startTime * 1000l;
    }

    /**
     * Player callbacks count only while the current strategy's stateName equals the full strategy's
     * tag. An empty tag always rejects, so events from a player that is no longer active are
     * dropped.
     */
    private boolean isCurrentStateValid() {
        String currentStateTag = manager.getCurrentStrategy().stateName;
        String fullStateTag = RotateController.fullStrategy.stateName;
        return !(TextUtils.isEmpty(currentStateTag)) && currentStateTag.equals(fullStateTag);
    }

    // 播放器
    public void onError(int what, int extra) {
        // Every callback below follows this pattern: take the controller lock, which is shared
        // with the timer tasks and switchTask, then check the strategy before acting.
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onError discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            RotateController.fullStrategy.stopPlayRotate();
            manager.notifyRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_PLAYER_ERR, what, extra);
        }
    }

    public void onVideoPreparing() {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onVideoPreparing discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            manager.notifyInfo(RotateInterface.RotateInfoType.ON_VIDEO_PREPARING);
        }
    }

    /**
     * Pushes the current video to the player as non-loop. In P2P mode it starts counting from the
     * positionSec seeded by getStartPosition, then notifies.
     */
    public void onVideoPrepared() {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onVideoPrepared discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            setRotatePlayingVideoInfo(false);
            if (manager.isSupportP2pDw()) {
                startPositionTask();
            }
            manager.notifyInfo(RotateInterface.RotateInfoType.ON_VIDEO_PREPARED);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onVideoSizeChanged discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            manager.notifyRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_SIZE_CHANGED, width, height);
        }
    }

    public void onNetVideoInfo(KTTV_NetVideoInfo netVideoInfo, KTTV_IMediaPlayer netVideoInfoSource) {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onNetVideoInfo discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            manager.notifyRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_NET_INFO, netVideoInfo, netVideoInfoSource);
        }
    }

    /**
     * The listed codes adjust local state first. Every accepted code, handled or not, is then
     * forwarded as ON_VIDEO_INFO.
     */
    public void onInfo(int infoType, Object infoData) {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onInfo discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            switch (infoType) {
                case 21:
                    // 暂停位置计时，开始缓冲计时
                    if (manager.isSupportP2pDw()) {
                        stopPositionTask();
                    }
                    startBufferTask();
                    break;
                case 22:
                    // 恢复位置计时，停止缓冲计时
                    if (manager.isSupportP2pDw()) {
                        startPositionTask();
                    }
                    stopBufferTask();
                    break;
                // In P2P mode the full strategy fetches more videos with the data logic's
                // next-video params; otherwise nothing is done here.
                case 36:
                    if (manager.isSupportP2pDw()) {
                        RotateNextVideoParams nextVideoParams = manager.getDataLogic().getNextVideoParams();
                        RotateController.fullStrategy.fetchNextVideoList(nextVideoParams);
                    }
                    break;
                // A Long payload is expected. A null or non-Long payload counts as 0, since the
                // cast failure is caught. With t=15000 both playTime and loopAdTime gain 15000,
                // and at the next switch that becomes positionSec -15.
                case 37: {
                    long t = 0;
                    if (infoData != null) {
                        try {
                            t = (Long) infoData;
                        } catch (Exception ex) {
                            t = 0l;
                        }
                    }
                    playTime += t;
                    loopAdTime += t;
                    CommonLog.info("RotatePlayController",  " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_AD_START t=" + t);
                    break;
                }
                // A null payload keeps the previous vid.
                case 38: {
                    if(infoData != null) {
                        currentVid = (String) infoData;
                    }
                    CommonLog.info("RotatePlayController",  " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_VIDEO_START vid = " + currentVid);
                    break;
                }
                default:
                    break;
            }
            manager.notifyRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_INFO, infoType, infoData);
        }
    }

    public void onPreAdPreparing() {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onPreAdPreparing discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            manager.notifyInfo(RotateInterface.RotateInfoType.ON_AD_PREPARING);
        }
    }

    public void onPreAdPrepared(long duration) {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onPreAdPrepared discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            manager.notifyInfoWithData(RotateInterface.RotateInfoType.ON_AD_PREPARED, duration);
        }
    }

    /**
     * Note the parameter order: x, y, height, width.
     */
    public void onOriginalLogoPosition(int logoX, int logoY, int logoHeight, int logoWidth, boolean isShow) {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onOriginalLogoPosition discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            RotateInterface.RotateLogoInfo logoInfo = new RotateInterface.RotateLogoInfo();
            logoInfo.mLogoHeight = logoHeight;
            logoInfo.mLogoWidth = logoWidth;
            logoInfo.mLogoX = logoX;
            logoInfo.mLogoY = logoY;
            logoInfo.mIsShow = isShow;
            manager.notifyInfoWithData(RotateInterface.RotateInfoType.ON_VIDEO_LOGO_POSITION, logoInfo);
        }
    }

    /**
     * In P2P mode playback stops and completion is notified. Otherwise control moves from the
     * current strategy to the local strategy with the next-video params, and no completion notice
     * is sent.
     */
    public void onCompletion() {
        synchronized (manager) {
            if (!isCurrentStateValid()) {
                CommonLog.warn("RotatePlayerLogic", "onCompletion discard currentStateTag:" + manager.getCurrentStrategy().stateName);
                return;
            }
            if (manager.isSupportP2pDw()) {
                RotateController.fullStrategy.stopPlayRotate();
                manager.notifyInfo(RotateInterface.RotateInfoType.ON_VIDEO_COMPLETION);
            } else {
                RotateNextVideoParams nextVideoParams = manager.getDataLogic().getNextVideoParams();
                manager.switchStrategy(manager.getCurrentStrategy(), RotateController.localStrategy, nextVideoParams);
            }
        }
    }

    /**
     * 检测并通知最后一个片段播放界面
     */
    private void checkRemainingTime() {
        // The test is for exactly 8 seconds left. With duration 300 and positionSec 292 the
        // remainder is 8, so scheduleSwitch(8000) runs; at 291 or 293 nothing happens.
        RotateVideoInfo currentRotateVideoInfo = manager.getDataLogic().getCurrentVideoInfo();
        if (currentRotateVideoInfo != null) {
            long remainingSec = currentRotateVideoInfo.getDuration() - positionSec;
            if (remainingSec == 8l) {
                long remainingTime = remainingSec * 1000l;
                scheduleSwitch(remainingTime);
            }
        }
    }

    /**
     * The tip is posted to the UI thread at once. Only in P2P mode is switchTask posted after the
     * remaining milliseconds, which is when the counter reaches the end.
     */
    private void scheduleSwitch(long remainingTime) {
        CommonLog.info("RotatePlayerLogic", "updateCurrentVideo vid= " + currentVid);

        ThreadPoolMng.getInstance().getUIHandler().post(nextTipTask);
        if (manager.isSupportP2pDw()) {
            ThreadPoolMng.getInstance().getUIHandler().postDelayed(switchTask, remainingTime);
        }
    }

    /**
     * Removed by stopAllTasks, so a restart cancels a tip still waiting in the queue.
     */
    private Runnable nextTipTask = new Runnable() {
        @Override
        public void run() {
            // In P2P mode the tip is shown only when a next video is queued.
            if (manager.isSupportP2pDw()) {
                if (manager.getDataLogic().hasPendingVideo()) {
                    manager.notifyInfo(RotateInterface.RotateInfoType.ON_ROTATE_TIPS_NEXT_VIDEO);
                }
            } else {
                manager.notifyInfo(RotateInterface.RotateInfoType.ON_ROTATE_TIPS_NEXT_VIDEO);
            }
        }
    };

    /**
     * Runs on the UI handler with the switch done under the lock. If no video is queued, it posts
     * itself again every 5000 ms until one arrives or stopAllTasks removes it.
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            boolean ret;
            synchronized (manager) {
                ret = switchCurPlayingVideo();
            }
            if (!ret) {
                ThreadPoolMng.getInstance().getUIHandler().postDelayed(switchTask, 1000 * 5);
            }
        }
    };

    /**
     * Moves the queued video (getVideoInfo) to current through saveVideoInfo, pushes it to the
     * player as a loop item and notifies. With an empty queue it stops the counter and returns
     * false so switchTask retries.
     */
    private boolean switchCurPlayingVideo() {
        //播放下一个视频
        boolean ret = true;
        final RotateVideoInfo rotateVideoInfo = manager.getDataLogic().getVideoInfo();
        if (rotateVideoInfo != null) {
            manager.getDataLogic().saveVideoInfo(rotateVideoInfo);
            setRotatePlayingVideoInfo(true);
            manager.notifyInfo(RotateInterface.RotateInfoType.ON_ROTATE_SWITCH_NEXT_VIDEO);
            // Loop-ad time is subtracted from the new video's position. With loopAdTime 15000 this
            // gives -15, so the first 15 ticks only bring the counter back to zero.
            positionSec = 0l - (loopAdTime / 1000l);
            loopAdTime = 0l;
            startPositionTask();
        } else {
            CommonLog.info("RotatePlayerLogic", "switchCurPlayingVideo mToPlayList empty");
            stopPositionTask();
            ret = false;
        }
        CommonLog.info("RotatePlayerLogic", "switchCurPlayingVideo success = " + ret);
        return ret;
    }

    /**
     * 取消计时器及 handler 中待执行的任务
     */
    private void stopAllTasks() {
        // Zeroes both counters and removes both UI-handler runnables, so nothing from the previous
        // video fires after a restart or reset.
        cancelTimer();
        loopAdTime = 0l;
        playTime = 0l;
        ThreadPoolMng.getInstance().getUIHandler().removeCallbacks(nextTipTask);
        ThreadPoolMng.getInstance().getUIHandler().removeCallbacks(switchTask);
    }

    /**
     * Timer.cancel ends the timer thread, and a cancelled Timer cannot take new tasks, so it is
     * set to null for the start methods to recreate.
     */
    private void cancelTimer() {
        CommonLog.info("RotatePlayerLogic", "cancelTimer");
        stopPositionTask();
        stopBufferTask();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Any running position task is cancelled first, because two at once would each add a second
     * per tick. The first tick comes one second after start and then repeats at a fixed rate.
     */
    private void startPositionTask() {
        CommonLog.info("RotatePlayerLogic", "startPositionTask");
        stopPositionTask();
        if (timer == null) {
            timer = new Timer();
        }
        positionTask = new PositionTask();
        timer.scheduleAtFixedRate(positionTask, 1000, 1000);
    }

    private void stopPositionTask() {
        if (positionTask != null) {
            positionTask.cancel();
            positionTask = null;
        }
    }

    /**
     * Same single-instance rule as startPositionTask. A buffering spell that ends before the first
     * tick, one second in, adds nothing.
     */
    private void startBufferTask() {
        CommonLog.info("RotatePlayerLogic", "startBufferTask");
        stopBufferTask();
        if (timer == null) {
            timer = new Timer();
        }
        bufferTask = new BufferTask();
        timer.scheduleAtFixedRate(bufferTask, 1000, 1000);
    }

    private void stopBufferTask() {
        if (bufferTask != null) {
            bufferTask.cancel();
            bufferTask = null;
        }
    }

    /**
     * Milliseconds. For example, 3 buffering ticks plus an info-37 payload of 15000 gives 18000,
     * until the next stopAllTasks.
     */
    public long getPlayTime() {
        return playTime;
    }

    /** The clock that the next video's start time is counted from. */
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Runs on the Timer thread and takes the lock because switchTask and the callbacks also write
     * positionSec. Checking after each increment lets the exact 8-second test match.
     */
    private class PositionTask extends TimerTask {
        @Override
        public void run() {
            synchronized (manager) {
                positionSec++;
                checkRemainingTime();
            }
        }
    }

    /**
     * Adds a whole second per tick, so playTime grows in steps of 1000.
     */
    private class BufferTask extends TimerTask {
        @Override
        public void run() {
            synchronized (manager) {
                playTime += 1000;
            }
        }
    }
}
