package com.tencent.ktsdk.rotate.control;

import android.support.annotation.NonNull;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.rotate.state.RotateStateBase;
import com.tencent.ktsdk.rotate.state.RotateStateFetchChannels;
import com.tencent.ktsdk.rotate.state.RotateStateFetchNextVideo;
import com.tencent.ktsdk.rotate.state.RotateStateIdle;
import com.tencent.ktsdk.rotate.state.RotateStateInitialized;
import com.tencent.ktsdk.rotate.state.RotateStatePlaying;
import com.tencent.ktsdk.rotate.state.RotateStateStopped;

import java.util.Map;

/**
 * Controller for KT SDK rotate playback.
 * Delegates state-dependent operations to the current strategy; call {@link #switchStrategy} to transition.
 */
public class RotateController {

    // ==================== Static Strategy Instances ====================

    /** Default idle state strategy. */
    private static final RotateStateIdle defaultStrategy = new RotateStateIdle();

    /**
     * These instances are static and reused on every transition. setMachine rebinds the controller
     * each time one is entered.
     */
    public static final RotateStateInitialized vodStrategy = new RotateStateInitialized();

    public static final RotateStateFetchChannels pipStrategy = new RotateStateFetchChannels();

    public static final RotateStateFetchNextVideo localStrategy = new RotateStateFetchNextVideo();

    public static final RotateStatePlaying fullStrategy = new RotateStatePlaying();

    public static final RotateStateStopped miniStrategy = new RotateStateStopped();

    // ==================== Singleton ====================

    private static volatile RotateController instance;

    /** Lazily creates or returns the shared {@link RotateController} instance. */
    public static RotateController getInstance() {
        // Double-checked locking. The volatile field ensures other threads see a fully constructed
        // controller, so the constructor's data and player logic and the idle state are set up
        // exactly once.
        if (instance == null) {
            synchronized (RotateController.class) {
                if (instance == null) {
                    instance = new RotateController();
                }
            }
        }
        return instance;
    }

    // ==================== Core Fields ====================

    private String roundPlayId;
    private RotateInterface.AccountInfoImpl accountInfo;
    private RotateInterface.RotatePlayerInfoListener playerListener;
    private RotateStateBase currentStrategy = defaultStrategy;
    private Map<String, String> extraParams;
    private String playUrl;
    private Map<String, String> configMap;
    private boolean supportP2pDw;
    private boolean initialized = false;
    private boolean dataReady = false;

    @NonNull
    private RotateDataLogic dataLogic;

    @NonNull
    private RotatePlayerLogic channelLogic;

    // ==================== Constructor ====================

    private RotateController() {
        dataLogic = new RotateDataLogic(this);
        channelLogic = new RotatePlayerLogic(this);
        // Enter the idle state through switchStrategy rather than relying on the field initializer
        // alone, so the idle strategy gets setMachine(this) and enterState(null) like any later
        // state. There is no previous state, so leaveState is skipped.
        switchStrategy(null, defaultStrategy, null);
    }

    // ==================== Accessors ====================

    /** Returns the data logic instance. */
    @NonNull
    public RotateDataLogic getDataLogic() {
        return dataLogic;
    }

    /** Returns the player/channel logic instance. */
    @NonNull
    public RotatePlayerLogic getInfoLogic() {
        return channelLogic;
    }

    /** Returns the currently active strategy. */
    public RotateStateBase getCurrentStrategy() {
        return currentStrategy;
    }

    // ==================== Strategy Switching ====================

    /**
     * Transitions from {@code oldStrategy} to {@code newStrategy}.
     *
     * @param oldStrategy strategy to leave (may be {@code null} for initial transition)
     * @param newStrategy strategy to enter
     * @param streamId value forwarded to {@link RotateStateBase#enterState(Object)}
     */
    public synchronized void switchStrategy(RotateStateBase oldStrategy, RotateStateBase newStrategy, Object streamId) {
        if (oldStrategy != null) {
            oldStrategy.leaveState();
        }
        // The old state's leaveState runs before the field is replaced. setMachine runs before
        // enterState, so the new state can call back into this controller during entry. The
        // monitor is reentrant, so a strategy may call switchStrategy from inside a delegated call
        // on the same thread.
        currentStrategy = newStrategy;
        currentStrategy.setMachine(this);
        currentStrategy.enterState(streamId);
    }

    // ==================== Strategy Delegation ====================

    /** Delegates initialization to the current strategy. */
    public synchronized void init(RotateInterface.RotateInitInfo info) {
        currentStrategy.initRotate(info);
    }

    /** Delegates rotate start to the current strategy. Returns the associated view. */
    public synchronized View createPlayerView(String url, String suggestedDefinition,
            Map<String, String> params, RotateInterface.RotatePlayerInfoListener listener) {
        return currentStrategy.startRotate(url, suggestedDefinition, params, listener);
    }

    /** Triggers rotate playback in the current strategy. */
    public synchronized void start() {
        currentStrategy.startPlayRotate();
    }

    /** Stops rotate playback in the current strategy. */
    public synchronized void stop() {
        currentStrategy.stopPlayRotate();
    }

    /** Delegates rotate switch to the current strategy. */
    public synchronized int queryState(String currentChannelId, String targetChannelId) {
        return currentStrategy.switchRotate(currentChannelId, targetChannelId);
    }

    // ==================== Data Request ====================

    /** Returns the current rotate playback info. */
    public RotateInterface.RotatePlayInfo getPlayInfo() {
        // Not synchronized, unlike the strategy delegates; these calls go straight to the data
        // logic whatever the current state.
        return dataLogic.getPlayInfo();
    }

    /** Requests rotate data. */
    public void requestRotateData(RotateInterface.OnGetRotateDataListener listener) {
        dataLogic.fetchRotateData(listener);
    }

    /** Requests rotate data by channel id. */
    public void requestRotateDataById(String channelId,
            RotateInterface.OnGetRotateDataListener listener) {
        dataLogic.fetchNextVideoData(channelId, listener);
    }

    // ==================== Info Notification ====================

    /** Notifies listener of info type without payload or message. */
    public void notifyInfo(RotateInterface.RotateInfoType infoType) {
        notifyRotateInfo(infoType, null, null);
    }

    /** Notifies listener of info type with data payload. */
    public void notifyInfoWithData(RotateInterface.RotateInfoType infoType, Object data) {
        notifyRotateInfo(infoType, data, null);
    }

    /**
     * Notifies listener of rotate info on the UI thread.
     *
     * @param infoType type of info
     * @param data payload data
     * @param message optional message
     */
    public void notifyRotateInfo(final RotateInterface.RotateInfoType infoType, final Object data,
            final Object message) {
        // playerListener is read when the runnable runs, not when it is posted. If reset() clears
        // the listener in between, the notification is dropped silently. data and message are
        // captured at call time.
        ThreadPoolMng.getInstance().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    CommonLog.info("RotateController", "### notifyRotateInfo:" + infoType + " ###");
                    playerListener.onRotateInfo(infoType, data, message);
                }
            }
        });
    }

    // ==================== Init Info Getters ====================

    boolean isSupportP2pDw() {
        return supportP2pDw;
    }

    /**
     * Saves initialization data from {@link RotateInterface.RotateInitInfo}.
     *
     * @param initInfo init info containing roundPlayId, accountInfo, configMap, p2p flag
     */
    public void saveInitInfo(RotateInterface.RotateInitInfo initInfo) {
        // initInfo must be non-null. The initialized flag is not set here; it only changes through
        // setInitialized.
        roundPlayId = initInfo.mRoundPlayId;
        accountInfo = initInfo.mAccountInfoImpl;
        configMap = initInfo.mConfigMap;
        supportP2pDw = initInfo.mIsSupportP2PDw;
    }

    String getRoundPlayId() {
        return roundPlayId;
    }

    RotateInterface.AccountInfoImpl getAccountInfo() {
        return accountInfo;
    }

    // ==================== Pre-Rotate Setup ====================

    /**
     * Stores URL, params and player info listener, and passes definition and params
     * to the player logic.
     */
    public void prepareRotate(String url, String definition, Map<String, String> params,
            RotateInterface.RotatePlayerInfoListener listener) {
        this.playUrl = url;
        this.extraParams = params;
        // This is the only place that sets the listener used by notifyRotateInfo. Notifications
        // that run before it is set, or after reset(), reach no one.
        this.playerListener = listener;
        channelLogic.setDefinition(definition);
        // The same map reference is kept here and handed to the player logic, so both see later
        // changes made by the caller.
        channelLogic.setParams(extraParams);
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    // ==================== Flag Accessors ====================

    boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    // ==================== Reset ====================

    /** Performs full reset of the internal state (reset type 0). */
    public void reset() {
        // Type 0 cancels queued data requests and drops the cached URLs in the data logic. playUrl
        // becomes "" rather than null. roundPlayId, configMap, supportP2pDw, currentStrategy and
        // the initialized and dataReady flags are left as they are.
        dataLogic.onReset(0);
        channelLogic.resetPlayer(0);
        accountInfo = null;
        extraParams = null;
        playUrl = "";
        playerListener = null;
    }

    /** Resets data and player logic with reset type 1. */
    public void onBackground() {
        // Type 1 keeps the listener, URL, params and account info stored here, unlike reset().
        dataLogic.onReset(1);
        channelLogic.resetPlayer(1);
    }
}
