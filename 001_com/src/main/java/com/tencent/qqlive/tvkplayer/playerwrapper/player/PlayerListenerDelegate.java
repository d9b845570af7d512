/*
 * Receives player callbacks through one object and routes each kind to its own replaceable target.
 * The class implements ten listener interfaces, and each callback method calls the field for its
 * kind with all arguments unchanged. The constructor points all ten fields at one
 * EmptyPlayerListener that only writes a log line, so callbacks that arrive before a setter runs
 * are logged rather than lost. Each setter swaps one field and leaves the others alone. The log
 * tag is static, so the tag of the most recently built delegate is used by all instances.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.utils.TPLogUtil;

public class PlayerListenerDelegate implements 	MediaPlayer2.PrepareListener,
												MediaPlayer2.CompletionListener,
												MediaPlayer2.InfoListener,
												MediaPlayer2.ErrorListener,
												MediaPlayer2.SeekListener,
												MediaPlayer2.VideoSizeListener,
												MediaPlayer2.SubtitleListener,
												MediaPlayer2.VideoFrameListener,
												MediaPlayer2.AudioFrameListener,
												MediaPlayer2.CaptureListener {
	/**
	 * Static, so each constructor call replaces the tag for every existing delegate and for the
	 * nested empty listener, which reads this same field.
	 */
	private static String TAG = "TVKPlayer[TVKPlayerListeners]";

	/**
	 * One empty listener per delegate, shared by all ten fields until setters replace them; the
	 * field is only read inside the constructor.
	 */
	private EmptyPlayerListener defaultListener = null;

	//外部可设置的内部处理listener
	private MediaPlayer2.PrepareListener prepareListener;
	/**
	 * These fields are non-null after construction unless a setter is given null, in which case
	 * the next matching callback throws NullPointerException.
	 */
	private MediaPlayer2.CompletionListener completionListener;
	private MediaPlayer2.InfoListener infoListener;
	private MediaPlayer2.ErrorListener errorListener;
	private MediaPlayer2.SeekListener seekListener;
	private MediaPlayer2.VideoSizeListener videoSizeListener;
	private MediaPlayer2.SubtitleListener subtitleListener;
	private MediaPlayer2.VideoFrameListener videoFrameListener;
	private MediaPlayer2.AudioFrameListener audioFrameListener;
	private MediaPlayer2.CaptureListener captureListener;

	//未设置listener时使用的空实现，仅打印日志
	private static class EmptyPlayerListener implements MediaPlayer2.PrepareListener,
			MediaPlayer2.CompletionListener,
			MediaPlayer2.InfoListener,
			MediaPlayer2.ErrorListener,
			MediaPlayer2.SeekListener,
			MediaPlayer2.VideoSizeListener,
			MediaPlayer2.SubtitleListener,
			MediaPlayer2.VideoFrameListener,
			MediaPlayer2.AudioFrameListener,
			MediaPlayer2.CaptureListener {

		/**
		 * The frame buffer is ignored and only a fixed message is logged, so frames delivered
		 * before a frame listener is set are not passed anywhere.
		 */
		@Override
		public void onAudioFrameOut(MediaPlayer2 mp, TPAudioFrameBuffer frameBuffer) {
			TPLogUtil.i(TAG," empty player listener, notify, onAudioFrameOut");
		}

		@Override
		public void onVideoFrameOut(MediaPlayer2 mp, TPVideoFrameBuffer frameBuffer) {
			TPLogUtil.i(TAG," empty player listener, notify, onVideoFrameOut");
		}

		@Override
		public void onSubtitleData(MediaPlayer2 mp, TPSubtitleData subtitleData) {
			TPLogUtil.i(TAG, " empty player listener, notify, onSubtitleData");
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer2 mp, long width, long height) {
			TPLogUtil.i(TAG, " empty player listener, notify, onVideoSizeChanged");
		}

		@Override
		public void onSeekComplete(MediaPlayer2 mp) {
			TPLogUtil.i(TAG, " empty player listener, notify, onSeekComplete");
		}

		@Override
		public void onCompletion(MediaPlayer2 mp) {
			TPLogUtil.i(TAG, " empty player listener, notify, onCompletion");
		}

		@Override
		public void onInfo(MediaPlayer2 mp, int what, long extra, long extra2, Object obj) {
			TPLogUtil.i(TAG, " empty player listener, notify, onInfo");
		}

		@Override
		public void onPrepared(MediaPlayer2 mp) {
			TPLogUtil.i(TAG, " empty player listener, notify, onPrepared");
		}

		/**
		 * None of the error codes are logged, so an error that arrives with no error listener set
		 * leaves only this generic line in the log.
		 */
		@Override
		public void onError(MediaPlayer2 mp, int player_what, int what, long extra, long extra2) {
			TPLogUtil.i(TAG, " empty player listener, notify, onError");
		}

		@Override
		public void onCaptureVideoSuccess(Bitmap bitmap) {
			TPLogUtil.i(TAG, " empty player listener, notify, onCaptureVideoSuccess");
		}

		@Override
		public void onCaptureVideoFailed(int errorCode) {
			TPLogUtil.i(TAG, " empty player listener, notify, onCaptureVideoFailed");
		}
	}

	/**
	 * Fills all ten slots with the same empty listener, so every callback has a target from the
	 * moment the object exists.
	 */
	public PlayerListenerDelegate(String tag) {
		// Overwrites the static tag, so delegates created earlier also log under this tag from now
		// on.
		TAG = tag;

		defaultListener = new EmptyPlayerListener();
		this.prepareListener = defaultListener;
		this.completionListener = defaultListener;
		this.infoListener = defaultListener;
		this.errorListener = defaultListener;
		this.seekListener = defaultListener;
		this.videoSizeListener = defaultListener;
		this.subtitleListener = defaultListener;
		this.videoFrameListener = defaultListener;
		this.audioFrameListener = defaultListener;
		this.captureListener = defaultListener;

	}

	/**
	 * Bundles the same ten interfaces into one type, so a single object that implements it can be
	 * handed to every setter.
	 */
	interface CombinedPlayerListener extends MediaPlayer2.PrepareListener,
			MediaPlayer2.CompletionListener,
			MediaPlayer2.InfoListener,
			MediaPlayer2.ErrorListener,
			MediaPlayer2.SeekListener,
			MediaPlayer2.VideoSizeListener,
			MediaPlayer2.SubtitleListener,
			MediaPlayer2.VideoFrameListener,
			MediaPlayer2.AudioFrameListener,
			MediaPlayer2.CaptureListener{
	}

	// AudioFrameListener
	@Override
	public void onAudioFrameOut(MediaPlayer2 mp, TPAudioFrameBuffer frameBuffer) {
		// The field is read at call time, so a setter affects the next callback; the fields are
		// plain references with no locking around them.
		audioFrameListener.onAudioFrameOut(mp, frameBuffer);
	}

	// VideoFrameListener
	@Override
	public void onVideoFrameOut(MediaPlayer2 mp, TPVideoFrameBuffer frameBuffer) {
		videoFrameListener.onVideoFrameOut(mp, frameBuffer);
	}

	// SubtitleListener
	@Override
	public void onSubtitleData(MediaPlayer2 mp, TPSubtitleData subtitleData) {
		subtitleListener.onSubtitleData(mp, subtitleData);
	}

	// SeekListener
	@Override
	public void onSeekComplete(MediaPlayer2 mp) {
		seekListener.onSeekComplete(mp);
	}

	// VideoSizeListener
	@Override
	public void onVideoSizeChanged(MediaPlayer2 mp, long width, long height) {
		videoSizeListener.onVideoSizeChanged(mp, width, height);
	}

	// CompletionListener
	@Override
	public void onCompletion(MediaPlayer2 mp) {
		completionListener.onCompletion(mp);
	}

	// InfoListener
	@Override
	public void onInfo(MediaPlayer2 mp, int what, long extra, long extra2, Object obj) {
		// All four info arguments go through untouched; the meaning of what and its extras is left
		// entirely to the installed listener.
		infoListener.onInfo(mp, what, extra, extra2, obj);
	}

	// PrepareListener
	@Override
	public void onPrepared(MediaPlayer2 mp) {
		prepareListener.onPrepared(mp);
	}

	// ErrorListener
	@Override
	public void onError(MediaPlayer2 mp, int player_what, int what, long extra, long extra2) {
		// The player-level code and the error code are passed in their original order, followed by
		// both extras.
		errorListener.onError(mp, player_what, what, extra, extra2);
	}

	//CaptureListener
	@Override
	public void onCaptureVideoSuccess(Bitmap bitmap) {
		// Success and failure both go to the one capture listener, so replacing it moves both
		// reports together.
		captureListener.onCaptureVideoSuccess(bitmap);
	}

	@Override
	public void onCaptureVideoFailed(int errorCode) {
		captureListener.onCaptureVideoFailed(errorCode);
	}

	///
	///设置各个listener
	///
	public void setPrepareListener(MediaPlayer2.PrepareListener prepareListener) {
		// Holds a single listener per kind, so calling again replaces the previous one, including
		// the empty default, rather than adding to it; null is not checked.
		this.prepareListener = prepareListener;
	}

	public void setCompletionListener(MediaPlayer2.CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setInfoListener(MediaPlayer2.InfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setErrorListener(MediaPlayer2.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setSeekListener(MediaPlayer2.SeekListener seekListener) {
		this.seekListener = seekListener;
	}

	public void setVideoSizeListener(MediaPlayer2.VideoSizeListener videoSizeListener) {
		this.videoSizeListener = videoSizeListener;
	}

	public void setSubtitleListener(MediaPlayer2.SubtitleListener subtitleListener) {
		this.subtitleListener = subtitleListener;
	}

	public void setVideoFrameListener(MediaPlayer2.VideoFrameListener videoFrameListener) {
		this.videoFrameListener = videoFrameListener;
	}

	public void setAudioFrameListener(MediaPlayer2.AudioFrameListener audioFrameListener) {
		this.audioFrameListener = audioFrameListener;
	}

	public void setCaptureListener(MediaPlayer2.CaptureListener captureListener) {
		// The listener set here receives both the success and the failure capture callbacks.
		this.captureListener = captureListener;
	}




}
