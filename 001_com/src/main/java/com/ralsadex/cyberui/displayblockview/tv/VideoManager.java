/*
 * Drives a single MediaPlayer that draws into a SurfaceView, behind a process-wide singleton.
 * initPlayer tears down any earlier player and builds a VideoPlayer, which registers for surface
 * events and starts its own HandlerThread. startPlay and stopPlay queue play and stop on that
 * thread, while pause and resume run on the caller's thread. Playback uses the URL last given to
 * setPlayUrl and only begins while the surface exists; events go to PlayEndCallback, and on a
 * player error the view is hidden through the handler passed in. The delegating methods other than
 * removeHolderCallback need initPlayer first.
 */
package com.ralsadex.cyberui.displayblockview.tv;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

public class VideoManager {
	private static final String TAG = "VideoManager";
	private VideoPlayer mPlayer = null;
	private static VideoManager instance;
	private VideoManager() {

	}


	public static synchronized VideoManager getInstance() {
		if (instance == null) {
			instance = new VideoManager();
		}
		return instance;
	}

	public void initPlayer(SurfaceView videoView, Context context,Handler handler) {
		// The old player is stopped and unhooked from its surface before the new one registers, so
		// it no longer receives surface events.
		destoryPlayer();
		mPlayer = new VideoPlayer(videoView,context,handler);
	}

	public void destoryPlayer() {
		if(mPlayer!= null) {
			mPlayer.stopPlay();
			mPlayer.removeHolderCallback();
			// quit posts the looper shutdown behind the stop already queued, so that stop still
			// runs before the thread ends.
			if (mPlayer.mThread != null) mPlayer.mThread.quit();
			mPlayer = null;
		}
	}

	public void removeHolderCallback() {
		if(mPlayer != null) {
			mPlayer.removeHolderCallback();
		}
	}

	/**
	 * Callers can check this before the methods below, which dereference mPlayer without a null
	 * check.
	 */
	public boolean isPlayerBeing() {
		return (mPlayer != null) ? true : false;
	}

	public void setPlayUrl(String url) {
		mPlayer.setPlayUrl(url);
	}

	public void startPlay() {
		mPlayer.startPlay();
	}

	public void stopPlay() {
		mPlayer.stopPlay();
	}

	public void setPlayEndCallback(PlayEndCallback callback) {
		mPlayer.setPlayEndCallback(callback);
	}

	public void pausePlay() {
		mPlayer.pause();
	}

	public void StartToPausePlay() {
		mPlayer.startToPause();
	}

	//工作线程
	class VideoThread {
		private HandlerThread mWorkerThread;
		private Handler mWorker;
		/**
		 * With canRemove true, a post that has not run yet is cancelled by the next post; with
		 * false it is kept. Example: startPlay then stopPlay in quick succession both pass true,
		 * so if play has not started, only stop runs.
		 */
		private Runnable prevRunnable;
		private boolean isCanRemove = true;
		private String TAG = "WorkerThread";

		public VideoThread(String name) {
			TAG += name;
			mWorkerThread = new HandlerThread(name);
			mWorkerThread.start();
			mWorker = new Handler(mWorkerThread.getLooper());
		}
		/**
		 * Synchronized so that cancelling the previous runnable, posting and recording the new one
		 * happen as one step when several threads post.
		 */
		public synchronized void post(Runnable r,boolean canRemove) {
			if(isCanRemove ) removePrevPost();
			mWorker.post(r);
			prevRunnable = r;
			isCanRemove = canRemove;
		}
		public synchronized void postDelay(Runnable r,boolean canRemove,long delayMillis) {
			if(isCanRemove) removePrevPost();
			mWorker.postDelayed(r, delayMillis);
			prevRunnable = r;
			isCanRemove = canRemove;
		}


		public void removePrevPost() {
			if(prevRunnable != null) {
				mWorker.removeCallbacks(prevRunnable);
			}
		}

		/**
		 * Quitting from inside a posted runnable lets everything queued before it run first
		 * instead of being dropped.
		 */
		public void quit() {
			mWorker.post(new Runnable() {
				@Override
				public void run() {
					mWorkerThread.quit();
				}
			});
		}
	}

	class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnPreparedListener , MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener{
		private SurfaceHolder mHodler = null;
		private MediaPlayer mMediPlayer = null;
		private boolean isSurfaceCreated = false;
		private boolean IsAlreadyPlayed = false;
		private boolean IsPlayNow = false;
		private BlockResourceBean bean = null;
		private BlockView blockView = null;
		private boolean haveError = false;
		private String url;
		private VideoThread mThread;
		private PlayEndCallback mPlayEndCallback = null;
		private Handler mHandler;
		private SurfaceView mVideoView;

		private long startLongTime;
		private long endLongTime;
		private Context mContext;
		private String startPlayTime;

		/**
		 * With a null view the holder, thread and handler stay null, and startPlay and stopPlay
		 * then do nothing because mThread is null.
		 */
		public VideoPlayer(SurfaceView videoView,Context context,Handler mHandlerInActivity) {
			if (videoView == null)
				return;
			mVideoView = videoView;
			mHandler = mHandlerInActivity;
			mHodler = videoView.getHolder();
			mHodler.addCallback(this);
			mThread = new VideoThread(this.getClass().getName());
			mContext = context;
		}

		/**
		 * Only a playing player is paused, and exceptions from the player are reported as
		 * onVideoPlayError instead of being thrown.
		 */
		public void pause(){
			if (mMediPlayer !=null){
				try {
					if (mMediPlayer.isPlaying()){
						Log.d("heronnew", "pause play123");
						mMediPlayer.pause();
						if(mPlayEndCallback!=null)
							mPlayEndCallback.onVideoPause();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("heronnew", ", mMediPlayer ERROR...");
					if (mPlayEndCallback!=null)
						mPlayEndCallback.onVideoPlayError();
				}
			}
		}
		/**
		 * Resumes a player that is not playing and reports onVideoStartFromPause; a player that is
		 * already playing is left alone.
		 */
		public void startToPause(){
			if (mMediPlayer!=null){
				try {
					if (!mMediPlayer.isPlaying()){
						Log.d("heronnew", "startFromPause play123");
						mMediPlayer.start();

						if(mPlayEndCallback!=null)
							mPlayEndCallback.onVideoStartFromPause();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("heronnew", ", mMediPlayer ERROR...");

					if (mPlayEndCallback!=null){
						mPlayEndCallback.onVideoPlayError();
					}
				}
			}
		}

		public void setPlayEndCallback(PlayEndCallback callback) {
			mPlayEndCallback = callback;
		}

		public void removeHolderCallback() {
			if(mVideoView != null) {
				mVideoView.getHolder().removeCallback(this);
			}
		}

		/**
		 * Only stores the URL; it takes effect on the next play, whether from startPlay or from
		 * the completion path.
		 */
		public void setPlayUrl(String url){
			Log.i("heronnew", ", setPlayUrl, url ="+url);
			this.url = url;
		}

		public void startPlay() {
			if(mThread != null) {
				mThread.post(new Runnable() {

					@Override
					public void run() {
						Log.d("heron", ", mThread run() play()");
						play();
					}
				},true);
			}
		}

		public void stopPlay() {
			if(mThread != null) {
				mThread.post(new Runnable() {

					@Override
					public void run() {
						Log.d("heron", ", mThread run() stop()");
						stop();
					}
				},true);
			}
		}

		/**
		 * Runs on the worker thread when queued by startPlay; prepare blocks until the source is
		 * ready, so the caller's thread is not held.
		 */
		private void play() {

			Log.d("kestrel", ", heronnew play start");
			CommonUtil.showLog(TAG, "startPlay start");
			IsPlayNow = true;
			haveError = false;
			boolean isplaying = false;
			if (mMediPlayer != null) {
				try {
					isplaying = mMediPlayer.isPlaying();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A playing player is left running, so repeated startPlay calls do not restart it
				// even if the URL changed; otherwise the old player is released first.
				if (isplaying) {
					CommonUtil.showLog(TAG, ", heron startPlay return for isplaying = true");
					return;
				}
				Log.d("heron", ", stop() before play()");
				stop();
			}
			
			// Without a surface nothing is built and no callback fires, so startPlay has to be
			// called again after surfaceCreated.
			if (isSurfaceCreated && !IsAlreadyPlayed) {
				IsAlreadyPlayed = true;
				try {
					Log.d(TAG, "kestrel-test will play");
					mMediPlayer = new MediaPlayer();
					mMediPlayer.setOnCompletionListener(this);
					mMediPlayer.setOnPreparedListener(this);
					mMediPlayer.setOnErrorListener(this);
					mMediPlayer.setDisplay(mHodler);
					mMediPlayer.reset();
					mMediPlayer.setDataSource(url);
					Log.i("heronnew", ", mMediPlayer.prepare(); before");
					mMediPlayer.prepare();
					Log.i("heronnew", ", mMediPlayer.prepare(); after");
					mMediPlayer.start();
					Log.i("heronnew", ", mMediPlayer.start();");

					if(mPlayEndCallback!=null)
						mPlayEndCallback.onVideoStart();

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("heronnew", ", mMediPlayer ERROR...");

					if (mPlayEndCallback!=null){
						mPlayEndCallback.onVideoPlayError();
					}
				}

				// Reset whether or not building succeeded, so a failed attempt does not block the
				// next play.
				IsAlreadyPlayed = false;
			}
			Log.d("kestrel", ", heronnew play end");
			CommonUtil.showLog(TAG, "startPlay end");
		}

		/**
		 * onVideoStop is reported before stopping; stop and release have separate try blocks so
		 * release still runs when stop throws.
		 */
		private void stop() {

			Log.d("kestrel", ", heronnew stop start");
			CommonUtil.showLog(TAG, "stopPlay start");
			IsPlayNow = false;
			if (mMediPlayer != null) {
				Log.d(TAG, "mMediPlayer != null ");
				if (mPlayEndCallback != null)
					mPlayEndCallback.onVideoStop();

				try {
					mMediPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mMediPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMediPlayer = null;
				Log.d("kestrel", ", heronnew stop end,, mMediPlayer = null;");
			}
		}

		/**
		 * Releases the player on the thread that delivers the error, then hides the view through
		 * the handler given to the constructor.
		 */
		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			CommonUtil.showLog(TAG,", heron onError");
			haveError = true;
			Log.d("heron", ", onError stop()");
			stop();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mVideoView != null) mVideoView.setVisibility(View.INVISIBLE);
				}
			});
			return false;
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		}

		@Override
		public void onPrepared(MediaPlayer mp) {

		}

		/**
		 * The callback's return value decides whether playback continues: on true, play runs here
		 * on the event thread with the current url. The player is no longer playing, so play
		 * releases it and builds a new one; the callback can call setPlayUrl first to switch
		 * sources.
		 */
		@Override 
		public void onCompletion(MediaPlayer player) {

			Log.d(TAG, "kestrel onCompletion...");
			if (mMediPlayer != null) {
				mMediPlayer.stop();
			}

			if (mPlayEndCallback != null && mPlayEndCallback.onPlayComplete(url)) {
				play();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/**
		 * Only records that the surface exists; playback does not start here even when IsPlayNow
		 * is true.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			CommonUtil.showLog(TAG,"surfaceCreated");
			Log.d(TAG, ", heron surfaceCreated IsPlayNow:"+IsPlayNow);
			isSurfaceCreated = true;
		}

		/**
		 * Until the surface is recreated, later play calls build nothing.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, "surfaceDestroyed");
			isSurfaceCreated = false;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "kestrel-test onInfo...");
			return false;
		}

	}
}
