/*
 * Holds a post-roll ad back until the main video completes. onReceiveAd stores the items and sets
 * status 2, but forwards them to the base class only after mIsVideoComplete is set.
 * handleVideoComplete sets that flag, then either treats a request still at status 0 or 1 as timed
 * out or sends the stored items through onReceiveAd again. handleAdPlayerPrepared waits for
 * completion in the same way.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.utility.SLog;

/**
 * 后贴广告实现类
 */
public class QAdPostVideoImpl extends QAdBaseVideoImpl {

	private boolean mIsVideoComplete = false;
	private AdVideoItem[] mVideoItemArray;

	public QAdPostVideoImpl(Context context, ViewGroup parentView) {
		super(context, parentView);
	}

	@Override
	public int getAdType() {
		return 3;
	}

	@Override
	protected synchronized void handleAdPlayerPrepared() {
		SLog.i(TAG, "handleAdPlayerPrepared in subclass 1, mIsVideoComplete = "
				+ mIsVideoComplete);
		if (mIsVideoComplete) {
			SLog.i(TAG,
					"handleAdPlayerPrepared in subclass 2, call super handleAdPlayerPrepared");
			super.handleAdPlayerPrepared();
		}
	}

	@Override
	public synchronized void handleVideoComplete() {
		mIsVideoComplete = true;
		if (mQAdVideoStatus == 0
				|| mQAdVideoStatus == 1) {
			SLog.i(TAG, "handleVideoComplete, request time out");
			handleAdRequestTimeout();
		} else {
			SLog.i(TAG, "handleVideoComplete, ready to play");
			// Re-entering onReceiveAd with the flag now set forwards the stored items to the base
			// class, with getAdType() (3) passed as startLoc.
			onReceiveAd(mVideoItemArray, getAdType());
		}
	}

	@Override
	public void onReceiveAd(AdVideoItem[] items, int startLoc) {
		mVideoItemArray = items;
		mQAdVideoStatus = 2;
		if (mIsVideoComplete) {
			super.onReceiveAd(items, startLoc);
		}
	}

	@Override
	protected void handleError101() {
		SLog.d(TAG, "handleError101");
		// On error 101 the ad view is told that the main video finished.
		if (null != mAdView) {
			mAdView.informVideoFinished();
		}
	}
}
