/*
 * Wraps the Tencent TV player SDK as one shared video-on-demand player manager. getInstance
 * creates the single instance and swaps in the caller's callback. initMediaPlayer waits for the
 * shell SDK to finish starting, then builds the display view. initPlayer then creates the media
 * player on a private worker thread, registers its listeners and opens any bean that setPlayer
 * stored earlier. Opening, starting, stopping and releasing run as tasks posted to that worker
 * thread, so they execute in post order. The current TencentVideoBean holds the state code, resume
 * position and retry count that the listeners, setPlayer and the query methods read and write, and
 * events are forwarded to the registered IMediaPlayerCallback.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.widget.block.media.BaseVideoBean;
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;
import com.ralsadex.cyberui.widget.block.media.auth.AuthManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

import java.util.ArrayList;

public class TencentVodPlayerManager extends AbstractMediaPlayerManager {

    private static String TAG = "TencentVodPlayerManager";
    /**
     * Shared instance, created lazily by getInstance and set back to null by destorySelf.
     */
    private static TencentVodPlayerManager instance;
    private static Object lock = new Object();

    /**
     * Thread on which player work is serialized; destorySelf's task sets it to null after
     * quitting, and the posting sites check for null before posting.
     */
    private MyWorkerThread mWorkThread = null;
    /**
     * Replaced on each getInstance call and cleared by destorySelf; notifications check it for
     * null before calling.
     */
    private IMediaPlayerManager.IMediaPlayerCallback mCallback;

    private KTTV_IMediaPlayer mediaPlayer;
    /**
     * Latest video info from the net video info listener; getDefinition and setDeDefinition read
     * the current definition from it.
     */
    private KTTV_NetVideoInfo mNetVideoInfo;
    /**
     * Rebuilt by setPlayer for each open, carrying the bean's vid and cid.
     */
    private KTTV_PlayerVideoInfo mPlayerinfo;
    /**
     * Reloaded from AuthManager on the worker thread just before each vid/cid open.
     */
    private KTTV_UserInfo mUserinfo;

    private KTTV_SDKMgr sdkMgr;
    private KTTV_IProxyFactory proxyFactory;
    /**
     * Created only after SDK init succeeds; getDispView hands out its translateView result and
     * initPlayer binds the media player to it.
     */
    private KTTV_IVideoViewBase dispView;

    private Context mContext = null;
    /**
     * One reused holder: the logo position listener resets and refills it, and the watermark task
     * reads it later.
     */
    private IMediaPlayerManager.LogoInfo mLogoInfo = new IMediaPlayerManager.LogoInfo();

    /**
     * Current bean, also used as the play-state record; stays null until the first setPlayer call
     * with a non-null bean.
     */
    private TencentVideoBean videoBean = null;


    /**
     * Set before the asynchronous SDK check so repeated calls return early, and cleared on SDK
     * init error so a later call can try again.
     */
    private boolean isInit = false;
    private TencentUniSDKUtil tencentUniSDKUtil;


    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing it. The context matters only on
     * the first call; later contexts are ignored.
     */
    public static TencentVodPlayerManager getInstance(Context context, IMediaPlayerManager.IMediaPlayerCallback playerCallback) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TencentVodPlayerManager(context, playerCallback);
                }
            }
        }

        // Runs on every call, so the most recent caller's callback receives events even when an
        // existing instance is returned.
        instance.mCallback = playerCallback;

        return instance;
    }

    /**
     * Clears the shared instance and callback, then posts a task that quits the worker thread and
     * drops the reference, so tasks already queued ahead of it still run.
     */
    @Override
    public void destorySelf() {

        if (instance != null) {
            instance = null;

            mCallback = null;

            if (mWorkThread != null) {

                mWorkThread.post(new Runnable() {
                    @Override
                    public void run() {

                        // Rechecked inside the task so a second queued quit finds null and does
                        // nothing.
                        if (mWorkThread != null) {
                            Log.v(TAG, "workThread quit:" + this);
                            mWorkThread.quit();
                            mWorkThread = null;
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * Only stores the context and callback and starts the worker thread; the SDK objects and the
     * player come later from initMediaPlayer.
     */
    private TencentVodPlayerManager(Context context, IMediaPlayerManager.IMediaPlayerCallback callback) {
        this.mContext = context;
        this.mCallback = callback;

        mWorkThread = new MyWorkerThread("TencentVodPlayerManager");

        Log.d(TAG, "init");

    }

    /**
     * Registers a listener with TencentUniSDKUtil. On success it initializes the player SDK, takes
     * the proxy factory, creates the display view from mContext and passes it to initPlayer.
     * Anything thrown while registering is caught and printed, and isInit stays true in that case.
     */
    @Override
    public void initMediaPlayer() {
        if (isInit) {
            Log.d(TAG, "has isInit over.");
            return;
        }

        try {
            isInit = true;

            tencentUniSDKUtil = TencentUniSDKUtil.getInstance(ContextUtil.getApplication());
            tencentUniSDKUtil.checkInitOver(new TencentUniSDKUtil.IUniSDKShellInitListener() {
                @Override
                public void success() {
                    // The init result is only logged; the steps below run whatever it returns.
                    boolean ret = TvTencentSdk.getInstance().initPlayerSdk();
                    sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
                    proxyFactory = sdkMgr.getProxyFactory();
                    dispView = proxyFactory.createVideoView(mContext);
                    Log.d(TAG, "init:" + ret + " translateView:" + dispView.translateView());
                    initPlayer(dispView);
                }

                @Override
                public void error(String errInfo) {
                    Log.d(TAG, "checkInitOverMainThread error == " + errInfo);

                    // Lets a later initMediaPlayer call start over.
                    isInit = false;
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On the worker thread it creates the player bound to the view, reports onModulesInit and
     * queues an auth refresh. It then registers the listeners and replays setPlayer with whatever
     * bean was stored before the player existed; setPlayer returns early if that bean is null.
     */
    private void initPlayer(final KTTV_IVideoViewBase view) {

        // After destorySelf has cleared the thread, no player is created.
        if (mWorkThread == null) return;

        mWorkThread.post(() -> {

            mediaPlayer = proxyFactory.createMediaPlayer(mContext, view);

            // mediaPlayer stays null here, so later setPlayer calls keep only storing beans and
            // the query methods return their defaults.
            if (mediaPlayer == null) {
                Log.d(TAG, "create mediaPlayer error!");
                return;
            }

            if (mCallback != null) {
                mCallback.onModulesInit();
            }

            initInfo();

            initPlayerListener();

            // A bean stored while the player was missing had its state set to 7 by setPlayer,
            // which the duplicate-load guard treats as reloadable, so this replay of the same
            // object goes through.
            setPlayer(videoBean);
        });
    }

    /**
     * Requires initMediaPlayer to have run, since that is where tencentUniSDKUtil is assigned.
     */
    public boolean isLicenceRight(int chl) {
        return tencentUniSDKUtil.isLicenceRight(chl);
    }

    /**
     * Null until the SDK init success path has created dispView.
     */
    @Override
    public View getDispView() {

        if (dispView == null)
            return null;

        return dispView.translateView();
    }

    /**
     * Posted behind the initPlayer task that calls it; setPlayer's open tasks reload the same info
     * again before each open.
     */
    protected void initInfo() {
        if (mWorkThread != null) {
            mWorkThread.post(new Runnable() {
                @Override
                public void run() {
                    // 鉴权信息
                    mUserinfo = AuthManager.getInstance(mContext).getAuthUserInfo();
                }
            });
        }
    }

    /**
     * Requires a non-null videoBean: sets state 7, which setPlayer's guard treats as reloadable,
     * then reports the bean's resource id with the given code.
     */
    private void notifyVideoPlayError(int errorCode) {
        videoBean.setVideoStat(7);

        // notify player error
        if (mCallback != null) {
            mCallback.onError(videoBean.getResourceID(), errorCode);
        }
    }

    /**
     * Must run after mediaPlayer exists, which initPlayer ensures. The listeners dereference
     * videoBean, which setPlayer has set before any open can start.
     */
    @Override
    public void initPlayerListener() {
        // 播放准备回调通知
        mediaPlayer.setOnVideoPreparingListener(new KTTV_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KTTV_IMediaPlayer player) {
                Log.d(TAG, "onVideoPreparing");
                // State 1 is what isPreparing checks.
                videoBean.setVideoStat(1);

                if (mCallback != null) {
                    mCallback.onVideoPreparing();
                } else {
                    Log.d(TAG, "mCallback == null");
                }

            }
        });
        // 播放准备完成回调通知
        mediaPlayer.setOnVideoPreparedListener(new KTTV_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KTTV_IMediaPlayer player) {
                Log.v(TAG, "onVideoPrepared");
                // State 2 is what isPrepared checks.
                videoBean.setVideoStat(2);

                if (mCallback != null) {
                    mCallback.onPrepared();
                } else {
                    Log.d(TAG, "mCallback == null");
                }

            }
        });
        // 视频信息接口
        mediaPlayer.setOnNetVideoInfoListener(new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KTTV_IMediaPlayer player, KTTV_NetVideoInfo videoInfo) {
                // Cached for later definition queries and switches.
                mNetVideoInfo = videoInfo;
                ArrayList<KTTV_NetVideoInfo.DefnInfo> arrayList = videoInfo.getDefinitionList();
                KTTV_NetVideoInfo.DefnInfo defInfo = videoInfo.getCurDefinition();
                StringBuilder info = new StringBuilder();
                // Builds a space-separated list of definitions used only in the log line.
                for (KTTV_NetVideoInfo.DefnInfo info1 : arrayList) {
                    info.append(" ").append(info1.getDefn());
                }
                Log.v(TAG, "onNetVideoInfo videoInfo:" + videoInfo.getSt() + " curDefn: " + defInfo.getDefn() + " list:" + info.toString());
            }
        });
        // 播放完成回调通知
        mediaPlayer.setOnCompletionListener(new KTTV_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KTTV_IMediaPlayer player) {
                Log.d(TAG, "onCompletion");
                // State 6 is reloadable in setPlayer's guard, and resetting the position makes the
                // next open of this bean start from 0.
                videoBean.setVideoStat(6);
                videoBean.setCurrentPos(0);

                if (mCallback != null) {
                    mCallback.onCompleted(videoBean.getResourceID());
                }

            }
        });
        // 播放出错回调通知
        mediaPlayer.setOnErrorListener(new KTTV_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KTTV_IMediaPlayer player, int error_type, int what, int extra, String detail, Object other) {

                Log.e(TAG, "onError, model: " + error_type + ", what: " + what + " extra = " + extra + " detailInfo = " + detail);
                // These specific error_type and what values are reported at once with code 1001
                // and do not use up retries.
                if ((error_type == 50200
                        || error_type == 50201)
                        && what == 112007) {

                    // do not retry, just notify the error
                    notifyVideoPlayError(1001);

                } else if (videoBean.getRetryTimes() < 3) {

                    // Other errors retry while the count is below 3. Counts 0, 1 and 2 are bumped
                    // and the bean reopened, so the fourth such error reaches the 1002 branch.
                    // State 7 is set first so setPlayer's duplicate guard lets the reopen of the
                    // same resource through.
                    videoBean.setVideoStat(7);

                    videoBean.setRetryTimes(videoBean.getRetryTimes() + 1);
                    //设置播放
                    setPlayer(videoBean);
                } else {
                    //播放错误回调
                    notifyVideoPlayError(1002);

                    if (mWorkThread != null) {
                        // After giving up, the player is stopped on the worker thread. Because
                        // notifyVideoPlayError left the state at 7 rather than 5, the stop task
                        // also saves the resume position.
                        mWorkThread.post(stopMediaRunnable);
                    }
                }

                return false;
            }
        });

        // 详细播放状态回调
        mediaPlayer.setOnInfoListener(new KTTV_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KTTV_IMediaPlayer player, int what, Object other) {

                // Per the log text, only the rendering-start and buffering start/end codes drive
                // the loading dialog; the other listed codes are only logged.
                switch (what) {

                    case 23:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                        if (mCallback != null) {
                            // Rendering start uses the two-argument overload, while the buffering
                            // cases below use the one-argument form.
                            mCallback.onDialogShow(false, 0);
                        }
                        break;
                    case 21:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                        if (mCallback != null) {
                            mCallback.onDialogShow(true);
                        }
                        break;
                    case 22:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        if (mCallback != null) {
                            mCallback.onDialogShow(false);
                        }
                        break;
                    case 31:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                    case 32:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;
                    case 26:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION");
                        break;
                    case 29:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 33:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;
                    case 34:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;
                    default:
                        Log.v(TAG, "onInfo, what: " + what + ", extra: " + other);
                        break;
                }
                return false;
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(KTTV_IMediaPlayer player, int width, int height) {

                Log.v(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);

                if (player != null) {

                    // Debounce: any pending watermark task is removed and a fresh one is scheduled
                    // 100 ms later, so a burst of size or logo events ends in one update.
                    if (mWorkThread != null) {
                        mWorkThread.removePost(makeWaterMaskRunnable);
                        mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                    }

                } else {
                    Log.d(TAG, "onOriginalLogoPosition: mpImpl == null");
                }
            }
        });

        // 视频水印位置
        mediaPlayer.setOnLogoPositionListener(new KTTV_IMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KTTV_IMediaPlayer player, int xaxis, int yaxis, int logoHeight, int logoWidth, boolean isShow) {

                Log.d(TAG, "onOriginalLogoPosition isShow: " + isShow + ",x: " + xaxis + ",y: " + yaxis + " ,h: " + logoHeight + " ,w: " + logoWidth);

                // The holder is cleared before new values are copied in, because the same object
                // is read by the delayed watermark task.
                mLogoInfo.reset();
                mLogoInfo.isShow = isShow;
                mLogoInfo.logoHeight = logoHeight;
                mLogoInfo.logoWidth = logoWidth;
                mLogoInfo.xaxis = xaxis;
                mLogoInfo.yaxis = yaxis;

                if (player != null) {

                    if (mWorkThread != null) {
                        // Shares the same runnable as the size listener, so size and logo events
                        // also collapse into one delayed update.
                        mWorkThread.removePost(makeWaterMaskRunnable);
                        mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                    }

                } else {
                    Log.d(TAG, "onOriginalLogoPosition: mpImpl == null");
                }

            }
        });

        //广告监听
        mediaPlayer.setOnPreAdListener(new KTTV_IMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KTTV_IMediaPlayer kttv_iMediaPlayer) {
                Log.d(TAG, "onPreAdPreparing.");

                // Pre-roll ad preparation is reported exactly like video preparation, with the
                // same state 1.
                videoBean.setVideoStat(1);

                if (mCallback != null) {
                    mCallback.onVideoPreparing();
                } else {
                    Log.d(TAG, "mCallback == null");
                }
            }

            @Override
            public void onPreAdPrepared(KTTV_IMediaPlayer kttv_iMediaPlayer, long l) {
                Log.d(TAG, "onPreAdPrepared.");
                // Leaves the bean state at 1, so isPreparing stays true and isPrepared false while
                // the ad is prepared.
                if (mCallback != null) {
                    mCallback.onPrepared();
                } else {
                    Log.d(TAG, "mCallback == null");
                }
            }
        });

    }

    /**
     * Stores the bean, checks the licence and builds the player info. It then posts an open task,
     * either directly or after pausing and stopping whatever is loaded. Null beans are ignored.
     */
    @Override
    public void setPlayer(BaseVideoBean bean) {

        if(bean == null) {
            Log.d(TAG, "bean == null");
            return;
        }

        // Same resource id while the current state is anything other than 0, 7, 5 or 6 means the
        // call is dropped. For example, state 3 from startPlayer or 8 from a pending open blocks a
        // reload, while state 5 after a stop allows one.
        if (videoBean != null) {

            Log.d(TAG, "setPlayer curId:" + videoBean.getResourceID() + " videoStat:" + videoBean.getVideoStat() + " nextId:" + bean.getResourceID());

            //同一资源重复进入,且不为空闲,播放错误,停止状态和播放结束状态时,防止重复加载
            if (bean.getResourceID() == videoBean.getResourceID() && videoBean.getVideoStat() != 0 && videoBean.getVideoStat() != 7 && videoBean.getVideoStat() != 5 && videoBean.getVideoStat() != 6) {
                //当前资源已在播放中或者其他非终止状态
                return;
            }

        }

        // Stored before the checks below so that initPlayer can replay a bean set while the player
        // is still being created. The cast requires a TencentVideoBean.
        videoBean = (TencentVideoBean) bean;

        // A failed licence check reports code 1003 and, through notifyVideoPlayError, leaves the
        // state at 7.
        if (!isLicenceRight(bean.getLicence())) {
            Logger.d(TAG, "license error skip setPlayer");
            notifyVideoPlayError(1003);
            return;
        }

        // State 7 keeps the duplicate guard open so initPlayer's later replay of this same bean is
        // not dropped.
        if (mediaPlayer == null) {
            Log.d(TAG, "mediaPlayer Creating....");
            videoBean.setVideoStat(7);
            return;
        }

        if (mWorkThread != null)
            mWorkThread.removePost(stopMediaRunnable); //取消等待中的stop任务


        // State 8 is not in the guard's reloadable set, so repeated calls for the same id are
        // dropped until the open finishes, fails or is stopped.
        videoBean.setVideoStat(8);

        mPlayerinfo = new KTTV_PlayerVideoInfo();

        mPlayerinfo.setVid(videoBean.getVid());
        mPlayerinfo.setCid(videoBean.getCid());
        //加密播放
        mPlayerinfo.setNeedCharge(true);
        //设置播放类型
        mPlayerinfo.setPlayType(2);

        // Captured as finals so the worker task uses this call's values. startPos is the position
        // saved by the stop task, or 0 after completion.
        final String videourl = videoBean.getVideourl();

        final long startPos = videoBean.getCurrentPos();

        Log.d(TAG, "cid:" + mPlayerinfo.getCid() + " vid:" + mPlayerinfo.getVid()
                + " playType:" + mPlayerinfo.getPlayType() + " needCharge:" + mPlayerinfo.isNeedCharge() + " url:" + videourl + " pos:" + startPos);

        // A player that is neither playing nor paused is opened directly; otherwise the worker
        // task pauses if needed and stops it before reopening.
        if (!isPlaying() && !isPaused()) {

            if (mWorkThread != null) {

                mWorkThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // 鉴权信息
                        mUserinfo = AuthManager.getInstance(mContext).getAuthUserInfo();

                        // A null or empty URL opens by vid/cid through mPlayerinfo with the auth
                        // info; otherwise the URL is played directly and the auth info is not
                        // passed.
                        if (videourl == null || "".equals(videourl)) {
                            mediaPlayer.openMediaPlayer(mContext, mUserinfo, mPlayerinfo, "", startPos, 0);
                        } else {

                            Log.v(TAG, "openMediaPlayerByUrl 2");
                            mediaPlayer.openMediaPlayerByUrl(mContext, videourl, startPos, 0);
                        }

                    }
                });
            }
        } else {

            Log.d(TAG, "if playing,need reset!");

            if (mWorkThread != null) {

                mWorkThread.post(new Runnable() {
                    @Override
                    public void run() {

                        // Rechecked on the worker thread, since the state may have changed after
                        // this task was posted.
                        if (isPlaying()) {
                            mediaPlayer.pause();
                        }

                        mediaPlayer.stop();

                        // 鉴权信息
                        mUserinfo = AuthManager.getInstance(mContext).getAuthUserInfo();

                        if (videourl == null || "".equals(videourl)) {
                            mediaPlayer.openMediaPlayer(mContext, mUserinfo, mPlayerinfo, "", startPos, 0);
                        } else {

                            Log.v(TAG, "openMediaPlayerByUrl 1");
                            mediaPlayer.openMediaPlayerByUrl(mContext, videourl, startPos, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing until both the player and a bean exist. State 3 is set at once; the dialog
     * hiding, the base class start step and the SDK start run on the worker thread. Posted after
     * setPlayer's open task, the start therefore runs after the open.
     */
    @Override
    public void startPlayer() {
        Log.d(TAG, "startPlayer...");

        if (mediaPlayer == null) return;

        if (videoBean == null) return;

        if (videoBean != null) {
            Log.d(TAG, "startPlayer");
            videoBean.setVideoStat(3);
        }

        if (mWorkThread != null) {

            mWorkThread.post(new Runnable() {
                @Override
                public void run() {

                    if (mCallback != null) {
                        mCallback.onDialogShow(false);
                    }

                    TencentVodPlayerManager.super.startPlayer();

                    mediaPlayer.start();

                }
            });
        }

    }

    /**
     * Runs on the caller's thread rather than the worker, and only when the SDK reports playing.
     * It sets state 4.
     */
    @Override
    public void pausePlayer() {

        Log.d(TAG, "pausePlayer --> isStoped == " + isStoped());

        if (isPlaying()) {
            mediaPlayer.pause();

            videoBean.setVideoStat(4);
        }
    }

    /**
     * Skipped when isStoped is true, which includes having no bean yet.
     */
    @Override
    public void stopPlayer() {

        Log.d(TAG, "stopPlay --> isStoped == " + isStoped());

        if (mediaPlayer != null && !isStoped()) {

            if (mWorkThread != null) {
                mWorkThread.post(stopMediaRunnable);
            }

        }
    }

    /**
     * Kept as a single shared instance so setPlayer can cancel a queued stop with removePost.
     */
    private Runnable stopMediaRunnable = new Runnable() {
        @Override
        public void run() {

            long exitPosition = mediaPlayer.getCurrentPosition();
            Log.d(TAG, "stopPlayer, exitPosition == " + exitPosition);
            Log.d(TAG, "stopPlayer, duration == " + mediaPlayer.getDuration());

            long retPos = 0;

            // Example: stopping at 3,200 ms saves 0, while stopping at 65,000 ms saves 60,000, so
            // resuming replays the last five seconds.
            if (exitPosition < 5000) //5s以内认为是开头,不存播放记录
                retPos = 0;
            else {
                retPos = exitPosition - 5000; //回退5s
            }

            // If the task runs twice, the second run does not overwrite the saved position or stop
            // again.
            if (videoBean.getVideoStat() != 5) { //已停止则不重复设置
                Log.d(TAG, "stop mediaPlayer.");
                videoBean.setVideoStat(5);
                videoBean.setCurrentPos(retPos);
                mediaPlayer.stop();
            }

        }
    };

    /**
     * The SDK release and the base class release run together on the worker thread, after tasks
     * already queued.
     */
    @Override
    public void releasePlayer() {

        Log.d(TAG, "releasePlayer...");

        if (mediaPlayer == null) {
            Log.v(TAG, "releasePlayer, mediaPlayer == null, return");
            return;
        }

        Log.v("MediaManagerCreator", "---01--vod--01--- releasePlayer in, = " + this);

        if (mWorkThread != null) {

            Log.v(TAG, "releasePlayer, mWorkThread.post");

            mWorkThread.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "releasePlayer, do mediaPlayer.release();");
                    mediaPlayer.release();

                    TencentVodPlayerManager.super.releasePlayer();

                    Log.v("MediaManagerCreator", "---02--vod--02--- releasePlayer in, do mediaPlayer.release(); " + this);
                }
            }, true);
        }
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioGainRatio(ratio);
        }
    }

    /**
     * Does not reflect values passed to setAudioGainRatio.
     */
    @Override
    public float getAudioGainRatio() {

        //不支持获取增益,直接赋1.0f
        return 1.0f;
    }

    @Override
    public boolean getMute() {

        if (mediaPlayer != null) {
            return mediaPlayer.getOutputMute();
        }
        return false;
    }

    @Override
    public void setMute(boolean status) {

        if (mediaPlayer != null) {
            mediaPlayer.setOutputMute(status);
        }

    }

    /**
     * Asks the SDK directly, not the bean state; false when there is no player.
     */
    @Override
    public boolean isPlaying() {
        return !(mediaPlayer == null) && mediaPlayer.isPlaying();
    }

    /**
     * Asks the SDK directly; false when there is no player.
     */
    @Override
    public boolean isPaused() {

        return !(mediaPlayer == null) && mediaPlayer.isPausing();
    }

    /**
     * Based on the bean's state 1, set by the preparing listeners, not on the SDK.
     */
    @Override
    public boolean isPreparing() {
        if (mediaPlayer != null && videoBean != null && videoBean.getVideoStat() == 1) {
            Log.d(TAG, "isPreparing == true");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isPrepared() {
        // Based on the bean's state 2, set only by the video prepared listener.
        if (mediaPlayer != null && videoBean != null && videoBean.getVideoStat() == 2) {
            Log.d(TAG, "isPrepared == true");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always true, whatever the player state.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    /**
     * A missing bean counts as stopped, so stopPlayer does nothing before the first setPlayer.
     */
    @Override
    public boolean isStoped() {
        Log.d(TAG, "isStoped...");

        if (videoBean == null) {
            Log.d(TAG, "videoBean == null,   isStoped == true");
            return true;
        }

        if (videoBean != null && videoBean.getVideoStat() == 5) {
            Log.d(TAG, "isStoped == true");
            return true;
        } else {
            return false;
        }
    }

    /**
     * After a stop it reports the saved resume position, already rewound by up to five seconds,
     * instead of asking the SDK.
     */
    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        } else {
            if (videoBean != null && videoBean.getVideoStat() == 5) {
                return videoBean.getCurrentPos();
            } else {
                return mediaPlayer.getCurrentPosition();
            }
        }
    }

    @Override
    public long getDuration() {

        // Returns 0 until the player exists; otherwise the SDK's value is passed through.
        if (mediaPlayer == null) {
            return 0;
        }

        return mediaPlayer.getDuration();
    }

    /**
     * Forwarded directly on the caller's thread, without going through the worker or updating the
     * bean.
     */
    @Override
    public void seekTo(int position) {
        Log.d(TAG, "seekTo == " + position);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Does nothing before the first net video info arrives. A definition equal to the current one,
     * ignoring case, is not switched again.
     */
    @Override
    public void setDeDefinition(String definition) {
        Log.d(TAG, "setDeDefinition --->");
        if (mediaPlayer != null && mNetVideoInfo != null) {
            KTTV_NetVideoInfo.DefnInfo defInfo = mNetVideoInfo.getCurDefinition();
            //如果是同一个清晰度， 就不继续处理
            if (defInfo != null && defInfo.getDefn() != null
                    && defInfo.getDefn().equalsIgnoreCase(definition)) {
                Log.d(TAG, "--------the same Definition!");
                return;
            }
            Log.d(TAG, "--------switchDefinition ---> " + definition);
            mediaPlayer.switchDefinition(definition);
        }
    }

    /**
     * Null before any net video info arrives or when the SDK reports no current definition.
     */
    @Override
    public String getDefinition() {
        if (mNetVideoInfo != null) {
            KTTV_NetVideoInfo.DefnInfo defInfo = mNetVideoInfo.getCurDefinition();
            if (defInfo != null) {
                return defInfo.getDefn();
            }
        }
        return null;
    }

    /**
     * May return null before the first non-null bean is set.
     */
    @Override
    public BaseVideoBean getVideoBean(){
        return videoBean;
    }

    @Override
    public IMediaPlayerManager.IMediaPlayerCallback getIMediaPlayerCallback() {
        return mCallback;
    }


    // waterMask
    private Runnable makeWaterMaskRunnable = new Runnable() {
        @Override
        public void run() {

            // Reads mLogoInfo and the video size when it runs, so the debounced update sees the
            // latest values from both the size and the logo listeners.
            if (mCallback != null)
                mCallback.onUpdateWaterMaskView(mLogoInfo, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

        }
    };

}
