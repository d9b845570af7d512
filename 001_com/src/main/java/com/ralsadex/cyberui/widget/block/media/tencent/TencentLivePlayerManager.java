/*
 * Runs one live stream through the TvTencentSdk player and reports its events to a single
 * IMediaPlayerCallback. The manager is a lazily created singleton. setPlayer stores a bean, marks
 * it stat 8 and starts livePollingRunnable, which asks a live-status URL whether the stream is
 * live. When the answer is live, the poll moves the bean to stat 10, and a later setPlayer call
 * for the same resource ID then opens the player. initMediaPlayer waits for the shell SDK, builds
 * the view and the player, installs the listeners and replays any pending bean. Polling, opening,
 * stopping, releasing and watermark updates are posted to the one mWorkThread, and they share the
 * bean's stat, livePoll_Interval and mLogoInfo.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.widget.block.media.BaseVideoBean;
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;
import com.ralsadex.cyberui.widget.block.media.auth.AuthManager;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

import java.util.ArrayList;

/**
 * Extends AbstractMediaPlayerManager; the worker runnables below call its startPlayer and
 * releasePlayer through TencentLivePlayerManager.super, after this class has done its own work.
 */
public class TencentLivePlayerManager extends AbstractMediaPlayerManager {
    /**
     * The shared instance: getInstance fills it and destorySelf clears it, so the next getInstance
     * builds a new manager with that call's context and callback.
     */
    private static TencentLivePlayerManager instance;
    private static String TAG = "TencentLivePlayerManager";
    /**
     * sdkMgr, proxyFactory, dispView and mediaPlayer stay null until the success callback in
     * initMediaPlayer creates them; most methods check mediaPlayer for null before using it.
     */
    private KTTV_SDKMgr sdkMgr;
    private KTTV_IProxyFactory proxyFactory;
    private KTTV_IMediaPlayer mediaPlayer;
    /**
     * Rebuilt on each open in setPlayer and read later by the posted open runnable, so it carries
     * the vid of the most recent open request.
     */
    private KTTV_PlayerVideoInfo mPlayerinfo;
    /**
     * Set by onNetVideoInfo; setDeDefinition does nothing and getDefinition returns null until the
     * first info arrives.
     */
    private KTTV_NetVideoInfo mNetVideoInfo;
    /**
     * Fetched from AuthManager on the worker thread in initInfo, and fetched again right before
     * each openMediaPlayer call.
     */
    private KTTV_UserInfo mUserinfo;
    private KTTV_IVideoViewBase dispView;
    /**
     * The single worker for polling, opening, stopping, releasing and watermark updates. After
     * destorySelf sets it to null, setPlayer returns early and the methods that check it post
     * nothing.
     */
    private MyWorkerThread mWorkThread = null;
    /**
     * Held only while getInstance creates the instance; no other field is guarded by it.
     */
    private static Object lock = new Object();
    private Context mContext = null;
    private IMediaPlayerManager.IMediaPlayerCallback mCallback;
    /**
     * One LogoInfo object reused for every logo event: onOriginalLogoPosition refills it, and
     * makeWaterMaskRunnable hands it to the callback.
     */
    private IMediaPlayerManager.LogoInfo mLogoInfo = new IMediaPlayerManager.LogoInfo();
    // video bean
    private TencentVideoBean videoBean = null;
    /**
     * Delay in milliseconds between live-status polls. It starts at 30000, is replaced by the
     * server's polling_interval times 1000 when that value is non-zero (10 becomes 10000), and
     * stopMediaRunnable sets it back to 30000.
     */
    private int livePoll_Interval = 30000;
    // whether the player SDK initialisation has been started
    private boolean isInit = false;

    /**
     * Private, so instances come only from getInstance; each manager creates and owns its own
     * worker thread here.
     */
    private TencentLivePlayerManager(Context context, IMediaPlayerManager.IMediaPlayerCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        mWorkThread = new MyWorkerThread("TencentLivePlayerManager");
    }

    /**
     * Double-checked creation under lock. Only the first call's context and callback are kept;
     * later calls return the existing instance and ignore their arguments until destorySelf clears
     * it.
     */
    public static TencentLivePlayerManager getInstance(Context context, IMediaPlayerManager.IMediaPlayerCallback callback) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    Log.d(TAG, "init!");
                    instance = new TencentLivePlayerManager(context, callback);
                    Log.v("PIPVideoBlockView", "instance = new TencentLivePlayerManager !!!");
                }
            }
        }
        return instance;
    }
    /**
     * Runs only when an instance is set: it clears the singleton and the callback and quits the
     * worker. Releasing the player is left to releasePlayer, and afterwards setPlayer returns
     * early because mWorkThread is null.
     */
    @Override
    public void destorySelf() {

        if( instance != null ) {
            instance = null;
            mCallback = null;

            if (null != mWorkThread) {
                mWorkThread.quit();
                mWorkThread = null;
            }
        }
    }

    /**
     * isInit is set before the asynchronous check and cleared only by the error callback. A failed
     * init can therefore be retried, while a pending or successful one makes later calls just log
     * and return.
     */
    @Override
    public void initMediaPlayer() {
        if (true == isInit)
        {
            Log.d(TAG, "has isInit over.");
            return;
        }
        try {
            isInit = true;
            // checkInitOver reports success or error once the shell SDK is ready; the player
            // objects are built only in success.
            TencentUniSDKUtil.getInstance(ContextUtil.getApplication()).checkInitOver(new TencentUniSDKUtil.IUniSDKShellInitListener() {

                @Override
                public void success() {
                    // The result of initPlayerSdk is only logged and creation continues either
                    // way; the only point where this callback stops is a null mediaPlayer.
                    boolean bInitOK = TvTencentSdk.getInstance().initPlayerSdk();
                    Log.d(TAG, "initPlayerSdk == " + bInitOK);
                    sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
                    proxyFactory = sdkMgr.getProxyFactory();
                    dispView = proxyFactory.createVideoView(mContext);
                    mediaPlayer = proxyFactory.createMediaPlayer(mContext, dispView);
                    // Returning here leaves the listeners unset and isInit true, so later
                    // initMediaPlayer calls log and return.
                    if (mediaPlayer == null) {
                        Log.d(TAG, "create mediaPlayer error!");
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onModulesInit();
                    }

                    // fetch the user info
                    initInfo();
                    //init listener of player
                    initPlayerListener();
                    // Replays a bean that arrived before the player existed. At stat 10 (the
                    // stream was found live while mediaPlayer was still null), setPlayer now opens
                    // it. At stat 8 or 9, the same-ID check in setPlayer returns and polling
                    // carries on.
                    if (videoBean != null) {
                        Log.d(TAG, "some resource waiting for play.");
                        setPlayer(videoBean);
                    }

                    Log.d(TAG, "dispView.translateView == " + dispView.translateView());
                }

                @Override
                public void error(String errMsg) {
                    Log.d(TAG, "checkInitOverMainThread error == " + errMsg);
                    // Clearing the flag lets the next initMediaPlayer call start the SDK setup
                    // again.
                    isInit = false;
                }
            });
        }catch (Exception e){
            // Exceptions and Errors thrown while registering with checkInitOver are only printed,
            // and isInit stays true in that case.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the SDK view as an Android View, or null before the init has created dispView.
     */
    @Override
    public View getDispView() {
        if (null == dispView)
        {
            return null;
        }
        return dispView.translateView();
    }

    /**
     * Loads the auth user info on the worker thread; setPlayer fetches it again right before each
     * open.
     */
    protected  void initInfo()
    {
        if( null != mWorkThread )
        {
            mWorkThread.post(new Runnable() {
                @Override
                public void run() {
                    mUserinfo = AuthManager.getInstance(mContext).getAuthUserInfo();
                }
            });
        }
    }


    /**
     * Ties SDK events to the bean's stat and to the callback: preparing sets 1, prepared 2,
     * completion 6 and error 7, while startPlayer sets 3 and stopMediaRunnable sets 5. mediaPlayer
     * is used without a null check, so this must run after the player exists, as it does in
     * initMediaPlayer.
     */
    @Override
    public void initPlayerListener() {
        //onPreparing
        mediaPlayer.setOnVideoPreparingListener(new KTTV_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KTTV_IMediaPlayer mp) {
                Log.d(TAG, "onVideoPreparing");
                videoBean.setVideoStat(1);
                if(mCallback != null) {
                    mCallback.onVideoPreparing();
                }else{
                    Log.d(TAG, "mCallback == null");
                }
            }
        });

        //onPrepared
        mediaPlayer.setOnVideoPreparedListener(new KTTV_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KTTV_IMediaPlayer mp) {
                Log.v(TAG, "onVideoPrepared");
                videoBean.setVideoStat(2);
                if(mCallback != null) {
                    mCallback.onPrepared();
                }else{
                    Log.d(TAG, "mCallback == null");
                }
            }
        });

        //onNetVideoInfo
        mediaPlayer.setOnNetVideoInfoListener(new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
            // Keeps the whole info for later definition queries; the loop and the log after it
            // only list the available and current definitions.
            @Override
            public void onNetVideoInfo(KTTV_IMediaPlayer mp, KTTV_NetVideoInfo videoInfo) {
                Log.v(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
                mNetVideoInfo = videoInfo;
                ArrayList<KTTV_NetVideoInfo.DefnInfo> videoDefinitionList = videoInfo.getDefinitionList();
                KTTV_NetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                for(KTTV_NetVideoInfo.DefnInfo videoDefinition: videoDefinitionList) {
                    Log.v(TAG, "onNetVideoInfo, videoDefinition.getmDefn(): " + videoDefinition.getDefn());
                }
                Log.v(TAG, "onNetVideoInfo, curDef.getmDefn(): " + curDef.getDefn());
            }
        });

        //onCompletion
        mediaPlayer.setOnCompletionListener(new KTTV_IMediaPlayer.OnCompletionListener() {
            // Marks the bean as stat 6 and reports the finished resource ID to the callback.
            @Override
            public void onCompletion(KTTV_IMediaPlayer mp) {
                Log.d(TAG, "onCompletion");
                videoBean.setVideoStat(6);
                if(mCallback != null) {
					mCallback.onCompleted(videoBean.getResourceID());
                }
            }
        });

        //onError
        mediaPlayer.setOnErrorListener(new KTTV_IMediaPlayer.OnErrorListener() {
            // model 50200 or 50201 together with what 112007 is reported at once as 1001, with no
            // retry. Any other error sets stat 7 and calls setPlayer, which for the same bean at
            // stat 7 sets stat 8 and restarts polling. After retryTimes reaches 3 the error is
            // reported as 1002 and stopMediaRunnable is posted. Retries move the count 0→1→2→3, so
            // the fourth such error is reported.
            @Override
            public boolean onError(KTTV_IMediaPlayer mp, int model, int what, int extra,
                                   String detailModel, Object detailWhat) {
                Log.e(TAG, "onError, model: " + model + ", what: " + what + " extra = " + extra + " detailInfo = " + detailModel);
                //play fail
                if((model == 50200 || model == 50201) && what == 112007) {
                    videoBean.setVideoStat(7);
                    if(mCallback != null) {
                        mCallback.onError(videoBean.getResourceID(), 1001);
                    }
                } else{
                    // retry up to three times, then report the error and stop
                    videoBean.setVideoStat(7);
                    if (videoBean.getRetryTimes() < 3) {
                        videoBean.setRetryTimes(videoBean.getRetryTimes() + 1);
                        setPlayer(videoBean);
                    } else {
                        if (mCallback != null) {
                            mCallback.onError(videoBean.getResourceID(), 1002);
                        }
                        if (mWorkThread != null) {
                            mWorkThread.post(stopMediaRunnable);
                        }
                    }
                }
                return false;
            }
        });

        //onInfo
        mediaPlayer.setOnInfoListener(new KTTV_IMediaPlayer.OnInfoListener() {
            // Only buffering start (21) and end (22) reach the callback, showing and hiding the
            // loading dialog. Every other code is only logged under the name given in its log
            // text, and false is returned.
            @Override
            public boolean onInfo(KTTV_IMediaPlayer mp, int what, Object extra) {
                switch (what) {
                    case 23:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                        break;
                    case 21:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                        if(mCallback != null) {
                            mCallback.onDialogShow(true);
                        }
                        break;
                    case 22:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        if(mCallback != null) {
                            mCallback.onDialogShow(false);
                        }
                        break;
                    case 26:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION");
                        break;
                    case 31:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                case 32:
                        Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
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
                        Log.v(TAG, "onInfo, what: " + what + ", extra: " + extra);
                        break;
                }
                return false;
            }
        });

        //onVideoSizeChanged
        mediaPlayer.setOnVideoSizeChangedListener(new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {
            // Size changes leave mLogoInfo as it is; they reschedule the watermark update so the
            // callback gets the new video width and height.
            @Override
            public void onVideoSizeChanged(KTTV_IMediaPlayer mp, int width, int height) {
                Log.v(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
                final KTTV_IMediaPlayer mpImpl = mp;
                if(mpImpl != null && mWorkThread != null) {
                    // Removing before posting collapses several size or logo events that fall
                    // within 100 ms into one makeWaterMaskRunnable run.
                    mWorkThread.removePost(makeWaterMaskRunnable);
                    mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                } else {
                    Log.d(TAG, "onOriginalLogoPosition: mpImpl == null");
                }
            }
        });

        //onLogoPosition
        mediaPlayer.setOnLogoPositionListener( new KTTV_IMediaPlayer.OnLogoPositionListener() {
            // Refills the shared mLogoInfo before scheduling the delayed update, so the runnable
            // sends the latest position, size and visibility.
            @Override
            public void onOriginalLogoPosition(KTTV_IMediaPlayer mp, int xaxis, int yaxis, int h, int w, boolean isShow) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + isShow + ",x: " + xaxis + ",y: " + yaxis + " ,h: " + h + " ,w: " + w) ;
                final KTTV_IMediaPlayer mpImpl = mp;
                mLogoInfo.reset();
                mLogoInfo.isShow = isShow;
                mLogoInfo.logoHeight = h;
                mLogoInfo.logoWidth = w;
                mLogoInfo.xaxis = xaxis;
                mLogoInfo.yaxis = yaxis;
                if(mpImpl != null && mWorkThread != null) {
                    mWorkThread.removePost(makeWaterMaskRunnable);
                    mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                } else {
                    Log.d(TAG, "onOriginalLogoPosition: mpImpl == null");
                }
            }
        } );

        //onPreAds
        mediaPlayer.setOnPreAdListener(new KTTV_IMediaPlayer.OnPreAdListener() {
            // Pre-roll ads use the same preparing and prepared callbacks as the main video; only
            // onPreAdPreparing changes the stat, to 1.
            @Override
            public void onPreAdPreparing(KTTV_IMediaPlayer mp) {
                Log.d(TAG, "onPreAdPreparing.");
                videoBean.setVideoStat(1);
                if(mCallback != null) {
                    mCallback.onVideoPreparing();
                }else{
                    Log.d(TAG, "mCallback == null");
                }
            }
            @Override
            public void onPreAdPrepared(KTTV_IMediaPlayer mp, long duration) {
                Log.d(TAG, "onPreAdPrepared.");
                if(mCallback != null) {
                    mCallback.onPrepared();
                }else{
                    Log.d(TAG, "mCallback == null");
                }
            }
        });
    }

    /**
     * Works in two phases. For a new or restartable bean it stores the bean, sets stat 8 and
     * starts polling. The player is opened only when setPlayer is called again with the same
     * resource ID while the stat is 10, which livePollingRunnable sets once the stream is live.
     */
    @Override
    public void setPlayer(final BaseVideoBean bean) {
        if(bean == null) {
            Log.d(TAG, "bean == null");
            return;
        }
        if(mWorkThread == null) {
            Log.d(TAG, "mWorkThread == null");
            return;
        }
        // The same resource ID is ignored unless the stat is 0, 7, 5 or 10. At stat 3 or 9, for
        // example, this returns, so repeated calls do not restart polling.
        if (null != videoBean){
            Log.d(TAG, "videoBean  curSourceID == " + videoBean.getResourceID() + " --- NextSourceID == " + bean.getResourceID());
            if(bean.getResourceID() == videoBean.getResourceID()){
                if (videoBean.getVideoStat() == 0
                        || videoBean.getVideoStat() == 7
                        || videoBean.getVideoStat() == 5
                        || videoBean.getVideoStat() == 10) {
                    Log.d(TAG, "setPlayer need play. VideoStat == "+ videoBean.getVideoStat());
                } else {
                    Log.d(TAG, "setPlayer sameVideoBean,need not. VideoStat == " + videoBean.getVideoStat());
                    return;
                }
            }
        }

        // Open path, reached only for the current bean at stat 10; every other accepted call falls
        // through to the polling branch.
        if(videoBean != null && bean.getResourceID() == videoBean.getResourceID() && videoBean.getVideoStat() == 10) {
            Log.d(TAG, "openPlayer.");
            // While the player is still being created, the success callback of initMediaPlayer
            // replays videoBean through setPlayer, so returning here is enough.
            if(mediaPlayer == null) {
                initMediaPlayer();
            }
            if(mediaPlayer == null){
                Log.d(TAG, "mediaPlayer Creating....");
                return;
            }
            // play video media
            mPlayerinfo = new KTTV_PlayerVideoInfo();
            // Only the vid comes from the bean; the charge flag and play type are fixed values
            // passed to the SDK.
            mPlayerinfo.setVid(videoBean.getVid());
            mPlayerinfo.setNeedCharge(true);
            mPlayerinfo.setPlayType(1);
            Log.d(TAG, "getVid == " + mPlayerinfo.getVid());
            Log.d(TAG, "getPlayType == " + mPlayerinfo.getPlayType());
            Log.d(TAG, "isNeedCharge == " + mPlayerinfo.isNeedCharge());
            // isPaused always returns false, so this branch runs only while playing: the old
            // stream is paused and stopped on the worker before the reopen.
            if(isPlaying() || isPaused()) {
                Log.d(TAG, "if playing,need reset!");
                mWorkThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if( isPlaying()) {
                            mediaPlayer.pause();
                        }

                        mediaPlayer.stop();
                        // User info is read again on the worker just before opening, so the open
                        // uses the current auth state.
                        mUserinfo = AuthManager.getInstance(mContext).getAuthUserInfo();
                        //openMediaPlayer
                        mediaPlayer.openMediaPlayer(mContext, mUserinfo, mPlayerinfo, "", 0, 0);
                    }
                });
            } else {
                mWorkThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mUserinfo = AuthManager.getInstance(mContext).getAuthUserInfo();
                        //openMediaPlayer
                        mediaPlayer.openMediaPlayer(mContext, mUserinfo, mPlayerinfo, "", 0, 0);
                    }
                });
            }
        } else {
            // The cast needs a TencentVideoBean; any other BaseVideoBean subclass throws
            // ClassCastException here.
            videoBean = (TencentVideoBean) bean;
            // Stat 8 marks the bean as waiting for its first poll answer, the only stat from which
            // a live answer moves it to 10.
            videoBean.setVideoStat(8);
            if( null != mWorkThread )
            {
                // A stop that is still queued would otherwise mark this new bean as stat 5 and end
                // its polling.
                mWorkThread.removePost(stopMediaRunnable);
                // Drops a poll still queued so only one polling chain runs.
                mWorkThread.removePost(livePollingRunnable);
            }
            Log.d(TAG, "ONLINE_LIVE,start polling.");
            // mWorkThread was already checked at the top of setPlayer, so this post always has a
            // worker.
            mWorkThread.post(livePollingRunnable);
        }
    }

    /**
     * Posts only when both the player and the bean exist. On the worker it sets stat 3, hides the
     * dialog and calls the base class before starting the SDK player.
     */
    @Override
    public void startPlayer() {
        Log.d(TAG, "startPlayer...");
        if(mediaPlayer != null && videoBean != null) {
            Log.d(TAG, "startPlayer");
            mWorkThread.post(new Runnable() {
                @Override
                public void run() {
                    videoBean.setVideoStat(3);
                    if(mCallback != null) {
                        mCallback.onDialogShow(false);
                    }
                    TencentLivePlayerManager.super.startPlayer();
                    mediaPlayer.start();
                }
            });
        }
    }

    /**
     * Does nothing; canPause and isPaused both report false.
     */
    @Override
    public  void pausePlayer(){

    }
    /**
     * Posts the stop only when isStoped is false. A null bean counts as stopped, so nothing is
     * posted before the first setPlayer.
     */
    @Override
    public void stopPlayer() {
        Log.d(TAG, "stopPlay --> isStoped == " + isStoped());
        if( !isStoped() ) {
            if (null != mWorkThread) {
                mWorkThread.post(stopMediaRunnable);
            }
        }
    }
    /**
     * The posted runnable removes any queued poll, releases the SDK player if one exists and then
     * runs the base release.
     */
    @Override
    public void releasePlayer() {
        Log.d(TAG, "releasePlayer...");
        if( null != mWorkThread )
        {
            mWorkThread.post( new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "releasePlayer");
                    mWorkThread.removePost(livePollingRunnable);
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    TencentLivePlayerManager.super.releasePlayer();
                }
            }, true );
        }
    }

    @Override
    public void setAudioGainRatio(float percent) {
        Log.v(TAG, "setAudioGainRatio percent:" + percent);
        if (mediaPlayer != null) {
            mediaPlayer.setAudioGainRatio(percent);
        }
    }
    /**
     * Returns 1.0 whatever ratio setAudioGainRatio passed to the player.
     */
    @Override
    public float getAudioGainRatio() {
        return 1.0F;
    }
    /**
     * Always 0; this manager tracks no playback position or length.
     */
    @Override
    public long getCurrentPosition() {
        return 0;
    }
    @Override
    public long getDuration() {
        return 0;
    }
    /**
     * Reports false while the player does not exist yet.
     */
    @Override
    public boolean getMute() {
        if (mediaPlayer != null)
            return mediaPlayer.getOutputMute();
        else
            return false;
    }
    @Override
    public void setMute(boolean value) {
        if (mediaPlayer != null)
            mediaPlayer.setOutputMute(value);
    }
    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
    @Override
    public boolean canPause() {
        return false;
    }
    /**
     * Preparing and prepared are read from the bean's stat (1 and 2), which the listeners set, and
     * not from the SDK.
     */
    @Override
    public boolean isPreparing() {
        if(mediaPlayer != null && videoBean != null && videoBean.getVideoStat() == 1) {
            Log.d(TAG, "isPreparing == true");
            return true;
        }
        return false;
    }
    @Override
    public boolean isPaused() {
        return false;
    }
    @Override
    public boolean isPrepared() {
        if(mediaPlayer != null && videoBean != null && videoBean.getVideoStat() == 2) {
            Log.d(TAG, "isPrepared == true");
            return true;
        }
        return false;
    }
    /**
     * Stopped means no bean yet or stat 5; livePollingRunnable checks this first, so setting stat
     * 5 ends the polling chain.
     */
    @Override
    public boolean isStoped() {
        Log.d(TAG, "isStoped...");
        if(videoBean == null) {
            Log.d(TAG, "videoBean == null,   isStoped == true");
            return true;
        } else if(videoBean != null && videoBean.getVideoStat() == 5) {
            Log.d(TAG, "isStoped == true");
            return true;
        }

        return false;
    }

    /**
     * Only logs the requested time; the player is not moved.
     */
    @Override
    public void seekTo(int seekTime) {
        Log.d(TAG, "seekTo == " + seekTime);
    }

    /**
     * Compares the target with the current definition from mNetVideoInfo, ignoring case, and skips
     * the switch on a match ("abc" matches "ABC"). Nothing happens before the first
     * onNetVideoInfo.
     */
    @Override
    public void setDeDefinition(String targetDefinition) {
        Log.d(TAG, "setDeDefinition --->");
        if (mediaPlayer != null && mNetVideoInfo != null) {
            KTTV_NetVideoInfo.DefnInfo curDef = mNetVideoInfo.getCurDefinition();
            if (curDef != null && curDef.getDefn() != null
                    && curDef.getDefn().equalsIgnoreCase(targetDefinition)) {
                Log.d(TAG, "--------the same Definition!");
                return;
            }
            Log.d(TAG, "--------switchDefinition ---> " + targetDefinition);
            mediaPlayer.switchDefinition(targetDefinition);
        }
    }

    @Override
    public String getDefinition() {
        if (mNetVideoInfo != null) {
            KTTV_NetVideoInfo.DefnInfo curDef = mNetVideoInfo.getCurDefinition();
            if (curDef != null) {
                return curDef.getDefn();
            }
        }

        return null;
    }

    @Override
    public BaseVideoBean getVideoBean() {
        if(null != videoBean)
        {
            return videoBean;
        }

        return null;
    }
    @Override
    public IMediaPlayerManager.IMediaPlayerCallback getIMediaPlayerCallback()
    {
        return mCallback;
    }

    /**
     * Skips the work if the stat is already 5. Otherwise it sets 5 first, so a poll that is
     * already running sees isStoped and stops reposting. It then removes queued polls, stops the
     * player and resets the interval to 30000 for the next bean.
     */
    private Runnable stopMediaRunnable = new Runnable() {
        @Override
        public void run() {
            if(videoBean.getVideoStat() != 5) {
                Log.d(TAG, "stop mediaPlayer.");
                videoBean.setVideoStat(5);
                if( null != mWorkThread )
                {
                    mWorkThread.removePost(livePollingRunnable);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }

                livePoll_Interval = 30000;
            }
        }
    };

    /**
     * Polls the live status on the worker thread and reposts itself until the bean is stopped.
     * Stat 8 means waiting for the first answer, 9 means not started yet, and 10 means live and
     * ready to open. A null or unsuccessful answer, an empty body and an exception repost after
     * the current interval.
     */
    private Runnable livePollingRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "livePollingRunnable ---- isStoped == " + isStoped());
            // With no bean or stat 5 the runnable returns without reposting, which ends the chain.
            if (isStoped())
                return;

            String requestUrl = GenerateHttpUrlManager.genTencentLivePollUrl(videoBean.getCid(), videoBean.getVid());
            Log.d(TAG, "livePolling requestUrl == " + requestUrl);
            // Synchronous request: it blocks the worker, so other posted tasks wait until it
            // returns.
            String result = HttpUtils.getHttpSync(requestUrl);
            Log.d(TAG, "livePolling result == " + result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    TencentVideo_Live_PollingBean tencentVideo_live_PollingBean = GsonFormatUtil.getResultFromJsonString(result, TencentVideo_Live_PollingBean.class);
                    // A ret other than 0 counts as failure; a null result or data object throws,
                    // and the catch below reposts as well.
                    if(tencentVideo_live_PollingBean == null || tencentVideo_live_PollingBean.getresult().getret() != 0){
                        Log.d(TAG, "faild,post next runnable.");
                        mWorkThread.postDelayed(livePollingRunnable, livePoll_Interval);
                        return;
                    }
                    // live status: 1 not started, 2 living, 3 ended
                    if(tencentVideo_live_PollingBean.getdata().getlive_status() == 1) {
                        // Not started: stat 9 is set and onNotStart is called on every such
                        // answer, not only the first.
                        videoBean.setVideoStat(9);
                        int interval = tencentVideo_live_PollingBean.getdata().getpolling_interval();
                        Log.d(TAG, "polling_interval ===" + livePoll_Interval);
                        // A zero polling_interval keeps the previous delay; 15 would give 15000
                        // ms.
                        if(interval != 0) {
                            livePoll_Interval = interval * 1000;
                        }
                        mWorkThread.postDelayed(livePollingRunnable, livePoll_Interval);
                        if (mCallback != null){
                            mCallback.onNotStart();
                        }
                    }else if(tencentVideo_live_PollingBean.getdata().getlive_status() == 2){
                        Log.d(TAG, "polling: videoBean.getVideoStat == " + videoBean.getVideoStat());
                        // Only a bean still at stat 8 moves to 10 and triggers onStarting; at any
                        // other stat the poll just schedules the next one.
                        if (videoBean.getVideoStat() == 8) {
                            videoBean.setVideoStat(10);
                            if (mCallback != null)
                                mCallback.onStarting();
                        } else {
                            Log.d(TAG, "just continue polling.");
                        }
                        int interval = tencentVideo_live_PollingBean.getdata().getpolling_interval();
                        Log.d(TAG, "polling_interval ===" + livePoll_Interval);
                        if(interval != 0) {
                            livePoll_Interval = interval * 1000;
                        }
                        mWorkThread.postDelayed(livePollingRunnable, livePoll_Interval);
                    } else if (tencentVideo_live_PollingBean.getdata().getlive_status() == 3) {
                        if (mCallback != null) {
                            videoBean.setVideoStat(6);
                            mCallback.onCompleted(videoBean.getResourceID());
                        }
                        stopPlayer();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (null != mWorkThread) {
                        // Removing before reposting keeps a failed parse from leaving two polls
                        // queued.
                        mWorkThread.removePost(livePollingRunnable);
                        mWorkThread.postDelayed(livePollingRunnable, livePoll_Interval);
                    }
                }
            } else {
                // Empty or null body: the next poll is scheduled after the current interval.
                mWorkThread.postDelayed(livePollingRunnable,livePoll_Interval);
            }
        }
    };

    /**
     * Sends the shared logo info with the player's current video size; the size and logo listeners
     * schedule it with remove-then-postDelayed pairs.
     */
    private Runnable makeWaterMaskRunnable = new Runnable() {
        @Override
        public void run() {
            if(mCallback != null && mediaPlayer != null ) {
                mCallback.onUpdateWaterMaskView(mLogoInfo, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        }
    };
}
