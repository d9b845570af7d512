/*
 * Wraps a linkage ad view and a QAdPlayerManager to run one pre-roll style video ad: loadAd builds
 * a request, the ad view calls back onReceiveAd, the player is opened, and player events and
 * status callbacks move mQAdVideoStatus through 1 (requested), 2 (received), 3 (opened), 4
 * (prepared), 5 (playing), 6 (paused) and 7 (completed or released). Each outcome is reported to
 * the IQAdMgrListener tagged with the subclass's getAdType(). Completion, close, skip and every
 * error funnel through onAdVideoFinish, which releases the view and player and then tells the
 * IVideoAdFinishListener on a pool thread. Most state changes happen under the object's monitor,
 * while listener calls are often made outside it.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.tad.core.ThreadManger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdStatus;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.videoad.QAdPlayerManager;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageAdView;
import com.tencent.ads.view.linkage.LinkageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class QAdBaseVideoImpl implements IQAdMediaPlayer.IQAdMediaPlayerCallBack, LinkageAdListener, IQAdMediaPlayer.IQAdMediaPlayerBusinessCallBack {

    /**
     * Values of mVolumeStatus, read from and written back to the AdRequest; see
     * updateVolumeStatus.
     */
    public static final int STRATEGY_VOLUME_STRATEGY_DEFAULT = 0;
    public static final int STRATEGY_VOLUME_STRATEGY_HIDE = 3;
    public static final int STRATEGY_VOLUME_STRATEGY_MUTE = 1;
    public static final int STRATEGY_VOLUME_STRATEGY_ORIGINAL = 2;

    protected QAdPlayerManager mQAdPlayerManager;
    protected volatile Context mContext;
    protected ViewGroup mParentView;
    protected LinkageAdView mAdView;
    protected volatile String mRequestID;
    protected volatile long mAllAdDuration = 0L;
    protected volatile String mDefinition;
    protected AdRequest mAdRequest;
    protected volatile IQAdMgrListener mIQAdMgrListener;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile QAdCommonInfo mQAdCommonInfo;
    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected boolean mIsOutputMute = false;

    /**
     * One of the STRATEGY_VOLUME_STRATEGY_* values; 0 (default) makes setAudioGainRatio scale a
     * ratio of exactly 1.0 down to 0.8.
     */
    protected int mVolumeStatus = 0;
    // 音效增益系数
    protected float mAudioGainRatio = 1;
    /**
     * Makes onAdDownloaded fire at most once per load, because both player event 4 and an
     * all-cached onReceiveAd can report the download; cleared by release.
     */
    private volatile boolean mHaveNotifyDownloadDone = false;
    protected volatile IVideoAdFinishListener mIVideoAdFinishListener;
    /**
     * Lifecycle status, 1 through 7 as set in this class; several methods act only in specific
     * states, such as startAd in 4 or 6 and pauseAd in 5.
     */
    protected volatile int mQAdVideoStatus = 0;
    /**
     * Set while the ad itself asked for a pause; while set, pauseAd and startAd return true
     * without touching the player.
     */
    private volatile boolean mIsPauseBySelf = false;
    /**
     * Uses the runtime class's simple name, so subclasses log under their own name.
     */
    protected String TAG = this.getClass().getSimpleName();

    public QAdBaseVideoImpl(Context context, ViewGroup parentView) {
        this(context, parentView, true);
    }

    /**
     * The player manager is built first and given this object as both callbacks; the ad view
     * prefers the hosting activity found from the parent view and falls back to the given context.
     */
    public QAdBaseVideoImpl(Context context, ViewGroup parentView, boolean isNeedMiniMode) {
        // isBlackBackGround is called from the constructor, so an override runs before subclass
        // fields are initialised and must not depend on them.
        mQAdPlayerManager = new QAdPlayerManager(context, parentView, isBlackBackGround(), isNeedMiniMode);
        mQAdPlayerManager.setQAdMediaPlayerCallBack(this);
        mQAdPlayerManager.setQAdMediaPlayerBusinessCallBack(this);
        mContext = context;
        mParentView = parentView;
        Context activity = QAdUtils.getActivity(parentView);
        mAdView = new LinkageAdView(activity != null ? activity : mContext);
    }

    public synchronized void updateUserInfo(QAdUserInfo adUserInfo) {
        mQAdUserInfo = adUserInfo;
        mQAdPlayerManager.updateUserInfo(adUserInfo);
    }

    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
    }

    public synchronized void updateQAdCommonInfo(QAdCommonInfo commonInfo) {
        mQAdCommonInfo = commonInfo;
    }

    public void updateContext(Context context) {
        mContext = context;
    }

    public synchronized void updateDefinition(String definition) {
        mDefinition = definition;
    }

    /**
     * Hook read only once, at construction, to configure the player manager.
     */
    protected boolean isBlackBackGround() {
        return false;
    }

    public int getPlayerCountMode() {
        return 1;
    }

    /**
     * 子类必须实现这个方法, 来区分此对象在上层的具体广告类型
     */
    public abstract int getAdType();

    public synchronized void setQAdMgrListener(IQAdMgrListener listener) {
        mIQAdMgrListener = listener;
    }

    /**
     * A null view is ignored; otherwise the player moves at once, while the ad view is reattached
     * on the UI thread only if the ad is still playing (status 5) when the posted task runs.
     */
    public void updatePlayerView(ViewGroup parentView) {
        if (parentView == null) {
            return;
        }
        mParentView = parentView;
        mQAdPlayerManager.updatePlayerView(mParentView);
        SLog.i(TAG, "updatePlayerView" + mParentView);
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The status check and the attach run under the same lock as the state changes, so
                // a release between posting and running is seen here.
                synchronized (QAdBaseVideoImpl.this) {
                    if (mQAdVideoStatus == 5) {
                        attachAdView();
                    } else {
                        SLog.i(TAG, "updatePlayerView return status = " + mQAdVideoStatus);
                    }
                }
            }
        }, 0);
    }

    @Override
    public int reportPlayPosition() {
        return (int) mQAdPlayerManager.getCurrentPositionMs();
    }

    /**
     * Needs user info, video info and a context; release clears the context, so after a release
     * updateContext must be called before the next load.
     */
    public synchronized void loadAd() {
        if (null == mQAdUserInfo || null == mQAdVideoInfo || mContext == null) {
            SLog.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo + ", mQAdVideoInfo = " + mQAdVideoInfo + ", mDefinition = " + mDefinition);
            // Without parameters the request begin and completion are still reported, and the
            // completion path releases this object.
            notifyAdRequestBegin();
            notifyAdComplete();
            return;
        }
        mAdRequest = QAdUtils.createAdRequest(getAdType(), mContext, mQAdVideoInfo, mQAdUserInfo, mQAdCommonInfo);
        // A null request returns silently, leaving the status unchanged and notifying nobody.
        if (mAdRequest == null) {
            return;
        }
        mRequestID = mAdRequest.getRequestId();

        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdRequestBegin(getAdType(), mRequestID);
        }
        // Volume status is settled before customAdRequest and before the view loads, so the
        // request carries it and setAudioGainRatio below uses the updated mVolumeStatus.
        updateVolumeStatus();
        customAdRequest(mAdRequest);

        // release nulls the ad view, so a load after a release builds a new one the same way the
        // constructor does.
        if (mAdView == null) {
            Context activity = QAdUtils.getActivity(mParentView);
            mAdView = new LinkageAdView(activity != null ? activity : mContext);
        }
        mAdView.setAdListener(this);
        mAdView.loadAd(mAdRequest);
        setAudioGainRatio(mAudioGainRatio);
        // 更新广告状态
        mQAdVideoStatus = 1;

    }

    @Override
    public void onEvent(int what, int arg1, int arg2, Object extra) {
        SLog.i(TAG, "onPlayerEvent, what = " + what + ", arg1 = " + arg1 + ", arg2 = " + arg2 + ", obj = " + extra);
        switch (what) {
            case 0:
                handleAdPlayerComplete();
                break;
            case 1:
                handleAdPlayerPrepared();
                break;
            case 2:
                // 播放卡住
                handleAdPlayerErrorStuck(arg1);
                break;
            case 3:
                handleAdPlayerErrorFail(arg1);
                break;
            case 4:
                handleAdVideoDownloaded();
                break;
        }
    }

    /**
     * Tells the ad view the ad finished, then reports completion, which also releases this object.
     */
    private void handleAdPlayerComplete() {
        SLog.i(TAG, "handleAdPlayerComplete");
        if (mAdView != null) {
            mAdView.informAdFinished();
        }
        notifyAdComplete();
    }

    /**
     * Informs the view, then moves status from 3 (opened) to 4 only; in any other state the status
     * is left as is, but the listener is still told, with the total ad duration, outside the lock.
     */
    protected void handleAdPlayerPrepared() {
        SLog.i(TAG, "handleAdPlayerPrepared 0, status change to prepared");
        synchronized (this) {
            if (mAdView != null) {
                mAdView.informAdPrepared();
            }
            if (mQAdVideoStatus == 3) {
                mQAdVideoStatus = 4;
                SLog.i(TAG, "handleAdPlayerPrepared 1, status change to prepared");
            }
        }
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdPrepared(getAdType(), mAllAdDuration);
            SLog.i(TAG, "handleAdPlayerPrepared 2, notify ad prepared to player");
        }
    }

    /**
     * A stall and a hard failure differ only in the skip cause given to the view; both report a
     * play error carrying the current position, then finish.
     */
    private void handleAdPlayerErrorStuck(int errorCode) {
        SLog.i(TAG, "handleAdPlayerErrorStuck, errorCode = " + errorCode);
        if (mAdView != null) {
            mAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
        }
        notifyPlayAdFail(errorCode, mQAdPlayerManager.getCurrentPositionMs());
    }

    private void handleAdPlayerErrorFail(int errorCode) {
        SLog.i(TAG, "handleAdPlayerErrorFail, errorCode = " + errorCode);
        if (mAdView != null) {
            mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
        }
        notifyPlayAdFail(errorCode, mQAdPlayerManager.getCurrentPositionMs());
    }

    /**
     * The flag is tested and set under the lock while the listener is called outside it, so two
     * racing callers produce a single onAdDownloaded.
     */
    private void handleAdVideoDownloaded() {
        boolean notify = false;
        synchronized (this) {
            if (!mHaveNotifyDownloadDone) {
                SLog.i(TAG, "handleAdVideoDownloaded");
                mHaveNotifyDownloadDone = true;
                notify = true;
            }
        }
        if (notify && mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdDownloaded(getAdType());
        }
    }

    /**
     * Protected hook that marks the view as skipped for request timeout and reports a timeout
     * error, which finishes the ad.
     */
    protected void handleAdRequestTimeout() {
        SLog.i(TAG, "handleAdRequestTimeout");
        if (mAdView != null) {
            mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
        }
        notifyAdTimeoutFail();
    }

    @Override
    public void onMediaPlayerStatusCallback(int status) {
        SLog.i(TAG, "onMediaPlayerStatusCallback, status = " + status);
        if (mIQAdMgrListener == null) {
            return;
        }
        switch (status) {
            case 4:
                mIQAdMgrListener.onAdPrepared(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 4;
                break;
            case 5:
                mIQAdMgrListener.onAdPlaying(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 5;
                break;
            case 6:
                mIQAdMgrListener.onAdPause(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 6;
                break;
            case 7:
                mIQAdMgrListener.onAdCompletion(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 7;
                break;
        }
    }

    @Override
    public synchronized void onPauseApplied() {
        SLog.i(TAG, "onPauseAdApplied");
        pauseAd();
        mIsPauseBySelf = true;
    }

    @Override
    public synchronized void onResumeApplied() {
        SLog.i(TAG, "onResumeAdApplied");
        mIsPauseBySelf = false;
        startAd();
    }

    /**
     * Returns true when already self-paused or when status was 5, even if the player refused to
     * pause; false in any other state.
     */
    public boolean pauseAd() {
        synchronized (this) {
            if (mIsPauseBySelf) {
                SLog.i(TAG, "pauseAd 1, isPauseBySelf");
                return true;
            }
            if (mQAdVideoStatus == 5) {
                boolean success = mQAdPlayerManager.pause();
                SLog.i(TAG, "pauseAd 2, attempt to call mQAdPlayerManager.pause()");
                if (success) {
                    SLog.i(TAG, "pauseAd 3, mQAdPlayerManager.pause() success");
                    IQAdMgrListener playerCallback = mIQAdMgrListener;
                    // pause() may lead the unsynchronised status callback to record 6 and notify
                    // already; this check keeps onAdPause from being sent twice.
                    if (mQAdVideoStatus != 6 && playerCallback != null) {
                        playerCallback.onAdPause(getAdType(), mQAdPlayerManager.getCurrentPositionMs());
                    }
                    mQAdVideoStatus = 6;
                }
                return true;
            }
            return false;
        }
    }

    public long getAdCurrentPosition() {
        return mQAdPlayerManager.getCurrentPositionMs();
    }

    public synchronized boolean startAd() {
        SLog.i(TAG, "startAd 0, isPauseBySelf:" + mIsPauseBySelf + ", mQAdVideoStatus:" + mQAdVideoStatus);
        if (mIsPauseBySelf) {
            SLog.i(TAG, "startAd 1, isPauseBySelf");
            return true;
        }
        // Starts only from prepared (4) or paused (6); returns true there even if the player
        // refused, and false otherwise.
        if (mQAdVideoStatus == 4 || mQAdVideoStatus == 6) {
            SLog.i(TAG, "startAd 2, attempt to call mQAdPlayerManager.start()");
            boolean success = mQAdPlayerManager.start();
            if (success) {
                SLog.i(TAG, "startAd 3, mQAdPlayerManager.start() success");
                IQAdMgrListener listener = mIQAdMgrListener;
                // As in pauseAd, the status callback may already have reported playing during
                // start(), so onAdPlaying is sent only if status is not yet 5.
                if (mQAdVideoStatus != 5 && listener != null) {
                    listener.onAdPlaying(getAdType(), mQAdPlayerManager.getCurrentPositionMs());
                    SLog.i(TAG, "startAd, CurrentPositionMs = " + mQAdPlayerManager.getCurrentPositionMs());
                }
                // 播放器布局未挂在当前父视图上时才更新player
                final ViewGroup layout = mQAdPlayerManager.getQAdPlayerLayout();
                if (layout == null || layout.getParent() != mParentView) {
                    mQAdPlayerManager.updatePlayerView(mParentView);
                }
                onPostStartAd();
                mQAdVideoStatus = 5;
            }
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override this; the base posts attachAdView to the UI thread, skipping it when
     * there is no parent view.
     */
    protected void onPostStartAd() {
        if (mParentView != null) {
            AdTaskMgr.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    attachAdView();
                }
            }, 0);
        }
    }

    /**
     * Prefers the player layout as host and falls back to the parent view; with neither present
     * nothing is attached.
     */
    protected void attachAdView() {
        if (mAdView != null) {
            // 必须attach后，onPlayScreenMode和onShare回调才可以响应
            if (mQAdPlayerManager.getQAdPlayerLayout() != null) {
                mAdView.attachTo(mQAdPlayerManager.getQAdPlayerLayout());
            } else if (mParentView != null) {
                mAdView.attachTo(mParentView);
            }
        }
    }

    /**
     * Returns a fresh snapshot of type and status; later status changes do not affect it.
     */
    public QAdStatus getAdStatus() {
        QAdStatus adStatus = new QAdStatus();
        adStatus.setAdType(getAdType());
        adStatus.setQAdPlayerStatus(mQAdVideoStatus);
        SLog.i(TAG, "getAdStatus, current Status = " + adStatus.getQAdPlayerStatus());
        return adStatus;
    }

    public void handleVideoComplete() {
    }

    /**
     * Tears down the view and the player and resets per-load state; status becomes 7, so
     * handleAdReceived will not reopen the player and startAd or pauseAd will not act until a new
     * load.
     */
    public synchronized void release() {
        SLog.i(TAG, "release");
        if (mAdView != null) {
            mAdView.close();
            Utils.removeView(mAdView);
            mAdView = null;
        }
        mQAdPlayerManager.release();
        mQAdVideoStatus = 7;
        mContext = null;
        mAllAdDuration = 0;
        mHaveNotifyDownloadDone = false;
        mIsPauseBySelf = false;
    }

    /**
     * Maps event 16 to app status 1 and event 17 to app status 2 on the ad view; other events are
     * ignored.
     */
    public void onPlayerEvent(int event) {
        if (event == 16) {
            if (mAdView != null) {
                mAdView.informAppStatus(1);
            }
        } else if (event == 17) {
            if (mAdView != null) {
                mAdView.informAppStatus(2);
            }
        }
    }

    /**
     * Closes the player, informs the view under the lock, then reports completion outside it.
     */
    public void closeAd(int reason) {
        synchronized (this) {
            SLog.i(TAG, "closeAd, reason = " + reason);
            mQAdPlayerManager.close();
            if (mAdView != null) {
                // VIP用户跳过广告的情况，通知视频当前正在播放
                if (mQAdUserInfo != null && mQAdUserInfo.isVip()) {
                    mAdView.informAdPlaying();
                }

                // Reason mapping: 2 user return, 3 request timeout, 4 user skip, 14 finished; any
                // other value is reported as OTHER_REASON.
                switch (reason) {
                    case 2:
                        mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
                        break;

                    case 3:
                        mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
                        break;

                    case 4:
                        mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
                        break;

                    case 14:
                        mAdView.informAdFinished();
                        break;

                    default:
                        mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                        break;

                }
            }
        }
        notifyAdComplete();
    }

    public void setEnableClick(boolean enable) {
        if (mAdView != null) {
            mAdView.setEnableClick(enable);
        }
    }

    public synchronized void setVideoAdFinishListener(IVideoAdFinishListener listener) {
        mIVideoAdFinishListener = listener;
    }

    public boolean isContinuePlaying() {
        return mQAdPlayerManager.isContinuePlaying();
    }

    /**
     * 设置音频增益系数
     *
     * @param ratio 音频增益系数
     */
    public void setAudioGainRatio(float ratio) {
        // Example: ratio 1.0 with volume status 0 gives the player 0.8, while 0.5, or 1.0 under
        // any other status, passes through unchanged; the stored ratio stays unscaled.
        mAudioGainRatio = ratio;
        if (ratio == 1.0f && mVolumeStatus == 0) {
            ratio *= 0.8f;
        }
        mQAdPlayerManager.setAudioGainRatio(ratio);
    }

    /**
     * The volume status is updated first so the scaling rule in setAudioGainRatio sees it; muting
     * forces gain 0 directly, and unmuting reapplies the stored ratio through the usual rules.
     */
    public boolean setOutputMute(boolean isMute) {
        mIsOutputMute = isMute;
        updateVolumeStatus();
        if (mIsOutputMute) {
            mQAdPlayerManager.setAudioGainRatio(0.0f);
        } else {
            setAudioGainRatio(mAudioGainRatio);
        }
        return mQAdPlayerManager.setOutputMute(isMute);
    }

    /**
     * 子类重写方法, 来修改广告请求参数
     *
     * @param adRequest
     */
    protected void customAdRequest(AdRequest adRequest) {

    }

    @Override
    public void onLandingViewWillPresent() {
        SLog.i(TAG, "onLandingViewWillPresent");
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onLandingViewWillPresent(getAdType());
        }
    }

    @Override
    public void onLandingViewPresented() {
        SLog.i(TAG, "onLandingViewPresented");
    }

    @Override
    public void onWarnerTipClick() {
        SLog.i(TAG, "onWarnerTipClick");
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onWarnerTipClick(getAdType());
        }
    }

    @Override
    public void onLandingViewClosed() {
        SLog.i(TAG, "onLandingViewClosed");
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onLandingViewClosed(getAdType());
        }
    }

    @Override
    public void onReceiveAd(AdVideoItem[] videoItems, int sourceType) {
        SLog.i(TAG, " onReceiveAd");
        synchronized (this) {
            mAllAdDuration = QAdUtils.getAllDuration(videoItems);
            mQAdVideoStatus = 2;
        }
        ArrayList<QAdVideoItem> adVideoItems = QAdUtils.convertQAdVideoList(videoItems,
                mQAdVideoInfo != null ? mQAdVideoInfo.getCid() : "");
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdReceived(getAdType(), mAllAdDuration, adVideoItems);
        }
        handleAdReceived(adVideoItems);
        // When every item is already local, the download is reported at once; the flag keeps a
        // later player event 4 from repeating it.
        if (QAdUtils.isAllAdVideoCached(videoItems)) {
            SLog.i(TAG, " all ad is local file, haveNotify: " + mHaveNotifyDownloadDone);
            handleAdVideoDownloaded();
        }
    }

    /**
     * Opens the player only for a non-empty list while status is still 2, moving it to 3, so a
     * repeated delivery or a delivery after release does nothing.
     */
    protected void handleAdReceived(ArrayList<QAdVideoItem> adVideoItems) {
        SLog.i(TAG, "handleAdReceived");
        synchronized (this) {
            if (!Utils.isEmpty(adVideoItems) && mQAdVideoStatus == 2) {
                SLog.i(TAG, " onReceiveAd， open media player");
                mQAdPlayerManager.open(adVideoItems);
                mQAdVideoStatus = 3;
            }
        }
    }

    @Override
    public void onReceiveAdSelector(int value) {
        SLog.i(TAG, "onReceiveAdSelector: " + value);
    }

    @Override
    public void onFailed(ErrorCode errorCode) {
        if (errorCode == null) {
            return;
        }
        SLog.e(TAG, "onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
        if (errorCode.getCode() == 101 || errorCode.getCode() == 200) {
            handleError101();
        } else {
            doStep100FunnelReport(errorCode);
        }
        notifyGetAdFail(errorCode);
    }

    /**
     * Subclass hook for codes 101 and 200; the base does nothing.
     */
    protected void handleError101() {
    }

    /**
     * 100请求统计
     */
    private synchronized void doStep100FunnelReport(final ErrorCode errorCode) {
        SLog.d(TAG, "doStep100FunnelReport");
    }

    /**
     * Request failures are reported with kind 1 and carry the strategy flag and message; play
     * failures below use kind 2 with the play time, timeouts kind 0 with code 0.
     */
    private void notifyGetAdFail(ErrorCode errorCode) {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdError(getAdType(), 1, errorCode.getCode(),
                    new QAdErrorInfo().setIsNoAdForStrategy(errorCode.isNoAdForStrategy())
                            .setErrorMsg(errorCode.getMsg()));
        }
        onAdVideoFinish();
    }

    private void notifyPlayAdFail(int errorCode, long playTime) {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdError(getAdType(), 2, errorCode, new QAdErrorInfo().setPlayTime(playTime));
        }
        onAdVideoFinish();
    }

    protected void notifyAdTimeoutFail() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdError(getAdType(), 0, 0, new QAdErrorInfo());
        }
        onAdVideoFinish();
    }

    protected void notifyAdComplete() {
        SLog.i(TAG, "notifyAdComplete, mAllAdDuration = " + mAllAdDuration);
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdCompletion(getAdType(), mAllAdDuration);
        }
        onAdVideoFinish();
    }

    protected void notifyAdRequestBegin() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdRequestBegin(getAdType(), mRequestID);
        }
    }

    /**
     * Releases synchronously, then calls the finish listener on a pool thread, so the listener
     * sees a released object and never runs under a caller's lock.
     */
    private void onAdVideoFinish() {
        SLog.i(TAG, "onAdVideoFinish");
        release();
        ThreadManger.getPool(0).execute(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the task runs, not when it is queued.
                IVideoAdFinishListener listener = mIVideoAdFinishListener;
                if (listener != null) {
                    listener.onVideoAdFinish(getAdType());
                }
            }
        });
    }

    /**
     * Example: a 15000 ms total with the player at 4000 ms gives 11000 ms.
     */
    public long getRemainTime() {
        return mAllAdDuration - getAdCurrentPosition();
    }

    @Override
    public void onFullScreenClicked() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            SLog.i(TAG, "onFullScreenClicked");
            listener.onFullScreenClick(getAdType());
        }
    }

    @Override
    public void onReturnClicked() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (listener != null) {
                SLog.i(TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                listener.onExitFullScreenClick(getAdType());
            }
        } else {
            if (listener != null) {
                SLog.i(TAG, "onReturnClicked, return");
                listener.onReturnClick(getAdType(), mQAdPlayerManager.getCurrentPositionMs());
            }
        }
    }

    @Override
    public void onSkipAdClicked() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            SLog.i(TAG, " onSkipAdClicked");
            if (mAdView != null) {
                boolean hasWarnerTip = mAdView.isWarnerVideo();
                listener.onClickSkip(getAdType(), mQAdPlayerManager.getCurrentPositionMs(), false,
                        mAdView != null && hasWarnerTip);
            }
        }
    }

    public void setRealTimeStrategy(Map<String, Object> strategyData) {
        if (mAdView != null) {
            mAdView.triggerInstantUIStrategy(strategyData);
        }
    }

    public boolean onKeyEvent(KeyEvent event) {
        return mAdView != null && mAdView.onKeyEvent(event);
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return mAdView != null && mAdView.onTouchEvent(view, event);
    }

    @Override
    public void onVolumnChange(float newVolumn) {
        setAudioGainRatio(newVolumn);
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onVolumeChange(newVolumn);
        }
    }

    @Override
    public void onForceSkipAd(boolean allowSkipAll) {
        SLog.i(TAG, "onForceSkipAd: skipAll");
        mQAdPlayerManager.close();
        if (mAdView != null) {
            mAdView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
        }
        handleAdPlayerComplete();
    }

    @Override
    public void onSeekAd(int seekOffsetMillis) {
    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> infoList) {
        SLog.i(TAG, "onGetTickerInfoList: " + infoList);
    }

    @Override
    public void onSwitchAd(int switchResult, AdVideoItem videoItem, LinkageView linkageView) {
    }

    @Override
    public void onIvbDestoryed() {
        SLog.i(TAG, "onIvbDestoryed");
    }

    @Override
    public Object onCustomCommand(String command, Object param) {
        SLog.i(TAG, "onCustomCommand: " + command + ", " + param);
        // Returns the listener's result, or null when no listener is set.
        return mIQAdMgrListener != null ? mIQAdMgrListener.onCustomCommand(getAdType(), command, param) : null;
    }

    @Override
    public void onFinishAd(int finishType) {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            SLog.i(TAG, "onFinishAd, adType = " + finishType);
            listener.onFinishAd(getAdType());
        }
    }

    @Override
    public int getDevice() {
        return QAdCommonInfo.getPlayerLevel();
    }

    /**
     * The request's value is kept when it is 3 (hide); otherwise output mute forces 1 (mute).
     * Example: request value 2 while muted becomes 1 and is written back, and without mute it
     * stays 2.
     */
    private void updateVolumeStatus() {
        if (mAdRequest != null) {
            mVolumeStatus = mAdRequest.getVolumeStatus();
            if (mVolumeStatus != 3) {
                mVolumeStatus = mIsOutputMute ? 1 : mVolumeStatus;
                mAdRequest.setVolumeStatus(mVolumeStatus);
            }
        }
    }

    /**
     * Whatever the reason, the view gets USER_SKIP, completion is reported outside the lock, and
     * the result is always true.
     */
    public boolean skipAd(int reason) {
        synchronized (this) {
            SLog.i(TAG, "skipAd 2, success");
            mQAdPlayerManager.close();
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            }
        }
        notifyAdComplete();
        return true;
    }

    /**
     * Called once per finish path, on a pool thread, after release has run.
     */
    public interface IVideoAdFinishListener {
        void onVideoAdFinish(int adType);
    }

}
