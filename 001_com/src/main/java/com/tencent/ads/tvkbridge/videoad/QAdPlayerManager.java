/*
 * Coordinates one ad media player with the view it renders into, using two state values: data
 * status (items received, preparing, prepared) and view status (surface created, destroyed,
 * recreated). The player opens once open has supplied items and the surface is usable; whichever
 * of open and onViewCreated comes second triggers doOpenPlayer. A prepared event reaches the
 * caller only if the view is still usable. Destroying the surface stops the player and saves its
 * position, so the next surface creation reopens from that position. Views are added and removed
 * on the UI thread, while status changes are guarded by this object's monitor.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer.IQAdMediaPlayerBusinessCallBack;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer.IQAdMediaPlayerCallBack;
import com.tencent.ads.tvkbridge.IQAdPlayerViewCallback;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.player.TVKAdMediaPlayer;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class QAdPlayerManager implements IQAdPlayerViewCallback, IQAdMediaPlayerCallBack {
    private static final String TAG = "QAdPlayerManager";

    /**
     * Data-side states: INIT until open supplies items, DATA_RECEIVED while items wait for a
     * surface, PREPARING after doOpenPlayer, and PREPARED after a prepared event arrives while the
     * view is usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QAdPlayerDataStatus {
        int INIT = 0;
        int DATA_RECEIVED = 1;
        int PREPARING = 2;
        int PREPARED = 3;
    }

    /**
     * View-side states, driven by the surface callbacks. isPlayerViewOK accepts FIRST_CREATE,
     * CREATE_AFTER_DESTORY and NONE_SURFACE, so only INIT and DESTORY block opening and playback.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QAdPlayerViewStatus {
        int INIT = 0;
        int NONE_SURFACE = 1;
        int FIRST_CREATE = 2;
        int DESTORY = 3;
        int CREATE_AFTER_DESTORY = 4;
    }

    /**
     * Copy of the list passed to open, used again whenever the player is reopened after the
     * surface comes back.
     */
    private List<QAdVideoItem> mAdVideoItemList;
    /**
     * Set in onViewDestroyed and passed to openPlayer, so a recreated surface resumes where
     * playback stopped. It starts at 0.
     */
    private long mLastPlayPosition;
    private volatile QAdPlayerLayout mQAdPlayerLayout;
    protected volatile QAdUserInfo mQAdUserInfo;
    private ViewGroup mParentView;

    private Context mContext;

    private volatile IQAdMediaPlayer mQAdMediaPlayer;
    private volatile IQAdMediaPlayerCallBack mMediaPlayerCallBack;
    private volatile IQAdMediaPlayerBusinessCallBack mAdMediaPlayerBusinessCallBack;

    private int mPlayerDataStatus = QAdPlayerDataStatus.INIT;
    private volatile int mPlayerViewStatus = QAdPlayerViewStatus.INIT;

    private boolean mIsBlackGround;
    private boolean isReleased;

    /**
     * Mute and gain are stored here so a player created later by doOpenPlayer gets the same
     * settings. A gain of 1.0f counts as no change and is not sent.
     */
    private boolean mIsOutputMute = false;
    private float mAudioGain = 1.0f;

    /**
     * When createViewAtConstructor is false, no layout exists until updatePlayerView is called
     * with a parent.
     */
    public QAdPlayerManager(Context context, ViewGroup parentView, boolean needBlackGround, boolean createViewAtConstructor) {
        SLog.i(TAG, "create QAdPlayerManager:" + createViewAtConstructor);
        mContext = context;
        mIsBlackGround = needBlackGround;
        if (createViewAtConstructor) {
            doUpdatePlayerView(parentView);
        }
    }

    /*
     *---------------------------内部实现的核心操作方法 start-----------------------------
     */

    private synchronized boolean canOpenPlayer() {
        // Requires DATA_RECEIVED rather than PREPARING. A repeated call after the player has
        // opened therefore does nothing until open or onViewDestroyed moves the status back.
        return mPlayerDataStatus == QAdPlayerDataStatus.DATA_RECEIVED && isPlayerViewOK();
    }

    private synchronized void createAndAddPlayerView(final ViewGroup parentView) {
        SLog.i(TAG, "createAndAddPlayerView:" + isReleased);
        if (isReleased) { // 已经释放，说明playerManager已经不可用，不用再去创建它
            return;
        }
        // The layout passes this manager as its player callback, which is where the surface
        // callbacks below come from.
        mQAdPlayerLayout = new QAdPlayerLayout(mContext);
        mQAdPlayerLayout.setPlayerCallback(this);
        if (mIsBlackGround) {
            SLog.i(TAG, "createAndAddPlayerView , setBackground to black");
            mQAdPlayerLayout.setBackgroundColor(Color.BLACK);
        }
        QAdUtils.addViewToParentCenter(parentView, mQAdPlayerLayout);
    }

    /**
     * A null parent creates no layout at all, so no new view will report surface callbacks.
     */
    private void createAndAddPlayerViewOnUiThread(final ViewGroup parentView) {
        if (parentView == null) {
            return;
        }

        AdTaskMgr.runOnUIThread(new Runnable() {
            public void run() {
                createAndAddPlayerView(parentView);
            }
        }, 0);
    }

    /**
     * Any earlier player is stopped and detached first, so its late events cannot reach this
     * manager. The new player receives the current layout's view (null if the layout is not yet
     * built), the user info, the stored mute and gain settings, and the saved position. Setting
     * PREPARING makes canOpenPlayer refuse a second open.
     */
    private synchronized void doOpenPlayer() {
        if (canOpenPlayer()) {
            SLog.i(TAG, "doOpenPlayer");
            if (mQAdMediaPlayer != null) {
                mQAdMediaPlayer.stop();
                mQAdMediaPlayer.setQAdMediaPlayerCallback(null);
                mQAdMediaPlayer = null;
            }

            IQAdMediaPlayer adMediaPlayer = new TVKAdMediaPlayer(mContext, mQAdPlayerLayout == null ? null : mQAdPlayerLayout.getQAdPlayerView());
            adMediaPlayer.setQAdMediaPlayerCallback(QAdPlayerManager.this);
            adMediaPlayer.updateUserInfo(mQAdUserInfo);

            //Note： 这里在创建IQAdMediaPlayer后，及时设置各种参数。
            if (mIsOutputMute) {
                adMediaPlayer.setOutputMute(mIsOutputMute);
            }
            if (mAudioGain != 1.0f) {
                adMediaPlayer.setAudioGainRatio(mAudioGain);
            }
            adMediaPlayer.openPlayer(mAdVideoItemList, mLastPlayPosition);
            mQAdMediaPlayer = adMediaPlayer;

            mPlayerDataStatus = QAdPlayerDataStatus.PREPARING;
        }
    }

    /**
     * mParentView is written on the UI thread, where releaseView also reads and clears it.
     */
    private synchronized void doUpdatePlayerView(final ViewGroup parentView) {
        SLog.i(TAG, "doUpdatePlayerView, parentView is not null");

        AdTaskMgr.runOnUIThread(new Runnable() {
            public void run() {
                mParentView = parentView;
            }
        });
        createAndAddPlayerViewOnUiThread(parentView);
    }

    /**
     * Called for the prepared event. If the surface was destroyed before preparing finished, the
     * status set by onViewDestroyed stays, and returning false stops the event from being
     * forwarded.
     */
    private synchronized boolean handleMediaPlayerPrepared() {
        if (isPlayerViewOK()) { // 准备完成后如果播放器View已经OK了，才进入准备完成状态
            SLog.i(TAG, "handleMediaPlayerPrepared 1, ad media player prepared");
            mPlayerDataStatus = QAdPlayerDataStatus.PREPARED;
            return true;
        } else {
            SLog.i(TAG, "handleMediaPlayerPrepared 2, player view is not ok");
            return false;
        }
    }

    private synchronized boolean isPlayerViewOK() {
        // 第一次创建时挂载数据源，或者播放过程中回来时挂载数据源
        return mPlayerViewStatus == QAdPlayerViewStatus.FIRST_CREATE
                || mPlayerViewStatus == QAdPlayerViewStatus.CREATE_AFTER_DESTORY
                || mPlayerViewStatus == QAdPlayerViewStatus.NONE_SURFACE;
    }

    /**
     * Removal runs on the UI thread and acts only while both the parent and the layout are set.
     * Once the first call has cleared them, later calls do nothing.
     */
    private void releaseView() {
        SLog.i(TAG, "releaseView:" + mQAdMediaPlayer);
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // addView已经在UI线程了，这里为了保持View添加移除的原子性，把移除也放在相同线程
                // 同时为了线程安全，还是需要对该释放view的操作加锁，防止在添加View中释放View，导致状态混乱。
                synchronized (QAdPlayerManager.this) {
                    SLog.i(TAG, "releaseView");
                    if (mParentView != null && mQAdPlayerLayout != null) {
                        SLog.i(TAG, "real releaseView");
                        mQAdPlayerLayout.setVisibility(View.GONE);
                        mQAdPlayerLayout.setPlayerCallback(null);
                        mQAdPlayerLayout.removeAllViews();
                        mParentView.removeView(mQAdPlayerLayout);
                        mParentView = null;
                        mQAdPlayerLayout = null;
                    }
                }
            }
        }, 0);
    }

    /*
     *---------------------------调用方的操作 start-----------------------------
     */

    public synchronized void close() {
        SLog.i(TAG, "QAdPlayerManager close");
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mQAdPlayerLayout != null) {
                    mQAdPlayerLayout.setVisibility(View.GONE);
                }
            }
        }, 0);

        if (mQAdMediaPlayer != null) {
            if (mQAdMediaPlayer.isPlaying()) {
                mQAdMediaPlayer.pause();
            }
            mQAdMediaPlayer.stop();
            mQAdMediaPlayer = null;
        }
    }

    public long getCurrentPositionMs() {
        // The volatile field is copied into a local once, so a concurrent stop that sets it to
        // null cannot strike between the check and the call. Returns 0 when there is no player.
        IQAdMediaPlayer mediaPlayer = mQAdMediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPositionMs();
        }
        return 0;
    }

    public ViewGroup getQAdPlayerLayout() {
        return mQAdPlayerLayout;
    }

    /**
     * True after the surface was recreated during playback and the reopened player has not yet
     * reported prepared.
     */
    public synchronized boolean isContinuePlaying() {
        // 播放中,数据loading完成前
        return mPlayerViewStatus == QAdPlayerViewStatus.CREATE_AFTER_DESTORY && mPlayerDataStatus != QAdPlayerDataStatus.PREPARED;
    }

    /**
     * The precondition checked by both start and pause.
     */
    public synchronized boolean isReadyToPlay() {
        return mPlayerDataStatus == QAdPlayerDataStatus.PREPARED && isPlayerViewOK();
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, Object extra) {
        boolean needCallback = true;
        switch (what) {
            case 1:
                // 准备完成：内部同步状态，判断是否需要回调
                needCallback = handleMediaPlayerPrepared();
                break;
            case 5:
                // 视频尺寸变化
                setVideoWidthAndHeight(arg1, arg2);
                break;
            default:
                break;
        }

        // Local copy of the volatile callback, so a concurrent reset to null cannot fail between
        // the check and the call.
        IQAdMediaPlayerCallBack callBack = mMediaPlayerCallBack;
        if (callBack != null && needCallback) {
            callBack.onEvent(what, arg1, arg2, extra);
        }
    }

    @Override
    public void onViewChanged(Object holder, final int width, final int height) {
        SLog.i(TAG, "onViewChanged surfaceOrHolder =" + holder + ", width = " + width + ",height = " + height
                + ",needUpdate = " + AdPlayerConfig.getInstance().NeedMulTimesSurfaceChange());

        // 配置了多次surface变化时才更新
        IQAdMediaPlayer mediaPlayer = mQAdMediaPlayer;
        if (AdPlayerConfig.getInstance().NeedMulTimesSurfaceChange() && mediaPlayer != null) {
            mediaPlayer.updateRenderSurface(mQAdPlayerLayout == null ? null : mQAdPlayerLayout.getQAdPlayerView());
        }
    }

    @Override
    public synchronized void onViewCreated(Object holder, final int width, final int height) {
        if (mPlayerViewStatus == QAdPlayerViewStatus.NONE_SURFACE) {
            SLog.i(TAG, "onViewCreated after NONE_SURFACE, width = " + width + ",height = " + height);
            mPlayerViewStatus = QAdPlayerViewStatus.FIRST_CREATE;
            if (mQAdMediaPlayer != null) {
                // 改变mPlayerViewStatus后要去设置（设置会引发prepare回调，prepare回调那里需要判断状态是否OK）。
                mQAdMediaPlayer.updateRenderSurface(mQAdPlayerLayout == null ? null : mQAdPlayerLayout.getQAdPlayerView());
                if (mQAdPlayerLayout != null) {
                    mQAdPlayerLayout.readyRender();
                }
            }
        } else {
            // 初始化的时候是INIT，正常流程刚创建view是FIRST_CREATE，此时view销毁后，又创建了view，此时为重新创建view。
            if (mPlayerViewStatus == QAdPlayerViewStatus.INIT) {
                SLog.i(TAG, "onViewCreated first, width = " + width + ",height = " + height);
                mPlayerViewStatus = QAdPlayerViewStatus.FIRST_CREATE;
            } else if (mPlayerViewStatus == QAdPlayerViewStatus.DESTORY) {
                SLog.i(TAG, "onViewCreated, create after destory, width = " + width + ",height = " + height);
                mPlayerViewStatus = QAdPlayerViewStatus.CREATE_AFTER_DESTORY;
            }
            doOpenPlayer();
        }
    }

    @Override
    public synchronized void onViewDestroyed(Object holder) {
        SLog.i(TAG, "onViewDestroyed");
        if (mPlayerViewStatus == QAdPlayerViewStatus.NONE_SURFACE) {
            SLog.i(TAG, "onViewDestroyed, mPlayerViewStatus is NONE_SURFACE, return");
            return;
        }

        mPlayerViewStatus = QAdPlayerViewStatus.DESTORY;

        // 播放挂起时，需要更新状态。
        // 这里的PREPARING和PREPARED，对应的是正在挂载数据源和已经完成数据源的状态，挂载是异步的过程。
        if (mPlayerDataStatus == QAdPlayerDataStatus.PREPARING || mPlayerDataStatus == QAdPlayerDataStatus.PREPARED) {
            SLog.i(TAG, "onViewDestroyed, mPlayerDataStatus change to DATA_RECEIVED");
            mPlayerDataStatus = QAdPlayerDataStatus.DATA_RECEIVED; // 向业务侧通知播放挂起
            if (mAdMediaPlayerBusinessCallBack != null) {
                mAdMediaPlayerBusinessCallBack.onMediaPlayerStatusCallback(6);
            }
        }

        if (mQAdMediaPlayer != null) {
            // The position is read before stop, so the reopened player can resume from it.
            mLastPlayPosition = mQAdMediaPlayer.getCurrentPositionMs();
            if (mQAdMediaPlayer.isPlaying()) {
                mQAdMediaPlayer.pause();
            }
            mQAdMediaPlayer.stop();
            mQAdMediaPlayer = null;
        }
    }

    /*
     *---------------------------业务对象的接口实现 start-----------------------------
     */

    public synchronized void open(List<QAdVideoItem> adVideoItemList) {
        if (Utils.isEmpty(adVideoItemList)) {
            throw new RuntimeException("adVideoItemList size can not be zero");
        }
        mAdVideoItemList = new ArrayList<QAdVideoItem>(adVideoItemList);
        mPlayerDataStatus = QAdPlayerDataStatus.DATA_RECEIVED;

        SLog.i(TAG, "call open");
        doOpenPlayer();
    }

    /**
     * Returns false without pausing unless the player is prepared, the view is usable and a player
     * exists.
     */
    public synchronized boolean pause() {
        SLog.i(TAG, "pause, mPlayerDataStatus = " + mPlayerDataStatus + ", mPlayerViewStatus = " + mPlayerViewStatus);
        if (isReadyToPlay() && mQAdMediaPlayer != null) {
            SLog.i(TAG, "pause, success");
            mQAdMediaPlayer.pause();
            return true;
        }
        return false;
    }

    /**
     * isReleased is set first and never cleared, so a createAndAddPlayerView task still queued on
     * the UI thread adds no layout afterwards. Both status values return to INIT.
     */
    public synchronized void release() {
        SLog.i(TAG, "release:" + mQAdMediaPlayer);
        isReleased = true;
        if (mQAdMediaPlayer != null) {
            if (mQAdMediaPlayer.isPlaying()) {
                mQAdMediaPlayer.pause();
            }
            mQAdMediaPlayer.stop();
            mQAdMediaPlayer.setQAdMediaPlayerCallback(null);
            mQAdMediaPlayer = null;
        }

        mPlayerDataStatus = QAdPlayerDataStatus.INIT;
        mPlayerViewStatus = QAdPlayerViewStatus.INIT;

        releaseView();
    }

    public void seekToNextVideo() {
        // Local copy of the volatile player, so a concurrent stop cannot null it between the check
        // and the call.
        IQAdMediaPlayer mediaPlayer = mQAdMediaPlayer;
        if (mediaPlayer != null) {
            SLog.i(TAG, "seekToNextVideo");
            mediaPlayer.seekToNextVideo();
        }
    }

    public synchronized void setAudioGainRatio(float audioGain) {
        mAudioGain = audioGain; //记录配置的参数
        if (mQAdMediaPlayer != null) {
            mQAdMediaPlayer.setAudioGainRatio(audioGain);
        }
    }

    /**
     * With no player yet, this returns true, and a mute of true is applied when doOpenPlayer
     * creates the player.
     */
    public synchronized boolean setOutputMute(boolean isMute) {
        mIsOutputMute = isMute; // 记录配置的参数
        if (mQAdMediaPlayer != null) {
            return mQAdMediaPlayer.setOutputMute(isMute);
        }
        return true;
    }

    public void setQAdMediaPlayerBusinessCallBack(IQAdMediaPlayerBusinessCallBack callBack) {
        mAdMediaPlayerBusinessCallBack = callBack;
    }

    public void setQAdMediaPlayerCallBack(IQAdMediaPlayerCallBack callback) {
        this.mMediaPlayerCallBack = callback;
    }

    /**
     * readyRender is posted to the UI thread, so the black background and opaque flag may take
     * effect just after the player has started. Returns false if the player is not ready or there
     * is no player.
     */
    public synchronized boolean start() {
        SLog.i(TAG, "start, mPlayerDataStatus = " + mPlayerDataStatus + ", mPlayerViewStatus = " + mPlayerViewStatus);
        if (isReadyToPlay()) {
            // 开始播放前先让播放View进入可渲染状态
            if (mQAdPlayerLayout != null) {
                mQAdPlayerLayout.readyRender();
            }
            if (mQAdMediaPlayer != null) {
                SLog.i(TAG, "start, success");
                mQAdMediaPlayer.start();
                return true;
            }
        }
        return false;
    }

    /**
     * The new parent is compared by reference with the one recorded on the UI thread. A different
     * parent removes the old layout and builds a new one. Passing null only removes the layout.
     */
    public synchronized void updatePlayerView(ViewGroup parentView) {
        SLog.i(TAG, "updatePlayerView, parentView = " + parentView);
        if (mParentView != parentView) {
            releaseView();
            doUpdatePlayerView(parentView);
        }
    }

    public synchronized void updateUserInfo(QAdUserInfo userInfo) {
        mQAdUserInfo = userInfo;
    }

    /**
     * Called for event 5, with arg1 as the width and arg2 as the height. It is ignored while no
     * layout exists.
     */
    private void setVideoWidthAndHeight(int width, int height) {
        QAdPlayerLayout playerLayout = mQAdPlayerLayout;
        if (playerLayout != null) {
            playerLayout.setVideoWidthAndHeight(width, height);
        }
    }
}
