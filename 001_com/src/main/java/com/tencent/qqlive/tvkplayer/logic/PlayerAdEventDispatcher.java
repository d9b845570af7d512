/*
 * Relays events from the player's many listener interfaces to a TVKPlayerManager delegate, with
 * one object registered for all of them. Most listener methods pack their arguments into an
 * android.os.Message under a fixed integer id and post it to EventHandler2. EventHandler2 runs on
 * the looper of the constructing thread, or on the main looper if that thread has none, and looks
 * each id up in the handlers map to find its HandlerCallback. The dispatchXxx methods make the
 * final call to the delegate, but only while both weakly held objects are still reachable. A few
 * callbacks that return a value or carry raw frame or audio data skip the queue and call their
 * dispatch method at once on the caller's thread.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no event state of its own beyond the two weak references, the handler and the id map.
 * Every listener callback is therefore either posted and handled later in posting order, or
 * forwarded at once.
 */
public class PlayerAdEventDispatcher
        implements ITVKMediaPlayer.OnPreAdListener, ITVKMediaPlayer.OnMidAdListener,
        ITVKMediaPlayer.OnPostRollAdListener, ITVKMediaPlayer.OnAdClickedListener,
        ITVKMediaPlayer.OnScrollAdListener,
        ITVKMediaPlayer.OnAdCustomCommandListener,
        ITVKMediaPlayer.OnVideoPreparingListener, ITVKMediaPlayer.OnVideoPreparedListener,
        ITVKMediaPlayer.OnNetVideoInfoListener,
        ITVKMediaPlayer.OnCompletionListener,
        ITVKMediaPlayer.OnLoopBackChangedListener,
        ITVKMediaPlayer.OnPermissionTimeoutListener, ITVKMediaPlayer.OnSeekCompleteListener,
        ITVKMediaPlayer.OnCaptureImageListener,
        ITVKMediaPlayer.OnErrorListener, ITVKMediaPlayer.OnInfoListener,
        ITVKMediaPlayer.OnLogoPositionListener, ITVKMediaPlayer.OnVideoSizeChangedListener,
        ITVKMediaPlayer.OnVideoOutputFrameListener,
        ITVKMediaPlayer.onAudioPcmDataListener,
        ITVKMediaPlayer.OnAnchorAdListener,ITVKMediaPlayer.OnDefSelfAdaptiveListener{

    /**
     * Held weakly, so this dispatcher does not keep the player alive. Once the player is
     * collected, every dispatch method stops calling the delegate.
     */
    private WeakReference<ITVKMediaPlayer> playerRef;
    /**
     * Weak like playerRef. A collected delegate makes every dispatch method a no-op, and the
     * value-returning ones fall back to a default.
     */
    private WeakReference<TVKPlayerManager> delegateRef;
    /**
     * Queued events are handled one at a time, in the order they were posted, on this handler's
     * looper thread. The listener methods may be called from other threads.
     */
    private EventHandler2 eventHandler;
    /**
     * Keys are the ids that the listener methods use as Message.what. The map is filled once in
     * the constructor by registerHandlers and is only read afterwards, from handleMessage.
     */
    private Map<Integer, HandlerCallback> handlers = new HashMap<Integer, HandlerCallback>();

    public PlayerAdEventDispatcher(ITVKMediaPlayer player, TVKPlayerManager delegate) {
        playerRef = new WeakReference(player);
        delegateRef = new WeakReference(delegate);

        // Looper.myLooper returns null on a thread that never prepared a looper, such as a plain
        // worker thread. In that case the handler is bound to the main looper instead.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            eventHandler = new EventHandler2(player, delegate, looper);
        }else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                eventHandler = new EventHandler2(player, delegate, looper);
            }
        }
        // Fills the id map. Any message whose id has no entry here is dropped by handleMessage
        // without any call.
        registerHandlers();
    }

    /**
     * Not queued. The frame is handed on at once, on the thread that produced it, and the same
     * byte array reaches the delegate.
     */
    @Override
    public void OnVideoOutputFrame(byte[] data, int index, int flag, int width, int height, long timestamp){
        dispatchVideoOutputFrame(data, index, flag, width, height, timestamp);
    }

    /**
     * Always answers false and never consults the delegate, even when both references are live.
     */
    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer player) {
        return false;
    }

    /**
     * Must run synchronously because the caller needs the delegate's answer now. The result is
     * null when either reference has been cleared.
     */
    @Override
    public Object onAdCustomCommand(ITVKMediaPlayer player, String key, Object param) {
        return dispatchAdCustomCommand(key, param);
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer player) {
        // An empty message carries no payload, so the id alone identifies the event. The same
        // holds for every sendEmptyMessage call below.
        eventHandler.sendEmptyMessage(32);
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(31);
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(29);
    }

    @Override
    public void onAdSkipClick(ITVKMediaPlayer player, boolean isMidAd) {
        // The flag is boxed into msg.obj; arg1 and arg2 stay zero.
        Message.obtain(eventHandler, 30, Boolean.valueOf(isMidAd)).sendToTarget();
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(33);
    }

    @Override
    public void onAnchorAdClose(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(16);
    }

    @Override
    public void onAnchorAdComplete(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(15);
    }

    @Override
    public void onAnchorAdReceived(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(17);
    }

    @Override
    public void onAudioPcmData(byte[] pcmData, int dataSize, int size, long timestamp){
        dispatchAudioPcmData(pcmData, dataSize, size, timestamp);
    }

    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer player, int requestId, int errorCode) {
        // Both ints fit the two int slots of a Message: requestId goes in arg1 and errorCode in
        // arg2. No extra object is allocated.
        Message.obtain(eventHandler, 28, requestId, errorCode).sendToTarget();
    }

    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer player, int requestId, int width, int height, Bitmap bitmap) {
        // Three ints plus a Bitmap do not fit the two int slots of a Message, so they are bundled
        // into one object sent as msg.obj. arg1 and arg2 are set to zero.
        PlayerAdEventDispatcher.CaptureImageInfo captureImageInfo = new PlayerAdEventDispatcher.CaptureImageInfo();
        captureImageInfo.requestId = requestId;
        captureImageInfo.width = width;
        captureImageInfo.height = height;
        captureImageInfo.bitmap = bitmap;

        Message.obtain(eventHandler, 27, 0, 0, captureImageInfo).sendToTarget();
    }

    @Override
    public void onCompletion(ITVKMediaPlayer player) {
        // Zero args and a null obj make this equivalent to an empty message with id 23.
        Message.obtain(eventHandler, 23, 0, 0, null).sendToTarget();
    }

    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer tvkMediaPlayer, String vid, String fmt) {
        ITVKMediaPlayer player = null;
        TVKPlayerManager playerDelegate = null;
        String fmtRes = "";
        player = playerRef.get();
        playerDelegate = delegateRef.get();
        if (player != null && playerDelegate != null) {
            fmtRes = playerDelegate.onDefSelfAdaptive(player, vid, fmt);
        }
        return fmtRes;
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(34);
    }

    @Override
    public boolean onError(ITVKMediaPlayer player, int what, int extra, int errorType, String errorMsg, Object extraInfo) {
        // Five values, one of them a String and one an Object, are bundled for msg.obj since a
        // Message has only two int slots.
        PlayerAdEventDispatcher.ErrorInfo errorInfo = new PlayerAdEventDispatcher.ErrorInfo();
        errorInfo.what = what;
        errorInfo.extra = extra;
        errorInfo.errorType = errorType;
        errorInfo.errorMsg = errorMsg;
        errorInfo.extraInfo = extraInfo;

        Message.obtain(eventHandler, 21, errorInfo).sendToTarget();
        // Returns true at once, before the delegate has seen the error. The boolean from
        // dispatchError never reaches the player through this path.
        return true;
    }

    @Override
    public void onFinishAd(ITVKMediaPlayer player, int category) {
        // The category travels in arg1; arg2 is zero.
        Message.obtain(eventHandler, 38, category, 0).sendToTarget();
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer player, int what, Object extra) {
        // The what code goes in arg1 and the extra object in obj. As with onError, true is
        // returned right away, whatever the delegate later decides.
        Message.obtain(eventHandler, 22, what, 0, extra).sendToTarget();
        return true;
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(35);
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(37);
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(36);
    }

    @Override
    public void onLoopBackChanged(ITVKMediaPlayer player) {
        Message.obtain(eventHandler, 24, 0, 0, null).sendToTarget();
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(10);
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer player, long millisec) {
        // A long does not fit in arg1, so it is boxed as a Long in msg.obj.
        Message.obtain(eventHandler, 6, Long.valueOf(millisec)).sendToTarget();
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer player, long countDownDuratioin) {
        // Same boxing as onMidAdCountdown, under id 7.
        Message.obtain(eventHandler, 7, Long.valueOf(countDownDuratioin)).sendToTarget();
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(8);
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer player, long startTimeOffet, long startPos) {
        // Both longs are narrowed to int to fit arg1 and arg2. Values beyond the int range wrap:
        // for example, 3000000000 becomes -1294967296.
        Message.obtain(eventHandler, 5, (int) startTimeOffet, (int) startPos).sendToTarget();
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo infoData) {
        // The info object is posted by reference in msg.obj, so the handler later sees whatever
        // state it has by then.
        Message.obtain(eventHandler, 20, infoData).sendToTarget();
    }

    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer player, int width, int height, int x, int y, boolean rotate) {
        // Four ints and a boolean are bundled into one object for msg.obj under id 41.
        PlayerAdEventDispatcher.LogoPositionInfo logoPositionInfo = new PlayerAdEventDispatcher.LogoPositionInfo();
        logoPositionInfo.width = width;
        logoPositionInfo.height = height;
        logoPositionInfo.x = x;
        logoPositionInfo.y = y;
        logoPositionInfo.rotate = rotate;

        Message.obtain(eventHandler, 41, logoPositionInfo).sendToTarget();
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(25);
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(14);
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(13);
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer player, long postADTotalDurationMilliseconds) {
        // The duration is boxed as a Long in msg.obj, as in onPreAdPrepared.
        Message.obtain(eventHandler, 12, Long.valueOf(postADTotalDurationMilliseconds)).sendToTarget();
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(11);
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(3);
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(4);
    }

    @Override
    public void onPreAdPrepared(ITVKMediaPlayer player, long preADTotalDurationMilliseconds) {
        // Id 2 carries the pre-roll total duration as a boxed Long in msg.obj.
        Message.obtain(eventHandler, 2, Long.valueOf(preADTotalDurationMilliseconds)).sendToTarget();
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(26);
    }

    @Override
    public void onSwitchAd(ITVKMediaPlayer player, int category, Object param, Object param2) {
        // category and the two untyped params are bundled for msg.obj under id 39.
        PlayerAdEventDispatcher.SwitchAdInfo switchAdInfo = new PlayerAdEventDispatcher.SwitchAdInfo();
        switchAdInfo.category = category;
        switchAdInfo.param = param;
        switchAdInfo.param2 = param2;

        Message.obtain(eventHandler, 39, switchAdInfo).sendToTarget();
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        eventHandler.sendEmptyMessage(19);
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer tvkMediaPlayer) {
        eventHandler.sendEmptyMessage(18);
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height) {
        // Width travels in arg1 and height in arg2, with no object allocated.
        Message.obtain(eventHandler, 42, width, height).sendToTarget();
    }

    @Override
    public void onVolumeChange(ITVKMediaPlayer player, float volume) {
        // The float is boxed in msg.obj because arg1 and arg2 hold only ints.
        Message.obtain(eventHandler, 43, Float.valueOf(volume)).sendToTarget();
    }

    // Maps each message id to the callback that forwards it to the delegate
    private void registerHandlers() {
        // Each callback object is handed this dispatcher instance. Ids 9 and 40 get no entry, and
        // no listener method in this class posts them.
        this.handlers.put(1, new PreAdPreparingHandler(this));
        this.handlers.put(2, new SetPositionHandler(this));
        this.handlers.put(3, new ActionMessageHandler(this));
        this.handlers.put(4, new StartMessage(this));
        this.handlers.put(5, new MidAdStartCountdownHandler(this));
        this.handlers.put(6, new SeekMessage(this));
        this.handlers.put(7, new TimeMessage(this));
        this.handlers.put(8, new StopMessage(this));
        this.handlers.put(10, new ReleaseMessage(this));
        this.handlers.put(11, new PostrollAdPreparingHandler(this));
        this.handlers.put(12, new PostrollAdPreparedHandler(this));
        this.handlers.put(13, new PostAdPlayCompletedHandler(this));
        this.handlers.put(14, new PostAdCloseClickHandler(this));
        this.handlers.put(15, new AnchorAdCompleteHandler(this));
        this.handlers.put(16, new AnchorAdCloseHandler(this));
        this.handlers.put(17, new AnchorAdReceivedHandler(this));
        this.handlers.put(18, new PlaybackReporter(this));
        this.handlers.put(19, new VideoPreparedHandler(this));
        this.handlers.put(20, new NetVideoInfoHandler(this));

        // An id here must match the one its listener method posts. For example, onError posts 21
        // with an ErrorInfo, so entry 21 receives that ErrorInfo as msg.obj.
        this.handlers.put(21, new ErrorHandler(this));
        this.handlers.put(22, new GenericInfoHandler(this));
        this.handlers.put(23, new CompletionHandler(this));
        this.handlers.put(24, new LoopBackChangedHandler(this));
        this.handlers.put(25, new PausePlayerHandler(this));
        this.handlers.put(26, new ResumeHandler(this));
        this.handlers.put(27, new ForwardEventHandler(this));
        this.handlers.put(28, new SeekHandler(this));
        this.handlers.put(29, new CompleteHandler(this));
        this.handlers.put(30, new SetFlagHandler(this));
        this.handlers.put(31, new StopHandler(this));
        this.handlers.put(32, new PrepareHandler(this));
        this.handlers.put(33, new ReleaseHandler(this));
        this.handlers.put(34, new InitHandler(this));
        this.handlers.put(35, new EndHandler(this));
        this.handlers.put(36, new ResetHandler(this));
        this.handlers.put(37, new CloseHandler(this));
        this.handlers.put(38, new SetModeHandler(this));
        this.handlers.put(39, new SetParamsHandler(this));
        // Id 41 receives a LogoPositionInfo, 42 receives width and height in arg1 and arg2, and 43
        // receives a boxed Float.
        this.handlers.put(41, new ParamsMessageHandler(this));
        this.handlers.put(42, new ArgsMessageHandler(this));
        this.handlers.put(43, new SetSpeedMessage(this));
    }

    /**
     * Both references are read into locals once, so a collection after the null check cannot turn
     * them null mid-call. If either referent is gone, the event is silently dropped. Every
     * dispatch method below follows this pattern.
     */
    final void dispatchAnchorAdClose() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAnchorAdClose(player);
        }
    }

    final void dispatchAnchorAdComplete() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAnchorAdComplete(player);
        }
    }

    final void dispatchAnchorAdReceived() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAnchorAdReceived(player);
        }
    }

    final void dispatchPreAdPreparing() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPreAdPreparing(player);
        }
    }

    /**
     * The total duration comes from id 2, where onPreAdPrepared boxed it as a Long.
     */
    final void dispatchPreAdPrepared(long totalDuration) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPreAdPrepared(player, totalDuration);
        }
    }

    final void dispatchPreAdCloseClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPreAdCloseClick(player);
        }
    }

    final void dispatchPreAdPlayCompleted() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPreAdPlayCompleted(player);
        }
    }

    /**
     * Takes longs, but the queued message for id 5 carries these values as narrowed ints in arg1
     * and arg2.
     */
    void dispatchMidAdStartCountdown(long startTimeOffet, long startPos) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onMidAdStartCountdown(player, startTimeOffet, startPos);
        }
    }

    void dispatchMidAdCountdown(long millisec) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onMidAdCountdown(player, millisec);
        }
    }

    /**
     * The parameter name is kept as it stands; the value is forwarded unchanged.
     */
    final void dispatchMidAdEndCountdown(long countDownDuratioin) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onMidAdEndCountdown(player, countDownDuratioin);
        }
    }

    final void dispatchMidAdPlayCompleted() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onMidAdPlayCompleted(player);
        }
    }

    final void dispatchMidAdCloseClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onMidAdCloseClick(player);
        }
    }

    final void dispatchPostrollAdPreparing() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPostrollAdPreparing(player);
        }
    }

    final void dispatchPostrollAdPrepared(long totalDuration) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPostrollAdPrepared(player, totalDuration);
        }
    }

    final void dispatchPostAdPlayCompleted() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPostAdPlayCompleted(player);
        }
    }

    final void dispatchPostAdCloseClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPostAdCloseClick(player);
        }
    }

    final void dispatchVideoPreparing() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onVideoPreparing(player);
        }
    }

    final void dispatchVideoPrepared() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onVideoPrepared(player);
        }
    }

    final void dispatchAdReturnClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAdReturnClick(player);
        }
    }

    final void dispatchAdWarnerTipClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAdWarnerTipClick(player);
        }
    }

    final void dispatchAdFullScreenClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAdFullScreenClick(player);
        }
    }

    /**
     * Posted under id 23, so it reaches the delegate only after every event queued before it.
     */
    final void dispatchCompletion() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onCompletion(player);
        }
    }

    final void dispatchLoopBackChanged() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onLoopBackChanged(player);
        }
    }

    final void dispatchSeekComplete() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onSeekComplete(player);
        }
    }

    final void dispatchPermissionTimeout() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onPermissionTimeout(player);
        }
    }

    /**
     * Width and height arrive through arg1 and arg2 of id 42.
     */
    final void dispatchVideoSizeChanged(int width, int height) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onVideoSizeChanged(player, width, height);
        }
    }

    /**
     * The same TVKNetVideoInfo reference posted by onNetVideoInfo is passed on.
     */
    void dispatchNetVideoInfo(TVKNetVideoInfo infoData) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onNetVideoInfo(player, infoData);
        }
    }

    /**
     * Returns the delegate's verdict, or false when either reference is cleared. The listener-side
     * onError has already returned true by the time this runs.
     */
    boolean dispatchError(int what, int extra, int errorType, String errorMsg, Object extraInfo) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            return playerDelegate.onError(player, what, extra, errorType, errorMsg, extraInfo);
        }
        return false;
    }

    /**
     * Returns the delegate's own answer, or false if the player or delegate is gone. onInfo has
     * already returned true to the player by then.
     */
    boolean dispatchInfo(int what, Object extra) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            return playerDelegate.onInfo(player, what, extra);
        }
        return false;
    }

    /**
     * The Bitmap is passed through without any copy made in this class.
     */
    void dispatchCaptureImageSucceed(int requestId, int width, int height, Bitmap bitmap) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onCaptureImageSucceed(player, requestId, width, height, bitmap);
        }
    }

    /**
     * Both ints are forwarded unchanged, in order, after the player. onCaptureImageFailed packed
     * requestId and errorCode as arg1 and arg2.
     */
    void dispatchCaptureImageFailed(int requestId, int requestId2) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onCaptureImageFailed(player, requestId, requestId2);
        }
    }

    void dispatchAdSkipClick(boolean isMidAd) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAdSkipClick(player, isMidAd);
        }
    }

    final void dispatchAdExitFullScreenClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAdExitFullScreenClick(player);
        }
    }

    /**
     * The int is forwarded unchanged. onFinishAd packs its category into arg1 of id 38.
     */
    void dispatchFinishAd(int requestId) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onFinishAd(player, requestId);
        }
    }

    /**
     * The three values are forwarded in the order onSwitchAd stored them in SwitchAdInfo:
     * category, param, param2.
     */
    final void dispatchSwitchAd(int requestId, Object requestId2, Object param2) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onSwitchAd(player, requestId, requestId2, param2);
        }
    }

    final void dispatchEnterVipTipClick() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onEnterVipTipClick(player);
        }
    }

    final void dispatchLandingViewClosed() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onLandingViewClosed(player);
        }
    }

    final void dispatchLandingViewWillPresent() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onLandingViewWillPresent(player);
        }
    }

    final void dispatchLandingViewFail() {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onLandingViewFail(player);
        }
    }

    /**
     * Called directly from onAdCustomCommand. Returns null when either reference is cleared,
     * otherwise whatever the delegate returns, which may also be null.
     */
    Object dispatchAdCustomCommand(String key, Object param) {
        ITVKMediaPlayer player = null;
        TVKPlayerManager playerDelegate = null;
        Object obj = null;
        player = playerRef.get();
        playerDelegate = delegateRef.get();
        if (player != null && playerDelegate != null) {
            obj = playerDelegate.onAdCustomCommand(player, key, param);
        }
        return obj;
    }

    void dispatchOriginalLogoPosition(int width, int height, int x, int y, boolean rotate) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onOriginalLogoPosition(player, width, height, x, y, rotate);
        }
    }

    /**
     * Runs on the frame-producing thread because OnVideoOutputFrame calls it directly rather than
     * posting a message.
     */
    void dispatchVideoOutputFrame(byte[] data, int index, int flag, int width, int height, long timestamp){
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.OnVideoOutputFrame(data, index, flag, width, height, timestamp);
        }
    }

    /**
     * Like dispatchVideoOutputFrame, it is called directly from the listener. The PCM buffer and
     * its sizes reach the delegate on the audio thread that supplied them.
     */
    void dispatchAudioPcmData(byte[] pcmData, int dataSize, int size, long timestamp){

        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onAudioPcmData(pcmData, dataSize, size, timestamp);
        }
    }

    /**
     * The volume arrives as a Float boxed into msg.obj under id 43.
     */
    void dispatchVolumeChange(float volume) {
        ITVKMediaPlayer player = this.playerRef.get();
        TVKPlayerManager playerDelegate = this.delegateRef.get();
        if (player != null && playerDelegate != null) {
            playerDelegate.onVolumeChange(player, volume);
        }
    }

    /**
     * An inner, non-static class, so it can reach the outer handlers map. All dispatch for queued
     * events happens on the looper passed to its constructor.
     */
    private class EventHandler2 extends Handler {
        private WeakReference<ITVKMediaPlayer> playerRef;
        private WeakReference<TVKPlayerManager> delegateRef;

        EventHandler2(ITVKMediaPlayer player, TVKPlayerManager delegate, Looper looper) {
            super(looper);
            this.playerRef = new WeakReference(player);
            this.delegateRef = new WeakReference(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message.what is autoboxed to an Integer key for the lookup.
            HandlerCallback cb = PlayerAdEventDispatcher.this.handlers.get(msg.what);
            // Ids with no registered callback are ignored, so a message posted under an unknown id
            // has no effect.
            if (cb != null) {
                cb.handle(msg);
            }
        }
    }

    /**
     * Carries the five values of onOriginalLogoPosition in msg.obj for id 41. The private
     * constructor still lets the enclosing class create instances.
     */
    static class LogoPositionInfo {
        int width;
        int height;
        int x;
        int y;
        boolean rotate;

        private LogoPositionInfo() {}
    }

    /**
     * Carries category and two untyped params from onSwitchAd in msg.obj for id 39.
     */
    static class SwitchAdInfo {
        int category;
        Object param;
        Object param2;

        private SwitchAdInfo() {}
    }

    /**
     * Carries the request id, size and Bitmap from onCaptureImageSucceed in msg.obj for id 27.
     */
    static class CaptureImageInfo {
        int requestId;
        int width;
        int height;
        Bitmap bitmap;

        private CaptureImageInfo() {}
    }

    /**
     * Carries the five onError arguments in msg.obj for id 21, since a Message has only two int
     * slots.
     */
    static class ErrorInfo {
        int what;
        int extra;
        int errorType;
        String errorMsg;
        Object extraInfo;

        private ErrorInfo() {}
    }

    /**
     * Receives the raw Message on the handler's looper thread. An implementor must read arg1, arg2
     * and obj exactly as the matching listener method packed them for its id.
     */
    interface HandlerCallback {
        void handle(Message msg);
    }
}
