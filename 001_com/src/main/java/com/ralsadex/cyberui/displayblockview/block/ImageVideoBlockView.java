/*
 * Shows a content block as a poster image that gives way to a video when conditions allow, using
 * the shared VideoManager player on a SurfaceView child. initUi splits the block's resources into
 * one image URL and a list of video sources, loads the image through ImageLoader and starts one
 * VideoDownloadThread per video that still needs fetching. The first finished download posts
 * creation of the surface and player, and focus, pause/resume and activity lifecycle events then
 * call startPlay or stopPlay. Player callbacks keep the mPlaying and mPlayError flags current,
 * move to the next video when one ends, and post LOAD_DEFAULT_MESSAGE to fall back to the image on
 * failure. Playback time is recorded when a video starts and sent to CyberAdManager when it stops.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.advert.AdViewInfo;
import com.ralsadex.cyberui.displayblockview.advert.CyberAdManager;
import com.ralsadex.cyberui.displayblockview.tv.PlayEndCallback;
import com.ralsadex.cyberui.displayblockview.tv.VideoManager;
import com.ralsadex.cyberui.displayblockview.tv.VideoSourceInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.ff.component.httpext.old.HttpFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own image-loading listener, activity lifecycle listener and page-state observer, so
 * the callbacks below all share the fields of one instance.
 */
public class ImageVideoBlockView extends BlockView implements ImageLoadingListener, Application.ActivityLifecycleCallbacks, PageStateObserver {
    private Bitmap mImage = null;
    private String TAG = ImageVideoBlockView.class.getSimpleName();
    private BlockBean mBean;
    /**
     * Static, so it is shared by every instance in the process and is never reset here: only the
     * first download that completes posts the surface and player setup.
     */
    private static boolean mHasReadyToInitPlayer = false;
    private VideoManager mVideoManager = VideoManager.getInstance();
    private boolean isTvTabPageActive = false;
    private String startPlayTime;
    private long startLongTime;
    private long endLongTime;

    private Context mContext = null;
    private TVWinManager tvmanager;
    private String mImageUrl = null;
    private String mVideoUrl = null;
    private SurfaceView mVideoView;
    private SurfaceHolder mVideoHolder;
    private Activity mMainActivity = null;
    private String mVideoFileName = null;
    /**
     * Gates playback. For auto-play blocks it stands for "should be playing" and is flipped by
     * pause and resume rather than by focus.
     */
    private boolean mOnFocus = false;
    private List<VideoSourceInfo> mVideoList = new ArrayList<VideoSourceInfo>();
    private boolean mAutoPlay = false;
    /**
     * Set by onVideoStart and onVideoStartFromPause and cleared by the stop, pause and error
     * callbacks, initPlayer and destoryPlay; startPlay and stopPlay return early based on it.
     */
    private boolean mPlaying = false;
    /**
     * Set when the player reports an error or a stream would need a missing network;
     * scrollEndRunnable uses it to retry startPlay.
     */
    private boolean mPlayError = false;
    /**
     * The only message code mHandler acts on; it hides the surface and shows the image again.
     */
    private final int LOAD_DEFAULT_MESSAGE = 1901;

    /**
     * The context is cast to Activity, so the view must be built with an Activity; that Activity
     * is later compared with the one in the lifecycle callbacks.
     */
    public ImageVideoBlockView(Context context, BlockBean bean) {
        super(context);
        mMainActivity = (Activity) context;
        setBlockBean(bean);
        enableStateChangedCallbacks(true);
        mBean = bean;
        mContext = context;
        tvmanager = TVWinManager.getInstance(context);
        // Display type 25 turns on auto play: it plays as if focused, and focus changes are then
        // ignored by onFocusChanged.
        if (BlockConfig.DISPLAY_TYPE_SLIDSHOW_SHOWVIDEO_NOFOCUS == bean.getDisplayType()) {
            mAutoPlay = true;
            mOnFocus = true;
        }
    }

    private PlayEndCallback mPlayEndCallback = new PlayEndCallback() {
        // Finds the finished URL in mVideoList, then scans forward with wraparound for the next
        // entry whose getUrl() is not empty. With three entries where entry 1 finished and entry 2
        // has no URL, the scan checks index 2, wraps to 0 and picks entry 0. It returns true only
        // after handing a new URL to the VideoManager, and false when no entry qualifies or the
        // chosen one is a stream while the network is down.
        @Override
        public boolean onPlayComplete(String fileUrl) {
            Log.i("tronew", "onPlayComplete, Completed url = " + fileUrl);
            // If the finished URL is not in the list, index stays 0 and the scan below starts at
            // entry 1.
            int index = 0;
            for (int i = 0; i < mVideoList.size(); i++) {
                VideoSourceInfo tmp = mVideoList.get(i);
                String url = tmp.getUrl();
                if (url != null && url.equalsIgnoreCase(fileUrl)) {
                    // found current playing index
                    index = i;
                    Log.i("tronew", "onPlayComplete, Completed index = " + index);
                    break;
                }
            }
            int count = 0; // 当前文件已经播放完成，则循环依次找到下一个有效的文件
            index++;
            while (count < mVideoList.size()) {
                if (index >= mVideoList.size())
                    index = 0;
                VideoSourceInfo tmp = mVideoList.get(index);
                String url = tmp.getUrl();
                if (url != null
                        && !TextUtils.isEmpty(url)) {
                    Log.i("tronew", "onPlayComplete, new index = " + index);
                    mVideoUrl = tmp.getSourceUrl();
                    mVideoFileName = tmp.getUrl();
                    Log.i("tronew", "onPlayComplete, tmp2 isStream = " + tmp.isStream());
                    VideoManager.getInstance().setPlayUrl(mVideoFileName);
                    // A stream cannot play offline, so instead of returning the URL this posts the
                    // message that brings back the poster image.
                    if (tmp.isStream() && !CommonUtil.is_network_available(mContext)) {
                        mPlayError = true;
                        mPlaying = false;
                        Message msg = mHandler.obtainMessage();
                        msg.what = LOAD_DEFAULT_MESSAGE;
                        mHandler.sendMessage(msg);
                        return false;
                    }
                    return true;
                }
                index++;
                count++;
                if (count > mVideoList.size())
                    break;
            }
            return false;
        }

        // Reports watch time only for "video" or "streamvideo" resources with action type 5, using
        // the resource captured by initReportInfo when playback started.
        @Override
        public boolean onVideoStop() {
            Log.i("tr+", "onVideoStop, onVideoStop ");
            mPlaying = false;
            if (blockResourceBean != null) {
                Log.d("tr+", "kwalker stop view!=null " + blockResourceBean.getType() + ", :" + blockResourceBean.getActionType());
                if ((blockResourceBean.getType().equals("video")
                        || blockResourceBean.getType().equals("streamvideo"))
                        && blockResourceBean.getActionType() == 5) {
                    reportVideo();
                }
            }
            return false;
        }

        // Clears any earlier error and captures the start time and current resource so a later
        // onVideoStop can report the duration.
        @Override
        public boolean onVideoStart() {
            Log.i("tr+", "onVideoStar, onVideoStar ");
            mPlaying = true;
            mPlayError = false;
            initReportInfo();
            return false;
        }

        @Override
        public boolean onVideoPause() {
            Log.i("tronew", "onVideoPause, onVideoPause ");
            mPlaying = false;
            return false;
        }

        @Override
        public boolean onVideoStartFromPause() {
            Log.i("tronew", "onVideoStartFromPause, onVideoStartFromPause ");
            mPlaying = true;
            mPlayError = false;
            return false;
        }

        // Posts to mHandler instead of touching the view here, so the fallback to the image runs
        // on the handler's thread.
        @Override
        public boolean onVideoPlayError() {
            Log.i("tr+", "onVideoPlayError, onVideoPlayError ");
            mPlayError = true;
            mPlaying = false;
            Message msg = mHandler.obtainMessage();
            msg.what = LOAD_DEFAULT_MESSAGE;
            mHandler.sendMessage(msg);
            return false;
        }
    };

    private BlockResourceBean blockResourceBean = null;
    private BlockView blockView = null;

    /**
     * Chooses by what is on screen: while the surface is visible it matches video or stream
     * resources against mVideoUrl, otherwise image resources against mImageUrl. Returns null when
     * the block has no resources or nothing matches.
     */
    @Override
    public BlockResourceBean getCurrentResouce() {
        List<BlockResourceBean> resouce = bean.getResourceBean();
        if (resouce == null)
            return null;
        if (mVideoView != null && mVideoView.getVisibility() == VISIBLE) {
            // 正在播放
            for (int i = 0; i < resouce.size(); i++) {
                BlockResourceBean tmp = resouce.get(i);
                if (tmp != null && ("video".equalsIgnoreCase(tmp.getType()) || "streamvideo".equalsIgnoreCase(tmp.getType()))
                        && mVideoUrl.equalsIgnoreCase(tmp.getUrl())) {
                    return tmp;
                }
            }
        } else {
            // 图片
            for (int i = 0; i < resouce.size(); i++) {
                BlockResourceBean tmp = resouce.get(i);
                if (tmp != null && "image".equalsIgnoreCase(tmp.getType())
                        && mImageUrl.equalsIgnoreCase(tmp.getUrl())) {
                    return tmp;
                }
            }
        }
        return null;
    }

    /**
     * On reconnect it retries only the downloads that have no URL yet, are marked as failed by
     * onDownloadError and have a source URL, and reloads the poster if no bitmap has arrived.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        if (isConnected) {
            for (int i = 0; i < mVideoList.size(); i++) {
                VideoSourceInfo tmp = mVideoList.get(i);
                if (tmp.getUrl() == null && tmp.isLoadErr() && !TextUtils.isEmpty(tmp.getSourceUrl())) {
                    VideoDownloadThread thread = new VideoDownloadThread(getContext(), tmp, mCallBack);
                    thread.start();
                }
            }
            if (mImage == null && !TextUtils.isEmpty(mImageUrl))
                ImageLoader.getInstance().loadImage(mImageUrl, DisplayViewUtil.getNullDisplayOption(), this);
        }
    }

    /**
     * Rebuilds mVideoList from the block's resources in order. "image" sets mImageUrl (a later
     * image entry replaces an earlier one), "video" adds a non-stream source and "streamvideo"
     * adds a stream source; other types and null entries are skipped.
     */
    @Override
    protected void initUi() {
        CommonUtil.showLog(TAG, "troo initUi");
        super.initUi();
        List<BlockResourceBean> resouce = bean.getResourceBean();
        if (resouce == null) {
            CommonUtil.showLog(TAG, "troo resouce == null");
            return;
        }
        // Cleared first so that calling this again from onBlockDataChanged does not add the same
        // sources twice.
        mVideoList.clear();
        for (int i = 0; i < resouce.size(); i++) {
            BlockResourceBean tmp = resouce.get(i);
            if (tmp != null && "image".equalsIgnoreCase(tmp.getType()))
                mImageUrl = tmp.getUrl();
            else if (tmp != null && "video".equalsIgnoreCase(tmp.getType())) {
                mVideoList.add(new VideoSourceInfo(false, tmp.getUrl()));
                Log.i("tronew", "xxxxxxxx, sourceItem = " + tmp.getUrl());
            } else if (tmp != null && "streamvideo".equalsIgnoreCase(tmp.getType())) {
                // 流媒体
                mVideoList.add(new VideoSourceInfo(true, tmp.getUrl()));
                Log.i("tronew", "xxxxxxxx, sourceItem = " + tmp.getUrl());
            }
        }

        if (!TextUtils.isEmpty(mImageUrl))
            ImageLoader.getInstance().loadImage(mImageUrl, DisplayViewUtil.getNullDisplayOption(), this);

        // Each download runs on its own thread and reports back through mCallBack; entries without
        // a source URL are skipped.
        for (int i = 0; i < mVideoList.size(); i++) {
            VideoSourceInfo tmp = mVideoList.get(i);
            if (tmp.getUrl() == null && !TextUtils.isEmpty(tmp.getSourceUrl())) {
                Log.i("tronew", "VideoDownloadThread, tmp.getSourceUrl() = " + tmp.getSourceUrl());
                VideoDownloadThread thread = new VideoDownloadThread(getContext(), tmp, mCallBack);
                thread.start();
            }
        }
    }

    /**
     * Alpha 0 keeps the surface in the layout but makes it transparent, so the bitmap drawn in
     * onDraw shows through; the image is loaded again in case it was missing.
     */
    private void laodDefaultImage() {
        // 隐藏Video，显示出图片
        mVideoView.setAlpha(0);

        if (!TextUtils.isEmpty(mImageUrl))
            ImageLoader.getInstance().loadImage(mImageUrl, DisplayViewUtil.getNullDisplayOption(), this);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view;
     * download and player callbacks post here to reach that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "msg.what->" + msg.what);
            switch (msg.what) {

                case LOAD_DEFAULT_MESSAGE:
                    laodDefaultImage();
                    break;
                default:
                    break;
            }

        }

    };

    boolean isRegister = false;

    // 滚动开始时暂停播放并显示图片
    Runnable scrollStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while this block plays with focus: pauses the shared player and then shows
            // the poster image.
            if (mPlaying && mOnFocus) {
                Log.i("tronew", "onScrollStart, 2222 stopPlay();");
                Log.d("tronew", "" + String.valueOf(mVideoView));
                mVideoManager.pausePlay();
                Message msg = mHandler.obtainMessage();
                msg.what = LOAD_DEFAULT_MESSAGE;
                mHandler.sendMessage(msg);
            }
        }
    };

    // 滚动结束时恢复播放
    Runnable scrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            // A block left in the error state tries a full startPlay again instead of resuming.
            if (mPlayError && !mPlaying) {
                startPlay();
                return;
            }
            if (!mPlaying && mOnFocus) {
                Log.i("tronew", "onScrollEnd, 33333333333 startPlay();");
                // Resumes the paused player through StartToPausePlay and moves the video window
                // back onto the surface, whose screen position may have changed.
                if (mOnFocus && mVideoManager.isPlayerBeing() && mVideoView != null) {
                    Log.d("tronew", "" + String.valueOf(mVideoView));
                    mVideoManager.StartToPausePlay();
                    int[] intArray = new int[2];
                    mVideoView.getLocationOnScreen(intArray);
                    tvmanager.setVideoPos(intArray[0], intArray[1], mVideoView.getWidth(), mVideoView.getHeight());
                    mVideoView.setAlpha(255);
                }
            }
        }
    };

    /**
     * Resets the report state and stores the wall-clock start both as a formatted date and in
     * milliseconds for reportVideo.
     */
    private void initReportInfo() {
        startPlayTime = CommonUtil.getDateFromTime(System.currentTimeMillis());
        startLongTime = System.currentTimeMillis();
        blockResourceBean = null;
        blockView = null;
        // The surface's parent is this view, since initVideoView adds the surface here.
        blockView = (BlockView) mVideoView.getParent();
        blockResourceBean = getCurrentResouce();
    }

    /**
     * Does nothing unless initReportInfo has run since construction.
     */
    public void reportVideo() {
        Log.d("tr+", "kwalker-reportVideo");
        if (startPlayTime == null) {
            return;
        }
        endLongTime = System.currentTimeMillis();
        // Integer division drops the remainder: a start at 1000 ms and an end at 3500 ms give 2
        // seconds, while any run under 1000 ms gives 0 and is not reported.
        long sum = (endLongTime - startLongTime) / 1000;
        Log.d("tr+", "kwalker-reportVideo startPlayTime:" + startPlayTime
                + ", startLongTime:" + startLongTime + ", endLongTime:" + endLongTime +
                ", duration:" + sum);
        if (sum < 1) {
            return;
        }
        AdViewInfo info = new AdViewInfo(blockView);
        info.mStartDate = startPlayTime;
        info.mSum = sum;
        info.setLastResourceId(blockResourceBean.getId());
        info.setLastResourceExposureUrlString(blockResourceBean.getexposureUrl());
        CyberAdManager.getInstance(mContext).upVideo(info);
    }

    /**
     * Stops the player, removes the surface and recycles the bitmap, so onDraw has nothing left to
     * paint.
     */
    @Override
    public void destory() {
        super.destory();
        CommonUtil.showLog("troo", "destory xxx");
        destoryPlay();
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
        mVideoHolder = null;
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
        mImageUrl = null;
        mVideoUrl = null;

    }

    /**
     * Tears down like destory but keeps the bitmap until a new image loads, then runs initUi
     * against the new data.
     */
    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        CommonUtil.showLog("troo", "onBlockDataChanged xxx");
        destoryPlay();
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
        mVideoHolder = null;
        mImageUrl = null;
        mVideoUrl = null;
        initUi();
    }

    /**
     * Creates the surface only once and keeps it invisible until startPlay shows it; destory and
     * onBlockDataChanged set it back to null.
     */
    private void initVideoView() {
        if (mVideoView == null) {
            mVideoView = new SurfaceView(getContext());
            mVideoView.setBackgroundColor(Color.TRANSPARENT);
            addView(mVideoView);
            mVideoView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Binds the shared VideoManager to this surface and handler, then sets the current file and
     * this block's end callback. It needs initVideoView to have run first and does nothing
     * otherwise.
     */
    private void initPlayer() {
        if (mVideoView != null) {
            Log.i("tronew", "initPlayer, YYYYYY  mVideoManager.initPlayer();");
            mVideoManager.initPlayer(mVideoView, getContext(), mHandler);
            mVideoManager.setPlayUrl(mVideoFileName);
            mVideoManager.setPlayEndCallback(mPlayEndCallback);
            mPlaying = false;
        }
    }

    /**
     * Only updates the URL when a player already exists.
     */
    private void setPlayUrl() {
        if (mVideoManager.isPlayerBeing()) {
            mVideoManager.setPlayUrl(mVideoFileName);
        }
    }

    /**
     * Runs one command and waits for it to finish, so the next chmod starts only after the
     * previous one is done. The process is destroyed in every case.
     */
    private static void execAndWait(Runtime runtime, String[] command) throws IOException {
        Process process = runtime.exec(command);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up the thread can still see it.
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
        }
    }

    /**
     * Hides the surface even when no player exists, and clears mPlaying only when a player was
     * destroyed.
     */
    private void destoryPlay() {
        if (mVideoView != null) {
            mVideoView.setVisibility(GONE);
        }
        if (mVideoManager.isPlayerBeing()) {
            Log.i("tronew", "destoryPlay, YYYYYY  mVideoManager.destoryPlay();");
            mVideoManager.destoryPlayer();
            mPlaying = false;

        }
    }

    /**
     * Returns early if already playing or if the current file belongs to a stream entry while the
     * network is down, which sets mPlayError. Otherwise it needs an existing player, a file name
     * and a surface, and starts playback two seconds later.
     */
    private void startPlay() {
        if (mPlaying) {
            Log.i("tronew", "mPlaying = " + mPlaying);
            return;
        }

        //校验文件
        for (int i = 0; i < mVideoList.size(); i++) {
            String url = mVideoList.get(i).getUrl();
            boolean isStream = mVideoList.get(i).isStream();
            if (mVideoFileName != null && mVideoFileName.equals(url) && isStream && !CommonUtil.is_network_available(mContext)) {
                mPlaying = false;
                mPlayError = true;
                return;
            }
        }
        Log.i("tronew", "mVideoManager.isPlayerBeing() = " + mVideoManager.isPlayerBeing());
        Log.i("tronew", "mVideoView = " + mVideoView);

        if (mVideoManager.isPlayerBeing() && mVideoFileName != null && mVideoView != null) {
            // Focus, the player and the surface are checked again when the delayed task runs,
            // because focus can be lost or the view torn down during the two-second delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("tronew", "in run(), mOnFocus = " + mOnFocus);
                    // After starting, the video window is placed at the surface's screen position
                    // and size through TVWinManager.
                    if (mOnFocus && mVideoManager.isPlayerBeing() && mVideoView != null) {
                        mVideoView.setVisibility(VISIBLE);
                        mVideoView.setAlpha(255);
                        Log.i("tronew", "startPlay, yyyyyyyyy  mVideoManager.startPlay();");
                        mVideoManager.startPlay();
                        int[] intArray = new int[2];
                        mVideoView.getLocationOnScreen(intArray);
                        tvmanager.setVideoPos(intArray[0], intArray[1], mVideoView.getWidth(), mVideoView.getHeight());
                    }
                }
            }, 2000);
        }
    }

    /**
     * Hides the surface and stops the player only while playing. mPlaying is not cleared here; the
     * PlayEndCallback methods do that.
     */
    private void stopPlay() {
        if (!mPlaying) {
            Log.i("tronew", "mPlaying = " + mPlaying);
            return;
        }

        if (mVideoManager.isPlayerBeing() && mVideoView != null) {
            mVideoView.setVisibility(GONE);
            Log.i("tronew", "stopPlay, yyyy  mVideoManager.stopPlay();");
            mVideoManager.stopPlay();
        }
    }

    /**
     * Only blocks without auto-play follow focus: gaining focus starts playback and losing it
     * stops it. Auto-play blocks are driven by pause and resume instead.
     */
    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (!mAutoPlay) {
            mOnFocus = hasFocus;
            if (hasFocus) {
                Log.i("tronew", "onFocusChanged, 1111111111 startPlay();");
                startPlay();
            } else {
                Log.i("tronew", "onFocusChanged, 1111 stopPlay();");
                stopPlay();
            }
        }
    }

    public void registerOnScrollListener() {
        Log.d(TAG, "kwalker-registerOnScrollListener ");
    }

    /**
     * Draws in layers over the child rectangle: the default poster drawable, then the loaded
     * bitmap unless it is recycled, then the focus decoration.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(getChildRect());
            mDefaultNinePosterDrawable.draw(canvas);
        }
        if (mImage != null && !mImage.isRecycled()) {
            canvas.drawBitmap(mImage, null, getChildRect(), null);
        }
        drawfocus(canvas);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Failures are only reported through the BI report API with the URI and reason; the view keeps
     * what it already draws.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());

    }

    /**
     * A non-null bitmap replaces the old one, which is recycled, and clears the default poster
     * drawable so only the real image is drawn.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            mDefaultNinePosterDrawable = null;
            if (mImage != null) {
                mImage.recycle();
                mImage = null;
            }
            mImage = loadedImage;
        }
        // Posts the redraw through mHandler so invalidate runs on the handler's thread whatever
        // thread delivered the image.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * For auto-play blocks mOnFocus is cleared here so that resume can tell a paused block apart
     * and start it again.
     */
    @Override
    public void pause() {
        super.pause();
        CommonUtil.showLog(TAG, "tro pause");
        if (mAutoPlay && mOnFocus) {
            mOnFocus = false;
            Log.i("tronew", "pause, 4444 stopPlay();");
            stopPlay();
        }

    }

    /**
     * registerOnScrollListener only logs here.
     */
    @Override
    public void resume() {
        super.resume();
        registerOnScrollListener();
        CommonUtil.showLog(TAG, "tro resume");
        // An auto-play block that pause stopped plays again.
        if (mAutoPlay && !mOnFocus) {
            mOnFocus = true;
            startPlay();
        }

        Log.d("kwalker", "video resume");

    }

    @Override
    public void onPageVisiableChanged(boolean active) {
    }

    @Override
    public void onPageActiveChanged(boolean active) {
    }

    /**
     * The lifecycle listener is registered application-wide while attached and removed on detach,
     * so it fires for every activity in the app.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("lifecycle", "register");
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    boolean isPaused = false;

    /**
     * Callbacks for other activities are ignored, because the listener is registered on the whole
     * application.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (mMainActivity != activity)
            return;

        isPaused = true;

        CommonUtil.showLog(TAG, "onActivityPaused");
        if (mOnFocus) {
            Log.i("tronew", "onActivityPaused, 5555 stopPlay();");
            stopPlay();
        }
    }

    /**
     * Playback restarts only if the block was meant to be playing; for non-auto-play blocks that
     * means it still holds focus.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("tronew", "onActivityResumed, -----------11");
        if (mMainActivity != activity)
            return;

        Log.i("tronew", "onActivityResumed, -----------22");

        isPaused = false;
        if (mOnFocus) {
            Log.i("tronew", "onActivityResumed, 6666666666 startPlay();");
            startPlay();
        }
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * 视频下载回调
     */
    interface VideoDownloadCallback {
        /**
         * Called on the download thread; filename is the absolute path of the saved file.
         */
        void onDownloadComplete(String filename, VideoSourceInfo info);

        void onDownloadError(VideoSourceInfo info);
    }

    /**
     * 视频下载线程
     */
    class VideoDownloadThread extends Thread {
        /**
         * Holds the source entry so the thread can mark it started and hand it back to the
         * callback with the result.
         */
        private Context mContext;
        private VideoDownloadCallback mCallBack = null;
        private String m_url;
        private VideoSourceInfo m_videoinfo;

        public VideoDownloadThread(Context context, VideoSourceInfo sourceInfo, VideoDownloadCallback callback) {
            super();
            mCallBack = callback;
            m_videoinfo = sourceInfo;
            m_url = sourceInfo.getSourceUrl();
            mContext = context;
        }

        /**
         * Saves the video in the image cache directory under a hashed file name plus the URL's
         * extension. A file that already exists there is reused without downloading.
         */
        @Override
        public void run() {
            super.run();
            String saveDir = Const.LocalRes.getImageCacheDir();
            CommonUtil.showLog(TAG, "VideoDownloadThread run dir =" + saveDir);
            String fileName = new HashCodeFileNameGenerator().generate(m_url);
            Log.d(TAG, "VideoDownloadThread run name =" + fileName + ", m_url=" + m_url);
            // Text from the first "md5" onward is dropped so the extension is read from the part
            // before it.
            String[] urlParts = m_url.split("md5");
            // Takes from the last dot up to but not including the final character. A first part
            // ending in name.mp4? gives .mp4.
            String suffix = urlParts[0].substring(urlParts[0].lastIndexOf("."), urlParts[0].length() - 1);
            fileName += suffix;
            Log.d(TAG, "VideoDownloadThread run new name =" + fileName + ", str=" + suffix);
            m_videoinfo.markStartLoad();

            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(saveDir, fileName);
            if (file.exists()) {
                mCallBack.onDownloadComplete(file.getAbsolutePath(), m_videoinfo);
                return;
            }
            // The download counts as successful only when the returned path equals the target path
            // (ignoring case) and the file exists on disk.
            String ss = HttpFileUtil.ReceiveFileFromServer(mContext, m_url, file.getAbsolutePath());

            // The modification time is updated on success.
            if (file.getAbsolutePath().equalsIgnoreCase(ss) && file.exists()) {
                file.setLastModified(System.currentTimeMillis());
                mCallBack.onDownloadComplete(file.getAbsolutePath(), m_videoinfo);
            } else
                mCallBack.onDownloadError(m_videoinfo);

        }
    }

    /**
     * Both methods lock the VideoManager singleton, so results from several download threads and
     * several blocks are handled one at a time.
     */
    VideoDownloadCallback mCallBack = new VideoDownloadCallback() {

        @Override
        public void onDownloadError(VideoSourceInfo info) {
            synchronized (VideoManager.getInstance()) {
                CommonUtil.showLog(TAG, "onDownloadError");
                // A failed download is marked. onNetworkStateChanged starts it again after the
                // network reconnects.
                info.markLoadErr();
            }
        }

        @Override
        public void onDownloadComplete(String filename, VideoSourceInfo info) {
            synchronized (VideoManager.getInstance()) {
                Log.i("tronew", "onDownloadComplete, fileName = " + filename);
                String path = ImageDownloader.Scheme.FILE.wrap(filename);
                CommonUtil.showLog(TAG, "VideoDownloadCallback onDownloadComplete path =" + path);

                try {
                    Runtime runtime = Runtime.getRuntime();//获取Runtime运行环境
                    // Mode 644 lets other users read the file, and 755 on the parent and
                    // grandparent lets them search those directories. A file /a/b/c/v.mp4 gives
                    // parent /a/b/c and grandparent /a/b. A failed chmod is only logged, and the
                    // steps after it still run.
                    execAndWait(runtime, new String[]{"chmod", "644", filename});
                    int pos = filename.lastIndexOf("/");
                    String parentDir = filename.substring(0, pos);
                    int pos1 = parentDir.lastIndexOf("/");
                    String grandparentDir = parentDir.substring(0, pos1);
                    Log.d(TAG, "VideoDownloadCallback onDownloadComplete str:" + parentDir + ", str1:" + grandparentDir);
                    execAndWait(runtime, new String[]{"chmod", "755", parentDir});
                    execAndWait(runtime, new String[]{"chmod", "755", grandparentDir});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mVideoUrl = info.getSourceUrl();
                mVideoFileName = filename;
                info.setLocalPath(filename);
                // The surface and player are created on the handler's thread, then the URL is set
                // again and playback starts if the block should be playing.
                if (!mHasReadyToInitPlayer) {
                    mHasReadyToInitPlayer = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initVideoView();
                            initPlayer();
                            setPlayUrl(); // 重新换链接
                            if (mOnFocus) {
                                Log.i("tronew", "onDownloadComplete, 4444444444 startPlay();");
                                startPlay();
                            }
                        }
                    });
                }
            }
        }
    };
}
