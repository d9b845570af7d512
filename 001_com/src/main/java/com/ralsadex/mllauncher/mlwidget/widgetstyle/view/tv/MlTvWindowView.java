/*
 * Embeds a live TV picture in a launcher card. The view hosts a SurfaceView, a source-name label
 * and a placeholder drawable, and asks a TV window manager to place the video at the surface's
 * on-screen rectangle. Showing is driven by delayed SHOW_TV_METHOD messages on the main-thread
 * handler mHander. showTVMethod checks for a saved source and a finished enforced ad. showTV then
 * registers mHander for set-source callbacks, and reenterCheck either replays the success message
 * or polls the current source. Slow TV queries run on a HandlerThread created in onBind, and their
 * results come back as runnables posted to mHander, while lifecycle, page and scroll callbacks
 * hide the TV and schedule it again.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdListener;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvStateRestore;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvWindowUtils;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverJudge;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverManager;
import com.ralsadex.cyberui.middleware.util.AudioUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.tv.SourceItem;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.TTvManager;
import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.EnTCLWindow;

import java.util.HashMap;

public class MlTvWindowView extends FrameLayout implements View.OnClickListener, ScreenSaverJudge  {
    /**
     * Sent from onLayout so that invalidate runs as a separate main-thread message after the
     * layout pass.
     */
    private static final int REFRESH_INVALIDATE = 5;
    private static final String TAG = "MlTvWindowView";
    /**
     * Values of arg1 in the video-mute status message: 1 cancels a pending surface show and starts
     * the screen saver, 0 shows the surface and stops it.
     */
    private static final int VIDEO_UNMUTE = 0;
    private static final int VIDEO_MUTE = 1;
    private static final int CHECK_SOURCE_SIGNAL = 6;
    /**
     * These codes share mHander's what space with the set-source success ordinal, which
     * handleMessage tests first, so a code equal to that ordinal would be handled as the callback.
     */
    private static final int SHOW_TV_VIEW = 2;
    private static final int SHOW_TV_METHOD = 3;
    private static final int GET_CURRENT_SOURCE = 11;
    private static final String HDMI_1 = "HDMI1";
    private static final String HDMI_2 = "HDMI2";
    private static final String HDMI_3 = "HDMI3";
    /**
     * Delay in ms before each show attempt; it is also the retry interval when no saved source
     * exists yet, and the poll delay reenterCheck uses after changeSourceTo.
     */
    private static final int SHOW_TV_DELAY_TIME = 1500;
    private EnforceAdListener mEnforceAdListener;
    private View.OnClickListener mWindowOnClickListener;
    /**
     * The counter is incremented before the limit test, so a failing lookup runs three times, 500
     * ms apart (counts 1, 2, 3), and gives up when the count reaches 3.
     */
    private static final int TRY_GET_SOURCE_COUNT_LIMIT = 2;
    private int mTryGetCurrentSourceCount = 0;
    public Context mContext = null;
    /**
     * Inset used both as this view's padding and as the drawable bounds in onDraw.
     */
    private Rect mFocusPadding = new Rect(0, 0, 0, 0);
    /**
     * Set only by the two-argument constructor; while non-null, onDraw never draws
     * mChannelDrawable.
     */
    private Drawable mDrawable = null;
    public Drawable mChannelDrawable = null;
    /**
     * Size given to the surface and label layout params; it is read only when those views are
     * created in onBind, so setWH must come first.
     */
    public int tvW = 0;
    public int tvH = 0;
    /**
     * Stays -1 until a source item has been resolved by the set-source handler or
     * tryGetCurrentSource.
     */
    private int curSourceType = -1;
    /**
     * Most show paths only act while this equals 3; setCurrentState persists it through
     * TvStateRestore on change.
     */
    private int mCurrentState = 3;
    private TVWinManager tvManager = null;
    private SurfaceView  mSurfaceView = null;
    private TvSourceView mTvSourceView = null;
    /**
     * Reused buffer filled by updateTvPos from the surface's global visible rectangle.
     */
    private Rect mTvWindowRect = new Rect();
    /**
     * Set on the first changed layout; onPageActiveChanged schedules a show only after this point.
     */
    private boolean isTVPosInit = false;
    /**
     * Gates showTV, changeSourceTo, the set-source handler and scroll handling; cleared only by
     * onActivityResumed.
     */
    private boolean isActivityPaused = false;
    /**
     * Maps an HDMI source to "yes" or "no". It is written on the worker thread and read on the
     * main thread, so each access is synchronized on the map; a missing entry is read as inserted.
     */
    private HashMap<EnTCLInputSource, String> insertStateList = new HashMap<>();
    /**
     * False until one signal check finds a stable signal; while false, no-signal callbacks are
     * ignored. hideTv clears it.
     */
    private boolean mSignalCheckEnable = false;
    /**
     * Both are created lazily in onBind and nulled in destroy; isCanSendWithWorkHandler requires
     * both before anything is posted.
     */
    private HandlerThread mWorkerThread = null;
    private Handler mWorkHandler = null;

    /**
     * True between onBind and onUnBind; restoreLastWindowState does nothing while it is false.
     */
    private boolean isInitFlag = false;
    /**
     * Volatile because the worker clears it and the main thread reads it. While true, an HDMI
     * set-source success proceeds as if the cable were inserted.
     */
    private volatile boolean isUpdatingInserted = false;
    /**
     * isMiniLauncher treats the card as shown only when this is 1.
     */
    private int cardViewShowState = 3;

    /**
     * Single reused instances so removeCallbacks can cancel a pending post; their field is
     * overwritten before each post.
     */
    private final InsertCheckRunnable  runnable_insert_checked= new InsertCheckRunnable() ;
    private UpdatePipStatusRunnable runnable_updatePipStatus = new UpdatePipStatusRunnable();

    /**
     * The same instance is passed to request and release calls, so the focus requested here can be
     * abandoned later.
     */
    private final AudioManager.OnAudioFocusChangeListener
            mAudioFocusChangeListener  = focusChange -> LogUtils.d(TAG, "onAudioFocusChange " + focusChange);
    /**
     * Receives TV status callbacks once the set-source handler registers it in handler slot 0.
     */
    private final Handler tvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, " tvHandler ->  what: " + msg.what + ", arg: " + msg.arg1);
            if (msg.what == EnTCLCallBackTvStatusMsg.EN_TCL_NO_SIGNAL.ordinal()) {
                Logger.d(TAG, "signalCheckEnable:" + mSignalCheckEnable);
                if (!mSignalCheckEnable) {
                    return;
                }

                // Cancels a pending hide and pushes the signal check back six seconds, so repeated
                // no-signal messages keep delaying it.
                mHander.removeCallbacks(runnable_updatePipStatus);
                if (isCanSendWithWorkHandler()) {
                    mWorkHandler.removeCallbacks(runnable_checkSignal);
                    mWorkHandler.postDelayed(runnable_checkSignal, 6000L);
                }
            } else if (msg.what == EnTCLCallBackTvStatusMsg.EN_TCL_VIDEO_MUTE.ordinal()) {
                if (VIDEO_MUTE == msg.arg1) {
                    mHander.removeMessages(SHOW_TV_VIEW);
                    ScreenSaverManager.getInstance().startScreenSaver(true);
                } else if (msg.arg1 == VIDEO_UNMUTE) {
                    mHander.sendEmptyMessage(SHOW_TV_VIEW);
                    ScreenSaverManager.getInstance().startScreenSaver(false);
                }
            }
        }
    };

    /**
     * Main-thread handler that receives set-source callbacks in slot 2 (see setTvSourceHandler) as
     * well as this view's own message codes.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, " mHander ->  what: " + msg.what + ", arg: " + msg.arg1);
            if (msg.what == EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal()) {
                // The source is queried before the pause test, and the set-source success is
                // dropped entirely while the activity is paused.
                EnTCLInputSource sourceType = TTvCommonManager.getInstance(mContext).getCurrentInputSource();
                if (isActivityPaused) {
                    Logger.d(TAG, "isActivityPaused return");
                    return;
                }
                // Status callbacks begin only after a source has been set, because
                // setTvSourceHandler released slot 0 beforehand.
                TTvManager.getInstance(mContext).setHandler(tvHandler, 0);
                SourceItem item = SourceManager.getInstance().getCurrentSourceItem(sourceType);
                if (item != null) {
                    curSourceType = item.getSourceType();
                    mTvSourceView.refreshSource(item);
                    mTvSourceView.setVisibility(View.VISIBLE);
                }
                Logger.d(TAG, "mHander() -> curSourceType: " + curSourceType);
                // For ATV and DTV, an empty channel list cancels both checks and hides the TV
                // through updatePipStatus(false); otherwise playback starts on the worker.
                if (sourceType == EnTCLInputSource.EN_TCL_ATV
                        || sourceType == EnTCLInputSource.EN_TCL_DTV) {
                    EnTCLMemberServiceType iServiceType = ((sourceType == EnTCLInputSource.EN_TCL_ATV)
                            ? EnTCLMemberServiceType.EN_TCL_ATV : EnTCLMemberServiceType.EN_TCL_DTV);
                    int channelCount = TTvChannelManager.getInstance(mContext).getProgramCount(iServiceType);
                    Logger.v(TAG, "channelCount:" + channelCount);
                    if (channelCount == 0) {
                        mHander.removeCallbacks(runnable_updatePipStatus);
                        if (isCanSendWithWorkHandler()) {
                            mWorkHandler.removeCallbacks(runnable_checkSignal);
                        }
                        updatePipStatus(false);
                        return;
                    }
                    AudioUtils.requestMusicFocus(mAudioFocusChangeListener);
                    if (isCanSendWithWorkHandler()) {
                        mWorkHandler.post(playTvRunnable);
                    }

                } else if (sourceType == EnTCLInputSource.EN_TCL_HDMI1
                        || sourceType == EnTCLInputSource.EN_TCL_HDMI2
                        || sourceType == EnTCLInputSource.EN_TCL_HDMI3) {
                    // A null state, meaning never recorded, counts as inserted. For example, a
                    // stored "no" with no query running returns early, leaving the surface hidden
                    // and no signal check scheduled.
                    String state = null;
                    boolean isInsert = false;
                    if (insertStateList != null) {
                        synchronized (insertStateList) {
                            state = insertStateList.get(sourceType);
                        }
                        Logger.d(TAG, "read insert state:" + state);
                        isInsert = "yes".equals(state) || state == null;
                    }
                    Logger.d(TAG, "HDMI isInsert: " + isInsert + ", isUpdatingInserted: " + isUpdatingInserted + ", sourceType: " + sourceType);
                    if (isUpdatingInserted || isInsert) {
                        AudioUtils.requestMusicFocus(mAudioFocusChangeListener);
                    } else {
                        mHander.removeCallbacks(runnable_updatePipStatus);
                        if (mWorkHandler != null) {
                            mWorkHandler.removeCallbacks(runnable_checkSignal);
                        }
                        Logger.d(TAG, "!isUpdatingInserted && !isInsert return !!!");
                        return;
                    }
                } else if (sourceType == EnTCLInputSource.EN_TCL_STORAGE) {
                    // For storage, while in state 3 with the surface visible or a show pending,
                    // the show flow is re-run after 1.5 s and the signal check is skipped.
                    if(mCurrentState==3 && (mSurfaceView.getVisibility() == View.VISIBLE || mHander.hasMessages(SHOW_TV_VIEW))){
                        mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
                        return;
                    } else{
                        Logger.d(TAG, "setSourceHandler isVideoMode:" + mCurrentState+" tvView visible:"+mSurfaceView.getVisibility());
                    }
                }
                // Common tail: restarts the six-second signal check, which either enables
                // no-signal handling or hides the TV.
                mHander.removeCallbacks(runnable_updatePipStatus);
                if (isCanSendWithWorkHandler()) {
                    mWorkHandler.removeCallbacks(runnable_checkSignal);
                    mWorkHandler.postDelayed(runnable_checkSignal, 6000L);
                }
            } else if (msg.what == SHOW_TV_VIEW) {
                Logger.d(TAG, "SHOW_TV_VIEW");
                // Only the surface is null-checked; the label is created alongside it in onBind.
                if (mSurfaceView != null) {
                    mTvSourceView.setVisibility(View.VISIBLE);
                    mSurfaceView.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == CHECK_SOURCE_SIGNAL) {
                Logger.d(TAG, "CHECK_SOURCE_SIGNAL");
                boolean hasSignal = TTvCommonManager.getInstance(mContext).isSignalStable(EnTCLWindow.EN_TCL_MAIN);
                // Builds a short toast reporting the result of the signal-stability query.
                Toast.makeText(mContext, "5s check, signal = " + (hasSignal ? "true": false), Toast.LENGTH_SHORT).show();
            } else if (msg.what == SHOW_TV_METHOD) {
                Logger.d(TAG, "SHOW_TV_METHOD");
                // Visibility is checked here before posting, and showTVMethodRunnable checks it
                // again when the worker runs it.
                if (TvWindowUtils.Companion.isVisibleInScrollView(MlTvWindowView.this) || isMiniLauncher()) {
                    if (isCanSendWithWorkHandler()) {
                        mWorkHandler.post(showTVMethodRunnable);
                    } else {
                        // Without a worker thread, the source queries in showTVMethod run on the
                        // main thread.
                        showTVMethod();
                    }
                }
            } else if (msg.what == GET_CURRENT_SOURCE) {
                Logger.d(TAG, "GET_CURRENT_SOURCE");
                if (isCanSendWithWorkHandler()) {
                    mWorkHandler.post(getSourceRunnable);
                }
            } else if (msg.what == REFRESH_INVALIDATE) {
                invalidate();
            }
        }
    };

    /**
     * Runs on the worker thread. A stable signal enables later no-signal handling, and the result
     * always goes to the main thread, where false hides the TV.
     */
    Runnable runnable_checkSignal = () -> {
        boolean hasSignal = TTvCommonManager.getInstance(mContext).isSignalStable(EnTCLWindow.EN_TCL_MAIN);
        Logger.d(TAG, "runnable_checkSignal: " + hasSignal);
        if (hasSignal) {
            mSignalCheckEnable = true;
        }
        sendUpdateRunnable(hasSignal);
    };

    private final Runnable playTvRunnable = () -> playATVDTV();

    private final Runnable getSourceRunnable = () -> tryGetCurrentSource();

    /**
     * Because the post waits behind other worker tasks, visibility is re-evaluated at run time.
     */
    private final Runnable showTVMethodRunnable = () -> {
        if (TvWindowUtils.Companion.isVisibleInScrollView(MlTvWindowView.this) || isMiniLauncher()) {
            showTVMethod();
        }
    };

    /**
     * Posted 3 s after onActivityStarted; if the main activity is resumed by then,
     * onActivityResumed runs on the main thread.
     */
    private final Runnable checkIsTopRunnable = () -> {
        if (isMainActivityTop()) {
            Logger.d(TAG, "onActivityStarted checkIsTopRunnable");
            mHander.post(this::onActivityResumed);
        }
    };

    /**
     * Posted 1.5 s after onActivityPaused; if the main activity is no longer resumed,
     * onActivityStopped runs on the main thread.
     */
    private final Runnable checkNotTopRunnable = () -> {
        if (!isMainActivityTop()) {
            Logger.v(TAG, "onActivityPaused checkNotTopRunnable");
            mHander.post(this::onActivityStopped);
        }
    };

    /**
     * Label helper that is not a View itself: it owns an inflated layout that is added as a child
     * of the enclosing frame.
     */
    class TvSourceView {
        private final FontTextView mtext;
        private final LinearLayout mLayout;

        public TvSourceView(Context context) {
            // As an inner class, this calls the enclosing MlTvWindowView's setBackgroundColor.
            setBackgroundColor(Color.TRANSPARENT);
            mLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.tv_source_layout, null);
            mtext = mLayout.findViewById(R.id.current_source);
            mtext.setValid(false);
            mtext.setPadding(0, 0, 0, 0);
        }

        /**
         * Null or empty names are ignored, and any name starting with "AV" is shown as "AV" (for
         * example "AV2").
         */
        public void refreshSource(SourceItem item) {
            if (item == null || TextUtils.isEmpty(item.getSourceCommonName())) {
                return;
            }
            String showName = item.getSourceCommonName();
            if (showName != null && showName.startsWith("AV")) {
                showName = "AV";
            }
            mtext.setText(showName);
            Logger.d(TAG, "refreshSource(1) -> name: " + showName);
            // Re-applies the enclosing view's own layout params, which requests a new layout after
            // the text changes.
            setLayoutParams(getLayoutParams());
        }

        public void refreshSource(String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            Logger.d(TAG, "refreshSource(2) -> name: " + name);
            mtext.setText(name);
        }

        public String getCurSourceName() {
            if (mtext != null) {
                return mtext.getText().toString();
            }
            return "";
        }

        /**
         * The label takes the tvW by tvH values current at the time it is added, anchored to the
         * top.
         */
        public void addToView(ViewGroup parent) {
            if (parent != null) {
                LayoutParams layoutParams = new LayoutParams(tvW, tvH, Gravity.TOP);
                mLayout.setFocusable(false);
                parent.addView(mLayout, layoutParams);
            }
        }

        public void removeFromView(ViewGroup parent) {
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }

        public void setVisibility(int visibility) {
            if (mLayout != null) {
                mLayout.setVisibility(visibility);
            }
        }
    }

    public MlTvWindowView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor sets the placeholder drawable, makes the view clickable with itself as
     * listener, and blocks focus from reaching children.
     */
    public MlTvWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ml_widget_tv_default);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);
        setOnClickListener(this);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public MlTvWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setWH(int w, int h) {
        tvW = w;
        tvH = h;
    }

    /**
     * A null padding leaves the previous inset untouched; a non-null one becomes both the view
     * padding and the onDraw bounds inset.
     */
    public void setFocusAndPaddingRect(Rect padding, NinePatchDrawable focusDrawable) {
        if (padding != null) {
            mFocusPadding = padding;
            setPadding(mFocusPadding.left, mFocusPadding.top, mFocusPadding.right, mFocusPadding.bottom);
        }
    }

    /**
     * Each resource is created only when null, so repeated binds reuse them; after destroy, the
     * worker thread and handler are recreated here. The surface and label are reset to invisible
     * on every bind.
     */
    public void onBind() {
        Logger.d(TAG, "onBind() -> mTvView:" + mSurfaceView);
        isInitFlag = true;
        if (tvManager == null) {
            tvManager = TVWinManager.getInstance(mContext);
        }

        if (mWorkerThread == null) {
            Logger.d(TAG, "onBind() -> init mWorkerThread");
            mWorkerThread = new HandlerThread("TVWindowView-HandlerThread");
            mWorkerThread.start();
        }

        if (mWorkHandler == null) {
            Logger.d(TAG, "onBind() -> init mWorkHandler");
            mWorkHandler = new Handler(mWorkerThread.getLooper());
        }

        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(mContext);
            mSurfaceView.setZOrderMediaOverlay(false);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            LayoutParams params = new LayoutParams(tvW, tvH);
            addView(mSurfaceView, params);
        }

        if (mTvSourceView == null) {
            mTvSourceView = new TvSourceView(mContext);
            mTvSourceView.addToView(MlTvWindowView.this);
        }
        mSurfaceView.setVisibility(View.INVISIBLE);
        mTvSourceView.setVisibility(View.INVISIBLE);

        if (mEnforceAdListener == null) {
            mEnforceAdListener = new EnforceAdListener() {
                @Override
                public void onComplete() {
                    // When the ad completes, the grid parent is re-laid out after 1 s, any pending
                    // show is cancelled, and restoreLastWindowState schedules a fresh one.
                    mHander.postDelayed(() -> {
                        HorizontalGridView gridView = TvWindowUtils.Companion.getHorizontalGridViewParent(MlTvWindowView.this);
                        if (gridView != null && gridView.getParent() != null) {
                            gridView.getParent().requestLayout();
                        }
                    }, 1000L);
                    mHander.removeMessages(SHOW_TV_METHOD);
                    restoreLastWindowState();
                }
            };
            EnforceAdManager.getInstance().addEnforceAdListener(mEnforceAdListener);
        }
    }

    /**
     * Only the ad listener is detached; the worker thread and the queued messages remain until
     * destroy.
     */
    public void onUnBind() {
        Logger.d(TAG, "onUnBind()");
        isInitFlag = false;
        EnforceAdManager.getInstance().removeEnforceAdListener(mEnforceAdListener);
        mEnforceAdListener = null;
    }

    public int getCurSourceType() {
        return curSourceType;
    }

    /**
     * Any pending show is cancelled first. An active page in state 3 shows the TV after 1.5 s once
     * layout is initialised, and an inactive page in state 3 hides it fully.
     */
    public void onPageActiveChanged(boolean isCurrentPagerLocation) {
        Logger.v(TAG, "onPageActiveChanged isActive:" + isCurrentPagerLocation + " isTVPosInit:" + isTVPosInit);
        mHander.removeMessages(SHOW_TV_METHOD);
        if (isCurrentPagerLocation) {
            if (isTVPosInit && this.mCurrentState == 3) {
                mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
            }
        } else {
            if (this.mCurrentState == 3) {
                hideTv();
            }
        }
    }

    /**
     * Persists the state only when it actually changes.
     */
    private void setCurrentState(int videoMode) {
        if (this.mCurrentState != videoMode) {
            this.mCurrentState = videoMode;
            TvStateRestore.Companion.saveState(mCurrentState);
        }
    }

    /**
     * Order matters: pending work is stopped, HDMI insert state is recorded, mHander is registered
     * for callbacks and the window is positioned before the source manager switches, so the
     * success callback reaches mHander.
     */
    public void changeSourceTo(int index, boolean justInserted) {
        Logger.d(TAG, "changeSourceTo() -> activityPaused: " + isActivityPaused + ", sourceType:" + index);
        if (isActivityPaused) {
            return;
        }
        if (TvWindowUtils.Companion.isVisibleInScrollView(MlTvWindowView.this) || isMiniLauncher()) {
            stopTvVideo();
            updateInsertState(SourceManager.getInstance().getSourceType(index), "changeSourceTo", justInserted);
            Logger.d(TAG, "changeSourceTo setHandler");
            setTvSourceHandler();
            updateTvPos();
            SourceManager.getInstance().changeSourceTo(index);
            reenterCheck(SourceManager.getInstance().getSourceType(index), SHOW_TV_DELAY_TIME);
            setCurrentState(3);
        }
    }

    /**
     * When the current input already equals the target, the set-source success and an unmute
     * status (arg1 0) are sent directly, and the unmute shows the surface. Otherwise the source is
     * polled after delaytime; showTV passes 0, so it polls at once.
     */
    private void reenterCheck(EnTCLInputSource targetSource, int delaytime) {
        EnTCLInputSource source = TTvCommonManager.getInstance(mContext).getCurrentInputSource();
        Logger.d(TAG, "reenterCheck() -> targetSource: " + targetSource + ", currentInputSource: " + source);
        if (source == targetSource) {
            mHander.sendEmptyMessage(EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal());
            Message msg = tvHandler.obtainMessage(EnTCLCallBackTvStatusMsg.EN_TCL_VIDEO_MUTE.ordinal());
            msg.arg1 = 0;
            tvHandler.sendMessage(msg);
        } else {
            mHander.sendEmptyMessageDelayed(GET_CURRENT_SOURCE, delaytime);
        }
    }

    /**
     * Points slot 2 at mHander and clears slot 0; tvHandler goes back into slot 0 only after a
     * set-source success.
     */
    private void setTvSourceHandler() {
        TTvManager.getInstance(mContext).releaseHandler(2);
        TTvManager.getInstance(mContext).setHandler(mHander, 2);
        TTvManager.getInstance(mContext).releaseHandler(0);
    }

    /**
     * Cancels pending show, check and poll work and hides the views, but unlike hideTv it keeps
     * the handlers, the window and the audio focus.
     */
    private void stopTvVideo() {
        mHander.removeCallbacks(runnable_updatePipStatus);
        mHander.removeMessages(SHOW_TV_VIEW);
        mHander.removeMessages(SHOW_TV_METHOD);
        mHander.removeMessages(GET_CURRENT_SOURCE);
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(runnable_checkSignal);
            mWorkHandler.removeCallbacks(showTVMethodRunnable);
            mWorkHandler.removeCallbacks(getSourceRunnable);
        }
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.INVISIBLE);
        }
        if (mTvSourceView != null) {
            mTvSourceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Normally posted at the front of the main queue by showTVMethod, so it runs before other
     * pending main-thread messages.
     */
    private void showTV() {
        Logger.d(TAG, "showTV()");
        if (isActivityPaused) {
            Logger.d(TAG, "showTV() -> isActivityPaused do not show Tv");
            return;
        }
        setTvSourceHandler();
        mHander.removeMessages(SHOW_TV_METHOD);
        updateTvPos();
        if (tvManager != null) {
            tvManager.requestTvWindow(1);
        }
        EnTCLInputSource lastSource = TTvCommonManager.getInstance(mContext).getLastestSavedSource();
        reenterCheck(lastSource, 0);
    }

    /**
     * Full teardown: no-signal handling is disabled, both handler slots are released, all pending
     * work is cancelled, window 0 is requested and audio focus is dropped. mCurrentState is left
     * unchanged, so later events can show the TV again.
     */
    private void hideTv() {
        Logger.d(TAG, "hideTv()");
        mSignalCheckEnable = false;
        TTvManager.getInstance(mContext).releaseHandler(2);
        TTvManager.getInstance(mContext).releaseHandler(0);
        mHander.removeMessages(SHOW_TV_VIEW);
        mHander.removeMessages(SHOW_TV_METHOD);
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.INVISIBLE);
        }
        if (mTvSourceView != null) {
            mTvSourceView.setVisibility(View.INVISIBLE);
        }
        mHander.removeMessages(GET_CURRENT_SOURCE);
        mHander.removeCallbacks(runnable_updatePipStatus);
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(showTVMethodRunnable);
            mWorkHandler.removeCallbacks(getSourceRunnable);
            mWorkHandler.removeCallbacks(runnable_checkSignal);
        }
        if (tvManager != null) {
            tvManager.requestTvWindow(0);
        }
        AudioUtils.releaseMusicFocus(mAudioFocusChangeListener);
    }

    /**
     * Visual-only hide: the handlers, the window request and the scheduled checks stay in place.
     */
    public void hideTvView() {
        Logger.d(TAG, "hideTvView()");
        mHander.removeMessages(SHOW_TV_VIEW);
        mHander.removeMessages(SHOW_TV_METHOD);
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility( View.INVISIBLE);
        }
        if (mTvSourceView != null) {
            mTvSourceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes left, top, width and height. For example, a rect from (100,50) to (740,410) gives
     * setTvPos(100, 50, 640, 360); with no surface, the previous rect is reused.
     */
    private void updateTvPos() {
        if (mSurfaceView != null) {
            mSurfaceView.getGlobalVisibleRect(mTvWindowRect);
        }
        if (tvManager != null) {
            int right = mTvWindowRect.right - mTvWindowRect.left;
            int top = mTvWindowRect.bottom - mTvWindowRect.top;
            tvManager.setTvPos(mTvWindowRect.left, mTvWindowRect.top, right, top);
        }
    }

    /**
     * Usually called from the worker; the result moves to the main thread, and an earlier pending
     * result is removed so only the latest one applies.
     */
    private void sendUpdateRunnable(boolean hasSignal) {
        mHander.removeCallbacks(runnable_updatePipStatus);
        runnable_updatePipStatus.setSignal(hasSignal);
        mHander.post(runnable_updatePipStatus);
    }

    // ScreenSaverJudge: the screen saver is allowed only while the TV surface is not shown
    @Override
    public boolean needScreenSaver() {
        return !(mSurfaceView != null && mSurfaceView.getVisibility() == View.VISIBLE);
    }

    /**
     * Only a missing signal acts, by hiding the TV; a true result changes nothing.
     */
    private void updatePipStatus(boolean hasSignal) {
        Logger.d(TAG, "updatePipStatus() -> hasSignal: " + hasSignal);
        if (hasSignal) {
            return;
        }
        hideTv();
    }

    /**
     * A type of -1 starts the source-selection service in the source package; any other type hides
     * the surface and asks the source manager to switch to that item.
     */
    public void onItemClick(int sourceType) {
        Logger.d(TAG, "onItemClick() -> sourceType: " + sourceType);
        if (sourceType != -1) {
            hideTvView();
            TVWinManager.getInstance(getContext()).setFromTVWIN();
            SourceManager.getInstance().clickSourceItem(sourceType);

        } else {
            Intent intent = new Intent("com.ralsadex.insrc.SHOW_WINDOW");
            Logger.d(TAG, "SOURCE_MANAGER_PACKAGE " + Const.getSourcePackageName());
            intent.setPackage(Const.getSourcePackageName());
            mContext.startService(intent);
        }
    }

    public void setonTvWindowClickListener(View.OnClickListener listener) {
        mWindowOnClickListener = listener;
    }

    /**
     * Runs on the worker and relies on tvManager having been set in onBind.
     */
    private void playATVDTV() {
        Logger.d(TAG, "playATVDTV()");
        tvManager.playATVDTV();
    }

    /**
     * Runs on the worker thread. On success, the label update is posted to the main thread and
     * applied only if the state is still 3, and the signal check restarts. On failure, it retries
     * every 500 ms until the limit or a pause resets the counter.
     */
    private void tryGetCurrentSource() {
        mTryGetCurrentSourceCount++;
        SourceItem selectItem = SourceManager.getInstance().getCurrentSourceItem();
        Logger.d(TAG, "tryGetCurrentSource() -> item: " + selectItem + ", source:" + (selectItem != null ? selectItem.getSourceCommonName() : null));
        if (selectItem != null && mTvSourceView != null) {
            mTryGetCurrentSourceCount = 0;
            String source = selectItem.getSourceCommonName();
            curSourceType = selectItem.getSourceType();
            Logger.d(TAG, "source = " + source);
            if (!TextUtils.isEmpty(source)) {
                mHander.post(() -> {
                    if (mCurrentState == 3) {
                        mTvSourceView.refreshSource(selectItem);
                        mTvSourceView.setVisibility(View.VISIBLE);
                    }
                });
            }
            mHander.removeMessages(GET_CURRENT_SOURCE);
            Logger.d(TAG, " tryGetCurrentSource curSourceType:" + curSourceType);
            mHander.removeCallbacks(runnable_updatePipStatus);
            if (isCanSendWithWorkHandler()) {
                mWorkHandler.removeCallbacks(runnable_checkSignal);
                mWorkHandler.postDelayed(runnable_checkSignal, 6000L);
            }
        } else {

            if (isActivityPaused) {
                mTryGetCurrentSourceCount = 0;
                Logger.d(TAG, "tryGetCurrentSource activityPaused");
                return;
            }

            if (mTryGetCurrentSourceCount > TRY_GET_SOURCE_COUNT_LIMIT) {
                Logger.d(TAG, "mTryGetCurrentSourceCount limited!!!");
                mTryGetCurrentSourceCount = 0;
                mHander.removeMessages(GET_CURRENT_SOURCE);
                return;
            }
            mHander.sendEmptyMessageDelayed(GET_CURRENT_SOURCE, 500);
        }
    }

    private boolean isCanSendWithWorkHandler() {
        return (mWorkHandler != null && mWorkerThread != null);
    }

    /**
     * Acts only for HDMI1 to HDMI3. A just-inserted source is marked "yes" at once; otherwise the
     * real state is queried on the worker, with isUpdatingInserted set first so a success callback
     * arriving meanwhile still proceeds. Nothing is recorded when there is no worker handler.
     */
    private void updateInsertState(EnTCLInputSource sourceType, String scene, boolean justInserted) {
        if (sourceType == EnTCLInputSource.EN_TCL_HDMI1
                || sourceType == EnTCLInputSource.EN_TCL_HDMI2
                || sourceType == EnTCLInputSource.EN_TCL_HDMI3) {
            if (insertStateList == null) {
                insertStateList = new HashMap<>();
            }
            Logger.d(TAG, "updateInsertState() -> write: " + sourceType + ", in: " + scene + ", JustInserted: " + justInserted);
            if (justInserted) {
                synchronized (insertStateList) {
                    insertStateList.put(sourceType, "yes");
                }
            } else if (mWorkHandler != null){
                mWorkHandler.removeCallbacks(runnable_insert_checked);
                runnable_insert_checked.setSavedSource(sourceType);
                isUpdatingInserted = true;
                if (isCanSendWithWorkHandler()) {
                    // query the insert state on the worker thread
                    mWorkHandler.post(runnable_insert_checked);
                }
            }
        }
    }

    /**
     * Reads savedSource when it runs, so the earlier post is removed before the target is
     * replaced.
     */
    private class InsertCheckRunnable implements Runnable {
        private EnTCLInputSource savedSource ;
        public void setSavedSource(EnTCLInputSource savedSource) {
            this.savedSource = savedSource;
        }

        @Override
        public void run() {
            boolean hasInsert = TTvCommonManager.getInstance(mContext)
                    .isInserted(savedSource);
            Logger.d(TAG, "runnable_insert_checked() -> write: " + savedSource
                    + ", insert: " + (hasInsert ? "yes" : "no"));
            synchronized (insertStateList) {
                insertStateList.put(savedSource, !hasInsert ? "no" : "yes");
            }
            isUpdatingInserted = false;
        }
    }

    /**
     * Carries the latest signal result onto the main thread for updatePipStatus.
     */
    private class UpdatePipStatusRunnable implements Runnable {
        private boolean signal;
        public void setSignal(boolean hasSignal) {
            signal = hasSignal;
        }
        @Override
        public void run() {
            updatePipStatus(signal);
        }
    };

    /**
     * Usually runs on the worker. When no source has been saved, it retries every 1.5 s for as
     * long as that stays true. A current input that differs from the saved one refreshes the saved
     * source's insert state, and showTV is queued only once the enforced ad is complete or in
     * mini-launcher mode.
     */
    private void showTVMethod() {
        Logger.d(TAG, "showTVMethod() -> tid: " + Process.myTid());
        boolean sourceOK = false;
        if (TTvCommonManager.getInstance(mContext) != null) {
            EnTCLInputSource lastSavedSource = TTvCommonManager.getInstance(mContext).getLastestSavedSource();
            Logger.d(TAG, "lastSavedSource: " + lastSavedSource);
            sourceOK = lastSavedSource != EnTCLInputSource.EN_TCL_NONE;
            EnTCLInputSource sourceType = TTvCommonManager.getInstance(mContext).getCurrentInputSource();
            Logger.d(TAG, "showTVMethod() -> sourceType: " + sourceType + ", SourceOK: " + sourceOK);
            if (sourceType != lastSavedSource && sourceOK) {
                updateInsertState(lastSavedSource, "showTVMethod", false);
            }
        }

        if (!sourceOK) {
            mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
            return;
        }
        if (EnforceAdManager.getInstance().isEnforceAdComplete() || isMiniLauncher()) {
            mHander.postAtFrontOfQueue(this::showTV);
        } else {
            Logger.d(TAG, "showTVMethod() -> !isEnforceAdComplete, return");
        }
    }

    /**
     * Hides the TV at once if in state 3, then confirms after 1.5 s whether the main activity
     * really left the top.
     */
    public void onActivityPaused() {
        Logger.d(TAG, "onActivityPaused() "
                    + "-> videoMode: " + mCurrentState + ", tvView: " + mSurfaceView);
        isActivityPaused = true;
        if (mCurrentState == 3) {
            hideTv();
        }
        if (isCanSendWithWorkHandler()) {
            mWorkHandler.removeCallbacks(checkNotTopRunnable);
            mWorkHandler.postDelayed(checkNotTopRunnable, 1500L);
        }
    }

    /**
     * Cancels both pending top checks, clears the pause flag and, in state 3, schedules a single
     * show after 1.5 s.
     */
    public void onActivityResumed() {
        Logger.d(TAG, "onActivityResumed() -> currentState: " + mCurrentState);
        if (isCanSendWithWorkHandler()) {
            mWorkHandler.removeCallbacks(checkIsTopRunnable);
            mWorkHandler.removeCallbacks(checkNotTopRunnable);
        }
        isActivityPaused = false;
        if (mCurrentState == 3) {
            mHander.removeMessages(SHOW_TV_METHOD);
            mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
        }
    }

    /**
     * Hides only when not already paused and the surface is visible or about to be shown; it sets
     * the pause flag so that later show paths stop until a resume.
     */
    public void onActivityStopped() {
        Logger.d(TAG, "onActivityStopped() -> isVideoMode: " + mCurrentState);
        if (isCanSendWithWorkHandler()) {
            mWorkHandler.removeCallbacks(checkIsTopRunnable);
            mWorkHandler.removeCallbacks(checkNotTopRunnable);
        }
        if (mSurfaceView == null) {
            return;
        }
        if (!isActivityPaused &&
                (mSurfaceView.getVisibility() == View.VISIBLE
                        || mHander.hasMessages(SHOW_TV_VIEW))) {
            Logger.d(TAG, "stop call hideTv");
            isActivityPaused = true;
            hideTv();
        }
    }

    /**
     * Defers the resume decision by 3 s, and checkIsTopRunnable calls onActivityResumed only if
     * the main activity is on top by then.
     */
    public void onActivityStarted() {
        Logger.d(TAG, "onActivityStarted() -> this:" + this);
        if (isCanSendWithWorkHandler()) {
            mWorkHandler.removeCallbacks(checkIsTopRunnable);
            mWorkHandler.postDelayed(checkIsTopRunnable, 3000L);
        }
    }

    public boolean isMainActivityTop() {
        return PackageUtil.isInnerActivityResume("com.ralsadex.cyberui.MainActivity");
    }

    /**
     * True only when the main activity is resumed and the card state is 1; callers accept it in
     * place of being visible in the scroll view.
     */
    public boolean isMiniLauncher() {
        boolean result = isMainActivityTop() && (cardViewShowState == 1);
        Logger.d(TAG, "isMiniLauncher() -> MainActivity & cardVisible result: "+ result);
        return result;
    }

    public void setCardViewShowState(int t) {
        cardViewShowState = t;
    }

    /**
     * Ignored while paused or outside state 3. Settling hides the TV; idle shows it after 1.5 s if
     * it is visible, otherwise hides it; dragging does nothing.
     */
    public void onVScrollState(int scrollState) {
        if (isActivityPaused) {
            Logger.d(TAG, " onVScrollState isActivityPaused return");
            return;
        }
        Logger.d(TAG, "onVScrollState() -> onVScrollState: " + scrollState);
        if (mCurrentState == 3) {
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                hideTv();
            } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                if (TvWindowUtils.Companion.isVisibleInScrollView(this) || isMiniLauncher()) {
                   mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
                } else {
                    hideTv();
                }
            }
        }
    }

    public void checkTvWindowValidity() {
        Logger.d(TAG, "checkTvWindowValidity()");
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so this re-runs the visibility decision as if a
        // scroll had just ended.
        onVScrollState(0);
    }

    /**
     * Releases only the audio focus; the handlers and the worker thread are left for destroy.
     */
    public void destroyOnRemoved() {
        Logger.d(TAG, "destroyOnRemoved()");
        AudioUtils.releaseMusicFocus(mAudioFocusChangeListener);
    }

    /**
     * After this, isCanSendWithWorkHandler returns false until onBind recreates the worker thread.
     */
    public void destroy() {
        Logger.d(TAG, "destroy");
        hideTv();
        if (tvHandler != null) {
            tvHandler.removeCallbacksAndMessages(null);
        }
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mWorkerThread != null) {
            Logger.d(TAG, "destroy() -> mWorkerThread quit");
            mWorkerThread.quit();
            mWorkerThread = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.d(TAG, "onLayout() -> changed: " + changed + ", isTVPosInit: " + isTVPosInit);
        // The first changed layout restores the saved window state; every changed layout queues a
        // redraw through REFRESH_INVALIDATE.
        if (changed) {
            if (!isTVPosInit) {
                isTVPosInit = true;
                Logger.d(TAG, "onLayout() -> restoreLastWindowState");
                restoreLastWindowState();
            }
            mHander.sendEmptyMessage(REFRESH_INVALIDATE);
        }
    }

    /**
     * Does nothing unless the view is bound; otherwise it forces state 3 and schedules a show
     * after 1.5 s.
     */
    private void restoreLastWindowState(){
        if (!isInitFlag){
            Logger.d(TAG, "restoreLastWindowState() -> isInitFlag: " + isInitFlag);
            return;
        }
        setCurrentState(3);
        if (mCurrentState == 3) {
            mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable fills the area inside the focus inset; for example, a 400x300 view with an
        // inset of 10 on each side gets bounds (10, 10, 390, 290).
        if (mDrawable != null) {
            mDrawable.setBounds(mFocusPadding.left
                    , mFocusPadding.top
                    , getWidth() - mFocusPadding.right
                    , getHeight() - mFocusPadding.bottom);
            mDrawable.draw(canvas);
        } else if (mChannelDrawable != null) {
            mChannelDrawable.setBounds(mFocusPadding.left
                    , mFocusPadding.top
                    , getWidth() - mFocusPadding.right
                    , getHeight() - mFocusPadding.bottom);
            mChannelDrawable.draw(canvas);
        }
    }

    @Override
    public void onClick(View v) {
        handleClickEvent(v);
    }

    /**
     * The external listener runs first; in state 3 the surface is then hidden and window request 2
     * is sent.
     */
    private void handleClickEvent(View v) {
        if (mWindowOnClickListener != null) {
            mWindowOnClickListener.onClick(v);
        }
        if (mCurrentState == 3) {
            Logger.v(TAG, "onClick TV_ENTER");
            hideTvView();
            TVWinManager.getInstance(getContext()).setFromTVWIN();
            TVWinManager.getInstance(getContext()).requestTvWindow(2);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The request is passed on to the nearest HorizontalGridView ancestor, but only when the
        // parent already has a layout pending.
        HorizontalGridView gridView = TvWindowUtils.Companion.getHorizontalGridViewParent(MlTvWindowView.this);
        if (gridView != null && getParent() != null) {
            if (getParent().isLayoutRequested()) {
                gridView.requestLayout();
            }
        }
    }

    public int getCurrentState(){
        return mCurrentState;
    }
}
