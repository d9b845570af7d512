/*
 * Shows one of three contents inside a small focusable window: the live picture of the current TV
 * input, a rotating video played by a PIP controller, or a business image loaded with Glide. Which
 * one is chosen by mCurrentState; setCurrentState persists it through TvStateRestore, and
 * restoreLastWindowState reads it back after the first layout or after an enforced ad completes.
 * Live TV is driven by two main-thread handlers and one background HandlerThread: showTVMethod on
 * the worker checks the saved source and the ad state, then showTV registers mHander for source
 * callbacks, positions the TV window and requests it. The set-source-succeeded message then plays
 * the input, schedules a 6 s signal check, or falls back through updatePipStatus to the label or
 * to rotation. Page, activity, scroll and network callbacks hide and reshow the content, and every
 * click path ends in a report through the BI report API.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppBlockAction;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.TVSourceViewAdapterBean;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdListener;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvStateRestore;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvWindowUtils;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.image.glide.GlideApp;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverJudge;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverManager;
import com.ralsadex.cyberui.middleware.util.AudioUtils;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;
import com.ralsadex.cyberui.tv.SourceItem;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.cyberui.widget.block.PIPVideoController.MediaResource;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.TTvManager;
import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.EnTCLWindow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own click listener in the two-argument constructor. Its Describable methods expose
 * the label text, and as a ScreenSaverJudge it asks for the screen saver whenever no live TV
 * surface is showing.
 */
public class TVWindowView extends FrameLayout implements View.OnClickListener,
        Describable, PIPVideoController.OnVideoChangedListener, ScreenSaverJudge {
    private final String TAG = "TVWindowView";
    public Context mContext;
    private View.OnClickListener mWindowOnClickListener;
    /**
     * Used twice: as the view's padding, and in onDraw as the inset for the background drawable's
     * bounds.
     */
    private Rect mFocusPadding = new Rect(0, 0, 0, 0);//获取焦点的范围
    private EnforceAdListener mEnforceAdListener;

    /**
     * Delay in milliseconds before SHOW_TV_METHOD is handled. It is used on page activation,
     * resume, scroll idle and state restore, and for the retry while no saved source exists.
     */
    private static final int SHOW_TV_DELAY_TIME = 1500;
    /**
     * Local message codes handled in mHander's else branch. The set-source-succeeded ordinal is
     * tested before any of them.
     */
    private static final int SHOW_TV_VIEW = 2;
    private static final int SHOW_TV_METHOD = 3;
    private static final int CHECK_SOURCE_SIGNAL = 6;
    private static final int GET_CURRENT_SOURCE = 11;
    private static final int REFRESH_INVALIDATE = 5;
    /**
     * Values of arg1 in the video-mute status message that tvHandler receives.
     */
    private static final int VIDEO_UNMUTE = 0;
    private static final int VIDEO_MUTE = 1;

    // background drawable dynamic change in business state
    private Drawable mDrawable = null;
    /**
     * Drawn only when mDrawable is null, so a business or default image always takes precedence.
     */
    public Drawable mChannelDrawable = null;

    /**
     * Size of the surface, the video view and the label layer. These views are created once in
     * onBind with this size, so setWH must come before the first onBind.
     */
    public int tvW = 0;
    public int tvH = 0;
    /**
     * Starts at -1. Becomes -2 while rotating video (loadRotate) and -4 in business state;
     * otherwise holds the real source item's type. These match the sentinel values that
     * onItemClick switches on.
     */
    private int  curSourceType = -1;
    // 3 = tv, 2 = video rotation, 1 = business
    private int mCurrentState = 3;
    /**
     * Several methods dereference it without a check (changeSourceTo, showTV, loadRotate,
     * onPageActiveChanged). restoreLastWindowState returns early while it is still null.
     */
    public BlockBean bean = null;
    private TVWinManager tvManager = null;
    private SurfaceView mTvView = null;
    private TvSourceView mCurrentSource = null;
    private Rect mTvWindowRect = new Rect();
    private Rect mTempRect = new Rect();
    /**
     * Set on the first changed layout. onPageActiveChanged reshows content only after this has
     * been set.
     */
    private boolean isTVPosInit = false;
    private boolean isTvTabPageActive = true;
    private boolean isActivityPaused = false;
    /**
     * When true, any source name starting with "AV", such as "AV2", is shown as just "AV".
     */
    private boolean isOneAV = true;
    /**
     * Gates creation of the video controller in onBind and every path in videoOnClick.
     */
    private boolean hasVideoData = false;
    /**
     * Armed by showTV and onActivityResumed. updatePipStatus consumes it to schedule one 60 s
     * network recheck.
     */
    private boolean checkNetOnce = false;
    /**
     * Cleared by setSpecial. onLayout then neither restores the saved state nor invalidates.
     */
    private boolean isNotSpecial = true;
    /**
     * True after a user-driven changeSourceTo. A no-signal result then keeps the TV hidden with
     * the source label shown, instead of switching to rotation.
     */
    private boolean ischangeSourceTo = false;
    private PIPVideoController mVideoController;
    /**
     * Maps an HDMI source to "yes" or "no". It is written by InsertCheckRunnable on the worker and
     * read on the main thread, always under its own monitor.
     */
    private HashMap<EnTCLInputSource, String> insertStateList = new HashMap<EnTCLInputSource, String>();
    /**
     * Stays false until runnable_checkSignal sees a stable signal, so early no-signal callbacks
     * are ignored. hideTv resets it.
     */
    private boolean mSignalCheckEnable = false;
    /**
     * Created only by the two-argument constructor and quit in destoryOnRemoved. Signal checks,
     * source polling, playback and insert checks all run on it.
     */
    private HandlerThread sWorkerThread = null;
    private Handler sWorker = null;
    /**
     * Ids of media whose exposure has already been reported, so each one is reported once until
     * the set is cleared. It exists only when the video controller does.
     */
    private Set<Integer> mMediaResourceRecordSet;
    /**
     * Only logs focus changes. The same instance has to be passed to both request and release so
     * the release matches.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = focusChange ->
            Logger.v(TAG, "onAudioFocusChange " + focusChange);

    /**
     * Receives TV status callbacks once the set-source-succeeded branch registers it with the TV
     * manager under 0. A no-signal status restarts the 6 s signal check. A mute status cancels the
     * pending show and calls startScreenSaver(true); an unmute status shows the view and calls
     * startScreenSaver(false).
     */
    private Handler tvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.v(TAG, " tvHandler what:" + msg.what + " arg:" + msg.arg1);
            if (msg.what == EnTCLCallBackTvStatusMsg.EN_TCL_NO_SIGNAL.ordinal()) {
                Logger.v(TAG, "signalCheckEnable:" + mSignalCheckEnable);
                // No-signal callbacks are dropped until a stable signal has been seen at least
                // once.
                if (!mSignalCheckEnable) {
                    return;
                }
                // Cancels any queued status update, so the delayed recheck makes the decision
                // instead.
                mHander.removeCallbacks(runnable_updatePipStatus);
                if (sWorker != null) {
                    sWorker.removeCallbacks(runnable_checkSignal);
                    sWorker.postDelayed(runnable_checkSignal, 6 * 1000);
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
     * Main-thread handler, registered with the TV manager under 2 by setTvSourceHandler so it gets
     * source-change callbacks. It also serves as the local queue for the show, refresh,
     * signal-toast and source-polling codes.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal()) {
                // Reads the input the TV manager actually reports, not the one that was requested.
                EnTCLInputSource sourceType = TTvCommonManager.getInstance(mContext).getCurrentInputSource();
                Logger.v(TAG, "EN_TCL_SET_SOURCE_END_SUCCEED sourceType = " + sourceType);
                if (isActivityPaused) {
                    Logger.v(TAG, "isActivityPaused return");
                    return;
                }
                // Status callbacks are only wanted after a source is set, so tvHandler is
                // registered here rather than in setTvSourceHandler, which releases it.
                TTvManager.getInstance(mContext).setHandler(tvHandler, 0);
                int channelCount = 0;
                SourceItem sourceItem = SourceManager.getInstance().getCurrentSourceItem(sourceType);
                if (sourceItem != null) {
                    curSourceType = sourceItem.getSourceType();
                    mCurrentSource.refreshSource(sourceItem);
                    mCurrentSource.setVisibility(View.VISIBLE);
                }
                // For antenna or digital TV, a program count of zero means there is nothing to
                // play. All checks are cancelled and updatePipStatus(false) decides between
                // showing the label and starting rotation.
                if (sourceType == EnTCLInputSource.EN_TCL_ATV || sourceType == EnTCLInputSource.EN_TCL_DTV) {

                    EnTCLMemberServiceType channelType = sourceType == EnTCLInputSource.EN_TCL_ATV ? EnTCLMemberServiceType.EN_TCL_ATV : EnTCLMemberServiceType.EN_TCL_DTV;
                    channelCount = TTvChannelManager.getInstance(mContext).getProgramCount(channelType);
                    Logger.v(TAG, "channelCount:" + channelCount);
                    if (channelCount == 0) {
                        mHander.removeCallbacks(runnable_updatePipStatus);
                        if (sWorker != null) {
                            sWorker.removeCallbacks(runnable_checkSignal);
                        }
                        updatePipStatus(false);
                        return;
                    }
                    // Takes music focus before playback is started on the worker.
                    AudioUtils.requestMusicFocus(mAudioFocusChangeListener);

                    if (sWorker != null) {
                        sWorker.post(playTvRunnable);
                    }

                } else if (sourceType == EnTCLInputSource.EN_TCL_HDMI1 || sourceType == EnTCLInputSource.EN_TCL_HDMI2 || sourceType == EnTCLInputSource.EN_TCL_HDMI3) {
                    // For HDMI, a missing map entry counts as inserted, and so does a running
                    // insert check. For example, HDMI2 stored as "no" with no check pending takes
                    // the else path and goes to updatePipStatus(false).
                    boolean isInsert = false;
                    if (insertStateList != null) {
                        String insertState;
                        synchronized (insertStateList) {
                            insertState = insertStateList.get(sourceType);
                        }
                        Logger.v(TAG, "read insert state:" + insertState);
                        if ("yes".equals(insertState) || insertState == null) {
                            isInsert = true;
                        }
                    }
                    Logger.v(TAG, "HDMI isInsert " + isInsert + " isUpdatingInserted:" + isUpdatingInserted + " sourceType:" + sourceType);
                    if (isUpdatingInserted || isInsert) {
                        AudioUtils.requestMusicFocus(mAudioFocusChangeListener);

                    } else {
                        mHander.removeCallbacks(runnable_updatePipStatus);
                        if (sWorker != null) {
                            sWorker.removeCallbacks(runnable_checkSignal);
                        }
                        updatePipStatus(false);
                        return;
                    }

                } else if (sourceType == EnTCLInputSource.EN_TCL_STORAGE) {
                    // In TV state with the surface visible or about to be, storage input
                    // reschedules the whole show path after 1.5 s and skips the signal check.
                    if (mCurrentState == 3 && (mTvView.getVisibility() == View.VISIBLE || mHander.hasMessages(SHOW_TV_VIEW))) {
                        Logger.v(TAG, "EN_TCL_STORAGE call showTV");
                        mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
                        return;
                    } else {
                        Logger.v(TAG, "setSourceHandler isVideoMode:" + mCurrentState + " tvView visible:" + mTvView.getVisibility());
                    }
                }

                // Every source that gets this far restarts the stable-signal check 6 s later on
                // the worker.
                mHander.removeCallbacks(runnable_updatePipStatus);
                if (sWorker != null) {
                    sWorker.removeCallbacks(runnable_checkSignal);
                    sWorker.postDelayed(runnable_checkSignal, 6 * 1000);
                }
            } else {
                int what = message.what;
                // Sent on unmute. Makes both the label and the surface visible.
                if (what == SHOW_TV_VIEW) {
                    Logger.v(TAG, "SHOW_TV_VIEW");
                    if (mTvView != null) {
                        mCurrentSource.setVisibility(View.VISIBLE);
                        mTvView.setVisibility(View.VISIBLE);
                    }
                } else if (what == SHOW_TV_METHOD) {
                    Logger.v(TAG, "SHOW_TV_METHOD");
                    // Time may have passed since scheduling, so activity and on-screen visibility
                    // are checked again. The work runs on the worker when it exists, otherwise
                    // inline.
                    if (isTvTabPageActive && TvWindowUtils.Companion.isVisibleInScrollView(TVWindowView.this)) {
                        if (sWorker != null && sWorkerThread != null) {
                            sWorker.post(showTVMethodRunnable);
                        } else {
                            showTVMethod();
                        }
                    }
                } else if (what == REFRESH_INVALIDATE) {
                    invalidate();
                } else if (what == CHECK_SOURCE_SIGNAL) {
                    Logger.v(TAG, "CHECK_SOURCE_SIGNAL");
                    // Shows the current main-window signal state in a short toast.
                    boolean sinagl = TTvCommonManager.getInstance(mContext).isSignalStable(EnTCLWindow.EN_TCL_MAIN);
                    Toast.makeText(mContext, "5s check, signal = " + (sinagl ? "true" : false), Toast.LENGTH_SHORT).show();
                } else if (what == GET_CURRENT_SOURCE) {
                    Logger.v(TAG, "GET_CURRENT_SOURCE");
                    if (sWorker != null) {
                        sWorker.post(getSourceRunnable);
                    }
                }
            }
        }
    };

    /**
     * Unlike the two-argument form, this constructor loads no default drawable, registers no click
     * listener and starts no worker thread.
     */
    public TVWindowView(Context context) {
        super(context);
        this.mContext = context;
        Logger.v(TAG, "init");
    }

    /**
     * Loads tv_default as the background image and makes the view its own click target. Blocking
     * descendant focus lets the window itself take focus instead of its surface or video children.
     * The worker thread is started here.
     */
    public TVWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mDrawable = ResourceManager.getInstance().getDrawable(R.drawable.tv_default);
        setBackgroundColor(0);
        setClickable(true);
        setOnClickListener(this);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        sWorkerThread = new HandlerThread("TVWindowView-HandlerThread");
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
        Logger.v(TAG, "init 2");
    }

    /**
     * Only calls super, so mContext, the default drawable and the worker are not set up.
     */
    public TVWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurSourceType() {
        return curSourceType;
    }

    public void setSpecial() {
        isNotSpecial = false;
    }

    public void setBlockBean(BlockBean bean) {
        this.bean = bean;
    }

    public void setHasVideoData(boolean hasVideoData) {
        this.hasVideoData = hasVideoData;
    }

    public void setWH(int w, int h) {
        Logger.v(TAG, "setWH: w:" + w + " h:" + h);
        this.tvW = w;
        this.tvH = h;
    }

    public void setOneAV(boolean isOneAV) {
        this.isOneAV = isOneAV;
    }

    // background focus view
    public void setFocusAndPaddingRect(Rect focusPadding,NinePatchDrawable drawable){
        if(focusPadding != null){
            this.mFocusPadding = focusPadding;
            setPadding(mFocusPadding.left, mFocusPadding.top, mFocusPadding.right, mFocusPadding.bottom);
        }
    }

    /**
     * Lazily creates the surface, the video controller (only with video data) and the label layer,
     * each only once and in that order. The label is added last, so it sits on top. Every call
     * hides all three, leaving the restore and lifecycle paths to show the right one. The
     * enforce-ad listener is registered once; when the ad completes, it relayouts the parent grid
     * after 1 s, drops any pending show and restores the saved state.
     */
    public void onBind() {
        Logger.v(TAG, "onBind mTvView:" + mTvView);
        if (tvManager == null) {
            tvManager = TVWinManager.getInstance(mContext);
        }
        if (mTvView == null) {
            mTvView = new SurfaceView(mContext);
            mTvView.setZOrderMediaOverlay(false);
            mTvView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            LayoutParams tvViewLayoutParams = new LayoutParams(tvW, tvH);
            this.addView(mTvView, tvViewLayoutParams);
        }
        if (mVideoController == null) {
            if (hasVideoData) {
                // The record set is created with the controller, so the controller check in
                // onVideoChanged also covers the set.
                mMediaResourceRecordSet = new HashSet<>();
                mVideoController = PIPVideoControllerWrapper.create(mContext, bean);
                // Starts without play permission; loadRotate grants it.
                mVideoController.setPlayPermission(false);
                mVideoController.setVideoChangedListener(this);
                LayoutParams layoutParams = new LayoutParams(tvW, tvH);
                mVideoController.getView().setFocusable(false);
                this.addView(mVideoController.getView(), layoutParams);
                mVideoController.onBind();
            }
        }
        if (mCurrentSource == null) {
            mCurrentSource = new TvSourceView(mContext);
            mCurrentSource.addToView(this);
        }
        // Hidden until a restore or lifecycle call selects what to show.
        mTvView.setVisibility(View.INVISIBLE);
        mCurrentSource.setVisibility(View.INVISIBLE);
        if (mVideoController != null)
            mVideoController.getView().setVisibility(View.INVISIBLE);

        if (mEnforceAdListener == null) {
            mEnforceAdListener = new EnforceAdListener() {
                @Override
                public void onComplete() {
                    mHander.postDelayed(() -> {
                        HorizontalGridView parentBlockRecyclerView = TvWindowUtils.Companion.getHorizontalGridViewParent(TVWindowView.this);
                        if (parentBlockRecyclerView != null && parentBlockRecyclerView.getParent() != null) {
                            parentBlockRecyclerView.getParent().requestLayout();
                        }
                    }, 1000);
                    mHander.removeMessages(SHOW_TV_METHOD);
                    restoreLastWindowState();
                }
            };
            EnforceAdManager.getInstance().addEnforceAdListener(mEnforceAdListener);
        }
    }

    /**
     * Nulling the listener lets the next onBind register a fresh one.
     */
    public void onUnBind() {
        Logger.v(TAG, "onUnBind");
        EnforceAdManager.getInstance().removeEnforceAdListener(mEnforceAdListener);
        mEnforceAdListener = null;
    }

    /**
     * In business state, runs the resource's action and reports status 0 if it is handled or 1 if
     * a fallback was used. It returns without a report when there is no business data. In any
     * other state, it stops TV or video, switches to business state with curSourceType -4, loads
     * the image and reports status 2.
     */
    public void businessOnClick(String clickRegion) {
        Logger.v(TAG, "businessOnClick currentState:" + mCurrentState);
        BlockResourceBean resourceBean = TvWindowUtils.Companion.findBusinessData(bean);
        String link = TvWindowUtils.Companion.findActionString(resourceBean);
        int status = 0;
        if (mCurrentState == 1) {
            if (resourceBean == null) {
                Logger.d(TAG, "resourceBean == null");
                return;
            }
            BlockResourceAction action = ResourceBeanUtil.getAction(getContext(), resourceBean);
            BlockResourceAction defaultAction = ResourceBeanUtil.getDefaultAction(getContext(),resourceBean);
            if (action != null) {
                // If the main action does not handle the click, the default action is tried. The
                // shop page is opened with the default action when that also fails, or with the
                // main action when there is no default. For example, main action false and no
                // default gives a shop page for the main action and status 1.
                if (action.onClick("launcher_tvwindow")) {
                    status = 0;
                } else {
                    if (defaultAction != null && !defaultAction.onClick("launcher_tvwindow")) {
                        handleGotoShopPage(defaultAction, "launcher_tvwindow");
                    } else if (defaultAction == null) {
                        handleGotoShopPage(action, "launcher_tvwindow");
                    }
                    status = 1;
                }
            }
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JSPU9CLA8",
                    5,
                    findTemplateId(),
                    clickRegion,
                    link,
                    String.valueOf(status),
                    VodCpManager.getInstance().getCurrentCpName());
        } else {
            if (mCurrentState == 3) {
                hideTv();
            } else if (mCurrentState == 2) {
                stopPipVideo();
            }
            setCurrentState(1);
            curSourceType = -4;
            showBusinessState();
            status = 2;
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JSPU9CLA8",
                    5,
                    findTemplateId(),
                    clickRegion,
                    link,
                    String.valueOf(status),
                    VodCpManager.getInstance().getCurrentCpName());
        }
    }

    /**
     * Only IAppBlockAction can open a shop page; any other action type is ignored.
     */
    private void handleGotoShopPage(BlockResourceAction action, String source) {
        if (action instanceof IAppBlockAction) {
            IAppBlockAction resAction = (IAppBlockAction) action;
            Log.d(TAG, "appSource:" + resAction.getAppSource());
            resAction.goToShopPage(resAction.getAppSource(), source);
        }
    }

    /**
     * Persists through TvStateRestore only when the state actually changes.
     */
    private void setCurrentState(int newState) {
        if (mCurrentState != newState) {
            mCurrentState = newState;
            TvStateRestore.Companion.saveState(mCurrentState);
        }

    }

    /**
     * Does nothing without business data. The image loads asynchronously: onResourceReady swaps
     * mDrawable and invalidates, and a cleared load falls back to tv_default. The label shows the
     * resource's main title.
     */
    private void showBusinessState() {
        BlockResourceBean resourceBean = TvWindowUtils.Companion.findBusinessData(bean);
        Logger.d(TAG, "showBusinessState resourceBean:" + resourceBean);
        if (resourceBean == null) {
            return;
        }
        GlideApp.with(TVWindowView.this).asDrawable().load(resourceBean.url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Logger.v(TAG, "onResourceReady");
                mDrawable = resource;
                invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                mDrawable = ResourceManager.getInstance().getDrawable(R.drawable.tv_default);
            }
        });
        mCurrentSource.setVisibility(View.VISIBLE);
        mCurrentSource.refreshSource(resourceBean.getMainTitle());
    }

    private void resetBusinessData() {
        mDrawable = ResourceManager.getInstance().getDrawable(R.drawable.tv_default);
        invalidate();
    }

    /**
     * Returns true only when already rotating, after the click has been passed to
     * handleClickEvent, which reports it itself. From TV, updatePipStatus(false) with
     * ischangeSourceTo cleared hides TV and, with a controller and network, starts rotation. From
     * business, it resets the image and starts rotation. Both of those return false, so
     * onItemClick reports the click.
     */
    public boolean videoOnClick() {
        Logger.v(TAG, "videoOnClick currentState:" + mCurrentState + " hasVideoData:" + hasVideoData);
        //no video data
        if (!hasVideoData) {
            return false;
        }

        if (mCurrentState == 3) {
            ischangeSourceTo = false;
            updatePipStatus(false);
            setCurrentState(2);
            // updatePipStatus may already have assigned 2 to mCurrentState directly, which makes
            // setCurrentState a no-op. The explicit save keeps the stored state current.
            TvStateRestore.Companion.saveState(mCurrentState);
        }
        else if (mCurrentState == 2) {
            handleClickEvent(this, false);
            return true;
        }else if (mCurrentState == 1) {
            resetBusinessData();
            loadRotate();
            setCurrentState(2);
        }
        return false;
    }

    /**
     * Dereferences mVideoController, so it must only be reached when the controller exists. The
     * label text depends on the display type. curSourceType becomes -2, and the exposure records
     * are cleared so the new rotation reports again. Play permission is granted last, after the
     * view is visible.
     */
    private void loadRotate() {
        if (BlockConfig.DISPLAY_TYPE_TV_WINDOW_TLIVE == bean.getDisplayType()) {
            mCurrentSource.refreshSource(mContext.getString(R.string.tvwindow_tlive));
        } else {
            mCurrentSource.refreshSource(mContext.getString(R.string.tvwindow_vod));
        }
        mCurrentSource.setVisibility(View.VISIBLE);
        mVideoController.getView().setVisibility(View.VISIBLE);
        Logger.v(TAG, " no signal start video");
        mVideoController.enableTvWinPageActive();
        curSourceType = -2;
        if (mMediaResourceRecordSet != null) {
            mMediaResourceRecordSet.clear();
        }
        mVideoController.setPlayPermission(true);
    }

    /**
     * Ignored for preloaded pages, inactive pages, paused activity or an off-screen window. The
     * order matters: mHander is registered before the change is requested so the success callback
     * reaches it, and the window is positioned before the source changes. The delay flag is passed
     * to updateInsertState, where true records the HDMI input as inserted immediately.
     */
    public void changeSourceTo(int sourceType, boolean delay) {
        if (bean.getPageBean() != null && bean.getPageBean().isPreloaded()) {
            Logger.v(TAG, "is preloaded do not changeSourceTo");
            return;
        }
        Logger.v(TAG, "changeSourceTo tvTabPageActive:" + isTvTabPageActive + "activityPaused:" + isActivityPaused + " sourceType:" + sourceType);
        if (!isTvTabPageActive || isActivityPaused || !TvWindowUtils.Companion.isVisibleInScrollView(TVWindowView.this)) {
            return;
        }
        resetBusinessData();
        stopTvVideo();
        stopPipVideo();
        updateInsertState(SourceManager.getInstance().getSourceType(sourceType), "changeSourceTo", delay);
        Logger.v(TAG, "changeSourceTo setHandler");
        setTvSourceHandler();
        updateTvPos();
        SourceManager.getInstance().changeSourceTo(sourceType);
        ischangeSourceTo = true;
        reenterCheck(SourceManager.getInstance().getSourceType(sourceType), 1500);
        setCurrentState(3);
    }

    /**
     * When the input already matches, the set-source-succeeded message and an unmute status
     * message are sent locally, so the normal success path runs without waiting. Otherwise
     * current-source polling starts after the given delay.
     */
    private void reenterCheck(EnTCLInputSource sourceType, int delay) {
        EnTCLInputSource inputSource = TTvCommonManager.getInstance(mContext).getCurrentInputSource();
        if (inputSource == sourceType) {
            mHander.sendEmptyMessage(EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal());
            Message message = tvHandler.obtainMessage(EnTCLCallBackTvStatusMsg.EN_TCL_VIDEO_MUTE.ordinal());
            message.arg1 = VIDEO_UNMUTE;
            tvHandler.sendMessage(message);
        } else {
            mHander.sendEmptyMessageDelayed(GET_CURRENT_SOURCE, delay);
        }
    }

    /**
     * Swaps mHander in under 2 and releases 0. tvHandler therefore receives nothing until the
     * success branch registers it again.
     */
    private void setTvSourceHandler() {
        TTvManager.getInstance(mContext).releaseHandler(2);
        TTvManager.getInstance(mContext).setHandler(mHander, 2);
        TTvManager.getInstance(mContext).releaseHandler(0);
    }

    /**
     * Cancels every pending TV step on both threads and hides the surface and label. Unlike
     * hideTv, it keeps the handlers registered and does not release the TV window.
     */
    private void stopTvVideo() {
        sWorker.removeCallbacks(runnable_noSignalCheckNet);
        mHander.removeCallbacks(runnable_updatePipStatus);
        mHander.removeMessages(SHOW_TV_VIEW);
        mHander.removeMessages(SHOW_TV_METHOD);
        mHander.removeMessages(GET_CURRENT_SOURCE);
        if (sWorker != null) {
            sWorker.removeCallbacks(runnable_checkSignal);
            sWorker.removeCallbacks(showTVMethodRunnable);
            sWorker.removeCallbacks(getSourceRunnable);
            sWorker.removeCallbacks(playTvRunnable);
        }
        mTvView.setVisibility(View.INVISIBLE);
        mCurrentSource.setVisibility(View.INVISIBLE);
    }

    /**
     * Acts only in rotation state. It revokes play permission and hides the video view and label.
     */
    private void stopPipVideo() {
        if (mCurrentState == 2) {
            if (mVideoController != null) {
                mVideoController.setPlayPermission(false);
                mVideoController.getView().setVisibility(View.INVISIBLE);
            }
            mCurrentSource.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main thread, posted at the front of the queue by showTVMethod. It skips paused
     * activity and preloaded pages, re-arms the one-time network recheck, drops duplicate show
     * requests, positions the window and requests it. reenterCheck with zero delay then starts
     * polling at once if the saved source is not yet active.
     */
    private void showTV() {
        if (isActivityPaused) {
            Logger.v(TAG, "isActivityPaused do not show Tv");
            return;
        }
        if (bean.getPageBean() != null && bean.getPageBean().isPreloaded()) {
            Logger.v(TAG, "is preloaded do not show Tv");
            return;
        }
        checkNetOnce = true;
        sWorker.removeCallbacks(runnable_noSignalCheckNet);
        Logger.v(TAG, "showTV setHandler");
        setTvSourceHandler();
        mHander.removeMessages(SHOW_TV_METHOD);
        updateTvPos();
        tvManager.requestTvWindow(1);
        EnTCLInputSource inputSource = TTvCommonManager.getInstance(mContext).getLastestSavedSource();
        reenterCheck(inputSource, 0);

    }

    /**
     * Full teardown: disables no-signal handling, releases both handler registrations, cancels all
     * queued TV work on both threads, hides the views, releases the TV window and gives up music
     * focus.
     */
    private void hideTv() {
        Logger.v(TAG, "hideTv");
        sWorker.removeCallbacks(runnable_noSignalCheckNet);
        mSignalCheckEnable = false;
        TTvManager.getInstance(mContext).releaseHandler(2);
        TTvManager.getInstance(mContext).releaseHandler(0);
        mHander.removeMessages(SHOW_TV_VIEW);
        mHander.removeMessages(SHOW_TV_METHOD);
        mTvView.setVisibility(INVISIBLE);
        mCurrentSource.setVisibility(INVISIBLE);

        mHander.removeMessages(GET_CURRENT_SOURCE);
        mHander.removeCallbacks(runnable_updatePipStatus);
        if (sWorker != null) {
            sWorker.removeCallbacks(showTVMethodRunnable);
            sWorker.removeCallbacks(getSourceRunnable);
            sWorker.removeCallbacks(playTvRunnable);
            sWorker.removeCallbacks(runnable_checkSignal);
        }
        tvManager.requestTvWindow(0);
        AudioUtils.releaseMusicFocus(mAudioFocusChangeListener);
    }

    /**
     * Only hides the views and cancels pending shows. The TV window and handlers stay, because the
     * click path that uses this hands off to full-screen TV.
     */
    public void hideTvView() {
        Logger.v(TAG, "hideTvView");
        mHander.removeMessages(SHOW_TV_VIEW);
        mHander.removeMessages(SHOW_TV_METHOD);
        mTvView.setVisibility(INVISIBLE);
        mCurrentSource.setVisibility(INVISIBLE);
    }

    /**
     * Converts the surface's screen rect to x, y, width and height. For example, left 100, top
     * 200, right 580, bottom 470 becomes setTvPos(100, 200, 480, 270).
     */
    private void updateTvPos() {
        mTvView.getGlobalVisibleRect(mTvWindowRect);
        tvManager.setTvPos(mTvWindowRect.left, mTvWindowRect.top, mTvWindowRect.right - mTvWindowRect.left, mTvWindowRect.bottom - mTvWindowRect.top);
    }

    /**
     * A stable signal changes nothing here. With no signal after a user source change, without a
     * controller or without network, TV is hidden but the label stays, and one 60 s network
     * recheck is armed when a controller exists. With no signal otherwise (automatic show,
     * controller present, network up, TV state), it switches to rotation. That state is assigned
     * directly, so it is not persisted here.
     */
    private void updatePipStatus(boolean signalIsStable) {
        Logger.v(TAG, "updatePipStatus hasSignal:" + signalIsStable + " isVideoMode:" + mCurrentState + " changeSourceTo:" + ischangeSourceTo);
        if (!signalIsStable && (ischangeSourceTo || mVideoController == null || !CommonUtil.is_network_available(mContext))) {
            hideTv();
            mCurrentSource.setVisibility(VISIBLE);
            if (checkNetOnce && mVideoController != null) {
                checkNetOnce = false;
                sWorker.removeCallbacks(runnable_noSignalCheckNet);
                sWorker.postDelayed(runnable_noSignalCheckNet, 60 * 1000);
            }
        } else {
            if (!signalIsStable && mCurrentState == 3 && mVideoController != null && CommonUtil.is_network_available(mContext)) {
                hideTv();
                sWorker.removeCallbacks(runnable_noSignalCheckNet);
                loadRotate();
                mCurrentState = 2;
            }
        }
    }

    /**
     * One shared runnable carries the latest signal value. Removing it before posting ensures only
     * the most recent result runs on the main thread.
     */
    private void sendUpdateRunnable(boolean signal) {
        mHander.removeCallbacks(runnable_updatePipStatus);
        runnable_updatePipStatus.setSignal(signal);
        mHander.post(runnable_updatePipStatus);
    }

    @Override
    public void onVideoChanged(int position) {
        if (mMediaResourceRecordSet == null) {
            return;
        }
        if (mVideoController == null) {
            return;
        }
        mHander.postDelayed(mReportContentExposedRunnable, 1000);
    }

    /**
     * Returns an empty string when there is no page bean, which is what the reports then carry.
     */
    private String findTemplateId() {
        if (bean != null && bean.getPageBean() != null) {
            return String.valueOf(bean.getPageBean().getmTemplateID());
        }
        return "";
    }

    /**
     * Source types -4, -2 and -1 are sentinels for business, rotating video and the "more" entry;
     * any other value is a physical source. For a physical source equal to the current one, the
     * click hands off to full-screen TV. For a different one, the source is changed, and the
     * report status is 0 on success or 2 on failure.
     */
    public void onItemClick(TVSourceView view, int sourceType, TVSourceViewAdapterBean sourceBean, String clickRegion) {
        Log.v(TAG, "sourceType:" + sourceType + " sourceBean:" + sourceBean + (sourceBean == null ? "" : "isVideo:" + sourceBean.isVideo()));
        if (sourceType == -4) {
            businessOnClick(clickRegion);
        } else if (sourceType == -2 && sourceBean != null && sourceBean.isVideo()) {
            boolean mediaPlayerValid = videoOnClick();
            ResourceBean resourceBean = null;
            if (mVideoController != null && mVideoController.getCurrentMediaResource() != null) {
                MediaResource mediaResource = mVideoController.getCurrentMediaResource();
                mediaResource.getResourceBean();
            }
            // The current media's resource bean supplies the report link. With no controller or
            // media it stays null and is still passed to findActionString.
            if (mVideoController != null && mVideoController.getCurrentMediaResource() != null) {
                resourceBean = (ResourceBean) mVideoController.getCurrentMediaResource().getResourceBean();
            }
            String link = TvWindowUtils.Companion.findActionString(resourceBean);
            // When videoOnClick returned true, handleClickEvent has already reported, so this
            // avoids a second report.
            if (!mediaPlayerValid) {
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JSPU9CLA8",
                        5,
                        findTemplateId(),
                        clickRegion,
                        link,
                        "2",
                        VodCpManager.getInstance().getCurrentCpName());
            }
        } else if (sourceType == -1) {
            // 点击更多
            Intent insrcService = new Intent("com.ralsadex.insrc.SHOW_WINDOW");
            Log.d(TAG, "SOURCE_MANAGER_PACKAGE " + Const.getSourcePackageName());
            insrcService.setPackage(Const.getSourcePackageName());
            mContext.startService(insrcService);
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JSPU9CLA8",
                    5,
                    findTemplateId(),
                    clickRegion,
                    "",
                    "0",
                    VodCpManager.getInstance().getCurrentCpName());
        } else {
            //点击信源
            int isOK = 0;
            String intentTag = "android.intent.action.TV";
            // Source types 0 and 1 refresh the list view's source type before the current item is
            // read.
            boolean fromPop = (1 == sourceType) ||  (0 == sourceType);
            if (fromPop) {
                view.updateTvSourceType();
            }
            SourceItem sourceItem = SourceManager.getInstance().getCurrentSourceItem();
            Log.v(TAG, "onClick sourceItem:" + sourceItem);
            if (sourceItem != null) {
                int sourceTypeId = sourceItem.getSourceType();
                Log.v(TAG, "onClick curSourceType = " + sourceTypeId + ", sourceType = " + sourceType);
                if (sourceTypeId == sourceType) {
                    view.callHideTV();
                    //return to  insrc app window
                    TVWinManager.getInstance(getContext()).setFromTVWIN();
                    SourceManager.getInstance().clickSourceItem(sourceType);
                    isOK = 0;
                } else {
                    isOK = view.changeSourceTo(sourceType, true, false) ? 0 : 2;
                }
            } else {
                isOK = view.changeSourceTo(sourceType, true, false) ? 0 : 2;
            }
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JSPU9CLA8",
                    5,
                    findTemplateId(),
                    clickRegion,
                    intentTag,
                    String.valueOf(isOK),
                    VodCpManager.getInstance().getCurrentCpName());
        }

    }

    public void setonTvWindowClickListener(View.OnClickListener listener) {
        mWindowOnClickListener = listener;
    }

    /**
     * True whenever the surface is missing or not visible, that is, whenever no live TV is
     * showing.
     */
    @Override
    public boolean needScreenSaver() {
        return mTvView == null || mTvView.getVisibility() != View.VISIBLE;
    }

    /**
     * Runs on the worker, then re-runs the no-signal decision on the main thread. If the network
     * has since come back, a controller exists, the state is TV and no user source change is
     * pending, this switches to rotation.
     */
    Runnable runnable_noSignalCheckNet = () -> {
        Logger.v(TAG, "noSignalCheckNet network: "+ CommonUtil.is_network_available(mContext));
        mHander.post(() -> updatePipStatus(false));
    };
    /**
     * Runs on the worker. A stable result enables later no-signal callbacks, and every result,
     * stable or not, is handed to the main thread.
     */
    Runnable runnable_checkSignal = () -> {
        boolean signalStable = TTvCommonManager.getInstance(mContext).isSignalStable(EnTCLWindow.EN_TCL_MAIN);
        Logger.v(TAG, "runnable_checkSignal:" + signalStable);
        if (signalStable) {
            mSignalCheckEnable = true;
        }
        sendUpdateRunnable(signalStable);
    } ;
    UpdatePipStatusRunnable runnable_updatePipStatus = new UpdatePipStatusRunnable();

    /**
     * Reused instance: a later setSignal overwrites a value that has not run yet.
     */
    private class UpdatePipStatusRunnable implements Runnable {
        private boolean signal;
        public void setSignal(boolean signal) {
            this.signal = signal;
        }
        @Override
        public void run() {
            updatePipStatus(signal);
        }
    }

    /**
     * Reports only while the window is fully visible. Each media id is reported at most once until
     * the record set is cleared.
     */
    private final Runnable mReportContentExposedRunnable = () -> {
        if (!BlockViewUtils.isFullVisible(this, mTempRect)) {
            Logger.d(TAG, "not fullVisible, return");
            return;
        }
        if (mVideoController != null) {
            MediaResource resource = mVideoController.getCurrentMediaResource();
            if (resource != null) {
                if (!mMediaResourceRecordSet.contains(resource.getId())) {
                    mMediaResourceRecordSet.add(resource.getId());
                    Logger.d(TAG, "mMediaResourceRecordSet:"+mMediaResourceRecordSet);
                    mVideoController.reportContentExposed();
                }
            }
        }
    };

    private void playATVDTV() {
        tvManager.playATVDTV();
    }
    /**
     * Posted to the worker only after an antenna or digital source succeeds with at least one
     * program.
     */
    private final Runnable playTvRunnable = () -> {
        playATVDTV();
    };
    /**
     * Runs on the worker. Once a source item exists, it records its type, refreshes the label on
     * the main thread if still in TV state, stops polling and schedules the signal check 6 s
     * later. Otherwise it polls again in 500 ms unless the activity is paused.
     */
    private void tryGetCurrentSource() {
        SourceItem currentSourceItem = SourceManager.getInstance().getCurrentSourceItem();
        Logger.v(TAG, "tryGetCurrentSource item:" + currentSourceItem + " source:" + (currentSourceItem != null ? currentSourceItem.getSourceCommonName() : null));
        if (currentSourceItem != null && mCurrentSource != null) {
            String source = currentSourceItem.getSourceCommonName();
            curSourceType = currentSourceItem.getSourceType();
            Log.v(TAG, "source =" + source);
            if (!TextUtils.isEmpty(source)) {
                mHander.post(() -> {
                    if (mCurrentState == 3) {
                        mCurrentSource.refreshSource(currentSourceItem);
                        mCurrentSource.setVisibility(View.VISIBLE);
                    }
                });
            }
            mHander.removeMessages(GET_CURRENT_SOURCE);
            Logger.v(TAG, " tryGetCurrentSource curSourceType:" + curSourceType);
            mHander.removeCallbacks(runnable_updatePipStatus);
            if (sWorker != null) {
                sWorker.removeCallbacks(runnable_checkSignal);
                sWorker.postDelayed(runnable_checkSignal, 6 * 1000);
            }
        } else {
            if (isActivityPaused) {
                Logger.v(TAG, " tryGetCurrentSource activityPaused");
                return;
            }
            mHander.sendEmptyMessageDelayed(GET_CURRENT_SOURCE, 500);
        }
    }
    private final Runnable getSourceRunnable = () -> {
        tryGetCurrentSource();
    };
    /**
     * Usually runs on the worker. Without a saved source it retries after 1.5 s. When the current
     * input differs from the saved one, the saved input's HDMI state is refreshed asynchronously.
     * While an enforced ad is unfinished it returns without retrying; the ad listener set in
     * onBind restores the state later.
     */
    private void showTVMethod() {
        Logger.v(TAG, "showTVMethod tid:"+android.os.Process.myTid());
        boolean hasLastestSavedSource = false;
        if (TTvCommonManager.getInstance(mContext) != null) {
            EnTCLInputSource lastSavedSource = TTvCommonManager.getInstance(mContext).getLastestSavedSource();
            Logger.v(TAG, "lastSavedSource:" + lastSavedSource);
            if (lastSavedSource != EnTCLInputSource.EN_TCL_NONE) {
                hasLastestSavedSource = true;
            }
            EnTCLInputSource source = TTvCommonManager.getInstance(mContext).getCurrentInputSource();
            if (source != lastSavedSource && hasLastestSavedSource) {
                updateInsertState(lastSavedSource, "showTVMethod", false);
            }
        }

        if (!hasLastestSavedSource) {
            mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
            return;
        }

        if (!EnforceAdManager.getInstance().isEnforceAdComplete()) {
            Logger.v(TAG, "---showTVMethod(): !isEnforceAdComplete, return");
            return;
        }
        mHander.postAtFrontOfQueue(() -> {
            showTV();
        });
    }

    /**
     * Rechecks page activity and visibility, because the post may run after either has changed.
     */
    private final Runnable showTVMethodRunnable = () -> {
        if (isTvTabPageActive && TvWindowUtils.Companion.isVisibleInScrollView(TVWindowView.this)) {
            showTVMethod();
        }
    };

    /**
     * Written on the main thread when a check is queued and on the worker when it finishes;
     * volatile makes the cleared value visible to the success branch.
     */
    private volatile boolean isUpdatingInserted = false;
    /**
     * Queries the insert state on the worker and stores "yes" or "no". Because there is one
     * instance, re-targeting it with setSavedSource replaces any check still queued.
     */
    private class InsertCheckRunnable implements Runnable {
        private EnTCLInputSource savedSource;
        public void setSavedSource(EnTCLInputSource source) {
            savedSource = source;
        }

        @Override
        public void run() {
            boolean insert = TTvCommonManager.getInstance(mContext).isInserted(savedSource);
            Logger.v(TAG, "write:" + savedSource + " insert:" + (insert ? "yes" : "no"));
            synchronized (insertStateList) {
                insertStateList.put(savedSource, (insert ? "yes" : "no"));
            }
            isUpdatingInserted = false;
        }
    }
    private final InsertCheckRunnable runnable_insert_checked = new InsertCheckRunnable();

    /**
     * Non-HDMI sources are ignored. With delay true the source is marked inserted at once;
     * otherwise the asynchronous check is queued, and the success branch treats the source as
     * inserted until it finishes.
     */
    private void updateInsertState(EnTCLInputSource sourceType, String from, boolean delay) {
        if (sourceType == EnTCLInputSource.EN_TCL_HDMI1 || sourceType == EnTCLInputSource.EN_TCL_HDMI2 || sourceType == EnTCLInputSource.EN_TCL_HDMI3) {
            if (insertStateList == null) {
                insertStateList = new HashMap<>();
            }
            Logger.v(TAG, "write:" + sourceType + " in:" + from + " JustInserted:" + delay);
            if (delay) {
                synchronized (insertStateList) {
                    insertStateList.put(sourceType, "yes");
                }
            } else if (sWorker != null) {
                sWorker.removeCallbacks(runnable_insert_checked);
                runnable_insert_checked.setSavedSource(sourceType);
                isUpdatingInserted = true;
                sWorker.post(runnable_insert_checked);
            }
        }
    }

    /**
     * A preloaded page reporting an unchanged state is ignored. Activation reshows by state only
     * after the first layout; deactivation hides TV or pauses video and leaves business state
     * alone. Exposure records and any pending report are dropped in every case that gets past the
     * first check.
     */
    public void onPageActiveChanged(boolean isActive) {
        Logger.v(TAG, "onPageActiveChanged isActive:" + isActive + " isTVPosInit:" + isTVPosInit + " isTvTabPageActive:" + isTvTabPageActive);
        if (bean.getPageBean() != null) {
            Log.d(TAG, "isPreloaded:" + bean.getPageBean().isPreloaded());
        }
        if (isTvTabPageActive == isActive && bean.getPageBean() != null && bean.getPageBean().isPreloaded()) {
            return;
        }
        mHander.removeMessages(SHOW_TV_METHOD);
        isTvTabPageActive = isActive;
        if (isTvTabPageActive) {
            if (isTVPosInit) {
                if (mCurrentState == 3) {
                    mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
                } else if (mCurrentState == 2 && mVideoController != null) {
                    mVideoController.onPageActiveChanged(true);
                    mHander.postDelayed(mReportContentExposedRunnable, 1000);
                } else if (mCurrentState == 1) {
                    showBusinessState();
                }
            }
        } else {
            if (mCurrentState == 3) {
                hideTv();
            } else if (mCurrentState == 2 && mVideoController != null) {
                mVideoController.onPageActiveChanged(false);
            }
        }
        clearExposedReportSet();
        mHander.removeCallbacks(mReportContentExposedRunnable);
    }

    private void clearExposedReportSet() {
        if (mMediaResourceRecordSet != null) {
            mMediaResourceRecordSet.clear();
        }
    }

    /**
     * Only TV state is torn down here. After 1.5 s, if the main activity is no longer on top,
     * onActivityStopped runs on the main thread.
     */
    public void onActivityPaused() {
        Logger.v(TAG, "onActivityPaused videoMode:" + mCurrentState + " tvView:" + mTvView);
        isActivityPaused = true;
        if (mCurrentState == 3) {
            hideTv();
        }
        sWorker.removeCallbacks(checkNotTopRunnable);
        sWorker.postDelayed(checkNotTopRunnable, 1500);
        clearExposedReportSet();
        mHander.removeCallbacks(mReportContentExposedRunnable);
    }

    private final Runnable checkNotTopRunnable = () -> {
        if (!isMainActivityTop()) {
            Logger.v(TAG, "onActivityPaused checkNotTopRunnable");
            mHander.post(this::onActivityStopped);
        }
    };

    /**
     * Cancels pending top checks and re-arms the network recheck. TV state reshows after 1.5 s on
     * an active page, or hides otherwise. Rotation is reloaded, which needs the controller, and
     * business state reloads its image.
     */
    public void onActivityResumed() {
        Logger.v(TAG, "onActivityResumed currentState:" + mCurrentState);
        sWorker.removeCallbacks(checkIsTopRunnable);
        sWorker.removeCallbacks(checkNotTopRunnable);
        checkNetOnce = true;
        isActivityPaused = false;
        if (mCurrentState == 3) {
            if (isTvTabPageActive) {
                mHander.removeMessages(SHOW_TV_METHOD);
                mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
            } else {
                hideTv();
            }
        } else if (mCurrentState == 2) {
            loadRotate();
            mHander.postDelayed(mReportContentExposedRunnable, 1000);
        } else if (mCurrentState == 1) {
            showBusinessState();
        }
    }

    /**
     * Revokes video in rotation state. TV is hidden only if the activity was not already marked
     * paused and the surface is shown or about to be; the flag is then set, so a second stop skips
     * the teardown.
     */
    public void onActivityStopped() {
        Logger.v(TAG, "onActivityStopped isVideoMode:" + mCurrentState);
        sWorker.removeCallbacks(checkIsTopRunnable);
        sWorker.removeCallbacks(checkNotTopRunnable);
        if (mCurrentState == 2) {
            if (mVideoController != null) {
                mVideoController.setPlayPermission(false);
                mVideoController.getView().setVisibility(View.INVISIBLE);
            }
            mCurrentSource.setVisibility(View.INVISIBLE);
        }

        if (!isActivityPaused && (mTvView.getVisibility() == View.VISIBLE || mHander.hasMessages(SHOW_TV_VIEW))) {
            Logger.v(TAG, "stop call hideTv");
            isActivityPaused = true;
            hideTv();
        }
    }

    /**
     * Three seconds later, if the main activity is on top, the resume logic runs on the main
     * thread.
     */
    public void onActivityStarted() {
        Logger.v(TAG, "onActivityStarted this:" + this);
        sWorker.removeCallbacks(checkIsTopRunnable);
        sWorker.postDelayed(checkIsTopRunnable, 3000);
    }

    private final Runnable checkIsTopRunnable = () -> {
        if (isMainActivityTop()) {
            Logger.v(TAG, "onActivityStarted checkIsTopRunnable");
            mHander.post(() -> {
                this.onActivityResumed();
            });
        }
    };

    public boolean isMainActivityTop() {
        String className = CA.of(MainApi.class).getMainActivityClassName();
        return PackageUtil.isInnerActivityResume(className);
    }

    /**
     * Ignored while paused or on an inactive page. In TV state, 2 hides TV and 0 reshows after 1.5
     * s if on screen, else hides; other values do nothing. In rotation, 0 checks exposure and
     * other values clear the records when not fully visible, so the item reports again; the state
     * is always forwarded to the controller.
     */
    public void onVScrollState(int state) {
        if (isActivityPaused) {
            Logger.v(TAG, " onVScrollState isActivityPaused return");
            return;
        }

        if (!isTvTabPageActive) {
            Logger.v(TAG, "onVScrollState isTvTabPageActive return");
            return;
        }
        Logger.v(TAG, "onVScrollState:" + state);

        if (mCurrentState == 3) {
            if (state == 2) {
                hideTv();
            } else if(state == 0){
                if (TvWindowUtils.Companion.isVisibleInScrollView(TVWindowView.this)) {
                    mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
                }else{
                    hideTv();
                }
            }
        } else if(mCurrentState == 2
                && mVideoController != null) {
            if (state == 0) {
                checkReportPipContentExposed();
            } else {
                if (!mVideoController.isFullVisible()) {
                    clearExposedReportSet();
                }
            }
            mVideoController.onVScrollState(state);
        }
    }

    private void checkReportPipContentExposed() {
        if (mVideoController != null && mVideoController.isFullVisible()) {
            mHander.postDelayed(mReportContentExposedRunnable, 1000);
        }
    }

    /**
     * Same handling as a scroll state of 0.
     */
    public void checkTvWindowValidity() {
        Logger.v(TAG, "checkTvWindowValidity");
        onVScrollState(0);
    }

    /**
     * A pending 60 s recheck exists only after a no-signal fallback. When the connection returns,
     * that recheck is brought forward to 1 s.
     */
    public void onNetworkStateChanged(boolean connect) {
        if (mVideoController != null){
            mVideoController.onNetworkStateChanged(connect);
        }
        boolean hasCallback = sWorker.hasCallbacks(runnable_noSignalCheckNet);
        Logger.v(TAG, "onNetworkStateChanged connect:" + connect + " hasCallback:" + hasCallback);
        if (connect && hasCallback) {
            sWorker.removeCallbacks(runnable_noSignalCheckNet);
            sWorker.postDelayed(runnable_noSignalCheckNet, 1 * 1000);
        }
    }

    /**
     * Destroys and detaches the controller, quits the worker thread and releases music focus.
     */
    public void destoryOnRemoved() {
        Logger.v(TAG, "destoryOnRemoved");
        if (mVideoController != null) {
            mVideoController.destroyOnRemoved();
            mVideoController.setVideoChangedListener(null);
            mVideoController = null;
        }
        if (sWorkerThread != null) {
            sWorkerThread.quit();
            sWorkerThread = null;
        }
        AudioUtils.releaseMusicFocus(mAudioFocusChangeListener);
    }

    /**
     * Unlike destoryOnRemoved, the controller reference is kept, and the full TV teardown runs.
     */
    public void destory() {
        Logger.v(TAG, "destory");
        if (mVideoController != null) {
            mVideoController.destroy();
        }
        hideTv();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && isNotSpecial) {
            if (!isTVPosInit) {
                isTVPosInit = true;
                if (isTvTabPageActive) {
                    restoreLastWindowState();
                }
            }
            mHander.sendEmptyMessage(REFRESH_INVALIDATE);
        }
    }

    /**
     * The stored state is checked against the bean by checkAndFetchLastState, then each state
     * starts its own display path; TV goes through the delayed SHOW_TV_METHOD.
     */
    private void restoreLastWindowState() {
        if (bean == null) {
            Logger.d(TAG, "tv need pending restore");
            return;
        }
        setCurrentState(TvStateRestore.Companion.checkAndFetchLastState(bean));
        Logger.v(TAG, "restoreLastWindowState currentState:" + mCurrentState);
        if (mCurrentState == 3) {
            mHander.sendEmptyMessageDelayed(SHOW_TV_METHOD, SHOW_TV_DELAY_TIME);
        } else if (mCurrentState == 2) {
            loadRotate();
        } else if (mCurrentState == 1) {
            showBusinessState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable != null) {
            mDrawable.setBounds(mFocusPadding.left, mFocusPadding.top, getWidth() - mFocusPadding.right, getHeight() - mFocusPadding.bottom);
            mDrawable.draw(canvas);
        } else if (mChannelDrawable != null) {
            mChannelDrawable.setBounds(mFocusPadding.left, mFocusPadding.top, getWidth() - mFocusPadding.right, getHeight() - mFocusPadding.bottom);
            mChannelDrawable.draw(canvas);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Logger.v(TAG, "focusSearch focused:" + focused + " direction:" + direction);
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Logger.v(TAG, "requestFocus");
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Logger.v(TAG, "onFocusChanged:" + gainFocus);
    }

    @Override
    public void onClick(View v) {
        handleClickEvent(v, true);
    }

    /**
     * The external listener is called first. Only taps on the window itself get the region prefix.
     * In TV state, the window is handed off to full-screen TV and the region names the source. In
     * rotation, a playing item with a secondary action URL moves to FullScreenVideoView; otherwise
     * the click goes to the controller's view. Business state reuses the action fallback from
     * businessOnClick.
     */
    private void handleClickEvent(View v, boolean isWindow) {
        if (mWindowOnClickListener != null) {
            mWindowOnClickListener.onClick(v);
        }
        StringBuilder clickRegion = new StringBuilder();
        if (isWindow) {
            clickRegion.append("窗_");
        }
        String link = "";
        int status = 0;
        int blockId = 5;
        if (mCurrentState == 3) {
            Logger.v(TAG, "onClick TV_ENTER");
            hideTvView();
            TVWinManager.getInstance(getContext()).setFromTVWIN();
            TVWinManager.getInstance(getContext()).requestTvWindow(2);
            link = "android.intent.action.TV";
            // The label's text is preferred; the source manager's name for curSourceType is used
            // only when there is no label.
            String soruceName = mCurrentSource == null ? SourceManager.getInstance().getSourceName(curSourceType) : mCurrentSource.mtext.getText().toString();
            clickRegion.append(soruceName);
        } else if (mCurrentState == 2) {
            if (mVideoController != null) {
                Logger.v(TAG, "onClick isVideoPlaying:" + mVideoController.isVideoPlaying());
                BlockResourceBean resourceBeans = (BlockResourceBean) mVideoController.getCurrentResource();
                if (resourceBeans != null && resourceBeans.getSec_action_url()!=null && mVideoController.isVideoPlaying()) {
                    if(FullScreenVideoView.getInstance()!=null) {
                        FullScreenVideoView.getInstance().setPIPVideoBlockView(mVideoController);
                    }
                    if(mVideoController!=null){
                        if(FullScreenVideoView.getInstance()!=null) {
                            FullScreenVideoView.getInstance().setResourceBeans((BlockResourceBean) mVideoController.getCurrentResource());
                            mVideoController.switchToFullScreen(true, FullScreenVideoView.getInstance());
                            FullScreenVideoView.getInstance().setFocusable(true);
                            FullScreenVideoView.getInstance().requestFocus();
                            FullScreenVideoView.getInstance().setResourceBeans(resourceBeans);
                        }
                    }
                } else {
                    View childView = mVideoController.getView();
                    if (childView instanceof OnClickListener) {
                         ((OnClickListener) childView).onClick(childView);
                    }
                }
                link = TvWindowUtils.Companion.findActionString(resourceBeans);
            }
            clickRegion.append("轮播");
        } else if (mCurrentState == 1) {
            BlockResourceBean resourceBeans = TvWindowUtils.Companion.findBusinessData(bean);
            // Without business data, the click returns here and no report is sent.
            if(resourceBeans==null)
                return;
            BlockResourceAction action = ResourceBeanUtil.getAction(getContext(), resourceBeans);
            BlockResourceAction defaultAction = ResourceBeanUtil.getDefaultAction(getContext(),resourceBeans);
            if (action != null) {
                if (action.onClick("launcher_tvwindow")) {
                    status = 0;
                } else {
                    if (defaultAction != null && !defaultAction.onClick("launcher_tvwindow")) {
                        handleGotoShopPage(defaultAction, "launcher_tvwindow");
                    } else if (defaultAction == null) {
                        handleGotoShopPage(action, "launcher_tvwindow");
                    }
                    status = 1;
                }
            }
            clickRegion.append(resourceBeans.getMainTitle());
            link = TvWindowUtils.Companion.findActionString(resourceBeans);
        }
        String templateId = bean != null && bean.getPageBean() != null ? String.valueOf(bean.getPageBean().getmTemplateID()) : "";
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JSPU9CLA8",
                blockId,
                templateId,
                clickRegion.toString(),
                link,
                String.valueOf(status),
                VodCpManager.getInstance().getCurrentCpName());
    }

    /**
     * Label overlay built from tv_source_layout. TvSourceView is not a View, so
     * setBackgroundColor, setLayoutParams and getLayoutParams inside it act on the enclosing
     * TVWindowView.
     */
    class TvSourceView {
        private final FontTextView mtext;
        private final LinearLayout mLayout;

        public TvSourceView(Context context) {
            setBackgroundColor(0);
            mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tv_source_layout, null);
            mtext = (FontTextView) mLayout.findViewById(R.id.current_source);
            mtext.setValid(false);
            mtext.setPadding(0, 0, 0, 0);
        }

        /**
         * An item with an empty name leaves the text unchanged. Re-applying the outer view's
         * layout params requests a layout, which the overridden requestLayout can pass on to the
         * grid.
         */
        public void refreshSource(SourceItem sourceItem) {
            if (sourceItem != null && !TextUtils.isEmpty(sourceItem.getSourceCommonName())) {
                String s_name = sourceItem.getSourceCommonName();
                if (TVWindowView.this.isOneAV && s_name.startsWith("AV")) {
                    s_name = "AV";
                }
                mtext.setText(s_name);
                Logger.v(TAG, "refreshSource s_name:" + s_name);
                setLayoutParams(getLayoutParams());
                return;
            }
        }

        /**
         * An empty name is ignored, so the previous label stays.
         */
        public void refreshSource(String name) {
            if (!TextUtils.isEmpty(name)) {
                Log.v(TAG, "refreshSource String in, mtext.setText = " + name);
                mtext.setText(name);
            }
        }

        public String getCurSourceName() {
            if (mtext != null) {
                return mtext.getText().toString();
            }
            return "";
        }

        /**
         * Added at the window size with top gravity and made non-focusable, so focus stays on the
         * window.
         */
        public void addToView(ViewGroup view) {
            if (view == null) {
                return;
            }
            LayoutParams lp2 = new LayoutParams(tvW, tvH, Gravity.TOP);
            mLayout.setFocusable(false);
            view.addView(mLayout, lp2);
        }

        public void removeFromView(ViewGroup view) {
            if (view == null) {
                return;
            }
            view.removeView(mLayout);
        }

        public void setVisibility(int visibility) {
            if (mLayout != null) {
                mLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * Falls back to a fixed default string when the label is missing or empty.
     */
    @Override
    public String description() {
        if (mCurrentSource != null) {
            String s = mCurrentSource.getCurSourceName();
            if (s != null && s.length() > 0) {
                return s;
            }
        }
        return "小窗口";
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void click(String actionUrl) {
        onClick(this);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        HorizontalGridView horizontalGridViewParent = TvWindowUtils.Companion.getHorizontalGridViewParent(this);
        if (horizontalGridViewParent != null && getParent() != null
                && getParent().isLayoutRequested()) {
            horizontalGridViewParent.requestLayout();
        }
    }

    public int getCurrentState(){
        return  mCurrentState;
    }

    public MediaResource getCurrentRotateResource(){
        return mVideoController == null ? null : mVideoController.getCurrentMediaResource();
    }

    /**
     * Returns the business image URL in state 1, the media's video id in state 2 and the label
     * text in state 3. It returns an empty string for any other state or missing data.
     */
    public String getStateDescription_2(){
        switch (mCurrentState){
            case 1:
                PIPVideoController.MediaResource currentResource = mVideoController == null ? null : mVideoController.getCurrentMediaResource();
                BlockResourceBean resourceBean = TvWindowUtils.Companion.findBusinessData(bean);
                return resourceBean != null ? resourceBean.url : "";
            case 2:
                MediaResource mediaResource = getCurrentRotateResource();
                return mediaResource != null ? mediaResource.getVideoId() : "";
            case 3:
                return mCurrentSource != null ? mCurrentSource.getCurSourceName() : "";
            default:
                return "";
        }
    }
}
