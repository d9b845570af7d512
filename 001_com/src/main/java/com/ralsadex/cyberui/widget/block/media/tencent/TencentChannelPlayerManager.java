/*
 * Runs channel-style rotating playback for one shared player manager on top of the SDK's rotate
 * controller. initMediaPlayer starts SDK setup asynchronously, and that setup creates the rotate
 * controller and starts the channel if a bean was already stored. setPlayer then switches or
 * resumes channels, and getDispView builds the video view once and registers a listener. The
 * listener turns rotate events into video status codes on the bean and calls on the callback.
 * Start, stop and release work is posted to a private worker thread, so those calls return before
 * the work runs, and the bean, the media player and the logo queue are shared by caller threads,
 * the SDK listener and that thread.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.widget.block.media.BaseVideoBean;
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TencentChannelPlayerManager extends AbstractMediaPlayerManager {

    private static String TAG = "TencentChannelPlayerManager";

    /**
     * Sets isInit before the asynchronous check finishes, so repeated initMediaPlayer calls during
     * setup return at once. Only the error callback clears it, which lets a later call retry. On
     * success the player SDK is initialized, the rotate controller is fetched and set up with the
     * P2P flag, round-play id "1", the account supplier and an empty config map.
     */
    private void initTencentSDK() {
        try {

            isInit = true;
            tencentUniSDKUtil = TencentUniSDKUtil.getInstance(ContextUtil.getApplication());
            tencentUniSDKUtil.checkInitOver(new TencentUniSDKUtil.IUniSDKShellInitListener(){

                @Override
                public void success() {
                    Log.d(TAG, "checkInitOver sucess.");
                    try {
                        boolean initOK = TvTencentSdk.getInstance().initPlayerSdk();
                        Log.d(TAG, "initPlayerSdk == "+initOK);
                        mRotatePlayController = TvTencentSdk.getInstance().getRotateObj();
                        // With no rotate controller, isInit stays true, so initMediaPlayer never
                        // retries and getDispView and the state queries keep returning null or
                        // false.
                        if (mRotatePlayController == null) {
                            return;
                        }
                        RotateInterface.RotateInitInfo rotateInitInfo = new RotateInterface.RotateInitInfo();
                        rotateInitInfo.mIsSupportP2PDw = mIsSupportP2pDw;
                        rotateInitInfo.mRoundPlayId = roundPlayId;
                        rotateInitInfo.mAccountInfoImpl = mAccountInfoImpl;
                        rotateInitInfo.mConfigMap = new HashMap<String, String>();
                        mRotatePlayController.initRotate(rotateInitInfo);

                        initPlayerListener();
                        // Starts at once only when setPlayer stored a bean before setup finished;
                        // setPlayer's no-controller branch just keeps the bean for this point.
                        if (channelBean != null) {
                            channelBean.setVideoStat(8);
                            if (mCallback != null)
                                mCallback.onModulesInit();
                            mRotatePlayController.onResume("", "");
                            Log.d(TAG, "add mRotatePlayController.onResume.");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String msg) {
                    Log.d(TAG, "checkInitOverMainThread error == " + msg);
                    isInit = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    private final String roundPlayId = "1";
    private TencentUniSDKUtil tencentUniSDKUtil;
    private boolean isInit = false;
    private RotateInterface mRotatePlayController;
    private View mRotatePlayerVideoView;
    private Context mContext = null;
    private static TencentChannelPlayerManager instance = null;
    private static Object lock = new Object();
    private MyWorkerThread mWorkThread = null;
    /**
     * Chooses the logo mode: when true, logo positions queue in mVidLogoList and one is taken per
     * prepared video; when false, each position is applied as soon as it arrives.
     */
    boolean mIsSupportP2pDw = true;
    private List<IMediaPlayerManager.LogoInfo> mVidLogoList = new ArrayList<>();
    private IMediaPlayerManager.LogoInfo mLogoInfo = null;
    private IMediaPlayerManager.IMediaPlayerCallback mCallback;
    /**
     * A single reused instance; every caller removes any pending post, sets the player and reposts
     * with a 100 ms delay. A burst of events therefore yields one callback that reads the latest
     * mLogoInfo and video size.
     */
    private class MakeWaterMaskRunnable implements Runnable{

        private KTTV_IMediaPlayer player = null;

        public void setPlayer(KTTV_IMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            if (player == null) {
                Log.d(TAG, "makeWaterMaskView mpImpl == null.");
                return;
            }
            if (mLogoInfo == null) {
                Log.d(TAG, "makeWaterMaskView mLogoInfo null.");
                return;
            }
            Log.d(TAG, "mLogoInfo.logoHeight == " + mLogoInfo.logoHeight + " --- mLogoInfo.logoWidth == " + mLogoInfo.logoWidth);
            if (mCallback != null)
                mCallback.onUpdateWaterMaskView(mLogoInfo, player.getVideoWidth(), player.getVideoHeight());
        }
    }

    private MakeWaterMaskRunnable makeWaterMaskRunnable = new MakeWaterMaskRunnable();

    private TencentChannelPlayerManager(Context context, IMediaPlayerManager.IMediaPlayerCallback callback) {
        mContext = context;
        mCallback = callback;
        mWorkThread = new MyWorkerThread("TencentChannelPlayerManager");
    }

    /**
     * Later calls ignore their context and callback arguments and return the first instance, so
     * the first callback stays in use until destorySelf clears the instance.
     */
    public static TencentChannelPlayerManager getInstance(Context context, IMediaPlayerManager.IMediaPlayerCallback callback) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    Log.d(TAG, "init!");
                    instance = new TencentChannelPlayerManager(context, callback);
                    Log.v("PIPVideoBlockView", "instance = new TencentChannelPlayerManager !!!");
                }
            }
        }

        return instance;
    }

    @Override
    public void destorySelf() {
        // After this, the next getInstance builds a new manager. mCallback is set to null, so
        // listener events and queued runnables on this object stop reaching the callback.
        if (instance != null) {
            instance = null;
            mCallback = null;
            Log.v(TAG, "---11--Channel--11--- destorySelf in = " + this);
            if (mWorkThread != null) {
                Log.v(TAG, "destorySelf(), mWorkThread.post");
                mWorkThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "destorySelf, do mWorkThread.quit();");
                        Log.v(TAG, "---12--Channel--12--- destorySelf in, do mWorkThread.quit(); " + this);
                        if (mWorkThread != null) {
                            mWorkThread.quit();
                            mWorkThread = null;
                        }
                    }
                }, true);
            }
        }
    }

    @Override
    public View getDispView() {
        // Returns null until setup has produced a controller and setPlayer has stored a bean, and
        // also when the bean's licence fails the check.
        if (mRotatePlayController == null || null == channelBean) {
            Log.d(TAG, "getDispView: DispView == null");
            if (null != channelBean) Log.d(TAG, "getDispView: channelBean.getVideoStat == " + channelBean.getVideoStat());
            return null;
        }

        Log.d(TAG, "getDispView : channelId == " + channelBean.getChannelId());

        if (!isLicenceRight(channelBean.getLicence())) return null;

        try {
            HashMap<String, String> configMap = new HashMap<String, String>();
            // The view is created only once; later calls switch channel on the existing view and
            // return the same object.
            if (mRotatePlayerVideoView != null) {
                mRotatePlayController.switchChannel(channelBean.getChannelId());
                return mRotatePlayerVideoView;
            }
            // Registered once along with the view, this listener handles every rotate event for
            // the life of the controller and maps them to status codes (1 preparing, 2 prepared, 7
            // error) plus callbacks.
            mRotatePlayerVideoView = mRotatePlayController.onCreate(channelBean.getChannelId(), "", configMap, new RotateInterface.RotatePlayerInfoListener() {
                @Override
                public void onRotateInfo(RotateInterface.RotateInfoType rotateInfoType, Object params, Object extary) {
                    Log.d(TAG, "onRotateInfo rotateInfoType = " + rotateInfoType);
                    switch (rotateInfoType) {
                        case ON_FETCHED_CHANNELS_DATA:
                            Log.d(TAG, "### onRotateInfo ON_FETCHED_CHANNELS_DATA:" + params);
                            break;
                        case ON_CHANNELS_DATA_UPDATE:
                            Log.d(TAG, "### onRotateInfo ON_CHANNELS_DATA_UPDATE:" + params);
                            break;
                        case ON_FETCHED_CHANNEL_START_VID_LIST_DATA:
                            Log.d(TAG, "### onRotateInfo ON_FETCHED_CHANNEL_START_VID_LIST_DATA:" + params);
                            break;
                        case ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA:
                            Log.d(TAG, "### onRotateInfo ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA:" + params);
                            break;
                        case ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA_UPDATE:
                            Log.d(TAG, "### onRotateInfo ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA_UPDATE:" + params);
                            break;
                        case ON_AD_PREPARING:
                            Log.d(TAG, "onPreAdPreparing.");
                            if (channelBean != null)
                                channelBean.setVideoStat(1);
                            if (mCallback != null)
                                mCallback.onVideoPreparing();
                            else
                                Log.d(TAG, "mCallback == null");
                            break;
                        case ON_AD_PREPARED:
                            if (mCallback != null)
                                mCallback.onPrepared();
                            else
                                Log.d(TAG, "mCallback == null");
                            break;
                        case ON_VIDEO_PREPARING:
                            Log.v(TAG, "onVideoPreparing");
                            if (channelBean != null)
                                channelBean.setVideoStat(1);
                            if (mCallback != null)
                                mCallback.onVideoPreparing();
                            break;
                        case ON_VIDEO_PREPARED:
                            Log.v(TAG, "onVideoPrepared");
                            if (channelBean != null)
                                channelBean.setVideoStat(2);
                            // onPrepared fires only after an ON_VIDEO_NET_INFO event has supplied
                            // mediaPlayer.
                            if (mediaPlayer != null && mCallback != null)
                                mCallback.onPrepared();
                            // Trace: two logo events queue A then B; the first prepared takes A
                            // and leaves [B], the second takes B. With an empty list, get(0)
                            // throws, the catch logs it, and mLogoInfo keeps its old value.
                            if (mIsSupportP2pDw && mVidLogoList != null) {
                                try {
                                    int i = mVidLogoList.size();
                                    mLogoInfo = mVidLogoList.get(0);
                                    if (mWorkThread != null) {
                                        mWorkThread.removePost(makeWaterMaskRunnable);
                                        makeWaterMaskRunnable.setPlayer(mediaPlayer);
                                        mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                                    }
                                    mVidLogoList.remove(0);
                                    Log.v(TAG, "onVideoPrepared remove logo position num:" + i);
                                } catch (Throwable t) {
                                    Log.d(TAG, "onVideoPrepared make water mask err:" + t.toString());
                                }
                            }
                            break;
                        case ON_VIDEO_INFO:
                            notifyVideoInfo((Integer) params, extary);

                            break;
                        case ON_VIDEO_NET_INFO:
                            // This is the only place mediaPlayer is assigned. Until it runs,
                            // startPlayer does nothing and the mute, gain and isPlaying calls do
                            // nothing or return defaults.
                            mediaPlayer = (KTTV_IMediaPlayer) extary;
                            break;
                        case ON_ROTATE_ERR:
                        case ON_ROTATE_PLAYER_ERR:
                            if (channelBean != null) {
                                channelBean.setVideoStat(7);
                                Integer errorCode = (Integer) params;
                                // These error codes are reported at once; any other error is retried up to three times
                                if ((errorCode == 50200 || errorCode == 50201) && (Integer) extary == 112007) {
                                    if (mCallback != null)
                                        mCallback.onError(channelBean.getResourceID(), 1001);
                                } else if (channelBean.getRetryTimes() < 3) {
                                    channelBean.setRetryTimes(channelBean.getRetryTimes() + 1);
                                } else if (mCallback != null) {
                                    mCallback.onError(channelBean.getResourceID(), 1002);
                                }
                            }
                            break;
                        case ON_VIDEO_COMPLETION:
                            Log.d(TAG, "onCompletion.");
                            if (mCallback != null)
                                mCallback.onDialogShow(true);
                            break;
                        case ON_VIDEO_LOGO_POSITION:
                            RotateInterface.RotateLogoInfo logoInfoPosition = ((RotateInterface.RotateLogoInfo) params);
                            Log.d(TAG, "onOriginalLogoPosition isShow: " + logoInfoPosition.mIsShow + ",x: " + logoInfoPosition.mLogoX + ",y: " + logoInfoPosition.mLogoY + " ,h: " + logoInfoPosition.mLogoWidth + " ,w: " + logoInfoPosition.mLogoHeight);
                            IMediaPlayerManager.LogoInfo logoInfo = new IMediaPlayerManager.LogoInfo();
                            logoInfo.logoWidth = logoInfoPosition.mLogoWidth;
                            logoInfo.logoHeight = logoInfoPosition.mLogoHeight;
                            logoInfo.xaxis = logoInfoPosition.mLogoX;
                            logoInfo.yaxis = logoInfoPosition.mLogoY;
                            logoInfo.isShow = logoInfoPosition.mIsShow;
                            // Without P2P queueing, the newest position replaces mLogoInfo and
                            // goes to the debounced runnable.
                            if (!mIsSupportP2pDw) {
                                mLogoInfo = logoInfo;
                                if (mWorkThread != null) {
                                    mWorkThread.removePost(makeWaterMaskRunnable);
                                    makeWaterMaskRunnable.setPlayer(mediaPlayer);
                                    mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                                }
                            } else {
                                if (mVidLogoList != null) {
                                    mVidLogoList.add(logoInfo);
                                }
                            }
                            break;
                        // The logo is recomputed because the runnable passes the player's current
                        // video width and height.
                        case ON_VIDEO_SIZE_CHANGED:
                            Log.v(TAG, "onVideoSizeChanged");
                            if (mWorkThread != null) {
                                mWorkThread.removePost(makeWaterMaskRunnable);
                                makeWaterMaskRunnable.setPlayer(mediaPlayer);
                                mWorkThread.postDelayed(makeWaterMaskRunnable, 100);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mRotatePlayerVideoView;
    }

    /**
     * Code 21 shows the waiting dialog, code 22 hides it, code 38 only logs the extra value, and
     * any other code is ignored.
     */
    private void notifyVideoInfo(Integer params, Object extary){
        switch (params) {
            case 21:
                Log.d(TAG, "start buffering.");
                if (mCallback != null)
                    mCallback.onDialogShow(true);
                break;
            case 22:
                Log.d(TAG, "endof buffering.");
                if (mCallback != null)
                    mCallback.onDialogShow(false);
                break;
            case 38:
                Log.v(TAG, "### mOnInfoListener LOOP_VIDEO_START vid:" + extary.toString());
                break;
        }
    }

    @Override
    public void initMediaPlayer() {
        if (isInit) {
            Log.d(TAG, "has isInit over.");
            return;
        }

        initTencentSDK();
    }

    /**
     * Delegates to the util object, which is set only once initTencentSDK has run.
     */
    public boolean isLicenceRight(int licence) {
        return tencentUniSDKUtil.isLicenceRight(licence);

    }

    /**
     * A bean with the same resource id is ignored unless its status is 0, 7 (set on error) or 5
     * (set by stop), so repeating a call for a channel that is playing does not restart it.
     */
    @Override
    public void setPlayer(BaseVideoBean bean) {
        if (bean == null) {
            Log.d(TAG, "bean == null");
            return;
        }

        if (channelBean != null) {
            Log.d(TAG, "videoBean  curSourceID == " + channelBean.getResourceID() + " --- NextSourceID == " + bean.getResourceID());
            if (bean.getResourceID() == channelBean.getResourceID()) {
                if (channelBean.getVideoStat() == 0 || channelBean.getVideoStat() == 7 || channelBean.getVideoStat() == 5) {
                    Log.d(TAG, "setPlayer need play. VideoStat == "+channelBean.getVideoStat());
                } else {
                    Log.d(TAG, "setPlayer sameVideoBean,need not. VideoStat == "+channelBean.getVideoStat());
                    return;
                }
            }
        }
        try {
            if (mRotatePlayController != null) {
                // While a video or ad is playing, the channel is switched in place. Otherwise the
                // controller is resumed and the callback hears onModulesInit first.
                if (channelBean != null && mediaPlayer != null && (mediaPlayer.isPlaying() || mediaPlayer.isPlayingAD())) {
                    // A bean that is not a TencentChannelBean throws ClassCastException here; the
                    // outer catch logs it and channelBean stays as it was.
                    channelBean = (TencentChannelBean) bean;
                    Log.d(TAG, "switchChannel: ChannelId == " + channelBean.getChannelId());
                    mRotatePlayController.switchChannel(channelBean.getChannelId());
                } else {
                    channelBean = (TencentChannelBean) bean;
                    Log.d(TAG, "startChannel: ChannelId == " + channelBean.getChannelId());
                    if (mCallback != null)
                        mCallback.onModulesInit();
                    mRotatePlayController.onResume("", "");
                }
                if (channelBean != null) {
                    channelBean.setVideoStat(8);
                }
                // Clears queued logo positions so positions from the previous channel are not
                // applied to the new one.
                if (mIsSupportP2pDw && mVidLogoList != null) {
                    mVidLogoList.clear();
                    mLogoInfo = null;
                    if (channelBean != null) {
                        Log.v(TAG, "switchChannel clear logo, channelid == " + channelBean.getChannelId());
                    }
                }

            } else {
                Log.d(TAG, "setplayer mRotatePlayController == null");
                channelBean = (TencentChannelBean)bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initPlayerListener() {

    }

    /**
     * The null checks are made again on the worker thread because mediaPlayer or channelBean may
     * change between posting and running. Status 3 is set before the base start and
     * mediaPlayer.start.
     */
    @Override
    public void startPlayer() {
        Log.d(TAG, "startPlayer...");
        if (mediaPlayer == null || channelBean == null)
            return;
        Log.d(TAG, "startPlayer");
        if (mWorkThread != null)
            mWorkThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onDialogShow(false);
                    if (mediaPlayer != null && channelBean != null) {
                        channelBean.setVideoStat(3);
                        try {
                            TencentChannelPlayerManager.super.startPlayer();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            Log.v(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            });
    }

    /**
     * Runs the stop asynchronously, and the shared runnable is reused on every call.
     */
    @Override
    public void stopPlayer() {
        Log.d(TAG, "stopPlayer...");
        if (mWorkThread != null)
            mWorkThread.post(stopMediaRunnable);
    }

    /**
     * The status-5 guard means repeated stops call onStop only once, until setPlayer or a listener
     * event sets another status.
     */
    private Runnable stopMediaRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRotatePlayController != null && null != channelBean && channelBean.getVideoStat() != 5) {
                Log.d(TAG, "stopPlayer");
                channelBean.setVideoStat(5);
                try {
                    mRotatePlayController.onStop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void pausePlayer() {

    }

    @Override
    public void releasePlayer() {

        Log.d(TAG, "releasePlayer..");
        if (mRotatePlayController == null) {
            return;
        }
        stopPlayer();
        if (mWorkThread != null) {
            mWorkThread.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "releasePlayer.");
                    try {
                        mRotatePlayController.onDestroy();
                        TencentChannelPlayerManager.super.releasePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public void seekTo(int msec) {

    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioGainRatio(ratio);
        }
    }

    @Override
    public float getAudioGainRatio() {
        // Always returns 1.0, whatever was passed to setAudioGainRatio.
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
    public void setMute(boolean mute) {
        if (mediaPlayer != null)
            mediaPlayer.setOutputMute(mute);
    }

    @Override
    public void setDeDefinition(String definition) {

    }

    @Override
    public String getDefinition() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isStoped() {
        // Having no bean counts as stopped; otherwise only status 5 means stopped.
        if (null == channelBean) {
            Log.d(TAG, "channelBean == null,   isStoped == "+true);
            return true;
        }
        if (channelBean != null)
            return channelBean.getVideoStat() == 5;
        return false;
    }

    @Override
    public boolean isPreparing() {
        // Needs both a controller and a bean; status 1 is set by the ad-preparing and
        // video-preparing events.
        if (mRotatePlayController != null) {
            if (null == channelBean) return false;
        } else {
            return false;
        }
        return channelBean.getVideoStat() == 1;
    }

    @Override
    public boolean isPrepared() {
        // Status 2 is set only by the ON_VIDEO_PREPARED event.
        if (mRotatePlayController != null) {
            if (null == channelBean) return false;
        } else {
            return false;
        }
        return channelBean.getVideoStat() == 2;
    }

    @Override
    public BaseVideoBean getVideoBean() {
        return channelBean;
    }

    @Override
    public IMediaPlayerManager.IMediaPlayerCallback getIMediaPlayerCallback() {
        return mCallback;
    }

    /**
     * Passed to the rotate setup; it asks the SDK's VIP object on each call and returns null when
     * the SDK gives no such object.
     */
    private RotateInterface.AccountInfoImpl mAccountInfoImpl = () -> {
        VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
        if (null != vip) {
            return vip.getAccountInfo();
        }
        return null;
    };

    /**
     * Declared last but shared by all the methods above: the listener, setPlayer and the worker
     * runnables each read and change the bean's status and retry count.
     */
    private TencentChannelBean channelBean = null;
    /**
     * Set only by the ON_VIDEO_NET_INFO event, and read by start, mute, gain, play-state and
     * watermark code.
     */
    private KTTV_IMediaPlayer mediaPlayer = null;
}
