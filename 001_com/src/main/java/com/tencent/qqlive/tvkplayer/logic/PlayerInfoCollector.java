/*
 * Adapts the ITVKMediaPlayer API onto one Android Looper. Most calls pack their arguments into a
 * Message with an integer code and post it through CallbackHandler. Its handleMessage looks the
 * code up in a map that registerHandlers fills, and runs the matching InfoCallback on the looper
 * thread. Commands return as soon as they are posted. Queries take lock, post their code, wait on
 * the lock with a 500 ms limit, then return a result field that the handler side is meant to fill.
 * A few methods skip the queue and call PlayerCallback directly on the caller's thread.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerInfoCollector implements ITVKMediaPlayer {
	/**
	 * The fields from here down to videoRotation hold the answers of the blocking queries. Each
	 * query returns its field after its wait ends. If nothing writes the field before then, the
	 * caller gets the value from an earlier call, or the Java default for a field never written.
	 * The fields are package-private, so code in this package built with this instance can reach
	 * them.
	 */
	int captureResult;
	long playedTime;
	boolean adMidPage;
	boolean playingAd;
	boolean playing;
	boolean pausing;
	/**
	 * Has four slots, zeroed in the constructor and indexed by track type. getSelectedTrack
	 * returns selectedTracks[trackType], so the array length limits which track types can be
	 * queried.
	 */
	int[] selectedTracks; // 播放器当前选择的字幕和音轨
	long duration;
	int bufferPercent;
	long adPosition;
	boolean adRunning;
	boolean loopback;
	TVKNetVideoInfo netVideoInfo;
	TVKTrackInfo[] trackInfos; // 播放器支持的所有字幕和音轨列表
	boolean outputMute;
	boolean outputMuteResult;
	boolean needPostRoll; // 是否需要播放后贴
	String hlsTagInfo;
	int downloadSpeed;
	int videoWidth;
	int videoHeight;
	String streamDumpInfo;
	ITVKPlayerProcess playerProcess;
	ITVKVRControl vrControl;
	int videoRotation;
	/**
	 * Used as the log tag for every Logger2 call in this class.
	 */
	private String tag;
	private Looper looper;
	/**
	 * Bound in the constructor to the looper passed in. Every queued call is posted through this
	 * one instance, so queued work runs in posting order.
	 */
	private CallbackHandler handler;
	/**
	 * Receives the player operations. Handlers on the looper thread use it, and so do the few
	 * methods that bypass the queue.
	 */
	PlayerCallback callback;
	/**
	 * Maps a message code to its work. It is filled once by registerHandlers inside the
	 * constructor, before any message can be posted, and read only on the looper thread. A code
	 * with no entry is dropped.
	 */
	private Map<Integer, InfoCallback> handlers = new HashMap<>();
	/**
	 * Shared by three users: sendMessage takes its read lock while posting, the blocking queries
	 * lock, await and unlock around their post, and resetLock locks it to reset it.
	 */
	private TVKReadWriteLock lock;

	/**
	 * The player operations this class forwards to. Handlers registered here call handleStop,
	 * handleRelease and handleOnDefSelfAdaptiveListener on the looper thread. handleOnKeyEvent,
	 * handleOnTouchEvent, handleGetSecondBufferPercent and handleGetCurrentPosition are called
	 * directly on the caller's thread.
	 */
	interface PlayerCallback {
		boolean handleOnKeyEvent(KeyEvent event);

		boolean handleOnTouchEvent(View view, MotionEvent event);

		void handleSetVideoScaleParam(float scale);

		void handleSetXYaxis(int mode);

		void handleSetPlaySpeedRatio(float speedRatio);

		void handleOnClickPause(ViewGroup surfaceContentView);

		void handleStart();

		void handlePause();

		void handleStop();

		void handleSwitchDefinition(String definition);

		void handleSwitchDefinition(TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition);

		void handleSwitchDefinitionWithReopen(TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition);

		void handleOpenMediaPlayerByUrl(Context context, String videoURL, String definition, long startPositionMs,
				long skipEndMs, TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo);

		void handleOpenMediaPlayer(Context context, TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo,
				String definition, long startPositionMs, long skipEndMs);

		void handleSkipAd();

		void handleSeekForLive(long seekTS);

		void handleSeekTo(int msec);

		void handleSeekToAccuratePos(int positionMS);

		void handleSeekToAccuratePosFast(int position);

		void handleRelease();

		void handleSetLoopback(boolean looping);

		void handleSetLoopback(boolean looping, long startPositionMs, long endPositionMs);

		boolean handleIsLoopback();

		void handleSetAudioGainRatio(float ratio);

		void handleOnSkipAdResult(boolean result);

		int handleCaptureImageInTime(int width, int height);

		ITVKVRControl handleGetVRControl(boolean isCleaned);

		int handleGetBufferPercent();

		int handleGetSecondBufferPercent();

		int handleGetDownloadSpeed(int delay);

		long handleGetDuration();

		long handleGetCurrentPosition();

		void handlePauseDownload();

		void handleResumeDownload();

		void handleOpenMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMs,
				long skipEndMs);

		void handleSetOnAdClickedListener(OnAdClickedListener listener);

		void handleOnRealTimeInfoChange(int infoType, Object value);

		boolean handleGetOutputMute();

		void handleUpdatePlayerVideoView(ITVKVideoViewBase videoView);

		void handleSetOnPreAdListener(OnPreAdListener listener);

		void handleSetOnMidAdListener(OnMidAdListener listener);

		void handleSetOnPostRollAdListener(OnPostRollAdListener listener);

		void handleSetOnVideoPreparingListener(OnVideoPreparingListener listener);

		void handleSetOnVideoPreparedListener(OnVideoPreparedListener listener);

		void handleSetOnNetVideoInfoListener(OnNetVideoInfoListener listener);

		void handleSetOnCompletionListener(OnCompletionListener listener);

		void handleSetOnLoopbackChangedListener(OnLoopBackChangedListener listener);

		void handleSetOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

		void handleSetOnSeekCompleteListener(OnSeekCompleteListener listener);

		void handleSetOnCaptureImageListener(OnCaptureImageListener listener);

		void handleSetOnErrorListener(OnErrorListener listener);

		void handleSetOnInfoListener(OnInfoListener listener);

		void handleSetOnGetUserInfoListener(OnGetUserInfoListener listener);

		void handleSetOnLogoPositionListener(OnLogoPositionListener listener);

		void handleSetOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

		void handleSetOnScrollAdListener(OnScrollAdListener listener);

		void handleSetOnAdCustomCommandListener(OnAdCustomCommandListener listener);

		void handleSetOnVideoOutputFrameListener(OnVideoOutputFrameListener listener);

		void handleSetOnAudioPcmDataListener(onAudioPcmDataListener listener);

		String handleGetHlsTagInfo(String tagName);

		long handleGetAdCurrentPosition();

		int handleGetVideoWidth();

		int handleGetVideoHeight();

		int handleGetVideoRotation();

		long handleGetPlayedTime();

		TVKNetVideoInfo handleGetCurNetVideoInfo();

		boolean handleIsADRunning();

		boolean handleIsPlayingAD();

		boolean handleIsPlaying();

		boolean handleIsPausing();

		boolean handleIsAdMidPagePresent();

		boolean handleIsNeedPlayPostRollAd();

		String handleGetStreamDumpInfo();

		boolean handleSetOutputMute(boolean isOutputMute);

		TVKTrackInfo[] handleGetTrackInfo();

		void handleRefreshPlayer();

		void handleAddTrack(TVKTrackInfo track);

		void handleSelectTrack(int index);

		void handleDeselectTrack(int index);

		int handleGetSelectedTrack(int trackType);

		void handleSetNextLoopVideoInfo(TVKPlayerVideoInfo nextLoopVideoInfo, String reopenUrl);

		void handleUpdateReportParam(TVKProperties param);

		void handleUpdateUserInfo(TVKUserInfo userInfo);

		void handleOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener);

		void handleSaveReport();

		void handleSetOnAnchorAdListener(OnAnchorAdListener listener);

		ITVKPlayerProcess handleGetProcess();

		void handleRemoveAdMidPagePresent();

		void handleSetNextPlayerVideoInfo(TVKPlayerVideoInfo videoInfo);
	}

	/**
	 * The order of steps matters. lock and handler must exist before registerHandlers, and the map
	 * must be complete before the first message is posted. Otherwise an early message could find
	 * no handler and be dropped. selectedTracks starts with four zero slots.
	 */
	public PlayerInfoCollector(String tag, Looper looper, PlayerCallback callback) {
		selectedTracks = new int[] {0, 0, 0, 0};

		this.tag = tag;
		this.looper = looper;
		lock = new TVKReadWriteLock();
		handler = new CallbackHandler(this.looper);

		this.callback = callback;
		registerHandlers();
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		Logger2.info(tag, "onKeyEvent");
		// Runs synchronously on the caller's thread and returns the callback's answer, with no
		// message or wait.
		return callback.handleOnKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(View v, MotionEvent e) {
		Logger2.info(tag, "onTouchEvent");
		return callback.handleOnTouchEvent(v, e);
	}

	@Override
	public void setVideoScaleParam(float scale) {
		Logger2.info(tag, "setVideoScaleParam, scale:" + scale);
		// The float is boxed into the message obj. The handler for code 7 must read obj, not arg1.
		sendMessage(7, scale);
	}

	@Override
	public void updatePlayerVideoView(ITVKVideoViewBase videoView) {
		Logger2.info(tag, "updatePlayerVideoView");
		sendMessage(5, videoView);
	}

	@Override
	public void setXYaxis(int mode) {
		Logger2.info(tag, "setXYaxis, type:" + mode);
		// mode travels in arg1 with obj null, so the handler for code 8 must read arg1.
		sendMessage(8, mode, 0, null, false, false, 0);
	}

	@Override
	public void setPlaySpeedRatio(float speedRatio) {
		Logger2.info(tag, "handleSetPlaySpeedRatio, speedRatio:" + speedRatio);
		sendMessage(9, speedRatio);
	}

	@Override
	public void onClickPause() {
		// Delegates with a null view group, which the overload logs as true for the null check.
		onClickPause(null);
	}

	@Override
	public void onClickPause(ViewGroup surfaceContentView) {
		Logger2.info(tag, "onClickPause, (parentviewGroup == null):" + (surfaceContentView == null));
		sendMessage(10, surfaceContentView);
	}

	@Override
	public void start() {
		Logger2.info(tag, "start");
		// Only posts code 12 and returns before the player reacts. A following pause() is handled
		// after it because both use the same queue.
		sendMessage(12, null);
	}

	@Override
	public void pause() {
		Logger2.info(tag, "pause");
		sendMessage(13, null);
	}

	@Override
	public void stop() {
		Logger2.info(tag, "stop");
		// stop is the one command that blocks. It holds lock across the post and the wait, and the
		// code 14 handler calls resetLock after handleStop on that same lock.
		lock.lock();
		sendMessage(14, null);
		waitForResult("stop", 500L);
		lock.unlock();
	}

	@Override
	public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException {
		Logger2.info(tag, "switchDefinition:" + definition);
		sendMessage(16, definition);
	}

	@Override
	public void switchDefinition(TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition)
			throws IllegalStateException, IllegalArgumentException {
		Logger2.info(tag, "switchDefinitionWithUserInfo, videoInfo, definition:" + definition);

		// Both definition-switch variants use UserParams, its url holding the definition. Code 17
		// switches in place and code 18 reopens.
		final UserParams params = new UserParams();
		params.userInfo = playInfo;
		params.videoInfo = playVideo;
		params.url = definition;

		sendMessage(17, params);
	}

	@Override
	public void switchDefinitionWithReopen(TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition)
			throws IllegalStateException, IllegalArgumentException {
		Logger2.info(tag, "switchDefinitionWithReopen, videoInfo, definition:" + definition);

		final UserParams params = new UserParams();
		params.userInfo = playInfo;
		params.videoInfo = playVideo;
		params.url = definition;

		sendMessage(18, params);

	}

	@Override
	public void openMediaPlayerByUrl(Context context, String videoURL, String definition, long startPositionMilsec,
			long skipEndMilsec) {
		// The short form passes null user info and null video info to the full overload.
		openMediaPlayerByUrl(context, videoURL, definition, startPositionMilsec, skipEndMilsec, null, null);
	}

	@Override
	public void openMediaPlayerByUrl(Context context, String videoURL, String definition, long startPositionMilsec,
			long skipEndMilsec, TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo) {
		Logger2.info(tag, "openMediaPlayerByUrl, url:" + videoURL + "startPositionMilsec" + startPositionMilsec
				+ "skipEndMilsec" + skipEndMilsec);

		final OpenParams params = new OpenParams();
		params.context = context;
		params.streamUrl = videoURL;
		// Here the definition string goes in playKey. The other parameter types in this file carry
		// it in url.
		params.playKey = definition;
		params.userInfo = playInfo;
		params.videoInfo = playVideo;
		params.startOffset = startPositionMilsec;
		params.endOffset = skipEndMilsec;

		sendMessage(2, params);
	}

	@Override
	public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMilsec,
			long skipEndMilsec) {
		Logger2.info(tag, "openMediaPlayerByPfd, startPositionMilsec" + startPositionMilsec + "skipEndMilsec"
				+ skipEndMilsec);
		// The descriptor and offsets are queued for handler code 4. The descriptor object is
		// passed as given.
		MediaFdParams mediaFdParams = new MediaFdParams();
		mediaFdParams.context = context;
		mediaFdParams.descriptor = pfd;
		mediaFdParams.startOffset = startPositionMilsec;
		mediaFdParams.endOffset = skipEndMilsec;
		sendMessage(4, mediaFdParams);
	}

	@Override
	public void openMediaPlayer(Context context, TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition,
			long startPositionMilsec, long skipEndMilsec) {
		Logger2.info(tag, "openMediaPlayer,definition:" + definition + ", startPositionMilsec:" + startPositionMilsec
				+ ", skipEndMilsec:" + skipEndMilsec);

		// Code 1 carries these arguments to handleOpenMediaPlayer on the looper thread, the
		// definition in PlayParams' url.
		final PlayParams params = new PlayParams();
		params.context = context;
		params.userInfo = playInfo;
		params.videoInfo = playVideo;
		params.url = definition;
		params.startOffset = startPositionMilsec;
		params.endOffset = skipEndMilsec;

		sendMessage(1, params);
	}

	@Override
	public void release() {
		Logger2.info(tag, "release");
		// Unlike stop, release does not wait. The code 21 handler calls handleRelease later on the
		// looper thread.
		sendMessage(21, null);
	}

	@Override
	public void skipAd() {
		Logger2.info(tag, "skipAd");
		sendMessage(22, null);
	}

	@Override
	public void seekForLive(long startTime) {
		Logger2.info(tag, "seekForLive:" + startTime);
		// The long timestamp is boxed into obj, because Message arg1 and arg2 are ints.
		sendMessage(26, startTime);
	}

	@Override
	public void seekTo(int mSec) {
		Logger2.info(tag, "seekTo:" + mSec);
		// Codes 23, 24 and 25 carry the position the same way, in arg1, and differ only in the
		// code.
		sendMessage(23, mSec, 0, null, false, false, 0);
	}

	@Override
	public void seekToAccuratePos(int positionMSParam) {
		Logger2.info(tag, "seekToAccuratePos:" + positionMSParam);
		sendMessage(24, positionMSParam, 0, null, false, false, 0);
	}

	@Override
	public void seekToAccuratePosFast(int positionMSParam) {
		Logger2.info(tag, "seekToAccuratePosFast:" + positionMSParam);
		sendMessage(25, positionMSParam, 0, null, false, false, 0);
	}

	@Override
	public void setLoopback(boolean looping) {
		Logger2.info(tag, "setLoopback:" + looping);
		// Looping alone uses code 29 with a boxed boolean. The ranged overload below uses code
		// 1087 with LoopFlags.
		sendMessage(29, looping);
	}

	@Override
	public void setLoopback(boolean looping, long startPositionMs, long endPositionMs) {
		Logger2.info(tag, "setLoopback:" + looping + "loopStartPositionMs" + startPositionMs + "loopEndPositionMs"
				+ endPositionMs);
		final LoopFlags params = new LoopFlags();
		params.enabled = looping;
		params.startTime = startPositionMs;
		params.endTime = endPositionMs;
		sendMessage(1087, params);
	}

	@Override
	public boolean isLoopBack() {
		// Blocking query pattern: take lock so no other query runs between the post and the read,
		// post the code, wait with a 500 ms limit, release, then read the field. Called on the
		// looper's own thread, the posted message cannot run until this method returns.
		lock.lock();
		sendMessage(30, null);
		waitForResult("isLoopBack", 500L);
		lock.unlock();
		return loopback;
	}

	@Override
	public void setAudioGainRatio(float ratio) {
		Logger2.info(tag, "setAudioGainRatio:" + ratio);
		sendMessage(31, ratio);
	}

	@Override
	public void onSkipAdResult(boolean result) {
		Logger2.info(tag, "onSkipAdResult:" + result);
		sendMessage(32, result);
	}

	@Override
	public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException,
			IllegalAccessException {
		Logger2.info(tag, "captureImageInTime, width:" + width + ", height:" + height);
		lock.lock();
		// Width goes in arg1 and height in arg2. The log label is ignored, because waitForResult
		// only forwards the time limit.
		sendMessage(33, width, height, null, false, false, 0);
		waitForResult("get property long", 500L);
		lock.unlock();
		return captureResult;
	}

	@Override
	public ITVKVRControl applyVRControl(boolean isCleared) {
		Logger2.info(tag, "applyVRControl");
		lock.lock();
		// The boolean is boxed into obj. The returned vrControl is whatever the field holds once
		// the wait ends.
		sendMessage(1084, isCleared);
		waitForResult("applyVRControl", 500L);
		lock.unlock();
		return vrControl;
	}

	@Override
	public int getBufferPercent() {
		lock.lock();
		sendMessage(36, null);
		waitForResult("getBufferPercent", 500L);
		lock.unlock();
		return bufferPercent;
	}

	@Override
	public int getSecondBufferPercent() {
		// Bypasses the queue and the lock. It answers directly on the caller's thread, so it never
		// waits the way getBufferPercent does.
		return callback.handleGetSecondBufferPercent();
	}

	@Override
	public int getDownloadSpeed(int updateInterval) {
		lock.lock();
		// updateInterval is passed in arg1 for the code 38 handler.
		sendMessage(38, updateInterval, 0, null, false, false, 0);
		waitForResult("getDownloadSpeed", 500L);
		lock.unlock();
		return downloadSpeed;
	}

	@Override
	public long getDuration() {
		lock.lock();
		sendMessage(37, null);
		waitForResult("getDuration", 500L);
		lock.unlock();
		return duration;
	}

	@Override
	public long getCurrentPosition() {
		// Reads the position directly on the caller's thread, so position polling never waits on
		// the queue.
		return callback.handleGetCurrentPosition();
	}

	@Override
	public void pauseDownload() {
		Logger2.info(tag, "pauseDownload");
		sendMessage(34, null);
	}

	@Override
	public void resumeDownload() {
		Logger2.info(tag, "resumeDownload");
		sendMessage(35, null);
	}

	@Override
	public void setOnAdClickedListener(OnAdClickedListener listener) {
		// The listener setters only post. The listener is installed later on the looper thread,
		// and a null listener is posted as null.
		sendMessage(1063, listener);
	}
	@Override
	public void onRealTimeInfoChange(int infoType, Object value) throws IllegalArgumentException {
		Logger2.info(tag, "onRealTimeInfoChange, infoKey:" + infoType);
		// infoType goes in arg1 and value, of any type, in obj. Both reach the code 1082 handler
		// unchanged.
		sendMessage(1082, infoType, 0, value, false, false, 0);
	}

	@Override
	public void addTrack(int type, String trackName, String trackURL) throws IllegalArgumentException {
		Logger2.info(tag, "addTrack.");
		// TextUtils.isEmpty is true for null or length zero. Either empty argument throws before
		// the type is checked, even for an unsupported type.
		if (TextUtils.isEmpty(trackName) || TextUtils.isEmpty(trackURL)) {
			throw new IllegalArgumentException();
		}

		TVKTrackInfo track;
		// Type 2 builds an audio track and type 3 a subtitle track. Each wraps the single URL in a
		// one-element list.
		if (2 == type) {
			AudioTrackInfoImpl audioTrack = new AudioTrackInfoImpl();
			TVKNetVideoInfo.AudioTrackInfo info = new TVKNetVideoInfo.AudioTrackInfo();

			ArrayList<String> audioUrlList = new ArrayList<>();
			audioUrlList.add(trackURL);
			info.setAudioUrlList(audioUrlList);

			audioTrack.audioInfo = info;
			audioTrack.index = AudioTrackInfoImpl.TYPE_DEFAULT;

			track = audioTrack;
		} else if (3 == type) {
			SubTitleTrackInfo subTitleTrack = new SubTitleTrackInfo();

			TVKNetVideoInfo.SubTitle info = new TVKNetVideoInfo.SubTitle();
			ArrayList<String> urls = new ArrayList<>();
			urls.add(trackURL);
			info.setUrlList(urls);

			subTitleTrack.subTitleInfo = info;
			subTitleTrack.index = SubTitleTrackInfo.TYPE_DEFAULT;

			track = subTitleTrack;
		} else {
			Logger2.info(tag, "the track type not supported.");
			return;
		}
		// Every added track starts unselected. Its type is the raw argument, 2 or 3 by this point.
		track.isSelected = false;
		track.name = trackName;
		track.trackType = type;

		sendMessage(58, track);
	}

	@Override
	public TVKTrackInfo[] getTrackInfo() {
		Logger2.info(tag, "getTrackList.");
		lock.lock();
		// Posts an empty string as obj. The result comes back only through trackInfos.
		sendMessage(59, "");
		waitForResult("getTrackList", 500L);
		lock.unlock();
		return trackInfos;
	}

	@Override
	public void selectTrack(int index) {
		Logger2.info(tag, "selectTrack, track index:" + index);
		// The index is boxed into obj, not arg1, unlike the seek methods. The handlers for codes
		// 60 and 62 must read obj.
		sendMessage(60, index);
	}

	@Override
	public void deselectTrack(int index) {
		Logger2.info(tag, "deselectTrack, track index:" + index);
		sendMessage(62, index);
	}

	@Override
	public int getSelectedTrack(int trackType) {
		Logger2.info(tag, "getTrackList.");
		// Holds lock from post to read, so another blocking query cannot overwrite selectedTracks
		// in between.
		lock.lock();
		// trackType is boxed into obj for code 61.
		sendMessage(61, trackType);
		waitForResult("getTrackList", 500L);
		lock.unlock();
		// Reads the slot that handler 61 wrote. A trackType outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return selectedTracks[trackType];
	}

	@Override
	public void setNextLoopVideoInfo(TVKPlayerVideoInfo nextLoopVideoInfo, String reopenUrl) {
		Logger2.info(tag, "setNextLoopVideoInfo, lastDefinition:" + reopenUrl);
		VideoParams params = new VideoParams();
		params.videoInfo = nextLoopVideoInfo;
		params.url = reopenUrl;
		// The next loop item and its reopen URL are queued together for handler code 1081.
		sendMessage(1081, params);
	}

	@Override
	public void updateReportParam(TVKProperties param) {
		Logger2.info(tag, "updateReportParam");
		sendMessage(1086, param);
	}

	@Override
	public void updateUserInfo(TVKUserInfo userInfo) {
		Logger2.info(tag, "updateUserInfo");
		// The user info object is posted as is for handler code 6.
		sendMessage(6, userInfo);
	}

	@Override
	public void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener) {
		sendMessage(1089, listener);
	}

	@Override
	public void refreshPlayer() {
		Logger2.info(tag, "refreshPlayer");
		sendMessage(1088, null);
	}

	@Override
	public ITVKPlayerProcess getProcess() {
		Logger2.info(tag, "getProcess");
		lock.lock();
		sendMessage(55, null);
		// Uses the same unused label as captureImageInTime. Returns the playerProcess field once
		// the wait ends.
		waitForResult("get property long", 500L);
		lock.unlock();
		return playerProcess;
	}

	@Override
	public void setNextPlayerVideoInfo(TVKPlayerVideoInfo videoInfo) {
		Logger2.info(tag, "setNextPlayerVideoInfo");
		sendMessage(1083, videoInfo);
	}

	@Override
	public void setOnAnchorAdListener(OnAnchorAdListener listener) {
		sendMessage(1085, listener);
	}

	@Override
	public String getStreamDumpInfo() {
		Logger2.info(tag, "getStreamDumpInfo");
		lock.lock();
		sendMessage(54, null);
		waitForResult("getStreamDumpInfo", 500L);
		lock.unlock();
		return streamDumpInfo;
	}

	@Override
	public boolean isContinuePlaying() {
		// Always answers false without posting anything or consulting the callback.
		return false;
	}

	@Override
	public void setOnPreAdListener(OnPreAdListener listener) {
		// The listener setters map one to one onto codes 1060 to 1080, plus 1085 and 1089.
		// registerHandlers pairs each code with its handler.
		sendMessage(1060, listener);
	}

	@Override
	public void setOnMidAdListener(OnMidAdListener listener) {
		sendMessage(1061, listener);
	}

	@Override
	public void setOnPostRollAdListener(OnPostRollAdListener listener) {
		sendMessage(1062, listener);
	}

	@Override
	public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
		sendMessage(1064, listener);
	}

	@Override
	public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
		sendMessage(1065, listener);
	}

	@Override
	public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
		sendMessage(1066, listener);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		sendMessage(1067, listener);
	}

	@Override
	public void setOnLoopbackChangedListener(OnLoopBackChangedListener listener) {
		sendMessage(1068, listener);
	}

	@Override
	public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
		sendMessage(1069, listener);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		sendMessage(1070, listener);
	}

	@Override
	public void setOnCaptureImageListener(OnCaptureImageListener listener) {
		sendMessage(1071, listener);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		sendMessage(1072, listener);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		sendMessage(1073, listener);
	}

	@Override
	public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
		sendMessage(1074, listener);
	}

	@Override
	public void setOnLogoPositionListener(OnLogoPositionListener listener) {
		sendMessage(1075, listener);
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		sendMessage(1076, listener);
	}

	@Override
	public void setOnScrollAdListener(OnScrollAdListener listener) {
		sendMessage(1077, listener);
	}

	@Override
	public void setOnAdCustomCommandListener(OnAdCustomCommandListener listener) {
		sendMessage(1078, listener);
	}

	@Override
	public void setOnVideoOutputFrameListener(OnVideoOutputFrameListener listener) {
		sendMessage(1079, listener);
	}

	@Override
	public void setOnAudioPcmDataListener(onAudioPcmDataListener listener) {
		sendMessage(1080, listener);
	}

	@Override
	public String getHlsTagInfo(String tag) {
		lock.lock();
		// The parameter tag hides the log-tag field inside this method. It is posted as obj for
		// code 40, and any logging added here would log under the HLS tag name.
		sendMessage(40, tag);
		waitForResult("getHlsTagInfo", 500L);
		lock.unlock();
		return hlsTagInfo;
	}

	@Override
	public long getAdCurrentPosition() {
		lock.lock();
		sendMessage(41, null);
		waitForResult("getAdCurrentPosition", 500L);
		lock.unlock();
		return adPosition;
	}

	@Override
	public int getVideoWidth() {
		lock.lock();
		sendMessage(42, null);
		waitForResult("getVideoWidth", 500L);
		lock.unlock();
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		lock.lock();
		sendMessage(43, null);
		waitForResult("getVideoHeight", 500L);
		lock.unlock();
		return videoHeight;
	}

	@Override
	public int getVideoRotation() {
		lock.lock();
		sendMessage(44, null);
		waitForResult("getVideoRotation", 500L);
		lock.unlock();
		return videoRotation;
	}

	@Override
	public long getPlayedTime() {
		lock.lock();
		sendMessage(45, null);
		waitForResult("getPlayedTime", 500L);
		lock.unlock();
		return playedTime;
	}

	@Override
	public TVKNetVideoInfo getCurNetVideoInfo() {
		lock.lock();
		sendMessage(46, null);
		waitForResult("getCurNetVideoInfo", 500L);
		lock.unlock();
		return netVideoInfo;
	}

	@Override
	public boolean isADRunning() {
		lock.lock();
		sendMessage(47, null);
		waitForResult("isADRunning", 500L);
		lock.unlock();
		return adRunning;
	}

	@Override
	public boolean isPlayingAD() {
		lock.lock();
		sendMessage(48, null);
		waitForResult("isPlayingAD", 500L);
		lock.unlock();
		return playingAd;
	}

	@Override
	public boolean isPlaying() {
		lock.lock();
		sendMessage(49, null);
		waitForResult("isPlaying", 500L);
		lock.unlock();
		return playing;
	}

	@Override
	public boolean isPausing() {
		lock.lock();
		sendMessage(50, null);
		waitForResult("isPausing", 500L);
		lock.unlock();
		return pausing;
	}

	@Override
	public boolean isAdMidPagePresent() {
		lock.lock();
		sendMessage(52, null);
		waitForResult("isAdMidPagePresent", 500L);
		lock.unlock();
		return adMidPage;
	}

	@Override
	public void removeAdMidPagePresent() {
		Logger2.info(tag, "removeAdMidPagePresent");
		sendMessage(56, null);
	}

	@Override
	public boolean isNeedPlayPostRollAd() {
		lock.lock();
		sendMessage(53, null);
		waitForResult("isNeedPlayPostRollAd", 500L);
		lock.unlock();
		return needPostRoll;
	}

	@Override
	public boolean setOutputMute(boolean mute) {
		Logger2.info(tag, "setOutputMute:" + mute);
		lock.lock();
		sendMessage(27, mute);
		waitForResult("setOutputMute", 500L);
		lock.unlock();
		// Returns outputMuteResult, the outcome of the set. It is a different field from
		// outputMute, which getOutputMute returns.
		return outputMuteResult;
	}

	@Override
	public boolean getOutputMute() {
		lock.lock();
		sendMessage(28, null);
		waitForResult("getOutputMute", 500L);
		lock.unlock();
		return outputMute;
	}

	@Override
	public void saveReport() {
		Logger2.info(tag, "saveReport");
		sendMessage(57, null);
	}

	/**
	 * Called from the code 14 handler on the looper thread after handleStop. It takes the lock
	 * before reset and releases it after.
	 */
	final void resetLock() {
		lock.lock();
		lock.reset();
		lock.unlock();
	}

	/**
	 * Runs handleMessage on the looper's thread passed to the constructor, one message at a time.
	 */
	private class CallbackHandler extends Handler {

		private CallbackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// With no callback, every message is logged and dropped. The registered handlers reach
			// the callback, so running them here would fail.
			if (callback == null) {
				Logger2.error(tag, "handle listener is null, return");
				return;
			}
			// The local name hides the outer handler field. A code absent from the map is ignored
			// with no log.
			InfoCallback handler = handlers.get(msg.what);
			if (handler != null) {
				handler.onMessage(msg);
			}
		}
	}

	// Work run on the player looper for one message code.
	interface InfoCallback {
		void onMessage(Message message);
	}

	/**
	 * Shorthand for a post that carries only obj: both args zero, no precondition, no removal, no
	 * delay.
	 */
	private void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj, false, false, 0);
	}

	private void sendMessage(int what, int arg1, int arg2, Object obj, boolean requireParams, boolean removeSameMsg,
			long delayMs) {
		// Every return path below releases the read lock. A new early return must do the same, or
		// the lock stays held.
		lock.readLock().lock();
		if (null == handler) {
			Logger2.info(tag, describe(what) + " , send failed , handler null");
			lock.readLock().unlock();
			return;
		}

		if (requireParams && null == obj) {
			Logger2.info(tag, describe(what) + ", send failed , params null");
			lock.readLock().unlock();
			return;
		}
		// With removeSameMsg, earlier queued messages of the same code are dropped first, so only
		// the newest is handled.
		if (removeSameMsg) {
			handler.removeMessages(what);
		}

		// obtainMessage takes a pooled Message already targeted at handler. A delay of 0 queues it
		// behind the messages already waiting, which keeps calls in order.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessageDelayed(msg, delayMs);
		lock.readLock().unlock();
	}

	private String describe(int what) {
		return null;
	}

	/**
	 * The label is ignored, and only the time limit reaches waitLock.
	 */
	private void waitForResult(String tag, long waitMs) {
		waitLock(waitMs);
	}

	/**
	 * Waits on the shared lock with the given limit. All callers pass 500 ms.
	 */
	private void waitLock(long msec) {
		lock.await(msec);
	}

	/**
	 * Each put binds one message code to its work, and the code a public method posts must match
	 * the code registered here. A second put with the same code would replace the first entry.
	 */
	private void registerHandlers() {
		handlers.put(1, new OpenHandler(this));
		handlers.put(2, new OpenUrlHandler(this));
		handlers.put(4, new OpenPfdHandler(this));
		handlers.put(1088, new RefreshPlayerMessage(this));
		handlers.put(5, new UpdateViewHandler(this));
		handlers.put(1086, new UpdateReportHandler(this));
		handlers.put(6, new UpdateUserInfoHandler(this));
		handlers.put(7, new VideoScaleHandler(this));
		handlers.put(8, new XYAxisHandler(this));
		handlers.put(9, new SetPlaySpeedMessage(this));
		handlers.put(10, new ClickPauseMessage(this));
		handlers.put(12, new StartHandler(this));
		handlers.put(13, new PauseHandler(this));
		// Runs the stop and then resets the shared lock. The order lets handleStop finish before
		// resetLock runs, while stop() is waiting on that lock.
		handlers.put(14, message -> {
			callback.handleStop();
			resetLock();
		});
		handlers.put(16, new SwitchDefinitionHandler(this));
		handlers.put(17, new SwitchDefinitionUserHandler(this));
		handlers.put(18, new SwitchReopenHandler(this));
		// Release runs handleRelease only. Unlike stop, it makes no resetLock call.
		handlers.put(21, message -> callback.handleRelease());
		handlers.put(22, new SkipAdHandler(this));
		handlers.put(26, new SeekLiveHandler(this));
		handlers.put(23, new SeekToHandler(this));
		handlers.put(24, new SeekAccurateHandler(this));
		handlers.put(25, new SeekAccurateFastHandler(this));
		handlers.put(27, new SetOutputMuteHandler(this));
		handlers.put(28, new GetOutputMuteHandler(this));
		handlers.put(29, new SetLoopbackHandler(this));
		handlers.put(1087, new SetLoopbackRangeHandler(this));
		handlers.put(30, new LoopbackCheckHandler(this));
		handlers.put(31, new SetAudioGainHandler(this));
		handlers.put(32, new SkipAdResultHandler(this));
		handlers.put(33, new CaptureImageHandler(this));
		handlers.put(34, new PauseDownloadHandler(this));
		handlers.put(35, new ResumeDownloadHandler(this));
		handlers.put(36, new BufferPercentHandler(this));
		handlers.put(37, new DurationHandler(this));

		handlers.put(38, new DownloadSpeedHandler(this));

		handlers.put(40, new HlsTagInfoHandler(this));

		handlers.put(41, new AdPositionHandler(this));

		handlers.put(42, new VideoWidthHandler(this));

		handlers.put(43, new VideoHeightHandler(this));

		handlers.put(44, new VideoRotationCallback(this));

		handlers.put(45, new PlayedTimeCallback(this));

		handlers.put(47, new ADRunningCallback(this));

		handlers.put(48, new IsPlayingAdQuery(this));

		handlers.put(49, new IsPlayingQuery(this));

		handlers.put(50, new IsPausingQuery(this));

		handlers.put(53, new PostRollAdQuery(this));

		handlers.put(46, new CurNetVideoInfoCallback(this));

		handlers.put(52, new AdMidPageQuery(this));

		handlers.put(1084, new VrControlQuery(this));

		handlers.put(56, new RemoveAdMidPageMessage(this));

		handlers.put(57, new SaveReportMessage(this));

		handlers.put(1060, new PreAdListenerMessage(this));
		handlers.put(1061, new MidAdListenerMessage(this));
		handlers.put(1062, new PostRollListenerMessage(this));
		handlers.put(1085, new AnchorAdListenerHandler(this));
		handlers.put(1063, new AdClickedListenerMessage(this));
		handlers.put(1064, new VideoPreparingListenerMessage(this));
		handlers.put(1065, new VideoPreparedListenerHandler(this));
		handlers.put(1066, new NetVideoInfoListenerHandler(this));
		handlers.put(1067, new CompletionListenerHandler(this));
		handlers.put(1068, new LoopbackChangedListenerHandler(this));
		handlers.put(1069, new PermissionTimeoutListenerHandler(this));
		handlers.put(1070, new SeekCompleteListenerHandler(this));
		handlers.put(1071, new CaptureImageListenerHandler(this));
		handlers.put(1072, new ErrorListenerHandler(this));
		handlers.put(1073, new InfoListenerHandler(this));
		handlers.put(1074, new UserInfoListenerHandler(this));
		handlers.put(1075, new LogoPositionListenerHandler(this));
		handlers.put(1076, new VideoSizeChangedListenerHandler(this));
		handlers.put(1077, new ScrollAdListenerHandler(this));
		handlers.put(1078, new AdCustomCommandListenerHandler(this));
		handlers.put(1079, new VideoOutputFrameListenerHandler(this));
		handlers.put(1080, new AudioPcmDataListenerHandler(this));

		handlers.put(1081, new SetNextLoopVideoInfoHandler(this));

		handlers.put(1082, new RealTimeInfoHandler(this));

		handlers.put(1083, new SetNextVideoInfoHandler(this));

		// Routes code 1089 to handleDefSelfAdaptive, which unpacks the listener from obj.
		handlers.put(1089, message -> {
			handleDefSelfAdaptive(message);
		});

		handlers.put(58, new AddTrackHandler(this));

		handlers.put(59, new TrackInfoHandler(this));

		handlers.put(60, new SelectTrackHandler(this));

		handlers.put(62, new DeselectTrackHandler(this));

		// Writes the slot of the track type in obj.
		handlers.put(61, new SelectedTrackHandler(this));

		handlers.put(54, new StreamDumpQuery(this));

		handlers.put(55, new ProcessQuery(this));
	}

	private void handleDefSelfAdaptive(Message message) {
		// The cast expects obj to hold what setOnDefSelfAdaptiveListener posted. A null listener
		// passes through to the callback as null.
		OnDefSelfAdaptiveListener statusListener = (OnDefSelfAdaptiveListener) message.obj;
		callback.handleOnDefSelfAdaptiveListener(statusListener);
	}
}
