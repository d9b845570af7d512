/*
 * QAdManager routes player events and input to one active video-ad implementation (pre-, mid- or
 * post-roll) and to a frame-ad manager that sees every event first. Player events go through
 * onPlayerEvent into onEvent, which dispatches by id: 13 creates a pre-roll, 20 a mid-roll, 12
 * checks the playback position for a post-roll, 5 marks the video complete, and 4 or 6 release. A
 * new ad implementation is created only while mQAdBaseVideoImpl is null, and onVideoAdFinish
 * empties that slot again. User info, video info, definition, common info and mute state are
 * cached here and pushed to any existing implementation and to each new one.
 */
package com.tencent.ads.tvkbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdStatus;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.QAdFrameAdManager;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.tvkbridge.videoad.breakAd.QAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdMidVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPostVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPreVideoImpl;
import com.tencent.ads.utility.SLog;

import java.util.Map;

/**
 * Acts as the finish listener of every implementation it creates, so a finished ad clears the
 * single active slot.
 */
public class QAdManager implements QAdBaseVideoImpl.IVideoAdFinishListener
{
    private static final String TAG = "QAdManager";
    /**
     * Cached values, together with the fields below, are copied into each newly created ad
     * implementation, so a setter called before an ad starts still reaches that ad.
     */
    private volatile QAdUserInfo                  mQAdUserInfo;
    private volatile QAdVideoInfo                 mQAdVideoInfo;
    private volatile String                       mDefinition;
    private volatile QAdCommonInfo                mQAdCommonInfo;
    private volatile IQAdMgrListener              mQAdMgrListener;

    private volatile Context                      mContext;
    private volatile ViewGroup                    mDisplayView;
    /**
     * The only ad implementation held at a time; while it is non-null, the pre-, mid- and
     * post-roll handlers create nothing.
     */
    private volatile QAdBaseVideoImpl             mQAdBaseVideoImpl;
    /**
     * Set once inside handlePreLoadOfPreVideoAd and never cleared in this class.
     */
    private volatile boolean                      mHasPreloadDataOfPreVideoAd = false;
    /**
     * Allows at most one post-roll per manager; handleVideoComplete also sets it, so no post-roll
     * is requested after the video has completed.
     */
    private volatile boolean                      mHasHandledPostVideoAd = false;
    /**
     * Window in milliseconds before the effective end of the video; 120000 is two minutes.
     */
    private long                                  mPreloadAdTimeout;
    private volatile QAdFrameAdManager            mQAdFrameAgManager;  // 帧广管理器
    private volatile boolean                      mIsOutputMute = false;
    /**
     * A post-roll is requested once the remaining time is greater than 0 and at most this many
     * milliseconds, here 4000.
     */
    private long                                  mGetPostRollAdTime;  // 获取后贴广告的时间

    public QAdManager(Context context, ViewGroup displayView)
    {
        // The application context is used until the UI-thread task swaps in the hosting Activity;
        // a null context makes isParamsValid reject every ad handler.
        mContext = (context != null) ? context.getApplicationContext() : null;
        mDisplayView = displayView;
        mPreloadAdTimeout = 120000L;
        mQAdFrameAgManager = new QAdFrameAdManager(mContext);
        mQAdFrameAgManager.updateFrameAdViewGroup(displayView);

        SLog.i(TAG, "create QAdManager, " + "mPreloadAdTimeout = " + mPreloadAdTimeout
                + ", mContext = " + mContext
                + ", mDisplayView = " + mDisplayView);

        mGetPostRollAdTime = 4000L;

        // Called last because the posted task reads mQAdFrameAgManager and mQAdBaseVideoImpl,
        // which must already exist.
        generateActivityContextOnUiThread(context, displayView);
    }

    // 显示前中后贴需要使用Activity Context
    private void generateActivityContextOnUiThread(final Context context,
                                                   final ViewGroup displayView)
    {
        // Without a view no Activity can be found, so mContext stays the application context.
        if (displayView == null)
        {
            SLog.i(TAG, "displayView is null!");
            return;
        }

        // Posted with zero delay so QAdUtils.getActivity runs on the UI thread.
        AdTaskMgr.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                Activity activity = QAdUtils.getActivity(displayView);
                if (activity != null)
                {
                    SLog.i(TAG, "generateActivityContextOnUiThread: " + activity);
                    // Uses the same monitor as the synchronized handlers, so the swap cannot
                    // interleave with creating an implementation; one created earlier with the
                    // application context is updated here.
                    synchronized (QAdManager.this)
                    {
                        mContext = activity;

                        if (mQAdBaseVideoImpl != null)
                        {
                            SLog.i(TAG, "generateActivityContextOnUiThread, "
                                    + mQAdBaseVideoImpl.getClass().getSimpleName());
                            mQAdBaseVideoImpl.updateContext(mContext);
                        }
                        mQAdFrameAgManager.updateContext(activity);
                    }
                }
            }
        }, 0L);
    }

    /**
     * Mid-roll requests are ignored while any other ad implementation is active.
     */
    private synchronized void handleMidVideoAd(Object data)
    {
        SLog.i(TAG, "handleMidVideoAd");

        // Snapshots the volatile fields so the validity check and the construction below use the
        // same values.
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;

        if (!isParamsValid(userInfo, videoInfo, context))
        {
            SLog.i(TAG, "handleMidVideoAd, params is not valid");
            return;
        }

        // The event payload must be a QAdBreakTimeInfo; any other object or null is dropped.
        if (!(data instanceof QAdBreakTimeInfo))
        {
            SLog.i(TAG, "handleMidVideoAd, params is not AdAnchorItem");
            return;
        }

        if (mQAdBaseVideoImpl == null)
        {
            SLog.i(TAG, "handleMidVideoAd, create new mid impl");
            QAdMidVideoImpl midVideoImpl = new QAdMidVideoImpl(context, mDisplayView);
            midVideoImpl.updateVideoInfo(videoInfo);
            midVideoImpl.updateUserInfo(userInfo);
            midVideoImpl.updateDefinition(mDefinition);
            midVideoImpl.updateQAdCommonInfo(mQAdCommonInfo);
            midVideoImpl.setOutputMute(mIsOutputMute);
            midVideoImpl.setQAdMgrListener(mQAdMgrListener);
            midVideoImpl.setVideoAdFinishListener(this);
            // loadAd runs before the implementation is stored, but the lock keeps other
            // synchronized callers from observing the gap.
            midVideoImpl.loadAd((QAdBreakTimeInfo) data);
            mQAdBaseVideoImpl = midVideoImpl;
        }
    }

    private synchronized void handlePostVideoAd(long pos)
    {
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;

        if (!isParamsValid(userInfo, videoInfo, context))
        {
            SLog.i(TAG, "handlePostVideoAd, params is not valid");
            return;
        }

        long videoTotalTime = videoInfo.getVideoDuration();
        // Remaining time excludes the skipped ending; for example, duration 600000, position
        // 597000 and skip 0 give 3000, which falls within the 4000 window.
        long remainTime = (videoTotalTime - pos) - videoInfo.getSkipEndMilsec();
        // At position 590000 in that example the remainder of 10000 is too early; a remainder of 0
        // or less means the effective end has passed, and no post-roll is requested.
        if (!mHasHandledPostVideoAd
                && remainTime > 0 &&
                (remainTime <= mGetPostRollAdTime)
                && (1 != videoInfo.getPlayType())
                && (4 != videoInfo.getPlayType())
                && (5 != videoInfo.getPlayType())
                && !"gaotie_LAN".equals(videoInfo.getPlayMode())
                && mQAdBaseVideoImpl == null) // 满足了一些条件之后去取广告
        {
            SLog.i(TAG, "handlePostVideoAd, create new post ad");
            // Set before loading so later position events inside the same window cannot create a
            // second post-roll.
            mHasHandledPostVideoAd = true;
            QAdBaseVideoImpl videoImpl = new QAdPostVideoImpl(context, mDisplayView);
            videoImpl.updateVideoInfo(videoInfo);
            videoImpl.updateUserInfo(userInfo);
            videoImpl.updateDefinition(mDefinition);
            videoImpl.updateQAdCommonInfo(mQAdCommonInfo);
            videoImpl.setOutputMute(mIsOutputMute);
            videoImpl.setQAdMgrListener(mQAdMgrListener);
            videoImpl.setVideoAdFinishListener(this);
            videoImpl.loadAd();
            mQAdBaseVideoImpl = videoImpl;
        }
    }

    private synchronized void handlePreLoadOfPreVideoAd(long pos)
    {
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;

        if (!isParamsValid(userInfo, videoInfo, mContext))
        {
            SLog.i(TAG, "handlePreLoadOfPreVideoAd, params is not valid");
            return;
        }

        // For example, duration 1800000 and position 1700000 leave 100000, which is within the
        // 120000 window, so the flag is set when a next vid is present.
        long remainTime = (videoInfo.getVideoDuration() - pos) - videoInfo.getSkipEndMilsec();
        if (!mHasPreloadDataOfPreVideoAd
                && remainTime > 0
                && remainTime <= mPreloadAdTimeout
                && !TextUtils.isEmpty(videoInfo.getNextVid()))
        {
            SLog.i(TAG, "handlePreLoadOfPreVideoAd, mPreloadAdTimeout = " + mPreloadAdTimeout);
            mHasPreloadDataOfPreVideoAd = true;
        }
    }

    private synchronized void handlePreVideoAd()
    {
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;

        if (!isParamsValid(userInfo, videoInfo, context))
        {
            SLog.i(TAG, "handlePreVideoAd, params is not valid");
            return;
        }

        // A pre-roll starts only if no other ad implementation is active; repeated event-13 calls
        // while one exists do nothing.
        if (null == mQAdBaseVideoImpl)
        {
            SLog.i(TAG, "handlePreVideoAd");
            QAdPreVideoImpl preVideoImpl = new QAdPreVideoImpl(context, mDisplayView);
            preVideoImpl.updateVideoInfo(videoInfo);
            preVideoImpl.updateUserInfo(userInfo);
            preVideoImpl.updateDefinition(mDefinition);
            preVideoImpl.updateQAdCommonInfo(mQAdCommonInfo);
            preVideoImpl.setOutputMute(mIsOutputMute);
            preVideoImpl.setQAdMgrListener(mQAdMgrListener);
            preVideoImpl.setVideoAdFinishListener(this);
            preVideoImpl.loadAd();
            mQAdBaseVideoImpl = preVideoImpl;
        }
    }

    private synchronized void handleVideoComplete()
    {
        // Set even when no ad is active, so a completed video never triggers a post-roll
        // afterwards.
        mHasHandledPostVideoAd = true;
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.handleVideoComplete();
        }
    }

    /**
     * Clearing mContext makes every later ad handler fail isParamsValid.
     */
    private synchronized void release()
    {
        SLog.i(TAG, "release");

        mContext = null;
        if (mQAdBaseVideoImpl != null)
        {
            // Detaching the listeners stops callbacks from the current implementation, but
            // mQAdBaseVideoImpl itself stays referenced.
            mQAdBaseVideoImpl.setQAdMgrListener(null);
            mQAdBaseVideoImpl.setVideoAdFinishListener(null);
        }
        mQAdFrameAgManager.setQAdMgrListener(null);
    }

    public synchronized void closeAd(int type)
    {
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.closeAd(type);
        }
    }

    /**
     * Returns -1 when no ad is active.
     */
    public long getAdCurrentPosition()
    {
        // Reads the volatile field once, so a concurrent onVideoAdFinish cannot null it between
        // the check and the call; the same pattern appears in the unsynchronized getters below.
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            return videoImpl.getAdCurrentPosition();
        } else
        {
            return -1L;
        }
    }

    public QAdStatus getAdStatus()
    {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            return videoImpl.getAdStatus();
        } else
        {
            // With no active ad, a freshly constructed default status is returned.
            return new QAdStatus();
        }
    }

    public long getRemainTime()
    {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            return videoImpl.getRemainTime();
        } else
        {
            return -1L;
        }
    }

    public boolean isContinuePlaying()
    {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            return videoImpl.isContinuePlaying();
        }
        return false;
    }

    /**
     * The frame-ad manager receives every event before the video-ad dispatch, including ids the
     * switch ignores.
     */
    protected void onEvent(int eventID, int errorCode, int errorDetailCode,
            String errorInfo, Object object)
    {
        mQAdFrameAgManager.onEvent(eventID, errorCode, errorDetailCode, errorInfo, object);
        switch (eventID)
        {
        case 13:
            handlePreVideoAd();
            break;
        case 20:
            handleMidVideoAd(object);
            break;
        case 12:
            // For event 12 the payload must be a Long position; a null payload throws
            // NullPointerException on unboxing, and a non-Long payload throws ClassCastException.
            handlePostVideoAd((Long)object);
            break;
        case 5:
            handleVideoComplete();
            break;
        case 4:
        case 6:
            release();
            break;
        default:
            break;
        }
    }

    public synchronized boolean onKeyEvent(KeyEvent event)
    {
        // The frame-ad manager gets the first chance; the video ad sees the key only if the
        // frame-ad manager did not handle it.
        boolean isHandledKeyEvent = mQAdFrameAgManager.onKeyEvent(event);
        if (!isHandledKeyEvent && mQAdBaseVideoImpl != null)
        {
            return mQAdBaseVideoImpl.onKeyEvent(event);
        }
        return isHandledKeyEvent;
    }

    public void onPlayerEvent(int playEventId, int param1, int param2, String param3, Object param4)
    {
        // onEvent runs first, so an implementation created by this same event also receives
        // onPlayerEvent with the same id.
        onEvent(playEventId, param1, param2, param3, param4);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            videoImpl.onPlayerEvent(playEventId);
        }
    }

    public synchronized boolean onTouchEvent(View view, MotionEvent event)
    {
        boolean isHandledTouchEvent = mQAdFrameAgManager.onTouchEvent(view, event);
        if (!isHandledTouchEvent && mQAdBaseVideoImpl != null)
        {
            return mQAdBaseVideoImpl.onTouchEvent(view, event);
        }
        return isHandledTouchEvent;
    }

    @Override
    public synchronized void onVideoAdFinish(int adType)
    {
        SLog.i(TAG, "onVideoAdFinish, adType = " + adType);
        // adType 3 additionally triggers release; in every case the slot is emptied so a later
        // event can create a new ad.
        if (adType == 3)
        {
            release();
        }
        mQAdBaseVideoImpl = null;
    }

    /**
     * Always returns false, whether or not an ad was paused.
     */
    public synchronized boolean pauseAd()
    {
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.pauseAd();
        }
        return false;
    }

    public void setAudioGainRatio(float ratio)
    {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            videoImpl.setAudioGainRatio(ratio);
        }
    }

    public void setConfigInfo(QAdCommonInfo info)
    {

    }

    public void setEnableClick(boolean enableClick)
    {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            videoImpl.setEnableClick(enableClick);
        }
    }

    public synchronized boolean setOutputMute(boolean isMute)
    {
        // Stored even when no ad is active, so the next implementation starts with this mute
        // state; the result is the implementation's answer, or false.
        mIsOutputMute = isMute;
        if (mQAdBaseVideoImpl != null)
        {
            return mQAdBaseVideoImpl.setOutputMute(isMute);
        }
        return false;
    }

    public synchronized void setQAdMgrListener(IQAdMgrListener mgrListener)
    {
        // The frame-ad manager and any later-created implementation both receive this listener;
        // the current implementation is not updated here.
        mQAdMgrListener = mgrListener;
        mQAdFrameAgManager.setQAdMgrListener(mgrListener);
    }

    public void setRealTimeStrategy(Map<String, Object> map)
    {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            videoImpl.setRealTimeStrategy(map);
        }
    }

    public synchronized boolean skipAd(int skipType)
    {
        if (mQAdBaseVideoImpl != null)
        {
            return mQAdBaseVideoImpl.skipAd(skipType);
        }
        return false;
    }

    public synchronized boolean startAd()
    {
        if (mQAdBaseVideoImpl != null)
        {
            return mQAdBaseVideoImpl.startAd();
        }
        return false;
    }

    /**
     * Constant 1 regardless of state.
     */
    public int getPlayerCountMode()
    {
        return 1;
    }

    public synchronized void updateDefinition(String mDefinition)
    {
        // The parameter shadows the field, so this.mDefinition is the previous value and the bare
        // name is the new one.
        SLog.i(TAG, "updateDefinition, lastDef = " + this.mDefinition + ", curDef = "
                + mDefinition);
        this.mDefinition = mDefinition;
        mQAdFrameAgManager.updateDefinition(mDefinition);
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.updateDefinition(mDefinition);
        }
    }

    public synchronized void updateFrameAdViewGroup(ViewGroup displayView)
    {
        SLog.i(TAG, "updateFrameAdViewGroup, viewGroup = " + displayView);
        mQAdFrameAgManager.updateFrameAdViewGroup(displayView);
    }

    /**
     * Updates the stored view used for future implementations, the frame-ad view group and the
     * active implementation, in that order.
     */
    public synchronized void updatePlayerView(ViewGroup displayView)
    {
        mDisplayView = displayView;
        updateFrameAdViewGroup(mDisplayView);
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.updatePlayerView(mDisplayView);
        }
    }

    public synchronized void updateQAdCommonInfo(QAdCommonInfo info)
    {
        SLog.i(TAG, "updateQAdCommonInfo: " + info);
        mQAdCommonInfo = info;
        mQAdFrameAgManager.updateQAdCommonInfo(info);
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.updateQAdCommonInfo(info);
        }
    }

    public synchronized void updateUserInfo(QAdUserInfo mQAdUserInfo)
    {
        SLog.i(TAG, "updateUserInfo");
        this.mQAdUserInfo = mQAdUserInfo;
        mQAdFrameAgManager.updateUserInfo(mQAdUserInfo);
        if (mQAdBaseVideoImpl != null)
        {
            mQAdBaseVideoImpl.updateUserInfo(mQAdUserInfo);
        }
    }

    public void updateVideoInfo(QAdVideoInfo info)
    {
        // Only the cache and frame-ad update are locked; the active implementation is updated
        // outside the lock through a snapshot of the volatile field.
        synchronized (this)
        {
            mQAdVideoInfo = info;
            SLog.i(TAG, "updateVideoInfo, " + (info != null ? info.toString() : ""));
            mQAdFrameAgManager.updateVideoInfo(info);
        }
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null)
        {
            videoImpl.updateVideoInfo(info);
        }
    }

    /**
     * The parameter named mContext shadows the field; the argument passed in is what gets checked.
     */
    private boolean isParamsValid(QAdUserInfo userInfo, QAdVideoInfo videoInfo, Context mContext)
    {
        return userInfo != null && videoInfo != null && mContext != null;
    }
}
