/*
 * Loads a pre-roll ad with a 4 s timeout and attaches the ad view once playback position moves.
 * loadAd posts a timeout check on a dedicated HandlerThread before the base load. If status is
 * still 1 or 2 when that check runs, handleAdRequestTimeout is called; the thread is quit then, or
 * as soon as the ad player is prepared. After the ad starts, a scheduled task polls the player
 * position every 400 ms, attaches the view on the UI thread at the first nonzero value, and
 * cancels itself.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdRequest;

import java.util.concurrent.Future;

/**
 * 前贴广告实现类
 */
public class QAdPreVideoImpl extends QAdBaseVideoImpl {

	/**
	 * Guards mHandlerThread and mHandler, which are created and cleared from different threads.
	 */
	private final Object mHandlerLock = new Object();
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private Future<?> timingTask = null;
	/**
	 * Volatile because stopStatTimer writes it while the scheduled task reads it on another
	 * thread.
	 */
	private volatile boolean mStatTimerStopped = false;
    /**
     * Static, so one value applies to every pre-roll request; 0 leaves the volume status unset.
     */
    public static int VOLUME_STRATEGY = 0;


	public QAdPreVideoImpl(Context context, ViewGroup parentView) {
		super(context, parentView);
	}

	@Override
	public int getAdType() {
		return 1;
	}

	@Override
	protected boolean isBlackBackGround() {
		return true;
	}

	@Override
	protected void customAdRequest(AdRequest adRequest) {
		if (null != adRequest) {
            if (VOLUME_STRATEGY != 0) {
                adRequest.setVolumeStatus(VOLUME_STRATEGY);
            }
		}
	}

	@Override
	public void loadAd() {
		// The timeout check is posted before the base load begins.
		checkTimeout();
		super.loadAd();
	}

	@Override
	protected void handleAdPlayerPrepared() {
		// Quitting the thread's looper discards the pending timeout runnable, so an ad that is
		// already prepared is not timed out.
		closeHandlerThread();
		super.handleAdPlayerPrepared();
	}

	@Override
	public void release() {
		super.release();
		stopStatTimer();
		closeHandlerThread();
	}

	private void checkTimeout() {
		synchronized (mHandlerLock) {
			final int timeout = getTimeout();
			SLog.i(TAG, "checkTimout:" + timeout);
			ensureHandlerThread();
			// mHandler stays null if creating the thread failed with OutOfMemoryError, and then no
			// timeout is checked.
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SLog.i(TAG,
								"execute timeout runnable, begin to check is timeout or not");
						// Only statuses 1 and 2 count as a timeout; the thread is closed in either
						// case.
						if (mQAdVideoStatus == 1
								|| mQAdVideoStatus == 2) {
							SLog.i(TAG,
									"execute timeout runnable, handleAdRequestTimeout");
							handleAdRequestTimeout();
						}
						closeHandlerThread();
					}
				}, timeout);
			}
		}
	}

	private int getTimeout() {
		final int timeout = 4 * 1000;
		return timeout;
	}

	private void closeHandlerThread() {
		synchronized (mHandlerLock) {
			if (mHandlerThread != null) {
				SLog.i(TAG, "closeHandlerThread");
				mHandlerThread.quit();
				mHandlerThread = null;
				mHandler = null;
			}
		}
	}

	private void ensureHandlerThread() {
		synchronized (mHandlerLock) {
			try {
				if (mHandlerThread == null) {
					SLog.i(TAG,
							"ensureHandlerThread, create new handlerThread");
					mHandlerThread = new HandlerThread(
							"PreVideoAdTimeoutChecker");
					mHandlerThread.start();
					mHandler = new Handler(mHandlerThread.getLooper());
				}
			} catch (OutOfMemoryError e) {
				SLog.e(TAG, e.toString());
			}
		}
	}

	@Override
	protected void handleError101() {
		SLog.d(TAG, "handleError101");
		if (null != mAdView) {
			mAdView.informVideoPlayed();
		}
	}

	@Override
	protected void onPostStartAd() {
		startStatTimer();
	}

	private void startStatTimer() {
		mStatTimerStopped = false;
		timingTask = AdTaskMgr.getInstance().addScheduledTask(new Runnable() {
			@Override
			public void run() {
				if (mStatTimerStopped) {
					stopStatTimer();
					return;
				}
				long currentPosition = 0;
				// With no player manager the position is -1, which counts as nonzero and attaches
				// the view at once.
				if (null != mQAdPlayerManager) {
					currentPosition = mQAdPlayerManager.getCurrentPositionMs();
				} else {
					currentPosition = -1;
				}
				if (0 != currentPosition) {
					// Without a parent view, polling stops and nothing is attached.
					if (mParentView == null) {
						stopStatTimer();
						return;
					}
					SLog.i(TAG, "pread, startStatTimer, currentPosition= "
							+ currentPosition);
					AdTaskMgr.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							try {
								attachAdView();
							} catch (Exception e) {
								SLog.e(TAG, e);
							}
						}
					}, 0);
					// Cancelling after the first attach means the view is attached once per start.
					stopStatTimer();
				}
			}
		}, 0, 400);
	}

	private void stopStatTimer() {
		mStatTimerStopped = true;
		try {
			if (null != timingTask) {
				// The flag set above also makes a pass that is already running stop at its next
				// check, in case the task is not interrupted.
				timingTask.cancel(true);
				timingTask = null;
			}
		} catch (Throwable e) {
			SLog.e(TAG, e);
		}
	}
}
