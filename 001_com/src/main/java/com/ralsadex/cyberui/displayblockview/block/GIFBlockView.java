/*
 * Shows an animated GIF taken from the first resource entry of the block bean, with an optional
 * text focus overlay on top. initUi starts a GifDownloadThread. For an "assets:" URL the thread
 * hands the URL straight back. Otherwise it reuses or downloads a cached file and reports through
 * the callback. The callback runs on the worker thread, decodes a GifDrawable there, and posts it
 * to the main thread, where updateGifImage swaps it in and recycles the previous one. The
 * mDownloadThread field acts as a token, so results from any thread that is no longer current are
 * dropped. Playback starts and pauses with the tab page's active state and with the host
 * activity's resume and pause.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.httpext.old.HttpFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF样式显示View
 */
public class GIFBlockView extends BlockView implements PageStateObserver, Application.ActivityLifecycleCallbacks {
    private final String TAG = "GIFBlockView";
    private GifImageView mGifImageView = null;
    private GifDrawable mGifDrawable = null;
    private FocusView_Text mFocusView = null;
    /**
     * Set by onLoadError of the current thread and cleared on success, destroy and data change.
     * onNetworkStateChanged reads it to decide whether to retry the download when the network
     * comes back.
     */
    boolean isGifDownloadError = false;
    /**
     * The constructor casts the context, so it must be an Activity or construction throws
     * ClassCastException. Lifecycle callbacks are application-wide and use this field to ignore
     * other activities.
     */
    private final Activity mMainActivity;
    /**
     * Volatile because the main thread writes it and worker threads compare against it. Setting it
     * to null or to a newer thread does not stop an older thread; it only makes that thread's
     * callbacks return early.
     */
    private volatile GifDownloadThread mDownloadThread = null;

    public GIFBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
        mMainActivity = (Activity) context;
    }

    @Override
    public void destory() {
        super.destory();
        // Drops the result of any running download, then clears and recycles the shown GIF.
        // updateGifImage also creates the GifImageView if it does not yet exist.
        mDownloadThread = null;
        updateGifImage(null);
        isGifDownloadError = false;
    }

    /**
     * 刷新
     */
    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        // The old focus view must be removed before onBind, because onBind may create a new one
        // for the new data.
        if (mFocusView != null) {
            mFocusView.removeFocusViewFromParent();
            mFocusView = null;
        }
        mDownloadThread = null;
        updateGifImage(null);
        isGifDownloadError = false;
        // The order matters: clear state first, then onBind rebuilds the focus view, then initUi
        // starts a fresh download for the new URL.
        onBind();
        initUi();
    }

    @Override
    public void onNetworkStateChanged(boolean network) {
        super.onNetworkStateChanged(network);
        // Retries only the first resource's URL, as initUi does. It does not check isLoadBitmap
        // itself; the completion callback checks it before decoding.
        if (network && isGifDownloadError) { //当gif下载时网络出现错误时，再次有网络时，需再次下载
            List<BlockResourceBean> mResourceBeans = bean.getResourceBean();
            if (mResourceBeans.size() > 0) {
                BlockResourceBean rsb = mResourceBeans.get(0);
                String uri = rsb.getUrl();
                if (!TextUtils.isEmpty(uri)) {
                    GifDownloadThread downloadThread = new GifDownloadThread(uri, mCallBack);
                    mDownloadThread = downloadThread;
                    downloadThread.start();
                }
            }
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        List<BlockResourceBean> mResourceBeans = bean.getResourceBean();
        if (mResourceBeans.size() > 0) {
            BlockResourceBean rsb = mResourceBeans.get(0);
            CommonUtil.showLog(TAG, "uri = " + rsb.getUrl() + " \n" + " id =" + this.getId());
            if (!TextUtils.isEmpty(rsb.getMainTitle())) {
                // The overlay is created only when the resource has a non-empty main title.
                // Otherwise mFocusView stays null and focus changes are not forwarded.
                mFocusView = new FocusView_Text(getContext(), rsb, this, false, 1, true, 30);
            }
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    @Override
    protected void initUi() {
        // isLoadBitmap comes from BlockView. While it is false, no download starts and nothing
        // below runs.
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        CommonUtil.showLog(TAG, "initUi");

        List<BlockResourceBean> mResourceBeans = bean.getResourceBean();
        if (mResourceBeans.size() > 0) {
            BlockResourceBean rsb = mResourceBeans.get(0);
            String uri = rsb.getUrl();
            CommonUtil.showLog(TAG, "uri = " + rsb.getUrl() + " \n" + " id =" + this.getId());
            if (!TextUtils.isEmpty(uri)) {
                // Each call starts a new thread and makes it the current token, so only the latest
                // download can update the image.
                GifDownloadThread downloadThread = new GifDownloadThread(uri, mCallBack);
                mDownloadThread = downloadThread;
                downloadThread.start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The placeholder is drawn only until a download completes, because onDownloadComplete
            // sets mDefaultNinePosterDrawable to null.
            if (null != mDefaultNinePosterDrawable) {
                mDefaultNinePosterDrawable.setBounds(getChildRect());
                mDefaultNinePosterDrawable.draw(canvas);
            }
        } catch (NullPointerException e) {
            //mDefaultNinePosterDrawable已被回收
        }
        // The focus is drawn after the placeholder so it stays on top of it.
        drawfocus(canvas);
    }

    private void updateGifImage(final GifDrawable gifDrawable) {
        // GifDownloadCallback calls this from worker threads, so off the main looper it re-posts
        // itself and returns; the view changes below run only on the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            this.post(() -> updateGifImage(gifDrawable));
            return;
        }

        // The GifImageView is created lazily and sized to the child width and height. The focus
        // view is then raised so the GIF is not drawn over it.
        if (mGifImageView == null) {
            mGifImageView = new GifImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getBaseLayoutParams().childWidth(), getBaseLayoutParams().childHeight());
            addView(mGifImageView, layoutParams);
            if (mFocusView != null) {
                bringChildToFront(mFocusView);
            }
        }

        // The previous GifDrawable is recycled before the new one is set, which frees its native
        // buffers. A drawable that is already recycled is skipped.
        Drawable old = mGifImageView.getDrawable();
        if (old instanceof GifDrawable) {
            GifDrawable oldGif = (GifDrawable) old;
            if (!oldGif.isRecycled()) {
                oldGif.recycle();
                Log.d(TAG, "updateGifImage():: recycle old gifDrawable");
            }
        }

        // This is the drawable that the page-active and activity callbacks start and pause.
        this.mGifDrawable = gifDrawable;
        mGifImageView.setImageDrawable(gifDrawable);
    }

    private final GifDownloadCallback mCallBack = new GifDownloadCallback() {

        @Override
        public void onDownloadComplete(String file) {
            // The callback runs on the download thread, so the current thread identifies which
            // request produced this result.
            final Thread request = Thread.currentThread();
            if (request != mDownloadThread) {
                return;
            }
            isGifDownloadError = false;
            Log.d(TAG, "onDownloadComplete():: fileName:" + file);
            mDefaultNinePosterDrawable = null;

            if (!isLoadBitmap) {
                Log.d(TAG, "onDownloadComplete():: isLoadBitmap is false, don't show gif!");
                return;
            }

            try {
                // Decoding happens on the worker thread. The token is checked again inside the
                // posted task because a newer download may have started in the meantime.
                GifDrawable gifDrawable = obtainGifDrawable(file);
                post(() -> {
                    if (request == mDownloadThread) {
                        updateGifImage(gifDrawable);
                    } else if (gifDrawable != null) {
                        gifDrawable.recycle();
                    }
                });
            } catch (Throwable e) {
                Log.e(TAG, "onDownloadComplete():: create gifDrawable error: " + e.getMessage());
            }
        }

        @Override
        public void onLoadError() {
            if (Thread.currentThread() != mDownloadThread) {
                return;
            }
            isGifDownloadError = true;
        }
    };

    /**
     * For an "assets:" URL, the URI path without its leading slash becomes the asset name:
     * "assets:/gif/a.gif" gives path "/gif/a.gif" and asset "gif/a.gif". An opaque form such as
     * "assets:gif/a.gif" has a null path, so null is returned and the image is cleared. Any other
     * value is treated as a local file path.
     */
    private GifDrawable obtainGifDrawable(String url) throws IOException {
        GifDrawable gifDrawable;
        if (url.startsWith("assets:")) {
            String path = Uri.parse(url).getPath();
            if (path != null) {
                path = path.substring(1);
                gifDrawable = new GifDrawable(getContext().getAssets(), path);
            } else {
                gifDrawable = null;
            }
        } else {
            gifDrawable = new GifDrawable(url);
        }

        return gifDrawable;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mFocusView != null) {
            mFocusView.onFocusHasChaned(gainFocus);
        }
    }

    private boolean isTabPageActive = true;

    @Override
    public void onPageActiveChanged(boolean active) {
        Log.i(TAG, "onPageActiveChanged, isActive = " + active);
        // A repeated report of the same state is ignored, so start and pause are not called twice.
        if (isTabPageActive == active) {
            return;
        }

        isTabPageActive = active;
        if (isTabPageActive) {
            if (mGifDrawable != null) {
                mGifDrawable.start();
            }
        } else {
            if (mGifDrawable != null) {
                mGifDrawable.pause();
            }
        }
    }

    @Override
    public void onPageVisiableChanged(boolean visiable) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits the lifecycle callbacks to the
        // time this view is in a window.
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        Log.i(TAG, "onActivityResumed, activity = " + activity);
        // On resume, a GIF on an inactive tab page stays paused instead of restarting.
        if (isTabPageActive) {
            if (mGifDrawable != null) {
                mGifDrawable.start();
            }
        } else {
            if (mGifDrawable != null) {
                mGifDrawable.pause();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        Log.i(TAG, "onActivityPaused, activity = " + activity);
        // Pausing does not depend on the tab state; resume decides whether to restart playback.
        if (mGifDrawable != null) {
            mGifDrawable.pause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView currentSelectedView) {
        return false;
    }

    /**
     * Both methods are called on the download thread. The implementation must compare
     * Thread.currentThread() with mDownloadThread to discard stale results.
     */
    interface GifDownloadCallback {
        void onDownloadComplete(String file);

        void onLoadError();
    }

    class GifDownloadThread extends Thread {
        private final GifDownloadCallback mCallBack;

        private final String m_url;

        public GifDownloadThread(String url, GifDownloadCallback callback) {
            super();
            mCallBack = callback;
            m_url = url;
        }

        @Override
        public void run() {
            super.run();
            File gifFile = null;
            if (null != m_url) {
                boolean isAssets = m_url.startsWith("assets:");
                Log.d(TAG, "m_url:" + m_url + ",,IsAssets:" + isAssets);
                if (isAssets) {
                    // Asset URLs need no download. The URL itself is passed on, and
                    // obtainGifDrawable resolves it.
                    mCallBack.onDownloadComplete(m_url);
                    return;
                }
            }

            String imageDir = Const.LocalRes.getImageCacheDir();
            CommonUtil.showLog(TAG, "GifDownloadThread run dir =" + imageDir);
            // The cache name comes from the URL's hash code plus ".0", so the same URL always maps
            // to the same cache file.
            String name = new HashCodeFileNameGenerator().generate(m_url) + ".0";
            Log.d(TAG, "name:" + name);
            File parentFile = new File(imageDir);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            gifFile = new File(imageDir, name);
            Log.d(TAG, "file.exists():" + gifFile.exists());
            //先判断本地文件中是否有文件，如果有，先检测文件的md5是否和url的md5相同，
            // 如果相同直接返回，否则，删除文件，然后重新下载。
            if (gifFile.exists()) {
                // A cached file is reused only when its MD5 equals the value Md5Utils derives from
                // the URL. A null file digest or a mismatch deletes the file and downloads it
                // again.
                String filemd5 = Md5Utils.md5Sum(gifFile.getAbsolutePath());
                String urlmd5 = Md5Utils.getUrlMd5(m_url);
                Log.d(TAG, "filemd5:" + filemd5);
                Log.d(TAG, "urlmd5:" + urlmd5);
                if (filemd5 != null && filemd5.equalsIgnoreCase(urlmd5)) {
                    mCallBack.onDownloadComplete(gifFile.getAbsolutePath());
                    return;
                } else {
                    Log.d(TAG, "filemd5 is modify, so delete.");
                    FileUtils.deleteFile(gifFile);
                }
            }

            // Success requires the returned path to equal the target path, ignoring case, and the
            // file to exist. Anything else reports onLoadError, which arms the retry on network
            // reconnect.
            String path = HttpFileUtil.ReceiveFileFromServer(ContextUtil.getApplication(), m_url, gifFile.getAbsolutePath());
            if (gifFile.getAbsolutePath().equalsIgnoreCase(path) && gifFile.exists()) {
                gifFile.setLastModified(System.currentTimeMillis());
                mCallBack.onDownloadComplete(gifFile.getAbsolutePath());
            } else {
                mCallBack.onLoadError();
            }
        }
    }
}
