/*
 * Each instance owns one PlayerWrapper, one QAdManager and one PluginManager, and sits in the
 * static LIVE set from construction until release, which is how SDK-wide events reach it. An open
 * resets the per-play flags and hands the request to the plugins and the ads. Then prepare waits
 * for two things: the video-info callback, and the end of a pre-roll (ad type 1) when one is
 * current. playVideo runs from both paths and prepares once, whichever comes last. Engine info
 * codes are routed through the engineHandlers table, with unknown codes going to
 * otherEngineEvents. handleStart arms a one-second loop that reports the position to the ads until
 * release removes it.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.QAdManager;
import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.qqlive.tvkplayer.aispeed.api.ITVKAISpeed;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapper;
import com.tencent.qqlive.tvkplayer.plugin.FlagHolder;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventMessage;
import com.tencent.qqlive.tvkplayer.plugin.PluginManager;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.TimeRange;
import com.tencent.qqlive.tvkplayer.plugin.boss.factory.ReportFactory;
import com.tencent.qqlive.tvkplayer.plugin.boss.factory.ReportFactoryProvider;
import com.tencent.qqlive.tvkplayer.plugin.logo.factory.LogoPluginFactory;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.factory.SubtitlePluginFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The player behind an ITVKMediaPlayer. PlayerInfoCollector posts every call of the app to it on
 * the player's looper, and it drives its PlayerWrapper with them. The wrapper's events go to the
 * listeners the app set, on the thread that made the player (the main thread when that one has no
 * looper), and each step of a play to its plugins (the play reports) and to its ad manager
 * (QAdManager); a video whose info has arrived is prepared when its pre-roll has ended.
 */
public class TVKPlayerManager implements PlayerInfoCollector.PlayerCallback {
    static final String TAG = "TVKPlayer[TVKPlayerManager]";

    /** What a player does on an event of the SDK (TVKSDKMgr.postEvent), on the player's looper. */
    interface EventHandler {
        /**
         * One shape serves both the SDK events from postEvent and the engine's info events from
         * the wrapper's info listener.
         */
        void onEvent(int eventType, long param1, long param2, Object value);
    }

    /** The players that are not released, told of the SDK's events. */
    private static final Set<TVKPlayerManager> LIVE = new HashSet<>();

    /**
     * Given the same looper as playerHandler.
     */
    private final PlayerWrapper wrapper;
    /** Hands the wrapper's events to the app's listeners on the thread that made the player. */
    PlayerAdEventDispatcher mPlayerManagerCallBack;
    /**
     * Everything this class posts runs on the constructor's looper: the SDK events, the ad-driven
     * pause, start and prepare, and the timing loop. They therefore run one after another, never
     * at once.
     */
    private final Handler playerHandler;
    /**
     * Keyed by TVKSDKMgr event codes. The constructor registers only the back and front codes, so
     * postEvent skips this player for any other code.
     */
    private final Map<Integer, EventHandler> eventHandlers = new HashMap<>();
    /** What the player does on an event of its engine, by the wrapper's info code. */
    private final Map<Integer, EventHandler> engineHandlers = new HashMap<>();
    /** The engine's other events, which go to the app under their mapped code. */
    private final EventHandler otherEngineEvents = new CreatePlayerEndHandler(this);
    /** The video's ads: the pre-, mid- and post-roll and the frame ads. */
    private final QAdManager mQAdManager;
    /** What the ads know of the video that plays. */
    private QAdVideoInfo adVideoInfo;
    /** The info of the video that plays, from the video-info server. */
    TVKNetVideoInfo mNetVideoInfo;
    /** The video's smart speed, which the rich media result feeds (RichMediaListener); none is started here. */
    ITVKAISpeed mAISpeedManager;
    /** Tells the ads where the video is, each second while the player is not released. */
    private final Runnable timingTaskRunnable = new TimingTaskRunnable(this);
    /** Set once the video of an open is prepared, its pre-roll over. */
    private boolean videoPrepared = true;
    /** Set once the video info of an open has arrived. */
    private boolean videoInfoArrived;
    /** The player's plugins (its reports), told of each step of a play by pushEvent. */
    private final PluginManager pluginManager = new PluginManager();
    /**
     * The start position of the current open, kept so that the prepared event can report the range
     * from it to the duration.
     */
    private long startPositionMs;
    /** Until the first start of a play: the subtitles set up their view on it. */
    private boolean firstStart;
    /** Set when the app going to the back paused the video, so that its return starts it again. */
    private boolean pausedInBackground;
    /**
     * Null until attach. Every callback to the app names it.
     */
    ITVKMediaPlayer player;
    /**
     * The last properties from handleUpdateReportParam, pushed as they are by handleSaveReport.
     * Until one is set, null is pushed.
     */
    private TVKProperties reportParam;
    private TVKPlayerVideoInfo nextVideoInfo;
    /**
     * Each listener is set by its handleSet method and read by the matching forwarding method
     * below. While it is null the event is dropped, or a default result is returned.
     */
    private ITVKMediaPlayer.OnDefSelfAdaptiveListener defSelfAdaptiveListener;
    private ITVKMediaPlayer.OnAdClickedListener onAdClickedListener;
    private ITVKMediaPlayer.OnAdCustomCommandListener onAdCustomCommandListener;
    private ITVKMediaPlayer.OnAnchorAdListener onAnchorAdListener;
    private ITVKMediaPlayer.onAudioPcmDataListener onAudioPcmDataListener;
    private ITVKMediaPlayer.OnCaptureImageListener onCaptureImageListener;
    private ITVKMediaPlayer.OnCompletionListener onCompletionListener;
    private ITVKMediaPlayer.OnErrorListener onErrorListener;
    private ITVKMediaPlayer.OnGetUserInfoListener onGetUserInfoListener;
    private ITVKMediaPlayer.OnInfoListener onInfoListener;
    private ITVKMediaPlayer.OnLogoPositionListener onLogoPositionListener;
    private ITVKMediaPlayer.OnLoopBackChangedListener onLoopBackChangedListener;
    private ITVKMediaPlayer.OnMidAdListener onMidAdListener;
    private ITVKMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener;
    private ITVKMediaPlayer.OnPermissionTimeoutListener onPermissionTimeoutListener;
    private ITVKMediaPlayer.OnPostRollAdListener onPostRollAdListener;
    private ITVKMediaPlayer.OnPreAdListener onPreAdListener;
    private ITVKMediaPlayer.OnScrollAdListener onScrollAdListener;
    private ITVKMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private ITVKMediaPlayer.OnVideoOutputFrameListener onVideoOutputFrameListener;
    private ITVKMediaPlayer.OnVideoPreparedListener onVideoPreparedListener;
    private ITVKMediaPlayer.OnVideoPreparingListener onVideoPreparingListener;
    private ITVKMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    public TVKPlayerManager(Context context, ITVKVideoViewBase videoView, Looper looper) {
        // Only a TVKPlayerVideoView is passed to the wrapper as its view; any other
        // ITVKVideoViewBase gives it null.
        wrapper = new PlayerWrapper(context,
                videoView instanceof TVKPlayerVideoView ? (TVKPlayerVideoView) videoView : null, looper);
        playerHandler = new Handler(looper);
        // Registered before the player joins LIVE. postEvent reads this map under the same lock,
        // so it never finds the map empty for a player already in LIVE.
        eventHandlers.put(TVKSDKMgr.EVENT_APP_TO_BACK, new AppBackgroundListener(this));
        eventHandlers.put(TVKSDKMgr.EVENT_APP_TO_FRONT, new AppForegroundListener(this));
        // LIVE is shared by every player across threads, so each access locks it, and postEvent
        // holds the lock while it iterates.
        synchronized (LIVE) {
            LIVE.add(this);
        }
        // Fills the one pluginManager that pushEvent dispatches to. The subtitle and logo plugins
        // are added to it further down.
        addPlugins(context);
        registerEngineHandlers();
        // The ad manager gets the view as a ViewGroup when it is one, and null otherwise.
        mQAdManager = new QAdManager(context, videoView instanceof ViewGroup ? (ViewGroup) videoView : null);
        mQAdManager.setQAdMgrListener(new AdManagerListener(this));
        // The subtitle and logo plugins need a view, so a player without a TVKPlayerVideoView gets
        // only the report plugins.
        if (videoView instanceof TVKPlayerVideoView) {
            pluginManager.addListener(SubtitlePluginFactory.createSubtitlePlugin(context, (ViewGroup) videoView));
            pluginManager.addListener(LogoPluginFactory.createLogoPlugin(context, (ViewGroup) videoView));
        }
        // Runs when the video info for an open arrives. It reports the info to the plugins with
        // extra "0" and keeps it. It gives the ads the duration times 1000 (for example, 90
        // becomes 90000) and sends them events 11 and 13. Then it prepares the video unless a
        // pre-roll is current.
        wrapper.setOnVideoCGIedListener((api, info) -> {
            NetVideoState state = new NetVideoState();
            state.netVideoInfo = info;
            state.extra = "0";
            pushEvent(TVKEventId.PLAYER_State_Getvinfo_Response, 0, 0, null, state);
            mNetVideoInfo = info;
            // Must be set before playVideo below, which checks it.
            videoInfoArrived = true;
            // Null only before the first open, since pushOpenMedia always makes one.
            if (adVideoInfo != null) {
                adVideoInfo.setVideoDuration(info.getDuration() * 1000L);
            }
            mQAdManager.onPlayerEvent(11, 0, 0, "", info);
            mQAdManager.onPlayerEvent(13, 0, 0, "", null);
            // Type 1 is the pre-roll, as AdManagerListener treats it. While one is current the
            // prepare is left to adEnded, which calls playVideo when that pre-roll completes or
            // fails.
            if (mQAdManager.getAdStatus().getAdType() != 1) {
                playVideo();
            }
        });
        // These callbacks go through mPlayerManagerCallBack, which is null until attach, so attach
        // has to come before the wrapper can fire.
        wrapper.setOnNetVideoInfoListener((api, info) -> mPlayerManagerCallBack.onNetVideoInfo(player, info));
        wrapper.setOnVideoPreparingListener(api -> mPlayerManagerCallBack.onVideoPreparing(player));
        wrapper.setOnVideoPreparedListener(api -> {
            // The plugins get the range from the open's start position to the wrapper's duration.
            // For example, opening at 30000 on a 600000 ms video gives 30000 to 600000.
            TimeRange range = new TimeRange();
            range.startMs = startPositionMs;
            range.endMs = api.getDuration();
            pushEvent(TVKEventId.PLAYER_State_Prepare_Done, 0, 0, null, range);
            mPlayerManagerCallBack.onVideoPrepared(player);
        });
        wrapper.setOnCompletionListener(api -> {
            // The plugins hear first, then the ads as event 5, and the app's listener is called
            // last.
            pushEvent(TVKEventId.PLAYER_State_Play_Complete, 0, 0, null, null);
            mQAdManager.onPlayerEvent(5, 0, 0, "", null);
            mPlayerManagerCallBack.onCompletion(player);
        });
        wrapper.setOnSeekCompleteListener(api -> mPlayerManagerCallBack.onSeekComplete(player));
        wrapper.setOnPermissionTimeoutListener(api -> mPlayerManagerCallBack.onPermissionTimeout(player));
        wrapper.setOnVideoSizeChangedListener((api, width, height) -> {
            pushEvent(TVKEventId.PLAYER_State_Video_Size_Change, width, height, null, null);
            mPlayerManagerCallBack.onVideoSizeChanged(player, width, height);
        });
        wrapper.setOnSubtileDataListener(data -> pushEvent(TVKEventId.PLAYER_State_Update_SubTitle, 0, 0, null, data));
        wrapper.setOnErrorListener((api, model, what, position, detail, extra) -> {
            PluginEventMessage error = new PluginEventMessage();
            error.eventId = TVKEventId.PLAYER_State_Player_Error;
            // The message joins model and what with a dot; for example, model 1 and what 2 give
            // "1.2". The detail goes to the plugins both as the message string and as the payload.
            error.message = model + "." + what;
            error.payload = detail;
            pushEvent(TVKEventId.PLAYER_State_Player_Error, model, what, detail, error);
            mPlayerManagerCallBack.onError(player, model, what, position, detail, extra);
            // Returns false whatever the app's onError answers.
            return false;
        });
        wrapper.setOnInfoListener((api, what, arg1, arg2, extra) -> {
            // Codes with no entry in engineHandlers go to otherEngineEvents, so no info event is
            // dropped here.
            EventHandler handler = engineHandlers.get(what);
            (handler != null ? handler : otherEngineEvents).onEvent(what, arg1, arg2, extra);
            return false;
        });
    }

    /**
     * The plugins of a player: the play reports the report factories make (the on-demand, live,
     * loop and play-count reports, the live period quality report, the on-demand quality report and,
     * when set on, the private one); the subtitles and the logos when it has a view (added by the
     * constructor).
     */
    private void addPlugins(Context context) {
        ReportFactory boss = ReportFactoryProvider.bossFactory();
        // One reporter for each of the four types, all from the same boss factory.
        for (String type : new String[] {"boss_cmd_vod", "boss_cmd_live", "boss_cmd_loop", "boss_cmd_vv"}) {
            pluginManager.addListener(boss.createDataReporter(context, type));
        }
        pluginManager.addListener(ReportFactoryProvider.defaultFactory().createQualityReporter(context, null));
        ReportFactory feiTian = ReportFactoryProvider.feiTianFactory();
        // Two reporters from the feiTian factory, one per type string.
        for (String type : new String[] {"feitian_report", "private_report"}) {
            pluginManager.addListener(feiTian.createReporter(context, type));
        }
    }

    /** The engine's events that the player handles itself, by the info code the wrapper gives them. */
    private void registerEngineHandlers() {
        // The keys are the wrapper's info codes. put replaces, so registering a code twice keeps
        // only the last handler.
        engineHandlers.put(111, new SwitchDefDoneHandler(this));
        engineHandlers.put(112, new StartBufferHandler(this));
        engineHandlers.put(113, new EndBufferListener(this));
        engineHandlers.put(114, new DecoderModeListener(this));
        engineHandlers.put(126, new AudioTrackSwitchHandler(this));
        engineHandlers.put(128, new SubTitleSelectListener(this));
        engineHandlers.put(129, new TimeInfoListener(this));
        engineHandlers.put(512, new SelfAdaptionEndHandler(this));
        engineHandlers.put(522, new SwitchDefStartHandler(this));
        engineHandlers.put(524, new PlayerInfoEventHandler(this));
        engineHandlers.put(530, new InfoCode40Listener(this));
        engineHandlers.put(531, new InfoCode41Listener(this));
    }

    /** Tells the player's plugins of an event of the play (an id of TVKEventId). */
    void pushEvent(int eventId, int arg1, int arg2, String message, Object obj) {
        // Every plugin added by the constructor receives every event; a plugin picks what it needs
        // by eventId.
        pluginManager.dispatchEvent(eventId, arg1, arg2, message, obj);
    }

    /** The ITVKMediaPlayer the app holds, named in every callback to it. */
    void attach(ITVKMediaPlayer player) {
        // Must run before any wrapper callback. A second call replaces both the player and the
        // dispatcher, and later callbacks then name the new player.
        this.player = player;
        mPlayerManagerCallBack = new PlayerAdEventDispatcher(player, this);
    }

    /** Hands an event of the SDK to each player that has a handler for it. */
    public static void postEvent(final int what, final long arg1, final long arg2, final Object obj) {
        // The handler is looked up now, under the lock, but runs later on each player's own looper
        // rather than on the caller's thread.
        synchronized (LIVE) {
            for (TVKPlayerManager manager : LIVE) {
                final EventHandler handler = manager.eventHandlers.get(what);
                if (handler != null) {
                    manager.playerHandler.post(() -> handler.onEvent(what, arg1, arg2, obj));
                }
            }
        }
    }

    /** The app went to the back: a playing video pauses. */
    void handleAppEnterBackGround() {
        // The ads hear event 16 before the video is paused.
        mQAdManager.onPlayerEvent(16, 0, 0, "", null);
        if (wrapper.isPlaying()) {
            Logger2.info(TAG, "app to back, pause");
            wrapper.pause();
            // Set only when a playing video was paused here, so a video the user had already
            // paused stays paused on return.
            pausedInBackground = true;
        }
        // The plugins get 1 when the flag is set and 0 otherwise. A flag left set by an earlier
        // trip to the back, with no return in between, also gives 1.
        pushEvent(TVKEventId.PLAYER_State_Exit_BackGround, 0, 0, null, pausedInBackground ? 1 : 0);
    }

    /** The app came to the front: the video that its going to the back paused plays on. */
    void handleAppEnterFrontGround() {
        // The plugins hear the flag before it is cleared below.
        pushEvent(TVKEventId.PLAYER_State_Enter_FrontGround, 0, 0, null, pausedInBackground ? 1 : 0);
        mQAdManager.onPlayerEvent(17, 0, 0, "", null);
        if (pausedInBackground) {
            pausedInBackground = false;
            Logger2.info(TAG, "app to front, start");
            // Calls the wrapper directly rather than handleStart, so no start event reaches the
            // plugins or ads, and firstStart is left as it was.
            wrapper.start();
        }
    }

    private void release() {
        synchronized (LIVE) {
            // Leaves LIVE first so that postEvent posts nothing new to this player.
            LIVE.remove(this);
        }
        // Stops the timing loop, which would otherwise reschedule itself for ever.
        playerHandler.removeCallbacks(timingTaskRunnable);
        mQAdManager.onPlayerEvent(6, 0, 0, "", null);
        wrapper.release();
        // Must come before clearListeners, or no plugin would receive the release event.
        pushEvent(TVKEventId.PLAYER_State_Player_Release, 0, 0, null, null);
        pluginManager.clearListeners();
    }

    @Override
    public boolean handleOnKeyEvent(KeyEvent event) {
        // Key events go only to the ads, and their answer says whether the key was used.
        return mQAdManager.onKeyEvent(event);
    }

    @Override
    public boolean handleOnTouchEvent(View view, MotionEvent event) {
        // Touch events are never consumed here.
        return false;
    }

    @Override
    public void handleSetVideoScaleParam(float scale) {
        wrapper.setVideoScaleParam(scale);
    }

    @Override
    public void handleSetXYaxis(int mode) {
        wrapper.setXYaxis(mode);
    }

    @Override
    public void handleSetPlaySpeedRatio(float speedRatio) {
        wrapper.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void handleOnClickPause(ViewGroup surfaceContentView) {
        // Pauses first, then hands the clicked view to the ads with event 9.
        wrapper.pause();
        mQAdManager.onPlayerEvent(9, 0, 0, "", surfaceContentView);
    }

    @Override
    public void handleStart() {
        wrapper.start();
        FlagHolder first = new FlagHolder();
        // True only on the first start after an open, since pushOpenMedia sets it and this line
        // clears it. The plugins therefore see enabled once per play.
        first.enabled = firstStart;
        firstStart = false;
        pushEvent(TVKEventId.PLAYER_State_Start_Play, 0, 0, null, first);
        mQAdManager.onPlayerEvent(1, 0, 0, "", null);
        // Removed before posting, so repeated starts never run two loops at once.
        playerHandler.removeCallbacks(timingTaskRunnable);
        playerHandler.post(timingTaskRunnable);
    }

    @Override
    public void handlePause() {
        wrapper.pause();
        pushEvent(TVKEventId.PLAYER_State_Pause, 0, 0, null, null);
    }

    @Override
    public void handleStop() {
        // The timing loop is not removed here. It keeps rescheduling but reports only while the
        // video plays.
        wrapper.stop();
        pushEvent(TVKEventId.PLAYER_State_Stop, 0, 0, null, null);
        mQAdManager.onPlayerEvent(4, 0, 0, "", null);
    }

    @Override
    public void handleSwitchDefinition(String definition) {
        wrapper.switchDefinition(definition);
    }

    @Override
    public void handleSwitchDefinition(TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition) {
        wrapper.switchDefinition(playInfo, playVideo, definition);
    }

    @Override
    public void handleSwitchDefinitionWithReopen(TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition) {
        wrapper.switchDefinitionWithReopen(playInfo, playVideo, definition);
    }

    @Override
    public void handleOpenMediaPlayerByUrl(Context context, String videoURL, String definition, long startPositionMs, long skipEndMs, TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo) {
        // An address opened without video info (the short form) plays as one with none set, as a file does.
        playVideo = playVideo == null ? new TVKPlayerVideoInfo() : playVideo;
        // The address stands in as the video id that the plugins receive.
        pushOpenMedia(videoURL, definition, startPositionMs, skipEndMs, playInfo, playVideo);
        wrapper.openMediaPlayerByUrl(context, videoURL, definition, startPositionMs, skipEndMs, playInfo, playVideo);
    }

    @Override
    public void handleOpenMediaPlayer(Context context, TVKUserInfo playInfo, TVKPlayerVideoInfo playVideo, String definition, long startPositionMs, long skipEndMs) {
        // The vid becomes the plugins' video id. A null info gives a null id, and the ads then get
        // a default QAdVideoInfo.
        pushOpenMedia(playVideo == null ? null : playVideo.getVid(), definition, startPositionMs, skipEndMs, playInfo, playVideo);
        wrapper.openMediaPlayer(context, playInfo, playVideo, definition, startPositionMs, skipEndMs);
    }

    /**
     * A play starts: its request (the video, the user, a new play key) goes to the plugins, and
     * the video, the viewer and the definition to the ads.
     */
    private void pushOpenMedia(String videoId, String definition, long startPositionMs, long skipEndMs,
                               TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) {
        this.startPositionMs = startPositionMs;
        firstStart = true;
        // Each open waits again for both its video info and the end of any pre-roll before
        // prepare.
        videoPrepared = false;
        videoInfoArrived = false;
        // With an info, the ads get its cid, its play type and skipEndMs; without one, a default
        // object.
        adVideoInfo = videoInfo == null ? new QAdVideoInfo()
                : new QAdVideoInfo(videoInfo.getCid(), videoInfo.getPlayType(), skipEndMs);
        // Only VIP state goes to the ads, and a null user counts as non-VIP.
        mQAdManager.updateUserInfo(new QAdUserInfo(userInfo != null && userInfo.isVip()));
        mQAdManager.updateVideoInfo(adVideoInfo);
        mQAdManager.updateDefinition(definition);
        PlayRequestInfo request = new PlayRequestInfo();
        request.videoId = videoId;
        request.requestTime = System.currentTimeMillis();
        request.videoInfo = videoInfo;
        request.userInfo = userInfo;
        // A new random key for each open, 36 characters in UUID form.
        request.token = UUID.randomUUID().toString();
        request.startPosition = startPositionMs;
        // Pushed after the flags are reset, so the plugins see the new play's state.
        pushEvent(TVKEventId.PLAYER_State_Open_Media, 0, 0, null, request);
    }

    @Override
    public void handleSkipAd() {
        // No ad is ever shown (the ad stand-in answers with none), so there is nothing to do.
    }

    @Override
    public void handleSeekForLive(long seekTS) {
        wrapper.seekForLive(seekTS);
    }

    @Override
    public void handleSeekTo(int msec) {
        wrapper.seekTo(msec);
    }

    @Override
    public void handleSeekToAccuratePos(int positionMS) {
        wrapper.seekToAccuratePos(positionMS);
    }

    @Override
    public void handleSeekToAccuratePosFast(int position) {
        wrapper.seekToAccuratePosFast(position);
    }

    @Override
    public void handleRelease() {
        release();
    }

    @Override
    public void handleSetLoopback(boolean looping) {
        wrapper.setLoopback(looping);
    }

    @Override
    public void handleSetLoopback(boolean looping, long startPositionMs, long endPositionMs) {
        wrapper.setLoopback(looping, startPositionMs, endPositionMs);
    }

    @Override
    public boolean handleIsLoopback() {
        return wrapper.isLoopBack();
    }

    @Override
    public void handleSetAudioGainRatio(float ratio) {
        wrapper.setAudioGainRatio(ratio);
    }

    @Override
    public void handleOnSkipAdResult(boolean result) {
        // No ad is ever shown (the ad stand-in answers with none), so there is nothing to do.
    }

    @Override
    public int handleCaptureImageInTime(int width, int height) {
        return wrapper.captureImageInTime(width, height);
    }

    @Override
    public ITVKVRControl handleGetVRControl(boolean isCleaned) {
        // Passes the negation, so isCleaned true asks the wrapper to turn VR control off.
        return wrapper.enableVRControl(!isCleaned);
    }

    @Override
    public int handleGetBufferPercent() {
        return wrapper.getBufferPercent();
    }

    @Override
    public int handleGetSecondBufferPercent() {
        return wrapper.getSecondBufferPercent();
    }

    @Override
    public int handleGetDownloadSpeed(int delay) {
        return wrapper.getDownloadSpeed(delay);
    }

    @Override
    public long handleGetDuration() {
        return wrapper.getDuration();
    }

    @Override
    public long handleGetCurrentPosition() {
        return wrapper.getCurrentPosition();
    }

    @Override
    public void handlePauseDownload() {
        wrapper.pauseDownload();
    }

    @Override
    public void handleResumeDownload() {
        wrapper.resumeDownload();
    }

    @Override
    public void handleOpenMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMs, long skipEndMs) {
        wrapper.openMediaPlayerByPfd(context, pfd, startPositionMs, skipEndMs);
    }

    @Override
    public void handleSetOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener listener) {
        onAdClickedListener = listener;
    }

    @Override
    public void handleOnRealTimeInfoChange(int infoType, Object value) {
        wrapper.onRealTimeInfoChange(infoType, value);
    }

    @Override
    public boolean handleGetOutputMute() {
        return wrapper.getOutputMute();
    }

    @Override
    public void handleUpdatePlayerVideoView(ITVKVideoViewBase videoView) {
        wrapper.updatePlayerVideoView(videoView);
        pushEvent(TVKEventId.PLAYER_State_Update_View, 0, 0, null, videoView);
    }

    @Override
    public void handleSetOnPreAdListener(ITVKMediaPlayer.OnPreAdListener listener) {
        onPreAdListener = listener;
    }

    @Override
    public void handleSetOnMidAdListener(ITVKMediaPlayer.OnMidAdListener listener) {
        onMidAdListener = listener;
    }

    @Override
    public void handleSetOnPostRollAdListener(ITVKMediaPlayer.OnPostRollAdListener listener) {
        onPostRollAdListener = listener;
    }

    @Override
    public void handleSetOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener listener) {
        onVideoPreparingListener = listener;
    }

    @Override
    public void handleSetOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener listener) {
        onVideoPreparedListener = listener;
    }

    @Override
    public void handleSetOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener listener) {
        onNetVideoInfoListener = listener;
    }

    @Override
    public void handleSetOnCompletionListener(ITVKMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void handleSetOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener listener) {
        onLoopBackChangedListener = listener;
    }

    @Override
    public void handleSetOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener listener) {
        onPermissionTimeoutListener = listener;
    }

    @Override
    public void handleSetOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void handleSetOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener listener) {
        onCaptureImageListener = listener;
    }

    @Override
    public void handleSetOnErrorListener(ITVKMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void handleSetOnInfoListener(ITVKMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void handleSetOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener listener) {
        onGetUserInfoListener = listener;
    }

    @Override
    public void handleSetOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener listener) {
        onLogoPositionListener = listener;
    }

    @Override
    public void handleSetOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void handleSetOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener listener) {
        onScrollAdListener = listener;
    }

    @Override
    public void handleSetOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener listener) {
        onAdCustomCommandListener = listener;
    }

    @Override
    public void handleSetOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener listener) {
        onVideoOutputFrameListener = listener;
    }

    @Override
    public void handleSetOnAudioPcmDataListener(ITVKMediaPlayer.onAudioPcmDataListener listener) {
        onAudioPcmDataListener = listener;
    }

    @Override
    public String handleGetHlsTagInfo(String tagName) {
        // Always empty.
        return "";
    }

    @Override
    public long handleGetAdCurrentPosition() {
        return mQAdManager.getAdCurrentPosition();
    }

    @Override
    public int handleGetVideoWidth() {
        return wrapper.getVideoWidth();
    }

    @Override
    public int handleGetVideoHeight() {
        return wrapper.getVideoHeight();
    }

    @Override
    public int handleGetVideoRotation() {
        return wrapper.getVideoRotation();
    }

    @Override
    public long handleGetPlayedTime() {
        // Played time is the current position, so a seek changes it.
        return wrapper.getCurrentPosition();
    }

    @Override
    public TVKNetVideoInfo handleGetCurNetVideoInfo() {
        return wrapper.getCurNetVideoInfo();
    }

    @Override
    public boolean handleIsADRunning() {
        // Always false.
        return false;
    }

    @Override
    public boolean handleIsPlayingAD() {
        // True for any ad type other than 0, for example a pre-roll (1) or a mid-roll (4).
        return mQAdManager.getAdStatus().getAdType() != 0;
    }

    @Override
    public boolean handleIsPlaying() {
        return wrapper.isPlaying();
    }

    @Override
    public boolean handleIsPausing() {
        return wrapper.isPausing();
    }

    @Override
    public boolean handleIsAdMidPagePresent() {
        return false;
    }

    @Override
    public boolean handleIsNeedPlayPostRollAd() {
        return false;
    }

    @Override
    public String handleGetStreamDumpInfo() {
        return wrapper.getStreamDumpInfo();
    }

    @Override
    public boolean handleSetOutputMute(boolean isOutputMute) {
        return wrapper.setOutputMute(isOutputMute);
    }

    @Override
    public TVKTrackInfo[] handleGetTrackInfo() {
        return wrapper.getTrackInfo();
    }

    @Override
    public void handleRefreshPlayer() {
        wrapper.refreshPlayer();
    }

    @Override
    public void handleAddTrack(TVKTrackInfo track) {
        wrapper.addTrackInfo(track);
    }

    @Override
    public void handleSelectTrack(int index) {
        wrapper.selectTrack(index);
    }

    @Override
    public void handleDeselectTrack(int index) {
        wrapper.deselectTrack(index);
    }

    @Override
    public int handleGetSelectedTrack(int trackType) {
        return wrapper.getSelectedTrack(trackType);
    }

    @Override
    public void handleSetNextLoopVideoInfo(TVKPlayerVideoInfo nextLoopVideoInfo, String reopenUrl) {
        wrapper.setNextLoopVideoInfo(nextLoopVideoInfo, reopenUrl);
    }

    @Override
    public void handleUpdateReportParam(TVKProperties param) {
        // Only stored here; it is pushed when handleSaveReport runs.
        reportParam = param;
    }

    @Override
    public void handleUpdateUserInfo(TVKUserInfo userInfo) {
        wrapper.updateUserInfo(userInfo);
    }

    @Override
    public void handleOnDefSelfAdaptiveListener(ITVKMediaPlayer.OnDefSelfAdaptiveListener listener) {
        defSelfAdaptiveListener = listener;
    }

    @Override
    public void handleSaveReport() {
        Logger2.info(TAG, "save report, params:" + reportParam);
        // Pushes whatever was last stored, or null when nothing was.
        pushEvent(TVKEventId.PLAYER_State_Save_ReportData, 0, 0, null, reportParam);
    }

    @Override
    public void handleSetOnAnchorAdListener(ITVKMediaPlayer.OnAnchorAdListener listener) {
        onAnchorAdListener = listener;
    }

    @Override
    public ITVKPlayerProcess handleGetProcess() {
        // Always null.
        return null;
    }

    @Override
    public void handleRemoveAdMidPagePresent() {
        // No ad is ever shown (the ad stand-in answers with none), so there is nothing to do.
    }

    @Override
    public void handleSetNextPlayerVideoInfo(TVKPlayerVideoInfo videoInfo) {
        nextVideoInfo = videoInfo;
    }

    // The app's listeners, called by the PlayerAdEventDispatcher on the thread that made the player.

    String onDefSelfAdaptive(ITVKMediaPlayer mp, String desDef, String currentDef) {
        // With no listener the answer is an empty string.
        return defSelfAdaptiveListener != null ? defSelfAdaptiveListener.onDefSelfAdaptive(mp, desDef, currentDef) : "";
    }

    void onAnchorAdClose(ITVKMediaPlayer mp) {
        if (onAnchorAdListener != null) onAnchorAdListener.onAnchorAdClose(mp);
    }

    void onAnchorAdComplete(ITVKMediaPlayer mp) {
        if (onAnchorAdListener != null) onAnchorAdListener.onAnchorAdComplete(mp);
    }

    void onAnchorAdReceived(ITVKMediaPlayer mp) {
        if (onAnchorAdListener != null) onAnchorAdListener.onAnchorAdReceived(mp);
    }

    void onPreAdPreparing(ITVKMediaPlayer mp) {
        if (onPreAdListener != null) onPreAdListener.onPreAdPreparing(mp);
    }

    void onPreAdPrepared(ITVKMediaPlayer mp, long totalPlayTime) {
        if (onPreAdListener != null) onPreAdListener.onPreAdPrepared(mp, totalPlayTime);
    }

    void onPreAdCloseClick(ITVKMediaPlayer mp) {
        if (onPreAdListener != null) onPreAdListener.onPreAdCloseClick(mp);
    }

    void onPreAdPlayCompleted(ITVKMediaPlayer mp) {
        if (onPreAdListener != null) onPreAdListener.onPreAdPlayCompleted(mp);
    }

    void onMidAdStartCountdown(ITVKMediaPlayer mp, long requestId, long totalPlayTimes) {
        if (onMidAdListener != null) onMidAdListener.onMidAdStartCountdown(mp, requestId, totalPlayTimes);
    }

    void onMidAdCountdown(ITVKMediaPlayer mp, long countDown) {
        if (onMidAdListener != null) onMidAdListener.onMidAdCountdown(mp, countDown);
    }

    void onMidAdEndCountdown(ITVKMediaPlayer mp, long totalPlayTimes) {
        if (onMidAdListener != null) onMidAdListener.onMidAdEndCountdown(mp, totalPlayTimes);
    }

    void onMidAdPlayCompleted(ITVKMediaPlayer mp) {
        if (onMidAdListener != null) onMidAdListener.onMidAdPlayCompleted(mp);
    }

    void onMidAdCloseClick(ITVKMediaPlayer mp) {
        if (onMidAdListener != null) onMidAdListener.onMidAdCloseClick(mp);
    }

    void onPostrollAdPreparing(ITVKMediaPlayer mp) {
        if (onPostRollAdListener != null) onPostRollAdListener.onPostrollAdPreparing(mp);
    }

    void onPostrollAdPrepared(ITVKMediaPlayer mp, long totalPlayTime) {
        if (onPostRollAdListener != null) onPostRollAdListener.onPostrollAdPrepared(mp, totalPlayTime);
    }

    void onPostAdPlayCompleted(ITVKMediaPlayer mp) {
        if (onPostRollAdListener != null) onPostRollAdListener.onPostAdPlayCompleted(mp);
    }

    void onPostAdCloseClick(ITVKMediaPlayer mp) {
        if (onPostRollAdListener != null) onPostRollAdListener.onPostAdCloseClick(mp);
    }

    void onVideoPreparing(ITVKMediaPlayer mp) {
        if (onVideoPreparingListener != null) onVideoPreparingListener.onVideoPreparing(mp);
    }

    void onVideoPrepared(ITVKMediaPlayer mp) {
        if (onVideoPreparedListener != null) onVideoPreparedListener.onVideoPrepared(mp);
    }

    void onAdReturnClick(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onAdReturnClick(mp);
    }

    void onAdWarnerTipClick(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onAdWarnerTipClick(mp);
    }

    void onAdFullScreenClick(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onAdFullScreenClick(mp);
    }

    void onCompletion(ITVKMediaPlayer mp) {
        if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
    }

    void onLoopBackChanged(ITVKMediaPlayer mp) {
        if (onLoopBackChangedListener != null) onLoopBackChangedListener.onLoopBackChanged(mp);
    }

    void onSeekComplete(ITVKMediaPlayer mp) {
        if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(mp);
    }

    void onPermissionTimeout(ITVKMediaPlayer mp) {
        if (onPermissionTimeoutListener != null) onPermissionTimeoutListener.onPermissionTimeout(mp);
    }

    void onVideoSizeChanged(ITVKMediaPlayer mp, int width, int height) {
        if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
    }

    void onNetVideoInfo(ITVKMediaPlayer mp, TVKNetVideoInfo info) {
        if (onNetVideoInfoListener != null) onNetVideoInfoListener.onNetVideoInfo(mp, info);
    }

    boolean onError(ITVKMediaPlayer mp, int model, int what, int position, String detailInfo, Object info) {
        // With no listener the answer is false, as it is when the listener returns false.
        return onErrorListener != null && onErrorListener.onError(mp, model, what, position, detailInfo, info);
    }

    boolean onInfo(ITVKMediaPlayer mp, int what, Object extra) {
        return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
    }

    void onCaptureImageSucceed(ITVKMediaPlayer mp, int requestId, int width, int height, Bitmap bitmap) {
        if (onCaptureImageListener != null) onCaptureImageListener.onCaptureImageSucceed(mp, requestId, width, height, bitmap);
    }

    void onCaptureImageFailed(ITVKMediaPlayer mp, int requestId, int errorCode) {
        if (onCaptureImageListener != null) onCaptureImageListener.onCaptureImageFailed(mp, requestId, errorCode);
    }

    void onAdSkipClick(ITVKMediaPlayer mp, boolean isMidAd) {
        if (onAdClickedListener != null) onAdClickedListener.onAdSkipClick(mp, isMidAd);
    }

    void onAdExitFullScreenClick(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onAdExitFullScreenClick(mp);
    }

    void onFinishAd(ITVKMediaPlayer mp, int category) {
        if (onScrollAdListener != null) onScrollAdListener.onFinishAd(mp, category);
    }

    void onSwitchAd(ITVKMediaPlayer mp, int category, Object param, Object param2) {
        if (onScrollAdListener != null) onScrollAdListener.onSwitchAd(mp, category, param, param2);
    }

    void onEnterVipTipClick(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onEnterVipTipClick(mp);
    }

    void onLandingViewClosed(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onLandingViewClosed(mp);
    }

    void onLandingViewWillPresent(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onLandingViewWillPresent(mp);
    }

    void onLandingViewFail(ITVKMediaPlayer mp) {
        if (onAdClickedListener != null) onAdClickedListener.onLandingViewFail(mp);
    }

    Object onAdCustomCommand(ITVKMediaPlayer mp, String key, Object param) {
        // With no listener the ads get null.
        return onAdCustomCommandListener != null ? onAdCustomCommandListener.onAdCustomCommand(mp, key, param) : null;
    }

    void onOriginalLogoPosition(ITVKMediaPlayer mp, int x, int y, int width, int height, boolean isShow) {
        if (onLogoPositionListener != null) onLogoPositionListener.onOriginalLogoPosition(mp, x, y, width, height, isShow);
    }

    void OnVideoOutputFrame(byte[] data, int index, int flag, int width, int height, long timestamp) {
        if (onVideoOutputFrameListener != null) onVideoOutputFrameListener.OnVideoOutputFrame(data, index, flag, width, height, timestamp);
    }

    void onAudioPcmData(byte[] pcmData, int dataSize, int size, long timestamp) {
        if (onAudioPcmDataListener != null) onAudioPcmDataListener.onAudioPcmData(pcmData, dataSize, size, timestamp);
    }

    void onVolumeChange(ITVKMediaPlayer mp, float volume) {
        if (onAdClickedListener != null) onAdClickedListener.onVolumeChange(mp, volume);
    }

    /** The pre-roll has ended, or none was asked for: the video of the open is prepared, once. */
    private void playVideo() {
        // Called from both the video-info callback and adEnded, and whichever comes second finds
        // both conditions true. For example, when the info arrives during a pre-roll, the callback
        // skips the prepare; the pre-roll's completion then calls this with the info arrived and
        // prepares. videoPrepared starts true, so nothing prepares before the first open. It is
        // set before prepare, so a later call cannot prepare twice.
        if (!videoPrepared && videoInfoArrived) {
            videoPrepared = true;
            wrapper.prepare();
        }
    }

    /** Tells the ads where the video is (the post-roll is asked for near its end), then again in a second. */
    void timingTask() {
        // Reports only while the video plays. The reschedule below is unconditional, so the loop
        // runs until release or the next handleStart removes it.
        if (wrapper.isPlaying()) {
            mQAdManager.onPlayerEvent(12, 0, 0, "", wrapper.getCurrentPosition());
        }
        playerHandler.postDelayed(timingTaskRunnable, 1000);
    }

    // The engine's events (registerEngineHandlers names the handlers of those whose code the
    // wrapper gives).

    /** Any other event of the engine: the app hears it under its mapped code. */
    void handleOnCreatePlayerEnd(int arg, String message, String extra) {
        // Only logs arg.
        Logger2.debug(TAG, "player event, arg:" + arg);
    }

    void handleOnStartBuffer(long arg, Object extra) {
        // The long arg is narrowed to int for the plugins, so a value beyond the int range wraps.
        // The app hears info 21 with the same extra.
        pushEvent(TVKEventId.PLAYER_State_StartBuffering, (int) arg, 0, null, extra);
        mPlayerManagerCallBack.onInfo(player, 21, extra);
    }

    void handleOnEndBuffer() {
        pushEvent(TVKEventId.PLAYER_State_EndBuffering, 0, 0, null, null);
        // The app hears info 22 with no extra.
        mPlayerManagerCallBack.onInfo(player, 22, null);
    }

    void handleSetDecoderMode(int mode) {
        pushEvent(TVKEventId.PLAYER_State_Set_Decode_Mode, mode, 0, null, null);
    }

    void handleSkipManyFrames() {
        pushEvent(TVKEventId.PLAYER_State_Skip_Many_Frames, 0, 0, null, null);
    }

    void handleDropFrames(long percent) {
        Logger2.info(TAG, "drop frames, percent:" + percent);
    }

    void handleAudioPassThrough(boolean enable) {
        Logger2.info(TAG, "audio pass through:" + enable);
    }

    void handleIsUseProxy(int useProxy) {
        pushEvent(TVKEventId.PLAYER_State_Is_Use_Proxy, useProxy, 0, null, null);
    }

    void handleFirstVideoDecoderStart() {
        pushEvent(TVKEventId.PLAYER_State_First_Video_Decoder_Start, 0, 0, null, null);
    }

    void handleFirstVideoRenderEnd() {
        pushEvent(TVKEventId.PLAYER_State_First_Video_Frame_Start, 0, 0, null, null);
    }

    void handleFirstAudioRenderEnd() {
        Logger2.info(TAG, "first audio frame rendered");
    }

    /** A private tag of the HLS playlist: the plugins and the frame ads read it. */
    void handlePrivateHlsM3u8TAG(String tag) {
        // The tag goes to the plugins as the message string and to the ads as the object of event
        // 10.
        pushEvent(TVKEventId.PLAYER_State_PRIVATE_HLS_M3U8_TAG, 0, 0, tag, null);
        mQAdManager.onPlayerEvent(10, 0, 0, "", tag);
    }

    void handleSwitchPlayerStart(Object extra) {
        pushEvent(TVKEventId.PLAYER_State_SwitchPlayer_Start_Event, 0, 0, null, extra);
    }

    void handleSwitchPlayerEnd(Object extra) {
        pushEvent(TVKEventId.PLAYER_State_SwitchPlayer_End_Event, 0, 0, null, extra);
    }

    void handleSetAudioTrackUrlToPlayer() {
        pushEvent(TVKEventId.PLAYER_State_SwitchAudioTrack_Set_Url_To_Player, 0, 0, null, null);
    }

    void handleAudioTrackSwitchDone(String audioTrack) {
        pushEvent(TVKEventId.PLAYER_State_SwitchAudioTrack_Done, 0, 0, audioTrack, null);
        // The track name goes to the plugins as the message and to the app as info 60.
        mPlayerManagerCallBack.onInfo(player, 60, audioTrack);
    }

    void handleOnSwitchDefStart(int mode) {
        pushEvent(TVKEventId.PLAYER_State_Switchdef_Start, mode, 0, null, null);
    }

    void handleOnSwitchDefDone(int mode, Object extra) {
        pushEvent(TVKEventId.PLAYER_State_Switchdef_Done, mode, 0, null, extra);
    }

    void handleOnReadyToSwitchDef() {
        Logger2.info(TAG, "ready to switch definition");
    }

    void handleOnSwitchDefWithSelfAdaptionStart(String definition) {
        Logger2.info(TAG, "self adaptive definition switch start:" + definition);
    }

    void handleOnSwitchDefWithSelfAdaptionEnd(String definition) {
        // Only the end of a self-adaptive switch reaches the app, as info 67; its start and its
        // failure are only logged.
        mPlayerManagerCallBack.onInfo(player, 67, definition);
    }

    void handleOnSwitchDefWithSelfAdaptionFailed() {
        Logger2.info(TAG, "self adaptive definition switch failed");
    }

    /**
     * What the ads tell the player: its listeners hear of the pre-, mid- and post-roll (types 1,
     * 4 and 3), the video waits for the pre-roll and pauses for a mid-roll.
     */
    static class AdManagerListener implements IQAdMgrListener {
        /**
         * Reads the manager's fields directly, so this listener lives exactly as long as its
         * manager.
         */
        final TVKPlayerManager playerManager;

        AdManagerListener(TVKPlayerManager playerManager) {
            this.playerManager = playerManager;
        }

        /** On the player's looper, as every call of the app. */
        private void post(Runnable task) {
            // Wrapper calls and playVideo are posted to the player's looper rather than run on the
            // ad manager's calling thread. This keeps them in step with the player's other work.
            playerManager.playerHandler.post(task);
        }

        private PlayerAdEventDispatcher app() {
            // Null until attach.
            return playerManager.mPlayerManagerCallBack;
        }

        /** An ad is over: the video of the open plays, or plays on after a mid-roll. */
        private void adEnded(int adType) {
            // Only types 1 and 4 resume anything: the end of a pre-roll may prepare the video, and
            // the end of a mid-roll starts it again. The end of a post-roll (3) leaves the video
            // as it is.
            post(() -> {
                if (adType == 1) {
                    playerManager.playVideo();
                } else if (adType == 4) {
                    playerManager.wrapper.start();
                }
            });
        }

        @Override
        public void onAdRequestBegin(int adType, String requestId) {
            // Only the pre-roll and the post-roll announce preparing to the app.
            if (adType == 1) {
                app().onPreAdPreparing(playerManager.player);
            } else if (adType == 3) {
                app().onPostrollAdPreparing(playerManager.player);
            }
        }

        @Override
        public void onAdReceived(int adType, long allDuration, ArrayList<QAdVideoItem> videoItems) {
            Logger2.info(TAG, "ad received, type:" + adType + ", duration:" + allDuration);
        }

        @Override
        public void onAdDownloaded(int adType) {
        }

        @Override
        public void onAdPrepared(int adType, long duration) {
            if (adType == 1) {
                app().onPreAdPrepared(playerManager.player, duration);
            } else if (adType == 3) {
                app().onPostrollAdPrepared(playerManager.player, duration);
            } else if (adType == 4) {
                // A mid-roll that is ready pauses the video, and adEnded starts it again when the
                // mid-roll ends.
                post(() -> playerManager.wrapper.pause());
            }
        }

        @Override
        public void onAdPlaying(int adType, long position) {
        }

        @Override
        public void onAdPause(int adType, long position) {
        }

        @Override
        public void onAdCompletion(int adType, long duration) {
            if (adType == 1) {
                app().onPreAdPlayCompleted(playerManager.player);
            } else if (adType == 4) {
                app().onMidAdPlayCompleted(playerManager.player);
            } else if (adType == 3) {
                app().onPostAdPlayCompleted(playerManager.player);
            }
            // The app hears first, then the video resumes.
            adEnded(adType);
        }

        @Override
        public void onAdError(int adType, int errorType, int errorCode, QAdErrorInfo errorInfo) {
            Logger2.info(TAG, "ad error, type:" + adType + ", error:" + errorType + "." + errorCode);
            // An ad that fails ends like a completed one, so a failed pre-roll still lets the
            // video prepare. The app hears no completion for it.
            adEnded(adType);
        }

        @Override
        public void onMidAdCountDownStart(int adType, long countDown, long allDuration) {
            // countDown fills the request-id argument of onMidAdStartCountdown, and allDuration
            // fills the total.
            app().onMidAdStartCountdown(playerManager.player, countDown, allDuration);
        }

        @Override
        public void onMidAdCountDown(int adType, long countDown, long allDuration) {
            app().onMidAdCountdown(playerManager.player, countDown);
        }

        @Override
        public void onMidAdCountDownCompletion(int adType, long allDuration) {
            app().onMidAdEndCountdown(playerManager.player, allDuration);
        }

        @Override
        public void onClickSkip(int adType, long position, boolean skipAll, boolean hasWarnerTip) {
            // isMidAd is true only for type 4.
            app().onAdSkipClick(playerManager.player, adType == 4);
        }

        @Override
        public void onReturnClick(int adType, long position) {
            app().onAdReturnClick(playerManager.player);
        }

        @Override
        public void onFullScreenClick(int adType) {
            app().onAdFullScreenClick(playerManager.player);
        }

        @Override
        public void onExitFullScreenClick(int adType) {
            app().onAdExitFullScreenClick(playerManager.player);
        }

        @Override
        public void onWarnerTipClick(int adType) {
            app().onAdWarnerTipClick(playerManager.player);
        }

        @Override
        public void onLandingViewWillPresent(int adType) {
            app().onLandingViewWillPresent(playerManager.player);
        }

        @Override
        public void onLandingViewClosed(int adType) {
            app().onLandingViewClosed(playerManager.player);
        }

        @Override
        public void onVolumeChange(float volume) {
            app().onVolumeChange(playerManager.player, volume);
        }

        @Override
        public void onFinishAd(int adType) {
            app().onFinishAd(playerManager.player, adType);
        }

        @Override
        public void onPauseAdApplied(int adType) {
            // Posted like every other wrapper call from the ads.
            post(() -> playerManager.wrapper.pause());
        }

        @Override
        public void onResumeAdApplied(int adType) {
            post(() -> playerManager.wrapper.start());
        }

        @Override
        public long onGetPlayerPosition() {
            // Read on the calling thread rather than posted, since the value is returned at once.
            return playerManager.wrapper.getCurrentPosition();
        }

        /** The frame ads ask for a mid-roll (event 20) through the player. */
        @Override
        public void onPlayerEvent(int eventId, int arg1, int arg2, String strParam, Object objParam) {
            // Passed straight back into the same ad manager.
            playerManager.mQAdManager.onPlayerEvent(eventId, arg1, arg2, strParam, objParam);
        }

        @Override
        public Object onCustomCommand(int adType, String command, Object param) {
            // The app's answer, or null when no listener is set, goes back to the ads.
            return app().onAdCustomCommand(playerManager.player, command, param);
        }
    }
}
