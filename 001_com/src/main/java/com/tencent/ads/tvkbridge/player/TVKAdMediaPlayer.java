/*
 * Plays one or more ad videos through an underlying media player and hides it behind the
 * IQAdMediaPlayer interface. Each public call only logs and forwards to adMediaPlayerInternal,
 * which is built with the pooled handler thread's looper and with this object as its listener. The
 * handle* methods hold the player logic. Each one first asks mPlayerStateChecker whether the call
 * or callback fits the shared mPlayerState, then drives the player and moves the state. Player
 * callbacks come in through the inner TVKAdPlayerCallback and go to adMediaPlayerInternal too.
 * Prepared, completion, error, download and size events become numbered onEvent calls on
 * mCallBack, and completion and error first run reset, which releases the player.
 */
package com.tencent.ads.tvkbridge.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.data.TVKAdVideoInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TvkTpPlayer;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.MediaPlayer2;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.composition.ITPMediaComposition;
import com.tencent.thumbplayer.api.composition.ITPMediaTrack;
import com.tencent.thumbplayer.api.composition.ITPMediaTrackClip;
import com.tencent.thumbplayer.api.composition.TPMediaCompositionFactory;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.TPVodReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the public ad player interface and the internal listener, so one object serves
 * as the caller-facing API and as the target of forwarded work.
 */
public class TVKAdMediaPlayer implements IQAdMediaPlayer,
		TVKAdMediaPlayerInternal.TVKAdMediaPlayerInternalListener {
	private final static String TAG = "TVKPlayer-AD[TVKAdMediaPlayer.java]";

	/**
	 * Application context taken in the constructor. Open rejects a null context, and createPlayer
	 * passes it to the new player.
	 */
	private Context mContext;
	/**
	 * May be null; a null view passes isValidForPlayerView and open then proceeds without setting
	 * any surface.
	 */
	private IQAdPlayerView mView;
	/**
	 * Receives onEvent codes: 0 completion, 1 prepared, 2 retryable error, 3 other error, 4
	 * download finished, 5 video size. Each is skipped while this is null.
	 */
	private IQAdMediaPlayerCallBack mCallBack;
	/**
	 * Replaced by a new instance each time createPlayer runs; one instance is registered for all
	 * six player listeners.
	 */
	private TVKAdPlayerCallback mMediaPlayerListner;
	private long mPositionLogTime;
	/**
	 * Built from the items on each open; its isCached flag decides whether prepared also posts the
	 * download-finished event.
	 */
	private TVKAdVideoInfo mAdVideoInfo;
	/**
	 * Null until open creates it, and set back to null by reset once stop and release succeed.
	 */
	private MediaPlayer2 mMediaPlayer;
	/**
	 * Looper of the pooled handler thread, shared by adMediaPlayerInternal and every player
	 * created here.
	 */
	private Looper mLooper;
	private HandlerThread mHandlerThread;
	/**
	 * Remembered even when the state blocks applying it, so createPlayer can apply it to the next
	 * player; reset restores 1.0.
	 */
	private float mAudioGain;
	/**
	 * Same pattern as the gain: stored first, applied to a live player or at creation, cleared to
	 * false by reset.
	 */
	private boolean mOutputMute;
	/**
	 * Single state object shared with mPlayerStateChecker, so each changeState here is what the
	 * checker sees on the next call.
	 */
	private TVKAdMediaPlayerState mPlayerState;
	private TVKAdMediaPlayerInternal adMediaPlayerInternal;
	private TVKAdMediaPlayerStateStrategy mPlayerStateChecker;
	/**
	 * Keeps event 4 to at most one post per open, whether it comes from a cached item or a
	 * download-done info event.
	 */
	private boolean hadPostVideoDownloadFinishEvent = false;
	/**
	 * Cache for getRenderSurface: the last SurfaceTexture seen and the Surface wrapped around it.
	 */
	private SurfaceTexture mRenderTexture;
	private Surface mTextureSurface;

	/**
	 * initLooper must run before adMediaPlayerInternal is built, because that object receives
	 * mLooper. The state object is created before the checker that wraps it.
	 */
	public TVKAdMediaPlayer(Context context, IQAdPlayerView view) {
		this.mContext = context.getApplicationContext();
		this.mView = view;
		initLooper();
		this.mAudioGain = 1.0F;
		this.mOutputMute = false;
		this.mPositionLogTime = 0L;
		this.mPlayerState = new TVKAdMediaPlayerState();
		this.mPlayerStateChecker = new TVKAdMediaPlayerStateStrategy(
				this.mPlayerState);
		this.adMediaPlayerInternal = new TVKAdMediaPlayerInternal(TAG,
				this.mLooper, this);
	}

	/**
	 * A null view counts as valid (nothing to render into); a non-null view needs a render object
	 * and must report ready.
	 */
	private boolean isValidForPlayerView(IQAdPlayerView view) {
		if (view == null) {
			return true;
		}
		if (view.getRender() == null) {
			return false;
		}
		return view.isPlayerViewReady();
	}

	/**
	 * One bad item rejects the whole list. For example, two items with durations 15000 and 0
	 * return false at the second item's duration check.
	 */
	private boolean isValidForPlayerParams(Context context,
			List<QAdVideoItem> adItems) {
		if (context == null) {
			return false;
		}
		if (adItems == null) {
			return false;
		}
		if (adItems.isEmpty()) {
			return false;
		}
		for (QAdVideoItem videoItem : adItems) {
			if (videoItem == null) {
				return false;
			}
			if (TextUtils.isEmpty(videoItem.getPlayUrl())) {
				return false;
			}
			if (TextUtils.isEmpty(videoItem.getVid())) {
				return false;
			}
			if (videoItem.getDuration() <= 0L) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes a thread from the shared pool. If its looper is null, it falls back to the calling
	 * thread's looper.
	 */
	private void initLooper() {
		this.mHandlerThread = HandlerThreadPool.getInstance().obtainHandlerThread(
				"TVK-AdMediaPlayer");
		this.mLooper = this.mHandlerThread.getLooper();
		if (this.mLooper == null){
			this.mLooper = Looper.myLooper();
			Looper.prepare();
			Looper.loop();
		}

	}

	/**
	 * When mCallBack is null the flag stays false, so a later trigger with a callback set can
	 * still post the event.
	 */
	private void posVideoDownloadFinishEvent() {
		if ((this.mCallBack != null) && (!this.hadPostVideoDownloadFinishEvent)) {
			SLog.i(TAG, "post ad video download done ");
			this.hadPostVideoDownloadFinishEvent = true;
			this.mCallBack.onEvent(4, 0, 0, null);
		}
	}

	/**
	 * Reached from handleOnInfo when the info code is 1001.
	 */
	private void handleP2PDownloadDone() {
		SLog.i(TAG, "P2P Event : download done ");
		posVideoDownloadFinishEvent();
	}

	@Override
	public void handleSeekToNextVideo() {
		SLog.i(TAG, "api call : handleSeekToNextVideo, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCall(9)) {
			SLog.w(TAG, "api call : seek , invalid state:" + this.mPlayerState);
			return;
		}
		try {
			SLog.i(TAG, "api call : seek to next video , join player seek to next video");
			// seek mode 4 jumps to the next clip of the composition
			this.mMediaPlayer.seekTo(0, 4);
		} catch (Exception e) {
			SLog.e(TAG, "api call : seek to next video , join player exception e :" +e);
		}
	}

	@Override
	public void handlePause() {
		SLog.i(TAG, "api call : handlePause, player state" + this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCall(6)) {
			SLog.w(TAG, "api call : pause , invalid state:" + this.mPlayerState);
			return;
		}
		try {
			SLog.e(TAG, "api call :  pause");
			this.mMediaPlayer.pause();
			this.mPlayerState.changeState(6);
		} catch (Exception e) {
			SLog.e(TAG, "api call : pause , exception happend");
		}
	}

	@Override
	public void handleStop() {
		SLog.i(TAG, "api call : handleStop, player state" + this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCall(7)) {
			SLog.w(TAG, "api call : stop , invalid state:" + this.mPlayerState);
			return;
		}
		try {
			SLog.e(TAG, "api call : Stop");
			this.mMediaPlayer.stop();
			this.mPlayerState.changeState(8);
		} catch (Exception e) {
			SLog.e(TAG, "api call : stop , core exception , e  " +e);
		}finally {
			reset();
		}
	}

	@Override
	public void handleStart() {
		SLog.i(TAG, "api call : handleStart, player state" + this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCall(5)) {
			SLog.w(TAG, "api call : stop , invalid state:" + this.mPlayerState);
			return;
		}
		try {
			SLog.i(TAG, "api call : Start");
			this.mMediaPlayer.start();
			this.mPlayerState.changeState(5);
		} catch (Exception e) {
			SLog.e(TAG, "api call : start , core exception : " +e);
			callOnError(200, 111001);
		}
	}

	@Override
	public boolean handleIsPlaying() {
		return this.mPlayerState.state() == 5;
	}

	@Override
	public boolean handleIsPausing() {
		return this.mPlayerState.state() == 6;
	}

	@Override
	public long handleGetCurrentPositionMs() {
		if (!this.mPlayerStateChecker.validStateCall(12)) {
			SLog.w(TAG, "api call : getcurrent position , invalid state:"
					+ this.mPlayerState);
			return 0L;
		}
		return this.mMediaPlayer.getCurrentPositionMs();
	}

	@Override
	public void handleOnVideoSizeChanged(MediaPlayer2 player, long width,
			long height) {
		SLog.i(TAG, "PlayerEvent : handleOnVideoSizeChanged, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCallback(6)) {
			SLog.w(TAG,
					"api call : handleOnVideoSizeChanged , invalid state:"
							+ this.mPlayerState);
			return;
		}
		SLog.i(TAG, "PlayerEvent : video size change , w : " + width + " , h : "
				+ height);
		if ((this.mCallBack != null) && (width > 0L) && (height > 0L)) {
			this.mCallBack.onEvent(5, (int) width, (int) height, null);
		}
	}

	@Override
	public void handleOnPrepared(MediaPlayer2 player) {
		SLog.i(TAG, "PlayerEvent : handleOnPrepared, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCallback(1)) {
			SLog.w(TAG,
					"PlayerEvent : handleOnPrepared , invalid state:"
							+ this.mPlayerState);
			return;
		}
		this.mPlayerState.changeState(4);
		if (this.mCallBack != null) {
			this.mCallBack.onEvent(1, 0, 0, null);
			if ((this.mAdVideoInfo != null) && (this.mAdVideoInfo.isCached())) {
				posVideoDownloadFinishEvent();
			}
		} else {
			SLog.w(TAG, "PlayerEvent : handleOnPrepared , ad call back  is null");
		}
	}

	@Override
	public void handleOnSeekComplete(MediaPlayer2 player) {
		SLog.i(TAG, "PlayerEvent : handleOnSeekComplete, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCallback(5)) {
			SLog.w(TAG, "api call : handleOnSeekComplete , invalid state:"
					+ this.mPlayerState);
		}
	}

	@Override
	public void handleOnInfo(MediaPlayer2 player, int what, long arg1,
			long arg2, Object obj) {
		// 1001: the P2P download of the ad video has finished
		if (what == 1001)
			handleP2PDownloadDone();
	}

	@Override
	public void handleOnError(MediaPlayer2 player, int what, int extra,
			long arg1, long arg2) {
		SLog.i(TAG, "PlayerEvent : handleOnCompletion, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCallback(4)) {
			SLog.w(TAG, "api call : handleOnError , invalid state:"
					+ this.mPlayerState);
			return;
		}
		this.mPlayerState.changeState(9);
		callOnError(200, what);
	}

	@Override
	public void handleOnCompletion(MediaPlayer2 player) {
		SLog.i(TAG, "PlayerEvent : handleOnCompletion, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCallback(2)) {
			SLog.w(TAG,
					"api call : handleOnCompletion , invalid state:"
							+ this.mPlayerState);
			return;
		}
		this.mPlayerState.changeState(7);
		reset();
		if (this.mCallBack != null) {
			SLog.i(TAG, "player event : complete");

			this.mCallBack.onEvent(0, 0, 0, null);
		}
	}

	@Override
	public void handleSetQAdMediaPlayerCallback(
			IQAdMediaPlayerCallBack callback) {
		SLog.i(TAG,
				"api call : handleSetQAdMediaPlayerCallback, player state"
						+ this.mPlayerState);
		this.mCallBack = callback;
	}

	@Override
	public void handleUpdateUserInfo(QAdUserInfo userInfo) {
		SLog.i(TAG, "api call : handleUpdateUserInfo, player state"
				+ this.mPlayerState);
	}

	@Override
	public void handleOpenPlayer(List<QAdVideoItem> adVideoItems, long seekTo) {
		SLog.i(TAG, "api call : handleOpenPlayer, player state"
				+ this.mPlayerState);
		if (!this.mPlayerStateChecker.validStateCall(2)) {
			SLog.e(TAG, "api call : open , state error : " + this.mPlayerState);
			callOnError(200, 111003);
			return;
		}
		if (!isValidForPlayerParams(this.mContext, adVideoItems)) {
			SLog.e(TAG, "api call : open , input params is invalid");
			callOnError(200, 111002);
			return;
		}
		if (!isValidForPlayerView(this.mView)) {
			SLog.e(TAG, "api call : open , player view is invalid");
			callOnError(200, 111002);
			return;
		}
		// A non-null view that is valid but yields no usable surface (for example, a render object
		// of an unsupported type) is rejected here.
		if ((this.mView != null) && (getRenderSurface(this.mView)==null)) {
			SLog.e(TAG, "api call : open , player view is invalid");
			callOnError(200, 111002);
			return;
		}
		this.mAdVideoInfo = new TVKAdVideoInfo(adVideoItems);
		if (!this.mAdVideoInfo.isValid()) {
			SLog.e(TAG, "api call : open , ad video info is invalid");
			callOnError(200, 111002);
			return;
		}
		// The player is created only after all validation passes, so a rejected open does not
		// create a player.
		this.mMediaPlayer = createPlayer();
		if (this.mMediaPlayer == null) {
			SLog.e(TAG, "Inner : open player , create player failed");
			callOnError(200, 111004);
			return;
		}
		// Options, video info and report info are set before the surface and data source.
		setPlayerOptionaParams(seekTo);
		setPlayerVideoInfo();
		setReportParams();
		// A SurfaceHolder render is handed over as the holder itself; every other render type gets
		// the Surface built by getRenderSurface.
		if (getRenderSurface(this.mView)!=null) {
			if ((this.mView!=null) && (this.mView.getRender() instanceof SurfaceHolder)){
				this.mMediaPlayer.setSurfaceHolder((SurfaceHolder) this.mView.getRender());
			}else{
				this.mMediaPlayer.setSurface(getRenderSurface(this.mView));
			}
			
		}
		try {
			// A single item plays from its URL directly; two or more are joined into one
			// composition, so seekToNextVideo can move between clips.
			if (this.mAdVideoInfo.adItems().size() == 1) {
				SLog.i(TAG, "Inner : open player , ad url : "
						+ this.mAdVideoInfo.adItems().get(0).getPlayUrl());
				this.mMediaPlayer.setDataSource(this.mAdVideoInfo.adItems()
						.get(0).getPlayUrl());
			} else {
				ITPMediaAsset media = createMediaAsset(this.mAdVideoInfo);
				this.mMediaPlayer.setDataSource(media);
			}
			// The state becomes 3 before prepareAsync is called, so it already shows the preparing
			// step when the prepared callback is checked.
			this.mPlayerState.changeState(3);
			this.mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			callOnError(200, 111004);
		}
	}

	/**
	 * This and each public method below only log and forward to adMediaPlayerInternal; the
	 * matching handle* methods in this class hold the player logic.
	 */
	@Override
	public void openPlayer(List<QAdVideoItem> adVideoItems, long seekTo) {
		SLog.i(TAG, "api call : openPlayer");
		this.adMediaPlayerInternal.openPlayer(adVideoItems, seekTo);
	}

	@Override
	public void start() {
		SLog.i(TAG, "api call : start");
		this.adMediaPlayerInternal.start();
	}

	@Override
	public void stop() {
		SLog.i(TAG, "api call : stop");
		this.adMediaPlayerInternal.stop();
	}

	@Override
	public long getCurrentPositionMs() {
		return this.adMediaPlayerInternal.getCurrentPositionMs();
	}

	@Override
	public boolean isPlaying() {
		return this.adMediaPlayerInternal.isPlaying();
	}

	@Override
	public boolean isPausing() {
		return this.adMediaPlayerInternal.isPausing();
	}

	@Override
	public void pause() {
		SLog.i(TAG, "api call : pause");
		this.adMediaPlayerInternal.pause();
	}

	@Override
	public void seekToNextVideo() {
		SLog.i(TAG, "api call : seekToNextVideo");
		this.adMediaPlayerInternal.seekToNextVideo();
	}

	@Override
	public void setAudioGainRatio(float ratio) {
		SLog.i(TAG, "api call : setAudioGainRatio:" + ratio);
		this.adMediaPlayerInternal.setAudioGainRatio(ratio);
	}

	@Override
	public boolean setOutputMute(boolean mute) {
		SLog.i(TAG, "api call : setOutputMute:" + mute);
		return this.adMediaPlayerInternal.setOutputMute(mute);
	}

	@Override
	public void updateUserInfo(QAdUserInfo userInfo) {
		SLog.i(TAG, "api call : updateUserInfo:" + userInfo);
		this.adMediaPlayerInternal.updateUserInfo(userInfo);
	}

	@Override
	public void updateRenderSurface(IQAdPlayerView view) {
		SLog.i(TAG, "api call : updateRenderSurface:" + view);
		this.adMediaPlayerInternal.updateRenderSurface(view);
	}

	@Override
	public void setQAdMediaPlayerCallback(IQAdMediaPlayerCallBack callBack) {
		SLog.i(TAG, "api call : setQAdMediaPlayerCallback:" + callBack);
		this.adMediaPlayerInternal.setQAdMediaPlayerCallback(callBack);
	}

	@Override
	public void handleSetAudioGainRatio(float ratio) {
		SLog.i(TAG, "api call : handleSetAudioGainRatio, player state"
				+ this.mPlayerState);
		this.mAudioGain = ratio;
		if (!this.mPlayerStateChecker.validStateCall(3)) {
			SLog.w(TAG, "api call : seek , invalid state:" + this.mPlayerState);
			return;
		}
		if (this.mMediaPlayer == null) {
			return;
		}
		this.mMediaPlayer.setAudioGainRatio(this.mAudioGain);
	}

	@Override
	public boolean handleSetOutputMute(boolean mute) {
		SLog.i(TAG, "api call : handleSetOutputMute, player state"
				+ this.mPlayerState);
		this.mOutputMute = mute;
		if (!this.mPlayerStateChecker.validStateCall(3)) {
			SLog.w(TAG, "api call : handleSetOutputMute , invalid state:"
					+ this.mPlayerState);
			return this.mOutputMute;
		}
		if (this.mMediaPlayer == null) {
			return this.mOutputMute;
		}
		this.mMediaPlayer.setOutputMute(this.mOutputMute);
		return this.mOutputMute;
	}

	@Override
	public void handleUpdateRenderSurface(IQAdPlayerView view) {
		SLog.i(TAG, "api call : handleSetAudioGainRatio, player state"
				+ this.mPlayerState);
		this.mView = view;
		if (!isValidForPlayerView(view)) {
			SLog.e(TAG, "api call : update render surface , view is invalid");
			return;
		}
		if (!this.mPlayerStateChecker.validStateCall(4)) {
			SLog.w(TAG, "api call : updateRenderSurface , invalid state:"
					+ this.mPlayerState);
			return;
		}
		if (this.mMediaPlayer == null) {
			SLog.e(TAG,
					"api call : update render surface , player is null");
			return;
		}
		Surface surface = getRenderSurface(this.mView);
		// A non-null surface that is no longer valid is ignored, and the player keeps its previous
		// output.
		if ((surface!=null) && (!surface.isValid())) {
			SLog.e(TAG,
					"api call : update render surface , surface is valid");
			return;
		}

		// With no surface both the Surface and SurfaceHolder outputs are cleared, so neither old
		// target stays attached.
		if (surface == null) {
			SLog.e(TAG,
					"api call : update render surface , set null surface");
			this.mMediaPlayer.setSurface(null);
			this.mMediaPlayer.setSurfaceHolder(null);
		} else {
			if ((this.mView!=null) && (this.mView.getRender() instanceof SurfaceHolder)){
				SLog.e(TAG,"api call : update render surfaceHolder: "+ this.mView.getRender());
				this.mMediaPlayer.setSurfaceHolder((SurfaceHolder) this.mView.getRender());
			}else{
				SLog.e(TAG,"api call : update render surface: "+ surface);
				this.mMediaPlayer.setSurface(surface);
			}
		}
	}

	/**
	 * Returns the player to state 1 and clears the download-finished flag, so a later open starts
	 * fresh. It also releases the handler thread and stops and releases the player. After this,
	 * the stored gain is back to the default 1.0 until it is set again.
	 */
	private void reset() {
		this.mAudioGain = 1.0F;
		this.mOutputMute = false;
		this.mPlayerState.changeState(1);
		this.mPositionLogTime = 0L;
		this.hadPostVideoDownloadFinishEvent = false;
		
		HandlerThreadPool.getInstance().releaseHandlerThread(this.mHandlerThread,null);
		
		if (this.mMediaPlayer != null) {
			try{
				this.mMediaPlayer.stop();
				this.mMediaPlayer.release();
				this.mMediaPlayer = null;
			}catch(Exception ex){
				SLog.w(TAG, "exception:" +ex);
			}
		}
	}

	/**
	 * The new player runs on mLooper and starts with the stored mute and gain, so values set
	 * before open take effect.
	 */
	private MediaPlayer2 createPlayer() {
		MediaPlayer2 mediaPlayer = new TvkTpPlayer(this.mContext,this.mLooper);
		mediaPlayer.setOutputMute(this.mOutputMute);
		mediaPlayer.setAudioGainRatio(this.mAudioGain);
		this.mMediaPlayerListner = new TVKAdPlayerCallback();
		mediaPlayer.setCompletionListener(this.mMediaPlayerListner);
		mediaPlayer.setPrepareListener(this.mMediaPlayerListner);
		mediaPlayer.setErrorListener(this.mMediaPlayerListner);
		mediaPlayer.setInfoListener(this.mMediaPlayerListner);
		mediaPlayer.setSeekListener(this.mMediaPlayerListner);
		mediaPlayer.setVideoSizeListener(this.mMediaPlayerListner);
		return mediaPlayer;
	}

	/**
	 * A negative start position is clamped to 0. The buffer pool option is set only when its
	 * config value is above zero. Player type is 1, or 3 when the system player is configured.
	 */
	private void setPlayerOptionaParams(long seekTo) {
		if (seekTo < 0L) {
			seekTo = 0L;
		}
		TPOptionalParam positionParam = new TPOptionalParam();
		positionParam.buildLong(100, seekTo);
		this.mMediaPlayer.setPlayerOptionalParam(positionParam);
		if (TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue()
				.intValue() > 0) {
			TPOptionalParam bufferPoolParam = new TPOptionalParam()
					.buildLong(
							102,
							TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad
									.getValue().intValue());
			this.mMediaPlayer.setPlayerOptionalParam(bufferPoolParam);
		}
		int playerType = 1;
		if (AdPlayerConfig.getInstance().useSystemPlayer()) {
			playerType = 3;
		} 
		TPOptionalParam playerTypeParam = new TPOptionalParam().buildLong(202,
				playerType);
		TPOptionalParam startOnBufferParam=new TPOptionalParam().buildLong(203, 1); 
		SLog.i(TAG, "setPlayerOptionalParam: playerType="+playerType+",prepareTimeOut="+AdPlayerConfig.getInstance().getAdLoadingTimeOut()+",bufferTimeout="+AdPlayerConfig.getInstance().getAdPlayTimeOut());
		this.mMediaPlayer.setPlayerOptionalParam(playerTypeParam);
		this.mMediaPlayer.setPlayerOptionalParam(startOnBufferParam);

		// Both timeout config values are multiplied by 1000 before being passed, so a value of 5
		// is sent as 5000.
		TPOptionalParam playerPrepareTimeOutParam = new TPOptionalParam()
				.buildLong(128, AdPlayerConfig.getInstance()
						.getAdLoadingTimeOut() * 1000);
		this.mMediaPlayer.setPlayerOptionalParam(playerPrepareTimeOutParam);

		TPOptionalParam playerBufferTimeOutParam = new TPOptionalParam()
				.buildLong(107, AdPlayerConfig.getInstance().getAdPlayTimeOut() * 1000);
		this.mMediaPlayer.setPlayerOptionalParam(playerBufferTimeOutParam);
	}

	/**
	 * Each item gets a download entry keyed "vid.definition" with type 3 and its cache path.
	 * fileId keeps the last item's vid, so items vidA and vidB give fileId vidB.
	 */
	private void setPlayerVideoInfo() {
		ArrayList<TPDownloadParamData> tpDownloadParamDataList = new ArrayList<>();
		String fileId = "";
		for (int i = 0; i < mAdVideoInfo.adItems().size(); i++) {
			TPDownloadParamData tpDownloadParamData = new TPDownloadParamData(
					mAdVideoInfo.adItems().get(i).getVid() + "."
							+ mAdVideoInfo.adItems().get(i).getDefinition(), 3);

			fileId = mAdVideoInfo.adItems().get(i).getVid();

			tpDownloadParamData.setSavePath(mAdVideoInfo.adItems().get(i)
					.getCachePath());
			tpDownloadParamDataList.add(tpDownloadParamData);

		}
		TPVideoInfo videoInfo = new TPVideoInfo.Builder()
				.downloadParamList(tpDownloadParamDataList).fileId(fileId)
				.build();

		this.mMediaPlayer.setVideoInfo(videoInfo);
	}

	/**
	 * Platform text that does not parse as a number is reported as 0.
	 */
	private void setReportParams() {
		TPVodReportInfo reportInfo = new TPVodReportInfo();

		reportInfo.scenesId = 1;
		reportInfo.configId = TVKCommParams.getConfid();
		reportInfo.platform = Utils.parseLong(AppBaseInfo.getPlatform(), 0L);
		reportInfo.guid = TVKCommParams.getStaGuid();
		reportInfo.appVersion = AppBaseInfo.getAppVersion();

		this.mMediaPlayer.getReportManager().setReportInfoGetter(reportInfo);
	}

	/**
	 * Returns null unless the view has a render object and reports ready. A SurfaceHolder yields
	 * its own surface. A SurfaceTexture is wrapped in a Surface that is reused while the texture
	 * stays the same (SDK above 14 only). A Surface is returned as is, and any other type gives
	 * null.
	 */
	private Surface getRenderSurface(IQAdPlayerView adPlayerView) {
		if ((adPlayerView==null) || (adPlayerView.getRender()==null)) {
			return null;
		}
		if (adPlayerView.getRender()==null) {
			return null;
		} else{
			if(!adPlayerView.isPlayerViewReady()){
				return null;
			}
		}
		
		Object surfaceObject = adPlayerView.getRender();
		SLog.d(TAG, "getRenderSurface:"+ surfaceObject);
		if (surfaceObject instanceof SurfaceHolder) {
			SurfaceHolder sh = (SurfaceHolder) surfaceObject;
			return sh.getSurface();

		}if ((surfaceObject instanceof SurfaceTexture)&&(Build.VERSION.SDK_INT > 14)) {
			// The wrapper is rebuilt when the texture changed or the old Surface is gone or
			// invalid. The old Surface is released first, so at most one wrapper is live.
			if ((surfaceObject != this.mRenderTexture) || (this.mTextureSurface == null)
					|| (!this.mTextureSurface.isValid())) {
				if (this.mTextureSurface != null) {
					this.mTextureSurface.release();
				}
				this.mRenderTexture = (SurfaceTexture) surfaceObject;
				this.mTextureSurface = new Surface(this.mRenderTexture);
			}
			return this.mTextureSurface;
		}if (surfaceObject instanceof Surface) {
			return (Surface)surfaceObject;
		}
		return null;
	}

	/**
	 * Builds one audio-video track with clips in item order, each given the item's duration. Items
	 * with an empty URL are skipped.
	 */
	private ITPMediaAsset createMediaAsset(TVKAdVideoInfo adVideoInfo) {
		ITPMediaComposition mediaComposition = TPMediaCompositionFactory
				.createMediaComposition();

		ITPMediaTrack track = mediaComposition.addAVTrack();

		for (int i = 0; i < adVideoInfo.adItems().size(); i++) {
			TVKAdVideoInfo.TVKAdVideoInfoItem info = adVideoInfo.adItems().get(
					i);
			SLog.i(TAG, "Inner : open player , ad url : " + info.getPlayUrl());
			if (!TextUtils.isEmpty(info.getPlayUrl())) {
				ITPMediaTrackClip trackClip = TPMediaCompositionFactory
						.createMediaTrackClip(info.getPlayUrl(), 1);

				trackClip.setOriginalDurationMs(info.getDuration());

				track.addTrackClip(trackClip);
			}
		}
		return mediaComposition;
	}

	/**
	 * The error is classified, then reset always runs before the callback. For example, 113009
	 * gives onEvent(2, 113009, 0, null), and 111002 gives onEvent(3, 111002, 0, null).
	 */
	private void callOnError(int clientErrorType, int vendorErrorType) {
		// these player error codes are reported as retryable (event 2), all others as event 3
		boolean needRetry = false;
		switch (vendorErrorType) {
		case 112141:
			needRetry = true;
			break;
		case 112142:
			needRetry = true;
			break;
		case 113009:
			needRetry = true;
			break;
		case 113016:
			needRetry = true;
			break;
		case 113010:
			needRetry = true;
			break;
		case 113011:
			needRetry = true;
		}

		// Resetting first means the callback sees state 1 and a released player, so a retry can
		// open again at once.
		reset();
		if (needRetry) {
			if (this.mCallBack != null) {
				this.mCallBack.onEvent(2, vendorErrorType, 0, null);
			}
		} else if (this.mCallBack != null) {
			this.mCallBack.onEvent(3, vendorErrorType, 0, null);
		}
	}

	/**
	 * Registered as all six listeners on each player. Every callback is logged and passed
	 * unchanged to adMediaPlayerInternal, never straight to the handle* methods.
	 */
	public class TVKAdPlayerCallback implements MediaPlayer2.PrepareListener,
			MediaPlayer2.CompletionListener, MediaPlayer2.InfoListener,
			MediaPlayer2.ErrorListener, MediaPlayer2.SeekListener,
			MediaPlayer2.VideoSizeListener
	 {
		public TVKAdPlayerCallback() {
		}

		@Override
		public void onCompletion(MediaPlayer2 mp) {
			SLog.i(TVKAdMediaPlayer.TAG, "PlayerEvent : onCompletion");
			TVKAdMediaPlayer.this.adMediaPlayerInternal.onCompletion(mp);
		}

		@Override
		public void onError(MediaPlayer2 mp, int what, int extra, long arg1,
				long arg2) {
			SLog.i(TVKAdMediaPlayer.TAG, "PlayerEvent onError: errorType:" + what
					+ ", errorCode:" + extra + ", arg1:" + arg1 + ", arg2:"
					+ arg2);
			TVKAdMediaPlayer.this.adMediaPlayerInternal.onError(mp, what,
					extra, arg1, arg2);
		}

		@Override
		public void onInfo(MediaPlayer2 mp, int what, long arg1, long arg2,
				Object obj) {
			SLog.i(TVKAdMediaPlayer.TAG, "PlayerEvent onInfo: what:" + what
					+ ", arg1:" + arg1 + ", arg2:" + arg2);
			TVKAdMediaPlayer.this.adMediaPlayerInternal.onInfo(mp, what, arg1,
					arg2, obj);
		}

		@Override
		public void onPrepared(MediaPlayer2 mp) {
			SLog.i(TVKAdMediaPlayer.TAG, "PlayerEvent : onPrepared");
			TVKAdMediaPlayer.this.adMediaPlayerInternal.onPrepared(mp);
		}

		@Override
		public void onSeekComplete(MediaPlayer2 mp) {
			SLog.i(TVKAdMediaPlayer.TAG, "PlayerEvent : onSeekComplete");
			TVKAdMediaPlayer.this.adMediaPlayerInternal.onSeekComplete(mp);
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer2 mp, long width,
				long height) {
			SLog.i(TVKAdMediaPlayer.TAG, "PlayerEvent onVideoSizeChanged: width:"
					+ width + ", height:" + height);
			TVKAdMediaPlayer.this.adMediaPlayerInternal.onVideoSizeChanged(mp,
					width, height);
		}

	}
}
