/*
 * Shows a poster image in a page block and, when conditions allow, plays a list of media resources
 * in an embedded player inside a black FrameLayout holder. governDisplayViewRunnable runs on a
 * worker thread and checks memory, play permission, page activity, activity pause state and
 * network. It then posts MSG_SET_PLAY_VIDEO or MSG_PLAY_VIDEO to a handler that holds the view
 * weakly, and that handler creates, reuses, starts, pauses, stops or destroys the player manager.
 * Player callbacks (prepared, completed, error) move currentResource through resourceList with
 * getNextResource and post new messages. Lifecycle, page-activity, scroll and permission changes
 * first cancel pending work, and where they send both release and destroy, release is queued
 * earlier than destroy.
 */
package com.ralsadex.cyberui.widget.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverJudge;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverManager;
import com.ralsadex.cyberui.middleware.util.AudioUtils;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Interceptor;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.ViewRectUtil;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BaseTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.cyberui.widget.block.media.BaseVideoBean;
import com.ralsadex.cyberui.widget.block.media.DataManager;
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;
import com.ralsadex.cyberui.widget.block.media.MediaManagerCreator;
import com.ralsadex.cyberui.widget.block.media.MediaResourceBean;
import com.ralsadex.cyberui.widget.block.media.NetSpeedBar;
import com.ralsadex.uicompat.TCLToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The view is its own listener for activity lifecycle, image loading, player, audio focus, screen
 * saver and display-task callbacks. Registration with the application and the screen saver manager
 * follows attach and detach, and the player callback is handed over when each manager is created.
 */
public class PIPVideoBlockView extends BlockView implements PageStateObserver , Application.ActivityLifecycleCallbacks, ImageLoadingListener,
                                                            IMediaPlayerManager.IMediaPlayerCallback,
                                                            AudioManager.OnAudioFocusChangeListener, ScreenSaverJudge, PIPVideoController.DisplayTaskListener{
    /**
     * Per-instance log tag, made unique in the constructor and copied into NoLeakHandler so
     * handler logs match the view's.
     */
    private String TAG = "PIPVideoBlockView";
    /**
     * Shared by every instance and incremented once per construction; it only numbers log tags,
     * e.g. the third block built on a tab named Home logs as PIPVideoBlockView_3_Home.
     */
    private static int debugTAG = 0;
    /**
     * Set on the first changed layout; until then onBind and onPageActiveChanged do not schedule
     * the governor, because the block has no position to check visibility against.
     */
    private boolean isPosInit = false;
    /**
     * Gates player creation in updateVideoManager and the MSG_SET_PLAY_VIDEO and MSG_PLAY_VIDEO
     * handlers; false means the tab page holding this block is not the active one.
     */
    private boolean isTvTabPageActive = false;
    /**
     * Set in onActivityPaused and cleared in msgToCheckPlayer or a vetoed resume; while true,
     * scroll events are ignored and the governor will not start playback.
     */
    private boolean isActivityPaused = false;
    /**
     * URLs of poster requests in flight, added on start and removed on complete, fail or cancel,
     * so a network reconnect does not request the same poster twice.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet();
    /**
     * License and play type of the resource the current mediaManager was built for;
     * updateVideoManager compares them with the next resource to decide whether the manager can be
     * reused.
     */
    private String license = "";
    private String playType = "";

    private MediaResourceBean currentResource = null;
    private List<MediaResourceBean> resourceList = new ArrayList<>();
    private DataManager dataManager = null;
    /**
     * Sentinel source id: getNextResource treats it as "start from the first item", and the
     * timeout handler passes it to the interceptor when there is no current resource.
     */
    private final int INIT_SOURCE_ID = -1000;
    private PIPVideoController.OnVideoChangedListener mVideoChangedlistener = null;
    /**
     * Only created for the VideoWindow module type; it clears the old poster if a new poster has
     * not arrived within 500 ms and is cancelled by onLoadingComplete.
     */
    private Runnable mRefreshPosterRunnable;
    private MyWorkerThread mWorkThread;
    /**
     * When true the poster is drawn inside getChildRect(), otherwise over the whole view bounds.
     */
    private boolean isCalcPadding = true;

    /**
     * Read once at construction; when false no player is built in onBind and the governor only
     * arms the poster timeout, so later memory changes do not affect this instance.
     */
    private boolean memoryAllowPlay = false;
    /**
     * External switch set through setPlayPermission; checked by the governor and again just before
     * a player is built in MSG_SET_PLAY_VIDEO.
     */
    private boolean __playPermission__ = true;
    private boolean needForceVisiable = true;
    private boolean needLoadNetImage = true;
    private boolean needAutoPlayNext = true;//是否需要自动播放下一个
    private boolean needMute;
    /**
     * When set, this callback replaces the scroll-visibility check, can veto resume-time playback,
     * decides whether the current resource is video and is told of loading and completion.
     */
    private VideoPlayCallback mVideoPlayCallback;
    /**
     * A non-empty value sends stop reports to doReportPlayedHistory instead of the generic event,
     * and the value VideoWindow turns on delayed poster clearing.
     */
    private String module_type = "";
    private Context mContext;
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.v(TAG, "onAudioFocusChange focusChange = " + focusChange);
    }

    /**
     * Builds the tag, disables focus scaling and shake, binds the block bean and creates the
     * handler and worker thread. No message is sent here, but both must exist before onBind and
     * initUi post work.
     */
    public PIPVideoBlockView(Context context, BlockBean bean) {
        super(context);
        if (bean != null && bean.getmTab() != null && bean.getmTab().getName() != null) {
            TAG = TAG + "_" + (++debugTAG) + "_" + bean.getmTab().getName();
        } else {
            TAG = TAG + "_" + (++debugTAG);
        }

        memoryAllowPlay = !MemoryUtil.isLowMemoryForVideo();
        Log.i(TAG, "create.....memoryAllowPlay = " + memoryAllowPlay);

        this.enableFocusScale = false;
        this.enableShakeAnimation = false;
        mContext = context;
        mEnableStateChangeCallbacks = true;
        setBlockBean(bean);
        setShimmerOnce(true);
        // The handler gets the application context, which it later uses for the network check and
        // the error toast, so it does not keep the activity alive.
        mHandler = new NoLeakHandler(mContext.getApplicationContext(), this);
        mWorkThread = new MyWorkerThread("PIPVideoBlockView");
    }

    /**
     * Only flips the flag; nothing is scheduled, so the caller must trigger the governor or a bind
     * afterwards for playback to begin.
     */
    public void tvWinSetPageActiveTrue() {
        this.isTvTabPageActive = true;
    }

    /**
     * Pending governor runs and queued releases are cancelled first, so rapid toggling leaves only
     * the latest decision. Granting reruns the governor after 500 ms. Revoking drops queued set
     * and play messages, then stops the player at 100 ms and destroys it at 200 ms, so it is
     * stopped before being torn down.
     */
    public void setPlayPermission(boolean active) {
        this.__playPermission__ = active;
        Log.v(TAG, "setPlayPermission:" + __playPermission__);
        if (mWorkThread != null) {
            mWorkThread.removePost(governDisplayViewRunnable);
        }
        mHandler.removeMessages(MSG_RELEASE_PLAY_VIDEO);
        if (this.__playPermission__) {
            if (mWorkThread != null) {
                mWorkThread.postDelayed(governDisplayViewRunnable, 500);
            }
        } else {
            mHandler.removeMessages(MSG_SET_PLAY_VIDEO);
            mHandler.removeMessages(MSG_PLAY_VIDEO);
            sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
            sendMessage(mHandler.obtainMessage(MSG_DESTROY_PLAYER), 200);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScaleValue(1f);
    }

    public void setVideoChangedListener(PIPVideoController.OnVideoChangedListener listener) {
        this.mVideoChangedlistener = listener;
    }

    /**
     * Reports false when no player manager exists, e.g. before the first bind or after
     * MSG_DESTROY_PLAYER.
     */
    public boolean isVideoPlaying() {
        if (this.mediaManager != null) {
            return mediaManager.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Receives full-screen state and the current resource; the wrappers below do nothing while it
     * is null.
     */
    private FullScreenController mFullScreenController;
    /**
     * When set, isRightmost asks it instead of the base class.
     */
    private Interceptor<? extends View> mRightmostInterceptor;
    /**
     * When set and returning true for this view, the governor stops before choosing or playing any
     * resource.
     */
    private Interceptor<? extends View> mDisplayTaskInterceptor;

    public void setFullScreenController(FullScreenController controller) {
        mFullScreenController = controller;
    }

    public void setRightmostInterceptor(Interceptor<? extends View> interceptor) {
        mRightmostInterceptor = interceptor;
    }

    public void setDisplayTaskInterceptor(Interceptor<? extends View> interceptor) {
        mDisplayTaskInterceptor = interceptor;
    }

    /**
     * Moves the shared videoHoder between this block and the supplied full-screen container. With
     * flag true the container is shown, the holder gets a fixed 1920x1080 size at index 0,
     * full-screen mode is enabled and an entry event is reported. With flag false the holder
     * returns to this block at the block's child size and the container is hidden. Nothing happens
     * when either view is null.
     */
    public void switchToFullScreen(boolean flag, ViewGroup videoview) {
        Log.v(TAG, "SwitchToFullScreen1 flag:" + flag);
        if (flag) {
            Log.v(TAG, "SwitchToFullScreen videoview:" + videoview + ",,,videoHoder:" + videoHoder);
            if (videoview != null && videoHoder != null) {
                videoview.setVisibility(View.VISIBLE);
                Log.v(TAG, "SwitchToFullScreen1 before PIPVideoBlockView.this.indexOfChild(videoHoder):" + this.indexOfChild(videoHoder));
                // A view can have only one parent, so the holder must leave this block before the
                // container can take it, or addView throws IllegalStateException.
                if (this.indexOfChild(videoHoder) != -1) {
                    this.removeView(videoHoder);
                }
                Log.v(TAG, "SwitchToFullScreen1 after PIPVideoBlockView.this.indexOfChild(videoHoder):" + this.indexOfChild(videoHoder));
                Log.v(TAG, "SwitchToFullScreen1 videoview.indexOfChild(videoHoder):" + videoview.indexOfChild(videoHoder));
                if (videoview.indexOfChild(videoHoder) == -1) {
                    // Index 0 puts the video under any other children of the container, such as
                    // overlays.
                    videoview.addView(videoHoder, 0);
                    // New size params are set only when the holder's params are of the FrameLayout
                    // or RelativeLayout type; with other param types the holder keeps its old
                    // size.
                    if (videoHoder.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        BaseBlockView.LayoutParams layoutParam = new BaseBlockView.LayoutParams(1920, 1080);
                        videoHoder.setLayoutParams(layoutParam);
                        videoview.requestLayout();
                    } else if (videoHoder.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1920, 1080);
                        videoHoder.setLayoutParams(layoutParams);
                        videoview.requestLayout();
                    }
                }
                setFullScreenEnable(true);
                // getCurrentResouce may rewrite the start_time query in the action URI to the
                // current playback position before it is used here.
                BlockResourceBean resource = this.getCurrentResouce();
                String templateid = "";
                if (this.bean != null && this.bean.getPageBean() != null) {
                    templateid = String.valueOf(this.bean.getPageBean().getmTemplateID());
                }
                Log.v(TAG, "templateid:"+templateid +"resource:"+resource+",,resource.getActionBean():"+resource.getActionBean());
                String resourceId = "";
                String resourceType = "";
                String resourceName = "";
                String action = "";
                // Fields stay empty unless the resource has an action; the name falls back to the
                // speech title and the action falls back from package name to action string when
                // empty.
                if (resource != null && resource.getActionBean() != null) {
                    resourceId = String.valueOf(resource.getId());
                    resourceType = resource.getType();
                    resourceName = resource.getMainTitle();
                    if (null == resourceName || "".equals(resourceName)) {
                        resourceName = resource.getSpeechTitle();
                    }
                    action = resource.getActionBean().getPackagename();
                    if (null == action || "".equals(action)) {
                        action = resource.getActionBean().getAction();
                    }
                }
                // Sends the full-screen entry event with the template id and the resource fields
                // gathered above.
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3K04O5QUG3", 5, templateid, resourceId, resourceType, resourceName, action);
            }
        } else if (!flag) {
            Log.v(TAG, "SwitchToFullScreen1 videoview:" + videoview + "videoHoder:" + videoHoder);
            if (videoview != null && videoHoder != null) {
                Log.v(TAG, "SwitchToFullScreen1 videoview.indexOfChild(videoHoder):" + videoview.indexOfChild(videoHoder));
                if (videoview.indexOfChild(videoHoder) != -1) {
                    videoview.removeView(videoHoder);
                }
                Log.v(TAG, "SwitchToFullScreen1 PIPVideoBlockView.this.indexOfChild(videoHoder):" + this.indexOfChild(videoHoder));
                int videoWidth = 0;
                int videoHeight = 0;
                // Block params give the child size, i.e. the area inside the block's focus
                // padding. Any other param type uses the raw width and height and clears padding
                // so the holder fills the view, the same rule initBaseViews uses.
                ViewGroup.LayoutParams viewParam = this.getLayoutParams();
                if (viewParam instanceof BaseBlockView.LayoutParams) {
                    videoWidth = ((BaseBlockView.LayoutParams)viewParam).childWidth();
                    videoHeight = ((BaseBlockView.LayoutParams)viewParam).childHeight();
                } else {
                    videoWidth = viewParam.width;
                    videoHeight = viewParam.height;
                    this.setPadding(0, 0, 0, 0);
                }
                videoview.setVisibility(View.GONE);
                Log.v(TAG, "videoHoderparents:" + videoHoder.getParent() + ",,count:" + this.getChildCount());
                // The holder is re-added only if the removal above left it detached, so repeated
                // exits do not add it twice.
                if (this.indexOfChild(videoHoder) == -1) {
                    this.addView(videoHoder);
                    if (videoHoder.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        BaseBlockView.LayoutParams layoutParam = new BaseBlockView.LayoutParams(videoWidth, videoHeight);
                        videoHoder.setLayoutParams(layoutParam);
                        this.videoHoder.requestLayout();
                    } else if (videoHoder.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                        videoHoder.setLayoutParams(layoutParams);
                        videoview.requestLayout();
                    }
                }
                setFullScreenEnable(false);
            }
        }
    }

    /**
     * These four wrappers forward to the full-screen controller and are no-ops when none is set,
     * so full-screen cleanup in the handler is skipped for standalone blocks.
     */
    private void setFullScreenEnable(boolean flag) {
        if (mFullScreenController != null) {
            mFullScreenController.setFullScreenEnable(flag);
        }
    }

    private boolean isFullScreen() {
        if (mFullScreenController != null) {
            return mFullScreenController.isFullScreen();
        }
        return false;
    }

    private void setResourceBean(BlockResourceBean resourceBean) {
        if (mFullScreenController != null) {
            mFullScreenController.setResourceBean(resourceBean);
        }
    }

    private void resetBlockInner() {
        if (mFullScreenController != null) {
            mFullScreenController.resetBlockInner();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            Log.i(TAG, "onLayout l:" + l + " t:" + t + " r:" + r + " b:" + b);
            if (!isPosInit) {
                isPosInit = true;
                isTvTabPageActive = isPageActive();
                if (isTvTabPageActive)
                    Log.d(TAG, "onLayout showTV");
            }
        }
    }

    public void setCalcPadding(boolean isCalcPadding) {
        this.isCalcPadding = isCalcPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect;
        if (isCalcPadding) {
            rect = getChildRect();
        } else {
            rect = new Rect(0, 0, getWidth(), getHeight());
        }
        if (isNeedLoadNetImage()) {
            if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
            } else {
                if (mDefaultNinePosterDrawable != null) {
                    mDefaultNinePosterDrawable.setBounds(rect);
                    mDefaultNinePosterDrawable.draw(canvas);
                }
            }
        }
        drawfocus(canvas);
    }

    @Override
    protected Path getPath(Rect rect) {
        if (bean != null) {
            Path path = new Path();

            switch (bean.getDisplayType()) {
                case 89:
                    path = super.getPath(rect);
                    break;
                case 88:
                    path.
                            addRoundRect(new RectF(0f,0f, rect.width(), rect.height()	),
                                    new float[] { 4, 4, 0, 0, 0 ,0,4,4},
                                    Path.Direction.CCW);
                    break;
                default:
                    path.addRect(0f,0f, rect.width(), rect.height(), Path.Direction.CCW);
                    break;
            }
            return path;
        } else {
            return super.getPath(rect);
        }
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        Log.v(TAG, "~~~~~~ destoryOnRemoved in ~~~~~~");
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mWorkThread != null) {
            // Nulling the worker thread makes every later null-guarded governor post a no-op for
            // this instance.
            mWorkThread.quit();
            mWorkThread = null;
        }
        if (mediaManager != null) {
            mediaManager.stopPlayer();
            mediaManager.releasePlayer();
            mediaManager.destorySelf();
            reportStop();
        }
        // The media callback gets one final onVideoStop and is then dropped so it cannot be called
        // again.
        if (mMediaCallback != null) {
            mMediaCallback.onVideoStop();
            mMediaCallback = null;
        }
        currentResource = null;
        resourceList.clear();
        mLoadingBitmapList.clear();
        dataManager = null;
        mediaManager = null;
    }

    /**
     * A lighter stop than destoryOnRemoved. Queued governor runs and releases are cancelled, a
     * release is queued at 100 ms, the screen saver is allowed again and the poster bitmap is
     * recycled. The player manager itself is kept.
     */
    public void destroy() {
        super.destory();
        Log.i(TAG, "destory(), this = " + this);
        if (mWorkThread != null) {
            mWorkThread.removePost(governDisplayViewRunnable);
        }
        mHandler.removeMessages(MSG_RELEASE_PLAY_VIDEO);
        Log.v(TAG, "stop mediaPlayer -->destory()");
        sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
        ScreenSaverManager.getInstance().startScreenSaver(true);
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        Log.d(TAG, "onBind:" + dataManager);
        if (dataManager == null) {
            dataManager = new DataManager(bean);
            resourceList = dataManager.getResourceList();
            initBaseViews();
            if (__playPermission__ && currentResource == null && mediaManager == null) {
                // INIT_SOURCE_ID makes getNextResource scan from index 0; updateVideoManager still
                // returns early if the page is not active yet.
                currentResource = getNextResource(INIT_SOURCE_ID, true);
                if (currentResource != null && memoryAllowPlay) {
                    updateVideoManager();
                }
            }
        } else {
            if (mWorkThread != null) {
                mWorkThread.removePost(governDisplayViewRunnable);
            }
            mHandler.removeMessages(MSG_RELEASE_PLAY_VIDEO);
            if (isPosInit && mWorkThread != null) {
                Log.d(TAG, "onBind post govern");
                mWorkThread.postDelayed(governDisplayViewRunnable, 500);
            }
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        setVideoChangedListener(null);
        setOnVideoTipsListener(null);
        setRotateInterceptor(null);
    }

    /**
     * Returns the index of the first resource that has a video bean, e.g. 1 for [poster-only,
     * video, video]; both an empty list and a list with no video give 0.
     */
    public int getFirstResourceIndex() {
        int index = 0;
        if (resourceList != null) {
            for (int i = 0; i < resourceList.size(); i++) {
                MediaResourceBean source = resourceList.get(i);
                if (source != null && source.getVideoBean() != null) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void initUi() {
        super.initUi();
        Log.i(TAG, "---------------- initUi(), this = " + this);
        if (dataManager != null && resourceList != null) {
            if (mWorkThread != null) {
                mWorkThread.removePost(governDisplayViewRunnable);
            }
            mHandler.removeMessages(MSG_RELEASE_PLAY_VIDEO);
            Log.i(TAG, "---------------- initUi(), post(governDispalyViewRunnable)");
            if (mWorkThread != null) {
                mWorkThread.postDelayed(governDisplayViewRunnable, 500);
            }
        }
    }

    private NetSpeedBar mNetSpeedBar = null;
    /**
     * Black container for the player's display view and the net speed bar; it moves into the
     * full-screen container and back.
     */
    private FrameLayout videoHoder = null;
    /**
     * Display view obtained from the current manager in onModulesInit; it is removed when the
     * manager is replaced or destroyed.
     */
    private View mVideoView = null;
    private IMediaPlayerManager mediaManager;
    private MediaCallback mMediaCallback;
    /**
     * Sizes the holder to the block's child area, centred and black, and keeps it INVISIBLE until
     * playback so the poster shows through. Guards on indexOfChild keep the net speed bar and
     * holder from being added twice when onBind runs again after onBlockDataChanged. It then
     * schedules the governor at 400 ms.
     */
    private void initBaseViews() {
        Logger.v(TAG, "initBaseViews");
        int videoWidth = 0;
        int videoHeight = 0;
        ViewGroup.LayoutParams viewParam = this.getLayoutParams();
        if (viewParam instanceof BaseBlockView.LayoutParams) {
            videoWidth = ((BaseBlockView.LayoutParams)viewParam).childWidth();
            videoHeight = ((BaseBlockView.LayoutParams)viewParam).childHeight();
        } else {
            videoWidth = viewParam.width;
            videoHeight = viewParam.height;
            this.setPadding(0, 0, 0, 0);
        }
        BaseBlockView.LayoutParams param = new BaseBlockView.LayoutParams(videoWidth, videoHeight);
        param.gravity = Gravity.CENTER;
        if (videoHoder == null) {
            videoHoder = new FrameLayout(mContext);
        }
        videoHoder.setLayoutParams(param);
        videoHoder.setBackgroundColor(Color.BLACK);
        videoHoder.setVisibility(View.INVISIBLE);
        if (mNetSpeedBar == null) {
            mNetSpeedBar = new NetSpeedBar(mContext);
            mNetSpeedBar.getLayoutView().setBackgroundColor(Color.BLACK);
        }
        if (videoHoder.indexOfChild(mNetSpeedBar.getLayoutView()) < 0) {
            videoHoder.addView(mNetSpeedBar.getLayoutView());
        }
        if (this.indexOfChild(videoHoder) < 0) {
            this.addView(videoHoder);
        }

        if (mWorkThread != null) {
            Log.i(TAG, "initBaseViews post govern");
            mWorkThread.postDelayed(governDisplayViewRunnable, 400);
        }
    }

    @Override
    public void onBlockDataChanged() {
        Log.d(TAG, "onBlockDataChanged.");
        super.onBlockDataChanged();
        if (mediaManager != null) {
            mediaManager.releasePlayer();
            mediaManager.destorySelf();
            reportStop();
        }
        currentResource = null;
        resourceList.clear();
        mLoadingBitmapList.clear();
        dataManager = null;
        mediaManager = null;
        onBind();
        initUi();
    }

    /**
     * Set by onReleasingPreviousPlayer while a manager is being replaced; MSG_SET_PLAY_VIDEO then
     * retries once after 500 ms instead of using a manager that is not ready.
     */
    private boolean updatePlayerManagerLater = false;
    /**
     * Returns true when a manager exists after the call. The current manager is kept (returning
     * false) when the play type matches case-insensitively and the license matches, or the
     * licenses are 9 and 13 in either order. For example, license 9 followed by 13 with the same
     * play type reuses it. An inactive page also returns false without changes.
     */
    private boolean updateVideoManager() {
        // Cleared on entry so a retry is requested only if onReleasingPreviousPlayer fires after
        // this point.
        updatePlayerManagerLater = false;
        if (mediaManager != null && currentResource != null &&
                playType.equalsIgnoreCase(currentResource.getPlayType())) {
            if (license.equalsIgnoreCase(currentResource.getLicense()) || (license.equalsIgnoreCase("9") && currentResource.getLicense().equalsIgnoreCase("13")) || (license.equalsIgnoreCase("13") && currentResource.getLicense().equalsIgnoreCase("9"))) {
                Log.d(TAG, "already init mediaManager!");
                return false;
            }
        }
        if (!isTvTabPageActive) {
            Log.d(TAG, "updateVideoManager --> isTvTabPageActive == false, -------------- not updateVideoManager, return;");
            return false;
        }
        // The old manager is released and destroyed before a new one is created, and its display
        // view is taken out of the holder so onModulesInit can attach the new one.
        if (mediaManager != null) {
            mediaManager.releasePlayer();
            mediaManager.destorySelf();
        }
        if (mVideoView != null) {
            Log.d(TAG, "remove mVideoView.");
            if (videoHoder.indexOfChild(mVideoView) > -1) {
                videoHoder.removeView(mVideoView);
                mVideoView = null;
            }
        }

        if (currentResource != null) {
            license = currentResource.getLicense();
            playType = currentResource.getPlayType();
            // The new manager reports to this view through IMediaPlayerCallback, including
            // onModulesInit once its display view exists.
            mediaManager = MediaManagerCreator.getMediaPlayerManager(mContext.getApplicationContext(), license, playType, this);                          //更新新的mediaPlayer
        }

        // A play type of "0" skips initMediaPlayer; onCompleted also treats that type specially
        // when choosing the next resource.
        if (!playType.equalsIgnoreCase("0")) {
            if (mediaManager != null)
                mediaManager.initMediaPlayer();
        }
        return mediaManager != null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(isFocused()){
            if(getBackground() == null){
                return;
            }
            if(hasFocus){
                getBackground().setState(new int[]{android.R.attr.state_focused});
            }else{
                if(getBackground() != null){
                    getBackground().setState(new int[]{});
                }
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The tips listener, if any, hears about focus after the base class has handled it.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mVideoTipsListener != null) mVideoTipsListener.onFocusChanged(gainFocus);
    }

    @Override
    public void onPageActiveChanged(boolean isActive) {
        Log.d(TAG, "pagetrace onPageActiveChanged isActive = " + isActive + ",isTVPosInit " + isPosInit + ", visable" + this.getVisibility());
        if (this.isTvTabPageActive == isActive && isPreloadState()) {
            Log.d(TAG, "same active,return!");
            return;
        }
        this.isTvTabPageActive = isActive;
        if (mWorkThread != null)
            mWorkThread.removePost(governDisplayViewRunnable);
        mHandler.removeMessages(MSG_RELEASE_PLAY_VIDEO);
        if (this.isTvTabPageActive) {
            if (isPosInit) {
                Log.d(TAG, "onPageActiveChanged here");
                if (mWorkThread != null)
                    mWorkThread.postDelayed(governDisplayViewRunnable, 500);
            }
        } else {
            Log.v(TAG, "stop mediaPlayer -->onPageActiveChanged");
            mHandler.removeMessages(MSG_SET_PLAY_VIDEO);
            mHandler.removeMessages(MSG_PLAY_VIDEO);
            sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
            sendMessage(mHandler.obtainMessage(MSG_DESTROY_PLAYER), 200);
        }
    }

    @Override
    public void onPageVisiableChanged(boolean isVisiable) {
        Log.d(TAG, "onPageVisiableChanged isVisiable =" + isVisiable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        try {
            ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
            ScreenSaverManager.getInstance().addScreenSaverJudge(this);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach also releases audio focus in case the player still held it.
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        try {
            ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
            ScreenSaverManager.getInstance().removeScreenSaverJudge(this);
            AudioUtils.releaseMusicFocus(this);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Walks up the parents and returns the nearest HorizontalGridView, or null when the block is
     * not inside one.
     */
    public HorizontalGridView getHorizontalGridViewParent() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof HorizontalGridView) {
                return (HorizontalGridView) p;
            }
        }
        Log.v("zzztest", "vvv---getHorizontalGridViewParent -----rrrrrrrr--- return null " );
        return null;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        HorizontalGridView parent = getHorizontalGridViewParent();
        if (parent != null) {
            if (getParent()  != null && getParent().isLayoutRequested()) {
                parent.requestLayout();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!CA.of(MainApi.class).isMainActivity(activity)) return;
        if (getOnPIPVideoPlayCallback() != null && !getOnPIPVideoPlayCallback().enabelOnResumePlayVideo()) return;
        Log.d(TAG, "onActivityStarted");
        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.postDelayed(checkIsTopRunnable, 3000);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!CA.of(MainApi.class).isMainActivity(activity)) return;
        if (getOnPIPVideoPlayCallback() != null && !getOnPIPVideoPlayCallback().enabelOnResumePlayVideo()){
            isActivityPaused = false;
            return;
        }
        Log.d(TAG, "onActivityResumed");
        msgToCheckPlayer();
    }

    /**
     * Cancels both top-activity checks, clears the paused flag and drops queued governor runs and
     * releases. On an active page it releases at 100 ms when the callback reports the block hidden
     * or the resource as non-video, does nothing when the block is not fully in view, and
     * otherwise reruns the governor after 500 ms. An inactive page just releases.
     */
    private void msgToCheckPlayer() {
        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.removeCallbacks(checkNotTopRunnable);
        isActivityPaused = false;
        if (mWorkThread != null)
            mWorkThread.removePost(governDisplayViewRunnable);
        mHandler.removeMessages(MSG_RELEASE_PLAY_VIDEO);
        if (isTvTabPageActive) {
            Log.d(TAG, "onActivityResumed refrash.");
            if (getOnPIPVideoPlayCallback() != null && !getOnPIPVideoPlayCallback().isVisiable()) {
                sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
                return;
            }
            if (getOnPIPVideoPlayCallback() != null && !getOnPIPVideoPlayCallback().currentResourceVideoType() ) {
                sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
                return;
            }
            if (!isVisibleInScrollView()) {
                Logger.d(TAG, "invisible pip, return");
                return;
            }
            if (mWorkThread != null)
                mWorkThread.postDelayed(governDisplayViewRunnable, 500);
        } else {
            Log.v(TAG, "stop mediaPlayer -->onActivityResumed");
            sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!CA.of(MainApi.class).isMainActivity(activity)) return;
        Log.d(TAG, "onActivityPaused");
        isActivityPaused = true;
        mHandler.removeCallbacks(checkNotTopRunnable);
        mHandler.postDelayed(checkNotTopRunnable, 1500);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!CA.of(MainApi.class).isMainActivity(activity)) return;
        Log.d(TAG, "onActivityStopped");
        msgToReleasePlayer();
    }

    /**
     * Immediate full stop: it cancels the poster timeout, top checks, governor runs and queued set
     * or play messages, then stops at 0 ms and destroys the manager at 200 ms.
     */
    public void msgToReleasePlayer() {
        cancelTimeoutLocked();
        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.removeCallbacks(checkNotTopRunnable);
        if (mWorkThread != null) mWorkThread.removePost(governDisplayViewRunnable);
        mHandler.removeMessages(MSG_SET_PLAY_VIDEO);
        mHandler.removeMessages(MSG_PLAY_VIDEO);
        Log.v(TAG, "stop mediaPlayer -->onActivityStopped");
        sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 0);
        sendMessage(mHandler.obtainMessage(MSG_DESTROY_PLAYER), 200);
    }

    /**
     * Like msgToReleasePlayer but keeps the manager and display view and leaves any poster timeout
     * armed, so a later MSG_PLAY_VIDEO or MSG_SET_PLAY_VIDEO can reuse the player.
     */
    public void msgToStopPlayer() {
        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.removeCallbacks(checkNotTopRunnable);
        if (mWorkThread != null) {
            mWorkThread.removePost(governDisplayViewRunnable);
        }
        mHandler.removeMessages(MSG_SET_PLAY_VIDEO);
        mHandler.removeMessages(MSG_PLAY_VIDEO);
        sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 0);
    }

    public boolean isMainActivityTop() {
        return PackageUtil.isInnerActivityResume(CA.of(MainApi.class).getMainActivityClassName());
    }

    /**
     * Runs 1.5 s after a main-activity pause.
     */
    private Runnable checkNotTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isMainActivityTop()) {
                Log.v(TAG, "onActivityPaused ---- delay to check top activity, not MainActivity, stop video");
                msgToReleasePlayer();
            }
        }
    };

    /**
     * Runs 3 s after a main-activity start.
     */
    private Runnable checkIsTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isMainActivityTop()) {
                Log.v(TAG, "onActivityStarted ---- delay to check top activity, is MainActivity, msgToCheckPlayer();");
                msgToCheckPlayer();
            }
        }
    };

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!CA.of(MainApi.class).isMainActivity(activity)) return;
        Log.d(TAG, "onActivityDestroyed");
        sendMessage(mHandler.obtainMessage(MSG_DESTROY_PLAYER), 0);
    }

    @Override
    public void onVScrollState(int isIdle) {
        super.onVScrollState(isIdle);
        if (this.isActivityPaused) {
            Log.v(TAG, "isActivityResume false.");
            return;
        }
        if (!isTvTabPageActive) {
            Log.v(TAG, "onScrollEnd: isTvTabPageActive:" + isTvTabPageActive);
            return;
        }
        if (isIdle == 2) {
            Log.d(TAG, "onScrollStart");
            if (mWorkThread != null) {
                mWorkThread.removePost(governDisplayViewRunnable);
            }
            mHandler.removeMessages(MSG_SET_PLAY_VIDEO);
            mHandler.removeMessages(MSG_PLAY_VIDEO);

            if (mediaManager != null && videoHoder != null && mVideoView != null) {
                Log.d(TAG, "scroll MSG_UPDATE_VIEW_STAT");
                sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW_STAT, View.GONE, 0), 0);
            }
        } else if (isIdle == 0) {//SCROLL_STATE_IDLE
            // At idle, a visible block with a valid video either shows the holder again if the
            // player is playing or preparing, resumes a prepared or paused player, or sets the
            // player up afresh. Otherwise it stops the player and, if visible, arms the poster
            // timeout so rotation continues.
            boolean isVisible = isVisibleInScrollView();
            Log.d(TAG, "SCROLL_STATE_IDLE  isVisible:" + isVisible);
            if (mediaManager != null && videoHoder != null && mVideoView != null) {
                if (isVisible && currentResource != null && currentResource.getVideoBean() != null && currentResource.getVideoBean().getValidity()) {
                    if (mediaManager.isPlaying() || mediaManager.isPreparing()) {
                        Log.v(TAG, "onScrollEnd: Playing.... just let visiable.");
                        startLoading("");
                        // The holder appears after 200 ms, and the hide-loading message at 500 ms
                        // ends the loading bar just started above.
                        sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW_STAT, View.VISIBLE, 0), 200);
                        sendMessage(mHandler.obtainMessage(MSG_UPDATE_WAITING_DIALOG, 0, 0), 500);
                        ScreenSaverManager.getInstance().startScreenSaver(false);
                    } else {
                        if (mediaManager.canPause() && (mediaManager.isPrepared() || mediaManager.isPaused())) {
                            Log.v(TAG, "onScrollEnd: isPrepared || isPaused .... just start.");
                            sendMessage(mHandler.obtainMessage(MSG_PLAY_VIDEO), 0);
                        } else {
                            Log.v(TAG, "onScrollEnd: setPlayer.");
                            sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), 0);
                        }
                    }
                } else {
                    Log.v(TAG, "onScrollEnd: stopPlayer.");
                    sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 0);
                    if (isVisible && this.mRotateInterceptor != null) {
                        Log.v(TAG, "onVScrollState step1 ValidForJustDisplayPoster " + this.currentResource.getUrl());
                        setTimeoutLocked(this.mRotateInterceptor.getDisplayPosterDuration(), "onVScrollState invalid video params1");
                    }
                }
            } else if (mediaManager == null) {
                Log.d(TAG, "onScrollEnd:mediaManager == null");
                if (mWorkThread != null) {
                    mWorkThread.removePost(governDisplayViewRunnable);
                    mWorkThread.postDelayed(governDisplayViewRunnable, 400);
                }
            } else {
                // A manager without a display view is left alone unless the current resource has
                // no usable video and the interceptor skips the video check, in which case the
                // poster timeout is armed.
                if (isVisible && currentResource != null && (currentResource.getVideoBean() == null || !currentResource.getVideoBean().getValidity())) {
                    if (this.mRotateInterceptor != null && this.mRotateInterceptor.omitVideoCheck()) {
                        Log.v(TAG, "onVScrollState step2 ValidForJustDisplayPoster " + this.currentResource.getUrl());
                        setTimeoutLocked(this.mRotateInterceptor.getDisplayPosterDuration(), "onVScrollState onVScrollState invalid video param2");
                    }
                }
            }
        }
    }

    @Override
    public void onModulesInit() {
        Log.d(TAG, "onModulesInit");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.post(this :: onModulesInit);
            return;
        }
        if (mVideoView != null) {
            Log.d(TAG, "remove mVideoView.");
            if (videoHoder.indexOfChild(mVideoView) > -1) {
                videoHoder.removeView(mVideoView);
                mVideoView = null;
            }
        }
        if (mediaManager != null) {
            mVideoView = mediaManager.getDispView();
        }
        if (mVideoView != null) {
            Log.d(TAG, "onModulesInit add mVideoView");
            if (mVideoView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mVideoView.getParent();
                parent.removeView(mVideoView);
            }
            mVideoView.setVisibility(View.VISIBLE);
            // A GONE holder becomes INVISIBLE so it takes part in layout while staying hidden;
            // MSG_PLAY_VIDEO or MSG_UPDATE_VIEW_STAT makes it visible later.
            if (videoHoder.getVisibility() == View.GONE) {
                videoHoder.setVisibility(View.INVISIBLE);
            }
            videoHoder.addView(mVideoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onUpdateWaterMaskView(IMediaPlayerManager.LogoInfo logoInfo, int orignVideoWidth, int dispWidth) {

    }

    /**
     * Used by MSG_SET_PLAY_VIDEO to pick the normal video timeout when a view is attached, or the
     * longer-init timeout when it is not.
     */
    private boolean hasAddedVideoView() {
        if (videoHoder != null && mVideoView != null) {
            if (videoHoder.indexOfChild(mVideoView) >= 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDialogShow(boolean show) {
        Log.d(TAG, "onDialogShow:" + show);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_WAITING_DIALOG, show ? 1 : 0, 0));
    }

    @Override
    public void onDialogShow(boolean show, int duration) {
        Log.d(TAG, "onDialogShow:" + show + " delay:" + duration);
        Message msg = mHandler.obtainMessage(MSG_UPDATE_WAITING_DIALOG, show ? 1 : 0, 0);
        msg.obj = duration;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNotStart() {
        Log.d(TAG, "player : onNotStarted");
        sendMessage(mHandler.obtainMessage(MSG_PLAYER_NO_PLAYING), 0);
    }

    @Override
    public void onStarting() {
        sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), 0);
    }

    @Override
    public void onVideoPreparing() {
        Log.d(TAG, "player : onVideoPreparing.");
        if (isVisibleInScrollView() && (mRotateInterceptor == null || mRotateInterceptor.wouldLoadingDurationVideoPreparing())) {
            Log.v(TAG, "player : isVisiableInScrollView.");
            onDialogShow(true);
            sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW_STAT, View.VISIBLE, 0), 0);
        } else {
            if (videoHoder != null && videoHoder.getVisibility() == View.GONE) {
                Log.v(TAG, "onVideoPreparing videoHoder's Visibility GONE to INVISIBLE");
                sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW_STAT, View.INVISIBLE, 0), 0);
            }
        }
        if (mMediaCallback != null) {
            mMediaCallback.onVideoPreparing();
        }
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "player : onPrepared. this = " + this);
        IMediaPlayerManager manager = mediaManager;
        if (videoHoder != null && manager != null) {
            boolean isVisiable = isVisibleInScrollView();
            Log.d(TAG, "onPrepared: this block isVisiable == " + isVisiable);
            if (isVisiable) {
                sendMessage(mHandler.obtainMessage(MSG_PLAY_VIDEO), 0);
            } else {
                if (manager.canPause()) {
                    if (manager.isPlaying()) {
                        sendMessage(mHandler.obtainMessage(MSG_PAUSE_VIDEO), 200);
                    } else {
                        sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW_STAT, View.GONE, 0), 0);
                    }
                } else {
                    sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO, 0, 0), 0);
                }
            }
        }

        if (mMediaCallback != null) {
            mMediaCallback.onPrepared();
        }
    }

    @Override
    public void onCompleted(int id) {
        Log.d(TAG, "player : onCompleted sourceID == " + id);
        if (currentResource == null) {
            return;
        }
        MediaResourceBean next = null;
        int currentIndex = 0;
        for (int i = 0; i < resourceList.size(); i++) {
            MediaResourceBean source = resourceList.get(i);
            if (id == source.getID()) {
                currentIndex = i;
                break;
            }
        }
        if (getOnPIPVideoPlayCallback() != null) {
            int completedIndexFinal = currentIndex;
            ThreadUtils.post2UI(new Runnable() {
                @Override
                public void run() {
                    getOnPIPVideoPlayCallback().onVideoCompleted(completedIndexFinal);
                }
            });
        }
        reportStop();
        if (mMediaCallback != null) {
            mMediaCallback.onCompleted(id);
        }
        // Play type "0" passes isAgain false, which marks the finished video invalid so it is
        // skipped. Other types keep it eligible, so a single-item list replays the same resource.
        if (currentResource.getPlayType().equalsIgnoreCase("0")) {
            next = getNextResource(id, false);
        } else {
            next = getNextResource(id, true);
        }

        if (!isNeedAutoPlayNext()) {//不需要自动播放下一个
            return;
        }
        Log.d(TAG, "player : onCompleted. next == " + (next == null ? "null" : next.getID()));
        // With no valid next resource the finished player is left as is. Without network the
        // player is stopped instead of set up for the new resource.
        if (next != null) {
            currentResource = next;
            if (CommonUtil.is_network_available(mContext)) {
                if (this.mVideoChangedlistener != null) {
                    this.mVideoChangedlistener.onVideoChanged(currentResource.getID());
                }
                setResourceBean(getCurrentResouce());
                sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), 0);
            } else {
                sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 0);
            }
        }
    }

    @Override
    public void onError(int id, int errorCode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    onError(id, errorCode);
                }
            });
            return;
        }
        MediaResourceBean next = null;
        switch (errorCode) {
            case 1001: {
                onNetworkStateChanged(false);
            }
            break;

            case 1002: {
                next = getNextResource(id, false);
                Log.d(TAG, "player : onError. next == " + (next == null ? "null" : next.getID()));
                if (next != null) {
                    currentResource = next;
                    if (CommonUtil.is_network_available(mContext)) {
                        if (this.mVideoChangedlistener != null) {
                            this.mVideoChangedlistener.onVideoChanged(currentResource.getID());
                        }
                        sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), 0);
                    } else {
                        if (mediaManager != null) {
                            sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 0);
                        }
                    }
                } else {
                    sendMessage(mHandler.obtainMessage(MSG_PLAYER_ERROR), 0);
                }
            }
            break;
        }
        if (getOnPIPVideoPlayCallback() != null) {
            VideoPlayCallback playCallback = getOnPIPVideoPlayCallback();
            int currIndex = 0;
            if (currentResource != null) {
                currIndex = resourceList.indexOf(currentResource);
            }
            playCallback.onVideoCompleted(currIndex);
        }

        if (mMediaCallback != null) {
            mMediaCallback.onError(id, errorCode);
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnted) {
        super.onNetworkStateChanged(isConnted);
        if (isConnted) {
            Log.d(TAG, "network connect");
            if (mWorkThread != null) {
                mWorkThread.post(governDisplayViewRunnable);
            }
            if (mBackGroundBitMap == null && currentResource != null && isNeedLoadNetImage()) {
                if (!mLoadingBitmapList.contains(currentResource.getUrl())) {
                    loadResourceImage(currentResource.getUrl());
                }
            }
        } else {
            if (mediaManager != null) {
                sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 0);
            }
        }
    }

    public void setMediaCallback(MediaCallback callback) {
        this.mMediaCallback = callback;
    }

    @Override
    public void onLoadingStarted(String url, View view) {
        mLoadingBitmapList.add(url);
        Log.d(TAG, "load image url == " + url);

        if (mBackGroundBitMap != null) {
            if ("VideoWindow".equals(module_type) && mRefreshPosterRunnable == null) {
                mRefreshPosterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mBackGroundBitMap != null) {
                            if (!mBackGroundBitMap.isRecycled()) {
                                mBackGroundBitMap.recycle();
                            }
                            mBackGroundBitMap = null;
                            invalidate();
                            mHandler.removeCallbacks(this);
                            mRefreshPosterRunnable = null;
                        }
                    }
                };

                mHandler.postDelayed(mRefreshPosterRunnable, 500);
            }
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        mLoadingBitmapList.remove(url);
        removeNonViewAware(url);
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(url, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        CommonUtil.showLog(TAG, "onLoadingComplete url =" + url);
        mLoadingBitmapList.remove(url);
        removeNonViewAware(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (mRefreshPosterRunnable != null) {
                mHandler.removeCallbacks(mRefreshPosterRunnable);
                mRefreshPosterRunnable = null;
            }

            if (isLoadBitmap) {
                // play picture background
                if (!TextUtils.isEmpty(url) && currentResource != null && url.equals(currentResource.getUrl())) {
                    if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled() && !mBackGroundBitMap.sameAs(bitmap)) {
                        mBackGroundBitMap.recycle();
                    }
                    mBackGroundBitMap = bitmap;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (mBackGroundBitMap == null || (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled() && !mBackGroundBitMap.sameAs(bitmap))) {
                            bitmap.recycle();
                        }
                    }
                }
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
        mLoadingBitmapList.remove(url);
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        if (bean != null && bean.getResourceBean().size() > 0) {
            if (currentResource != null) {
                BlockResourceBean resourceBean = currentResource.getResourceBean();
                if (resourceBean.getActionBean() == null) return resourceBean;
                String uriString = resourceBean.getActionBean().getUri();
                Log.d(TAG, "uriString:" + uriString);
                if (mediaManager == null || TextUtils.isEmpty(uriString)) return resourceBean;
                if (mRotateInterceptor != null && !mRotateInterceptor.withSmallPlayerCurrentPositon())
                    return resourceBean;
                Uri uri = Uri.parse(uriString);
                String startTime = uri.getQueryParameter("start_time");
                long currentPos = mediaManager.getCurrentPosition();
                long startPos = currentPos / 1000 - 5;
                String startExtra = String.valueOf(Math.max(startPos, 0));
                Log.d(TAG, "startTime:" + startTime + "currentPos:" + currentPos + " targetPos:" + startPos);
                if (startTime == null || !startTime.equalsIgnoreCase(startExtra)) {
                    if (uriString.contains("start_time")) {
                        uriString = uriString.substring(0, uriString.indexOf("start_time"));
                    }
                    if (!uriString.endsWith("&")) {
                        uriString = uriString + "&";
                    }
                    uriString = uriString + "start_time=" + startExtra;
                    Log.d(TAG, "uriString new:" + uriString);
                    resourceBean.getActionBean().setUri(uriString);
                }
                return resourceBean;
            }
        }
        return super.getCurrentResouce();
    }

    public MediaResourceBean getCurrentMediaResource() {
        return currentResource;
    }

    public List<MediaResourceBean> getMediaResources() {
        return resourceList;
    }

    /**
     * Ignores indexes out of range and the resource already current. Otherwise the resource
     * becomes current, the player is stopped at 100 ms, the poster is requested, and a valid video
     * is set up after the given delay, while an invalid one or low memory only arms the poster
     * timeout. sendMessage keeps one message per code, so a repeat call replaces the queued set.
     */
    public void setResourceIndex(int index, int delay) {
        Log.v(TAG, "setResourceIndex index = " + index + " delay = " + delay + " memoryAllowPlay = " + memoryAllowPlay);
        if (resourceList != null && index >= 0 && index < resourceList.size()) {
            MediaResourceBean source = resourceList.get(index);
            if (source != null) {
                if (source == currentResource) {
                    Log.v(TAG, "setResourceIndex same resource");
                    return;
                }
                currentResource = source;
                if (memoryAllowPlay) {
                    sendMessage(mHandler.obtainMessage(MSG_RELEASE_PLAY_VIDEO), 100);
                }
                if (isNeedLoadNetImage()) {
                    loadResourceImage(source.getUrl());
                }
                boolean isVideoInvalid = (source.getVideoBean() == null || !source.getVideoBean().getValidity());
                Logger.v(TAG, "isVideoInvalid:" + isVideoInvalid + " memoryAllowPlay:" + memoryAllowPlay);
                if (!isVideoInvalid && memoryAllowPlay) {
                    sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), delay);
                } else {
                    if (this.mRotateInterceptor != null) {
                        setTimeoutLocked(this.mRotateInterceptor.getDisplayPosterDuration(), "setResourceIndex invalid:" + isVideoInvalid + " memoryAllow:" + memoryAllowPlay);
                    }
                }
            }
        }
    }

    /**
     * Reads the interceptor's flag for skipping the video checks; without an interceptor the
     * checks stay on.
     */
    private MediaResourceBean getNextResource(int sourceID, boolean isAgain) {
        boolean omitCheck = false;
        if (this.mRotateInterceptor != null) {
            omitCheck = this.mRotateInterceptor.omitVideoCheck();
        }
        return getNextResource(sourceID, isAgain, omitCheck);
    }

    private void loadResourceImage(String url) {
        // The image is requested at the view's layout size without binding it to a view. The
        // NonViewAware is stored by id so the failure and completion handlers can remove it, and
        // this view receives the results.
        NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(url, new ImageSize((int)(getLayoutParams().width / 1.0f),
                (int)(getLayoutParams().height / 1.0f)), DisplayViewUtil.getNullDisplayOption(), this);
        mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
    }

    /**
     * Validity is updated before searching: the finished resource is kept eligible when isAgain is
     * true and marked invalid when false. The scan starts after the finished item, wraps, and ends
     * once it reaches that item again. With ids a, b, c and b finished, it tries c, then a, then
     * b. Immersion blocks return null after the marking.
     */
    private MediaResourceBean getNextResource(int sourceID, boolean isAgain, boolean isOmit) {
        Log.d(TAG, "getNextResource curID:" + sourceID + " isAgain:" + isAgain);
        if (resourceList == null) {
            Logger.v(TAG, "resourceList null");
            return null;
        }
        if (currentResource != null && currentResource.getVideoBean() != null && currentResource.getID() == sourceID) {
            this.currentResource.getVideoBean().setValidity(isAgain);
        }

        int currentIndex = 0;
        for (int i = 0; i < resourceList.size(); i++) {
            MediaResourceBean source = resourceList.get(i);
            if (sourceID == source.getID()) {
                currentIndex = i;
                if (!isAgain && source.getVideoBean() != null) {
                    source.getVideoBean().setValidity(false);
                }
                break;
            }
        }

        MediaResourceBean next = null;

        if (getOnPIPVideoPlayCallback() != null && getOnPIPVideoPlayCallback().isImmersionBlockView()) {//如果是沉浸式的直接返回null
            return next;
        }

        int index = 0;
        // currentIndex -1 never matches a list index, so the initial scan covers the whole list
        // from index 0 and, failing that, falls back to the first item even if its video is
        // invalid.
        if (sourceID == INIT_SOURCE_ID) {
            currentIndex = -1;
            index = 0;
        } else {
            index = (currentIndex + 1) % resourceList.size();
        }

        StringBuilder text = new StringBuilder();
        text.append("getNextResource");
        // A resource qualifies if checks are skipped, or if it has a video bean whose show time
        // check passes and which is still valid.
        for (int pos = index; pos < resourceList.size() + index; pos++) {
            int i = pos % resourceList.size();
            MediaResourceBean source = resourceList.get(i);
            boolean vlaid = source != null && (isOmit || (source.getVideoBean() != null && source.getVideoBean().checkShowTime() && source.getVideoBean().getValidity()));
            if (vlaid) {
                next = source;
                text.append(pos).append(" realPos:").append(i).append(" nextId:").append(next.getID())
                        .append(" title:").append(next.getResourceBean().getMainTitle());
                break;
            }
            // the whole list has been checked once we are back at the finished resource
            if (i == currentIndex) {
                break;
            }
        }
        Logger.v(TAG, text.toString());
        if (sourceID == INIT_SOURCE_ID && next == null) {
            if (resourceList.size() > 0) {
                next = resourceList.get(0);
            }
        }
        // The poster of a newly chosen resource is requested here, so callers get the image load
        // as a side effect.
        if (next != null && (currentResource == null || sourceID != next.getID())) {
            if (isNeedLoadNetImage()) {
                loadResourceImage(next.getUrl());
            }
        }
        return next;
    }

    /*---->统计start_______________________________________________________*/
    private long mStartTime = -1;

    /**
     * Reports only when a start time was recorded, and resets it first so repeated stop paths
     * (release, destroy, completion) report a playback once.
     */
    private void reportStop () {
        if (mStartTime > 0) {
            long startTime = mStartTime;
            mStartTime = -1;
            reportData(false, startTime, System.currentTimeMillis());
        }
    }

    /**
     * The history report is used only when stop is false and a module type is set; otherwise the
     * generic event is sent with both times as dates and the current resource's video id and
     * title, which are empty without a current resource.
     */
    private void reportData(boolean stop, long startTime, long stopTime) {
        if (!stop && !TextUtils.isEmpty(module_type)) {
            doReportPlayedHistory(startTime, stopTime);
        } else {
            String templateId = "";
            String tabId = "";
            String resourceId = "";
            String visid = "";
            String resourceName = "";
            try {
                templateId = "" + bean.getmTab().getmTemplateBean().getId();
                tabId = templateId + "_" + bean.getmTab().getId();
                resourceId = tabId + "_" + bean.getId();
            } catch (Exception pE) {
                Logger.w(TAG, pE.getMessage());
            }
            if (currentResource != null && currentResource.getResourceBean() != null) {
                resourceId = String.valueOf(currentResource.getResourceBean().getId());
                resourceName = currentResource.getResourceBean().getMainTitle();
                visid = currentResource.getVideoID();
            }

            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JKAJ9KXF2", 9,
                    CommonUtil.getDateFromTime(startTime), CommonUtil.getDateFromTime(stopTime),
                    "0", visid, resourceName, "com.ralsadex.cyberui", "", "", "");
        }
    }

    /**
     * The net speed bar is skipped while mSkipNextLoadingOnce is set; that flag is cleared only
     * when a hide-loading message is handled.
     */
    public void startLoading(String downFile) {
        if (getOnPIPVideoPlayCallback() != null) {
            getOnPIPVideoPlayCallback().startVideoLoading();
        }
        if (mNetSpeedBar != null && !mSkipNextLoadingOnce) {
            mNetSpeedBar.startLoadSpeed();
        }
        if (mVideoTipsListener != null) mVideoTipsListener.onLoadingStateChanged(true);
    }

    /**
     * Default one-second delay before the callbacks learn loading has ended.
     */
    public void endLoading() {
        endLoading(1000);
    }

    /**
     * The speed bar and tips listener stop at once, while the play callback and media callback are
     * told on the UI thread after the delay.
     */
    public void endLoading(int delay) {
        if (mNetSpeedBar != null) {
            mNetSpeedBar.stopLoadSpeed();
        }

        if (mVideoTipsListener != null) mVideoTipsListener.onLoadingStateChanged(false);

        ThreadUtils.postDelayed2UI(new Runnable() {
            @Override
            public void run() {
                if (getOnPIPVideoPlayCallback() != null) {
                    getOnPIPVideoPlayCallback().stopVideoLoading();
                }
                if (mMediaCallback != null) {
                    mMediaCallback.onLoadingEnd();
                }
            }
        }, delay);
    }

    /**
     * Uses the interceptor's flag for skipping the video checks to decide whether messages may be
     * sent before the holder exists.
     */
    private void sendMessage (Message msg, int delay) {
        boolean omitCheck = false;
        if (this.mRotateInterceptor != null) {
            omitCheck = this.mRotateInterceptor.omitVideoCheck();
        }
        sendMessage(msg, delay, omitCheck);
    }

    /**
     * Messages are dropped before the data manager and holder exist unless checks are skipped. An
     * earlier message with the same code is removed, so only the latest request per code is kept:
     * a release queued at 100 ms and then at 0 ms runs once, at 0 ms. Negative delays become 0.
     */
    private void sendMessage (Message msg, int delay, boolean omitCheck) {
        if (!omitCheck && (dataManager == null || videoHoder == null)) {
            Log.v(TAG, "sendMessage w:" + msg.what + " return");
            return;
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(msg.what)) {
                mHandler.removeMessages(msg.what);
            }
            mHandler.sendMessageDelayed(msg, delay > 0 ? delay : 0);
        }
    }

    @Override
    public void onRunTask() {
        if (governDisplayViewRunnable != null) {
            governDisplayViewRunnable.run();
        }
    }

    /**
     * Arms the rotation timeout only with an interceptor and outside preload; a newer timeout
     * replaces the pending one, and the reason string travels in obj for the log.
     */
    private void setTimeoutLocked(int duration, String message) {
        if (mRotateInterceptor != null && !isPreloadState()) {
            Log.v(TAG, "setTimeoutLocked " + message + ",isPreloadState:" + isPreloadState());
            sendMessage(mHandler.obtainMessage(MSG_INTERCEPTOR_TIMEOUT, message), duration);
        }
    }

    /**
     * Called when playback starts or a full release is requested, so rotation does not fire over a
     * playing video.
     */
    private void cancelTimeoutLocked() {
        if (mRotateInterceptor != null) {
            mHandler.removeMessages(MSG_INTERCEPTOR_TIMEOUT);
        }
    }

    /**
     * Message codes for mHandler; sendMessage removes earlier messages with the same code, so each
     * code has at most one message pending.
     */
    private static final int MSG_UPDATE_VIEW_STAT = 1;
    private static final int MSG_SET_PLAY_VIDEO = 2;
    private static final int MSG_PLAY_VIDEO = 3;
    private static final int MSG_RELEASE_PLAY_VIDEO = 4;
    private static final int MSG_PAUSE_VIDEO = 5;
    private static final int MSG_DESTROY_PLAYER = 6;
    private static final int MSG_UPDATE_WAITING_DIALOG = 16;
    private static final int MSG_PLAYER_ERROR = 20;
    private static final int MSG_PLAYER_NO_PLAYING = 21;
    private static final int MSG_INTERCEPTOR_TIMEOUT = 23;

    private PIPVideoBlockView.NoLeakHandler mHandler = null;
    /**
     * Handler that holds the view weakly, so queued messages do not keep a removed block alive;
     * every case reads and changes the owner's fields directly.
     */
    public static class NoLeakHandler extends WeakHandler<PIPVideoBlockView> {
        private String TAG = "PIPVideoBlockView";
        private Context mContext = null;
        public NoLeakHandler(Context context, PIPVideoBlockView handlerObj) {
            super(handlerObj);
            mContext = context;
            TAG = handlerObj.TAG;
        }

        /**
         * Leaves mContext unset; the view itself uses the constructor that takes a context.
         */
        public NoLeakHandler(PIPVideoBlockView handlerObj) {
            super(handlerObj);
            TAG = handlerObj.TAG;
        }

        @Override
        protected void handleMessage(PIPVideoBlockView owner, Message msg) {
            // The handler holds the view weakly, so owner is null once the view is gone, and the
            // message is dropped.
            if (owner == null) return;
            // When posters are disabled, every message except release and destroy is dropped, so a
            // block in that state can stop its player but never start one.
            if (owner.isLoadBitmap || msg.what == MSG_DESTROY_PLAYER || msg.what == MSG_RELEASE_PLAY_VIDEO) {
                switch (msg.what) {
                    // arg1 carries the target View visibility constant; the holder is touched only
                    // when it differs.
                    case MSG_UPDATE_VIEW_STAT:
                        {
                            Log.d(TAG, "msg:MSG_UPDATE_VIEW_STAT == " + msg.arg1);
                            if (owner.videoHoder != null && owner.videoHoder.getVisibility() != msg.arg1) {
                                owner.videoHoder.setVisibility(msg.arg1);
                            }
                        }
                        break;

                    // Checks run in order: scroll visibility, callback visibility, then page
                    // activity. The timeout is armed before the video-type, network and permission
                    // checks, so rotation still advances when one of them stops setup.
                    case MSG_SET_PLAY_VIDEO:
                        {
                            boolean isVisiable = owner.isVisibleInScrollView();
                            if (!isVisiable) {
                                Log.d(TAG, "msg:set mediaPlayer invisible return");
                                return;
                            }
                            if (owner.getOnPIPVideoPlayCallback() != null && !owner.getOnPIPVideoPlayCallback().isVisiable()) {
                                Log.d(TAG, "msg:set mediaPlayer callback:" + owner.getOnPIPVideoPlayCallback() + " visible:" + owner.getOnPIPVideoPlayCallback().isVisiable());
                                return;
                            }
                            if (!owner.isTvTabPageActive) {
                                Log.d(TAG, "msg:set mediaPlayer tabPageActive false return");
                                return;
                            }
                            boolean isVideoPlayable = owner.getOnPIPVideoPlayCallback() == null ? true : owner.getOnPIPVideoPlayCallback().currentResourceVideoType();
                            if (owner.mRotateInterceptor != null) {
                                // A playable video gets the normal timeout if its view is
                                // attached, or the longer init timeout if not; a non-video
                                // resource gets the poster duration.
                                int duration = isVideoPlayable ? (owner.hasAddedVideoView() ? owner.mRotateInterceptor.getVideoTimeoutDuration() : owner.mRotateInterceptor.getVideoTimeoutDurationWithInit()) : owner.mRotateInterceptor.getDisplayPosterDuration();
                                owner.setTimeoutLocked(duration, "Handler MSG_SET_PLAY_VIDEO");
                            }
                            if (!isVideoPlayable) {
                                Log.d(TAG, "currentResourceVideoType = " + owner.getOnPIPVideoPlayCallback().currentResourceVideoType());
                                return;
                            }

                            if (!CommonUtil.is_network_available(mContext)) {
                                Logger.v(TAG, "MSG_SET_PLAY_VIDEO network error");
                                return;
                            }
                            if (!owner.__playPermission__) {
                                Logger.d(TAG, "__playPermission__ false set player return");
                                return;
                            }
                            // A false result with the retry flag set means the previous player was
                            // still being released, so setup is tried again once after 500 ms. A
                            // false result without the flag goes on with the existing manager.
                            boolean retState = owner.updateVideoManager();
                            Log.d(TAG, "updateVideoManager == " + retState);
                            if (!retState && owner.updatePlayerManagerLater) {
                                owner.updatePlayerManagerLater = false;
                                Log.d(TAG, "in MSG_SET_PLAY_VIDEO, updateVideoManager fail, try 500ms later... ");
                                owner.sendMessage(this.obtainMessage(MSG_SET_PLAY_VIDEO), 500);
                                return;
                            }

                            IMediaPlayerManager manager = owner.mediaManager;
                            if (manager != null) {
                                if (owner.mVideoView == null) {
                                    owner.onModulesInit();
                                }
                                if (owner.currentResource != null) {
                                    Log.d(TAG, "setPlayer: resourceID == " + owner.currentResource.getID());
                                    MediaResourceBean bean = owner.currentResource;
                                    BaseVideoBean videobean = bean.getVideoBean();
                                    try {
                                        // The license string is parsed into the video bean; a
                                        // non-numeric value is logged and the bean keeps its
                                        // earlier licence.
                                        videobean.setLicence(Integer.parseInt(bean.getLicense()));
                                    } catch (Error | Exception e) {
                                        e.printStackTrace();
                                    }
                                    manager.setPlayer(owner.currentResource.getVideoBean());
                                    if (owner.mVideoChangedlistener != null) {
                                        owner.mVideoChangedlistener.onVideoChanged(owner.currentResource.getID());
                                    }
                                }
                            }
                        }
                        break;

                    case MSG_PLAY_VIDEO:
                        {
                            Log.d(TAG, "msg:start mediaPlayer --> isTvTabPageActive == " + owner.isTvTabPageActive);
                            owner.cancelTimeoutLocked();
                            if (owner.isTvTabPageActive) {
                                if (owner.mediaManager != null) {
                                    owner.mediaManager.startPlayer();
                                    owner.mediaManager.setMute(owner.needMute);
                                    owner.videoHoder.setVisibility(View.VISIBLE);
                                    // reportStop later takes this time as the start of the played
                                    // span.
                                    owner.mStartTime = System.currentTimeMillis();
                                    Log.d(TAG, "on start mStartTime==" + owner.mStartTime);
                                    owner.reportData(true, owner.mStartTime, System.currentTimeMillis());
                                    if (!owner.needMute) {
                                        AudioUtils.requestMusicFocus(owner);
                                    }
                                    if (owner.mRotateInterceptor != null) {
                                        owner.mRotateInterceptor.onVideoStart();
                                    }
                                    ScreenSaverManager.getInstance().startScreenSaver(false);
                                }
                            }
                        }
                        break;

                    case MSG_PAUSE_VIDEO:
                        {
                            Logger.d(TAG, "msg:pause mediaPlayer");
                            if (owner.videoHoder != null && owner.videoHoder.getVisibility() == View.VISIBLE) {
                                owner.videoHoder.setVisibility(View.GONE);
                            }
                            if (owner.mediaManager != null && owner.mediaManager.canPause() && owner.mediaManager.isPlaying()) {
                                owner.mediaManager.pausePlayer();
                            }
                            if (owner.isFullScreen()) {
                                Logger.v(TAG, "isFullScreen:" + owner.isFullScreen());
                                owner.resetBlockInner();
                            }
                            AudioUtils.releaseMusicFocus(owner);
                            ScreenSaverManager.getInstance().startScreenSaver(true);
                        }
                        break;

                    case MSG_UPDATE_WAITING_DIALOG:
                        // arg1 1 shows loading. Any other value hides it, using obj as the delay
                        // when present, and clears the one-time loading skip.
                        Log.d(TAG, "msg:UPDATE_WAITING_DIALOG arg1:" + msg.arg1);
                        if (msg.arg1 == 1) {
                            owner.startLoading("");
                        } else {
                            if (msg.obj == null) {
                                owner.endLoading();
                            } else {
                                int delay = (int) msg.obj;
                                owner.endLoading(delay);
                            }
                            owner.mSkipNextLoadingOnce = false;
                        }
                        break;

                    case MSG_RELEASE_PLAY_VIDEO:
                        {
                            Logger.d(TAG, "msg:stop mediaPlayer");
                            if (owner.videoHoder != null && owner.videoHoder.getVisibility() == View.VISIBLE) {
                                owner.videoHoder.setVisibility(View.GONE);
                            }
                            if (owner.mediaManager != null) {
                                owner.mediaManager.stopPlayer();
                            }
                            if (owner.mRotateInterceptor != null) {
                                owner.mRotateInterceptor.onVideoStop();
                            }

                            owner.reportStop();

                            if (owner.isFullScreen()) {
                                Log.v(TAG, "isFullScreen:" + owner.isFullScreen());
                                owner.resetBlockInner();
                            }
                            AudioUtils.releaseMusicFocus(owner);
                            if (owner.mMediaCallback != null) {
                                owner.mMediaCallback.onVideoStop();
                            }
                            ScreenSaverManager.getInstance().startScreenSaver(true);
                        }
                        break;

                    case MSG_DESTROY_PLAYER:
                        // Destroying removes the display view and the manager; the next
                        // MSG_SET_PLAY_VIDEO has to create a new manager through
                        // updateVideoManager.
                        if (owner.mVideoView != null && owner.videoHoder != null) {
                            Log.v(TAG, "remove mVideoView on MSG_RELEASE_PLAY_VIDEO");
                            if (owner.videoHoder.indexOfChild(owner.mVideoView) > -1) {
                                owner.videoHoder.removeView(owner.mVideoView);
                                owner.mVideoView = null;
                            }
                        }
                        if (owner.mediaManager != null) {
                            owner.mediaManager.releasePlayer();
                            owner.mediaManager.destorySelf();
                            owner.reportStop();
                            owner.mediaManager = null;
                            Log.v(TAG, "releasePlayer, destorySelf, on MSG_RELEASE_PLAY_VIDEO");
                        }
                        AudioUtils.releaseMusicFocus(owner);
                        break;
                    case MSG_PLAYER_ERROR: {
                        // Shows the error toast through the handler's context, then hides the
                        // holder, stops and reports the player, and leaves full screen, keeping
                        // the manager.
                        Log.d(TAG, "msg:MSG_PLAYER_ERROR");
                        TCLToast.makeText(mContext, mContext.getString(R.string.video_error_text_unknown), Toast.LENGTH_SHORT).show();
                        if (owner.videoHoder != null && owner.videoHoder.getVisibility() == View.VISIBLE) {
                            owner.videoHoder.setVisibility(View.GONE);
                        }
                        if (owner.mediaManager != null) {
                            owner.mediaManager.stopPlayer();
                            owner.reportStop();
                        }
                        if (owner.isFullScreen()) {
                            Log.v(TAG, "isFullScreen:" + owner.isFullScreen());
                            owner.resetBlockInner();
                        }
                    }
                    break;
                    case MSG_PLAYER_NO_PLAYING:{
                        Log.d(TAG, "MSG_PLAYER_NO_PLAYING");
                        if (owner.videoHoder != null && owner.videoHoder.getVisibility() == View.VISIBLE) {
                            owner.videoHoder.setVisibility(View.GONE);
                        }
                        if (owner.isFullScreen()) {
                            Log.v(TAG, "isFullScreen:" + owner.isFullScreen());
                            owner.resetBlockInner();
                        }
                    }
                    break;
                    case MSG_INTERCEPTOR_TIMEOUT:{
                        // Fires only on an active page and only when the block's visible rect
                        // starts at its top and spans its full height. A 300 px block with a
                        // visible rect of 0 to 300 rotates, while one clipped to 0 to 250 is
                        // skipped until a new timeout is armed.
                        Log.v(TAG, "MSG_INTERCEPTOR_TIMEOUT");
                        if (owner.mRotateInterceptor != null) {
                            if (owner.isTvTabPageActive) {
                                Rect rect = new Rect();
                                owner.getLocalVisibleRect(rect);
                                Log.v(TAG, "onTimeout " + msg.obj + ",mRect:" + rect + ",ViewHeight:" + owner.getHeight());
                                if (rect.top == 0 && rect.bottom - rect.top == owner.getHeight()) {
                                    owner.mRotateInterceptor.onTimeout(owner.currentResource != null ? owner.currentResource.getID() : owner.INIT_SOURCE_ID);
                                }
                            } else {
                                Log.v(TAG, "onTimeout isTvTabPageActive: " + owner.isTvTabPageActive + ",cause:" + msg.obj);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Decides what the block should do and acts only by posting messages, apart from
     * getNextResource, which may pick the first resource and request its poster. Low memory or
     * revoked permission arms the poster timeout, disabled posters and an intercepting display
     * task do nothing, and preload does nothing. A valid video on an active, resumed page with
     * network either builds a player after 500 ms, leaves a playing one alone, or resumes or sets
     * it up at once.
     */
    private Runnable governDisplayViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!memoryAllowPlay) {//内存不足，不播放视频
                Log.i(TAG, "governDisplayView memory return");
                if (mRotateInterceptor != null) {
                    setTimeoutLocked(mRotateInterceptor.getDisplayPosterDuration(), "governDisplayViewRunnable memory");
                }
                return;
            }
            if (!__playPermission__) {
                Log.i(TAG, "governDisplayView permission return");
                if (mRotateInterceptor != null) {
                    setTimeoutLocked(mRotateInterceptor.getDisplayPosterDuration(), "governDisplayViewRunnable permission");
                }
                return;
            }
            if (!isLoadBitmap) {
                Log.i(TAG, "governDisplayView bitmap return");
                return;
            }

            if (mDisplayTaskInterceptor != null && mDisplayTaskInterceptor.intercept(getView())) {
                Log.d(TAG, "governDisplayViewRunnable has been intercepted by " + mDisplayTaskInterceptor);
                return;
            }

            Log.d(TAG, "governDisplayView.");
            if (currentResource == null) {
                currentResource = getNextResource(INIT_SOURCE_ID, true);
            }
            if (currentResource == null) {
                Log.i(TAG, "governDisplayView resource return ");
                return;
            }

            if (isPreloadState()) {
                Log.i(TAG, "governDisplayView preloadState return");
                return;
            }
            try {
                Log.d(TAG, "govern active:" + isTvTabPageActive + " paused:" + isActivityPaused +
                        " network:" + CommonUtil.is_network_available(mContext));
                if (null != currentResource && null != currentResource.getVideoBean() && currentResource.getVideoBean().getValidity()
                        && isTvTabPageActive && !isActivityPaused && CommonUtil.is_network_available(mContext)) {
                    if (mediaManager == null) {
                        Log.d(TAG, "govern mediaManager null");
                        sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), 500);
                    } else {
                        if (mediaManager.isPlaying()) {
                            Log.d(TAG, "govern isPlaying true");
                            return;
                        }
                        if (mediaManager.isPaused() || mediaManager.isPrepared()) {
                            sendMessage(mHandler.obtainMessage(MSG_PLAY_VIDEO), 0);
                        } else {
                            sendMessage(mHandler.obtainMessage(MSG_SET_PLAY_VIDEO), 0);
                        }
                    }
                } else {
                    // Any failing condition, including no network or a paused activity, is treated
                    // as an invalid resource: the poster timeout is armed when rotation is on and
                    // the media callback is told.
                    if (mRotateInterceptor != null) {
                        Log.v(TAG, "govern setTimeoutLocked");
                        setTimeoutLocked(mRotateInterceptor.getDisplayPosterDuration(), "govern invalid video params");
                        if (mMediaCallback != null) {
                            mMediaCallback.onInvalidResource();
                        }
                    } else {
                        if (mMediaCallback != null) {
                            mMediaCallback.onInvalidResource();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d(TAG, Logger.getStackTraceString(e));
            }
        }
    };

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Sends the exposure event with the layout's base info, this block's exposure string and the
     * current content provider name.
     */
    public void reportContentExposed() {
        BlockLayout.ExposedBaseInfo baseInfo = getExposedBaseInfo();
        String exposedinfo = getExposedinfo();
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JU0UG4YE7", 25, //id
                baseInfo.tabID, baseInfo.columnsID, baseInfo.columnsname, baseInfo.columnsposition, //一级tabname
                baseInfo.tabsecondid, baseInfo.tabsecondname, baseInfo.tabsecondIndex,  //二级tabname
                baseInfo.columnsSecondID, baseInfo.columnssecondname, baseInfo.columnssecondposition, //二级栏目
                baseInfo.templateid, baseInfo.tabnote, baseInfo.tabname, baseInfo.tabindex, // 场景名
                exposedinfo, baseInfo.report_str, "", "", "",
                baseInfo.changcol, baseInfo.column_type, baseInfo.layout_type, VodCpManager.getInstance().getCurrentCpName(), baseInfo.venus_content, baseInfo.displayType);
    }

    public void setVideoCallback(VideoPlayCallback mVideoPlayCallback) {
        this.mVideoPlayCallback = mVideoPlayCallback;
    }

    /**
     * Many decisions defer to this callback when it is set, so a null return means the block
     * decides visibility and video type itself.
     */
    public VideoPlayCallback getOnPIPVideoPlayCallback(){
        return mVideoPlayCallback;
    }

    public boolean isNeedLoadNetImage() {
        return needLoadNetImage;
    }

    public void setNeedLoadNetImage(boolean needLoadNetImage) {
        this.needLoadNetImage = needLoadNetImage;
    }

    /**
     * Applied when playback starts; changing it does not affect a player that is already playing.
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedAutoPlayNext(){
        return needAutoPlayNext;
    }

    /**
     * When false, onCompleted still picks and marks the next resource but does not switch to it.
     */
    public void setNeedAutoPlayNext(boolean needAutoPlayNext){
        this.needAutoPlayNext = needAutoPlayNext;
    }

    public void hideLoading() {
        if (mNetSpeedBar != null)
            mNetSpeedBar.stopLoadSpeed();
    }

    private VideoTipsListener mVideoTipsListener;
    public void setOnVideoTipsListener(VideoTipsListener listener) {
        mVideoTipsListener = listener;
    }

    private RotateInterceptor mRotateInterceptor;
    public void setRotateInterceptor(RotateInterceptor interceptor) {
        mRotateInterceptor = interceptor;
    }

    @Override
    public boolean needScreenSaver() {
        return mediaManager == null || !mediaManager.isPlaying() || !isVisibleInScrollView() || !isTvTabPageActive;
    }

    @Override
    public boolean isRightmost() {
        Interceptor interceptor = mRightmostInterceptor;
        if (interceptor != null) {
            return interceptor.intercept(getView());
        }
        return super.isRightmost();
    }

    /**
     * Returns false only while the block is in preload state; onLayout uses it for the first
     * page-active value.
     */
    public boolean isPageActive() {
        if (isPreloadState()) {
            Log.i(TAG, "----------isPageActive------ is preloaded , return false");
            return false;
        }
        return true;
    }

    /**
     * The play callback, if set, answers directly. Otherwise the block counts as visible only when
     * it sits inside a VerticalGridView whose drawing rect contains its global visible rect and
     * the visible rect is as large as the view. A 400x300 block with a visible rect of 400x250 is
     * not visible.
     */
    public boolean isVisibleInScrollView() {
        if (getOnPIPVideoPlayCallback() != null) {
            return getOnPIPVideoPlayCallback().isVisiable();
        }
        VerticalGridView parent = getRecyclerViewParent();
        if (parent == null)  {
            Logger.v(TAG, "isVisibleInScrollView parent null");
            return false;
        }
        Rect parentRect = new Rect();
        boolean result = false;
        Rect child = new Rect();
        getGlobalVisibleRect(child);
        parent.getDrawingRect(parentRect);

        if (parentRect.contains(child) && child.width() >= this.getWidth() && child.height() >= this.getHeight()) {
            result = true;
        }
        return result;
    }

    /**
     * Nearest VerticalGridView ancestor, or null, in which case isVisibleInScrollView reports the
     * block hidden.
     */
    public VerticalGridView getRecyclerViewParent() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof VerticalGridView) {
                return (VerticalGridView) p;
            }
        }
        Log.d("zzztest", "vvv---getRecyclerViewParent -----rrrrrrrr--- return null " );
        return null;
    }

    /**
     * Starts from this view's bounds and combines each parent's bounds through
     * ViewRectUtil.relativeRect, stopping at the root or at the first parent that is not a
     * ViewGroup. The focus padding is then removed from the result.
     */
    public Rect getRelativeRectToRoot(View root) {
        Rect temp = new Rect();

        ViewGroup view = this;
        Rect resultRect = null;
        do {
            temp.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if (resultRect == null) {
                resultRect = new Rect(temp);
            } else {
                ViewRectUtil.relativeRect(temp, resultRect);
            }
            if (!(view.getParent() instanceof ViewGroup)) {
                break;
            }
            view = (ViewGroup) view.getParent();
        } while (view != null && view != root && view instanceof View);

        CommonUtil.removePadding(resultRect, getFocusPadding());
        return resultRect;
    }

    @Override
    public int getVideoBlockId() {
        return bean != null ? bean.getId() : 0;
    }

    @Override
    public void onReleasingPreviousPlayer() {
        updatePlayerManagerLater = true;
    }

    public boolean isNeedForceVisiable() {
        return needForceVisiable;
    }

    public void setNeedForceVisiable(boolean needForceVisiable) {
        this.needForceVisiable = needForceVisiable;
    }

    /**
     * Unchecked cast that lets the interceptors, typed on a View subclass, receive this view.
     */
    private <T extends View> T getView() {
        return (T)this;
    }

    @Override
    public void updateFocusDrawable() {
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Lets outside code cancel a pending handler message by its code.
     */
    public void removeMessage(int what) {
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * Lets one startLoading skip the net speed bar; the next hide-loading message clears it.
     */
    private boolean mSkipNextLoadingOnce = false;
    public void setSkipNextLoadingOnce() {
        this.mSkipNextLoadingOnce = true;
    }

    public void doReportPlayedHistory(long startTime, long endTime) {
        // Needs a bound bean with page, tab and a current resource, and a duration that is not
        // negative; otherwise nothing is reported. Child pages report parent and second-level tab
        // fields, and top-level pages report their main tab as the parent. The layout location is
        // sent only when exactly four coordinates exist.
        if (this.bean == null) {
            return;
        }
        PageBean pageBean = this.bean.getPageBean();
        if (pageBean == null) {
            return;
        }
        BaseTabBean tabBean = this.bean.getmTab();
        if (tabBean == null) {
            return;
        }
        ResourceBean resourceBean = null;
        if (currentResource != null && currentResource.getResourceBean() != null) {
            resourceBean = currentResource.getResourceBean();
        } else {
            return;
        }
        long duration = endTime - startTime;
        if (duration < 0) {
            Log.v(TAG, "doReportPlayedHistory invalid time,startTime:" + startTime + ",endTime:" + endTime + ",duration:" + duration);
            return;
        }
        String parentID = "";
        String parentname = "";
        String tabindex = "";
        String secondtabid = "";
        String secondtabname = "";
        String childIndex = "";
        if (pageBean.isChild()) {
            parentID = String.valueOf(pageBean.getParentId());
            parentname  = pageBean.getParentName();
            tabindex = String.valueOf(pageBean.getTabIndex());
            secondtabid = String.valueOf(pageBean.getMainKeyTabID());
            secondtabname = pageBean.getMainKeyTabName();
            childIndex = String.valueOf(pageBean.getChildIndex());
        } else {
            parentID = String.valueOf(pageBean.getMainKeyTabID());
            parentname = pageBean.getMainKeyTabName();
            tabindex = String.valueOf(pageBean.getTabIndex());
        }

        String location = "";
        if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
            location = "{" + bean.getLayout_xy()[0] + "," + bean.getLayout_xy()[1] + "," + bean.getLayout_xy()[2] + "," + bean.getLayout_xy()[3] + "}";
        }

        String columnID = String.valueOf(bean.getmTab().getId());
        String columnName = tabBean.getName();
        // Blank names fall back: the column name to the tab's title string, the resource name to
        // its speech title, and the package name to the action string.
        if (null == columnName || "".equals(columnName)) {
            columnName = TabBeanUtil.getStringTitle(bean.getmTab());
        }
        String name =  resourceBean.getMainTitle();
        if(TextUtils.isEmpty(name)){
            name = resourceBean.getSpeechTitle();
        }
        String package_name  ="";
        if(resourceBean != null && resourceBean.getActionBean() != null){
            package_name = resourceBean.getActionBean().getPackagename();
            if (TextUtils.isEmpty(package_name)){
                package_name = resourceBean.getActionBean().getAction();
            }
        }
        String alog = bean.getAlgo_type();
        String isrecommend = bean.getIsrecommend();
        String sourcetype = bean.getSource_type();
        String report_stirng = bean.getRecommendtype();

        String statis_title = resourceBean.getStatis_title();
        String statis_type = resourceBean.getStatis_type();
        String vid = resourceBean.getVid();
        String licence = resourceBean.getLicence_id();
        String permission = resourceBean.getReport_str();

        // Sends the played-history event with page, column, resource, recommendation, statistics
        // and licence fields, the duration in milliseconds, the module type and the current
        // content provider name.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("30B7588BF7", 29, //id
                parentID, tabBean.getTab_note(), parentname, tabindex, columnID, columnName, String.valueOf(tabBean.getPosition()),
                String.valueOf(pageBean.getmTemplateID()), location, String.valueOf(bean.getDisplayType()),
                String.valueOf(resourceBean.getId()), name, package_name, isrecommend, report_stirng, alog, sourcetype,
                statis_title, statis_type, vid, licence, permission, secondtabid, secondtabname, childIndex, String.valueOf(duration), module_type, currentResource.getVideoID(), VodCpManager.getInstance().getCurrentCpName());
    }

}
