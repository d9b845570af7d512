/*
 * Runs a mid-roll ad that waits through a countdown before its items go to the base class for
 * playback. handleAdReceived stores the items and posts a 200 ms tick on the UI thread. Each tick
 * in handleCountDown subtracts 200 ms, reports the remaining time to the listener and to an
 * optional countdown view, and posts the next tick until time runs out. loadAd must be called with
 * break info first, because it sets the countdown length and the index and time that
 * customAdRequest adds to the request.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.videoad.breakAd.QAdBreakTimeInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdRequest;

import java.util.ArrayList;

/**
 * 中插广告实现类
 */
public class QAdMidVideoImpl extends QAdBaseVideoImpl {

	private AdCountView mAdCountdownView;
	private ArrayList<QAdVideoItem> adVideoItems;
	private QAdBreakTimeInfo mAdBreakTimeInfo;
	private boolean mUseOwnMidAdCountDownView = true;
	private long MID_PLAY_COUNTDOWN_TIMES = 10000;
    private long MID_PLAY_COUNTDOWN_TIMES_FOR_SUPER_MID = 4000;
	/**
	 * Remaining countdown in ms; loadAd resets it and each tick lowers it by 200.
	 */
	private long mMidPlayCountdownTimes = 0;
	private boolean mIsPausedCountdown = false;
	/**
	 * Set on the first tick that fires the start callback and creates the view; nothing here
	 * clears it, so a later loadAd on the same instance does not fire onMidAdCountDownStart again.
	 */
	private boolean mIsCountDownFirstStart = false;

	public QAdMidVideoImpl(Context context, ViewGroup parentView) {
		super(context, parentView, false);
	}

	@Override
	public int getAdType() {
		return 4;
	}

	@Override
	protected void customAdRequest(AdRequest adRequest) {
		if (null != adRequest) {
			if (null != mAdBreakTimeInfo) {
				adRequest.setZCIndex(mAdBreakTimeInfo.index);
				adRequest.setZCTime(mAdBreakTimeInfo.adBreakTime);
			}
		}
	}

	@Override
	protected void handleAdReceived(ArrayList<QAdVideoItem> adItemList) {
		SLog.i(TAG, "handleMidAdReceived");
        // The items are held here instead of going to super.handleAdReceived; playback begins only
        // when the countdown reaches zero.
        adVideoItems = adItemList;
        startCountDown();
	}

	/**
	 * 加载中插视频广告
	 * 
	 * @param adBreakTimeInfo
	 *            中插广告信息对象
	 */
	public synchronized void loadAd(QAdBreakTimeInfo adBreakTimeInfo) {
		notifyAdRequestBegin();
		// With missing info, the request is reported as begun and then completed at once, and no
		// countdown length is set.
		if (mQAdUserInfo == null || mQAdVideoInfo == null
				|| adBreakTimeInfo == null) {
			SLog.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo
					+ ", mQAdVideoInfo = " + mQAdVideoInfo + ", mDefinition = "
					+ mDefinition);
			notifyAdComplete();
			return;
		}
		mAdBreakTimeInfo = adBreakTimeInfo;
		mQAdVideoStatus = 1;
		super.loadAd();
		onCustomCommand("IS_ONE_PLAYER_INSTANCE", true);
		// Example: midAdType 1 gives 4000 ms, which is 20 ticks of 200 ms; any other type keeps
		// 10000 ms, which is 50 ticks.
		mMidPlayCountdownTimes = MID_PLAY_COUNTDOWN_TIMES;
		if (null != mAdBreakTimeInfo) {
            if (mAdBreakTimeInfo.midAdType == 1) {
                mMidPlayCountdownTimes = MID_PLAY_COUNTDOWN_TIMES_FOR_SUPER_MID;
            }
        }
	}

	@Override
	public void release() {
		super.release();
		// Setting the pause flag makes the next pending tick return without posting another, which
		// ends the tick chain.
		pauseCountDown();
		closeCountDownView();
	}

	private synchronized void closeCountDownView() {
		if (null != mAdCountdownView) {
			SLog.i(TAG, "closeCountDownView");
			mAdCountdownView.close();
			mAdCountdownView = null;
		}
	}

	private synchronized void createAndAddCountDownView() {
        // Type 1 mid ads get no countdown view, so progress is reported only through listener
        // callbacks.
        if (null != mAdBreakTimeInfo) {
            if (mAdBreakTimeInfo.midAdType == 1) {
                return;
            }
        }
		if (mUseOwnMidAdCountDownView && null != mParentView) {
			SLog.i(TAG, "createAndAddCountDownView");
			try {
				mAdCountdownView = new AdCountView(mContext);
                mAdCountdownView.attachTo(mParentView);
			} catch (Exception e) {
				SLog.e(TAG, e);
			}
		}
	}

	private synchronized void handleCountDown() {
		if (mIsPausedCountdown) {
			SLog.i(TAG, "handleCountDown, pause count down");
			return;
		}
		// Each tick is posted 200 ms after the previous one, so subtracting 200 tracks the elapsed
		// time.
		mMidPlayCountdownTimes -= 200;
		if (mMidPlayCountdownTimes > 0) {
			// The reported value never drops below 1000 ms; for example, 600 ms left is shown as
			// 1000 until the countdown completes.
			long countDownTimes = mMidPlayCountdownTimes >= 1000 ? (int) mMidPlayCountdownTimes
					: 1000;
			if (!mIsCountDownFirstStart) {
				startCountDownFirstTime(countDownTimes);
			}
			if (null != mAdCountdownView) {
				mAdCountdownView.setCountDown((int) countDownTimes);
			}
			if (null != mIQAdMgrListener) {
				mIQAdMgrListener.onMidAdCountDown(getAdType(),
						countDownTimes, mAllAdDuration);
			}
			startCountDown();
		} else {
			// At zero or below, the view is removed, the player view is refreshed through super,
			// the listener is told, and then the stored items go to base playback.
			closeCountDownView();
			super.updatePlayerView(mParentView);
			if (null != mIQAdMgrListener) {
				mIQAdMgrListener.onMidAdCountDownCompletion(getAdType(),
						mAllAdDuration);
			}
			if (null != adVideoItems) {
                SLog.i(TAG, "handleCountDown, mid ad count down complete");
                super.handleAdReceived(adVideoItems);
            } else {
                SLog.i(TAG, "handleCountDown, mid ad count down complete with null adVideoItems");
            }
		}
	}

	private synchronized void pauseCountDown() {
		SLog.i(TAG, "pauseCountDown");
		mIsPausedCountdown = true;
	}

	@Override
	public synchronized void updatePlayerView(ViewGroup parentView) {
		SLog.i(TAG, "updatePlayerView");
		mParentView = parentView;
		// A new parent closes the old countdown view and builds a new one attached to that parent.
		closeCountDownView();
		createAndAddCountDownView();
		super.updatePlayerView(parentView);
	}

	private synchronized void startCountDown() {
		SLog.i(TAG, "startCountDown");
		// Clearing the flag here also resumes ticking after a pause; each call posts one more
		// delayed tick.
		mIsPausedCountdown = false;
		AdTaskMgr.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				handleCountDown();
			}
		}, 200);
	}

	private synchronized void startCountDownFirstTime(long times) {
		SLog.i(TAG, "startCountDownFirstTime");
		mIsCountDownFirstStart = true;
		if (null != mIQAdMgrListener) {
			mIQAdMgrListener.onMidAdCountDownStart(getAdType(), times,
					mAllAdDuration);
		}
		// The view is created lazily on the first tick, not in loadAd.
		createAndAddCountDownView();
	}
}
