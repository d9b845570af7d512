/*
 * Keeps one shared manager that chooses the launcher wallpaper drawable and hands it to the
 * registered ITabWallPaperAction. Requests from setWallPaper, setWallPaperByTabName,
 * setDefaultWallPaper and the immersion variant are wrapped in a PostWallPaperRunnable and posted
 * to a main-looper Handler after a delay chosen from sourceFrom. When the runnable runs, it
 * cancels the previous image load and palette task. It then builds the drawable from a palette
 * gradient, a URL load, or a ready drawable, and records the result as the current data before
 * passing it on. The default drawable is resolved lazily: a saved bean is read on an IO thread,
 * and network beans are downloaded, with completion posting another setWallPaper. Tab wallpapers
 * come from a signature-checked local JSON list that is loaded once and filtered by
 * TabWallpaperChecker.
 */
package com.ralsadex.ui.wallpaper;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.download.DownloadClientManager;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.MultilayerFadingDrawable;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.ff.component.animer.palette.TclPalette;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ui.wallpaper.api.IManagerApi;
import com.ralsadex.ui.wallpaper.core.WallpaperDataSource;
import com.ralsadex.ui.wallpaper.data.TabWallPaperBean;
import com.ralsadex.ui.wallpaper.data.TabWallPaperListBean;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.ui.wallpaper.data.entity.WallPaperBean;
import com.ralsadex.ui.wallpaper.util.Utils;
import com.ralsadex.ui.wallpaper.util.WallpaperUtil;
import com.ralsadex.ui.wallpaper.widget.dialog.WallpaperChooseDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every posted runnable and callback reaches this object through getInstance() rather than a
 * captured reference, so all of them act on the single shared instance.
 */
public class WallpaperManager implements IManagerApi {

    public static final String TAG = "cyber.WallpaperManager";
    /**
     * setWallPaper removes pending messages of this kind before posting, so quick successive calls
     * collapse to the last request only.
     */
    private static final int MESSAGE_NORMAL = 1000;
    /**
     * Posted only by setDefaultWallPaperForImmersion, which first clears every pending message of
     * both kinds.
     */
    private static final int MESSAGE_IMMERSION = 1001;
    public static final String TAB_SIGNKEY_STRING = "tabwallpaper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile WallpaperManager mWallpaperManager;
    /**
     * Only stored here: setTabWallPaperTryCount sets it, and tabwallpapertrycountDecrease lowers
     * it by one with no lower bound applied.
     */
    public int tabwallpapertrycount = 0;
    /**
     * Filled once by loadTabWallpaperListFromLocalCache; entries rejected by TabWallpaperChecker
     * are removed from it there and in setWallPaperByTabName.
     */
    public TabWallPaperListBean mLocalTabWallPaperListBean;
    /**
     * Written from the IO pool in triggerFetchRemoteWallpaper (possibly set to null) and on the
     * caller's thread by the preview-dialog methods.
     */
    public WallPaperBean mCurrentDefaultWallPaperBean;
    /**
     * Set from the download callback's pool thread, from getCurrentDefaultWallpaperDrawable, and
     * from the preview-dialog methods; setDefaultWallPaper reads it through the lazy getter.
     */
    public Drawable mCurrentDefaultWallpaperDrawable;
    /**
     * Cancelled by the next PostWallPaperRunnable.run and set back to null once palette generation
     * delivers its colors.
     */
    private AsyncTask mLastPaletteTask;
    private WallpaperDataSource mWallpaperDataSource;
    private PreWallPaperManager mPreWallPaperManager;
    /**
     * Target of the last URL load; run() cancels it before a new request so a late bitmap from an
     * older URL cannot replace the newer wallpaper.
     */
    private NonViewAware mLastWallpaperAware;
    private boolean mTabBackGroundLoaded = false;
    private ITabWallPaperAction mTabWallPaperAction;
    private String mImageCachePath;
    private Drawable mBackgroundDrawable;
    /**
     * The data last handed to the action; mWallpaperListener reads it on every animation event, so
     * it must be set before the action starts its animation.
     */
    private volatile WallPaperDrawableData mCurrentWallpaperDrawableData;
    /**
     * ArrayList add accepts duplicates and remove drops only the first match, so a listener bound
     * twice is notified twice until unbound twice.
     */
    private final List<IWallpaperAnimListener> wallpaperAnimListeners = new ArrayList<>();

    /**
     * Bound to the main looper so each PostWallPaperRunnable, including its ImageLoader call and
     * action callback, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both message kinds carry a PostWallPaperRunnable in obj, which
            // sendSetWallPaperMessage always sets, so this cast holds for every message this
            // handler receives.
            PostWallPaperRunnable postWallPaperRunnable = (PostWallPaperRunnable) msg.obj;
            postWallPaperRunnable.run();
        }
    };

    /**
     * Receives the default-wallpaper download started by triggerFetchRemoteWallpaper; only
     * onCompleted changes any state.
     */
    DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

        @Override
        public void onStart(DownloadTask downloadTask) {
            Log.v(TAG, "download onStart");
        }

        @Override
        public void onDownloading(DownloadTask downloadTask) {
        }

        @Override
        public void onCancel(DownloadTask downloadTask) {
            Log.v(TAG, "download onCancel");
        }

        @Override
        public void onCompleted(final DownloadTask downloadTask) {
            Log.v(TAG, "download onCompleted");
            Utils.Log("onLoadedSuccess test ========================= url =========== "
                    + downloadTask.url);
            // When isBeidou() is true a finished download is ignored, matching the early returns
            // in the other default-wallpaper setters.
            if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
                return;
            }
            // Decoding runs on the IO pool; setWallPaper only posts to the main-looper handler,
            // and posting to a Handler is allowed from any thread.
            ThreadUtils.post2IoThreadPool(new NamedRunnable("custom wallpaper loadCompleted") {
                @Override
                protected void execute() {
                    // With a known default bean, the result is dropped unless
                    // WallpaperUtil.ifFileExist confirms its img_url; when the bean is null this
                    // check is skipped.
                    if (null != mCurrentDefaultWallPaperBean) {
                        if (!WallpaperUtil.ifFileExist(mCurrentDefaultWallPaperBean.img_url)) {
                            Logger.v(TAG, "no custom wallpaper exist!");
                            return;
                        }
                    }

                    String savePath = downloadTask.savePath;
                    if(!TextUtils.isEmpty(savePath) && FileUtils.isExist(savePath)) {
                        // The whole file is decoded without sampling, and the result goes through
                        // sourceFrom(1), which setWallPaper maps to a 300 ms delay.
                        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                        mCurrentDefaultWallpaperDrawable = new BitmapDrawable(
                                ContextUtil.getContext().getResources(), bitmap);
                        WallpaperManager.getInstance().setWallPaper(ContextUtil.getContext(),
                                WallPaperDrawableData.newBuilder().drawable(mCurrentDefaultWallpaperDrawable)
                                        .sourceFrom(1).build());
                    } else {
                        Logger.v(TAG, "no download wallpaper exist!");
                    }
                }
            });
        }

        @Override
        public void onError(DownloadTask downloadTask, int what) {
            Log.v(TAG, "download onError");
        }
    };

    /**
     * Double-checked locking: the unsynchronized read avoids the lock once the instance exists,
     * and the second check stops two racing threads from both constructing it.
     */
    public static WallpaperManager getInstance() {
        if (mWallpaperManager == null) {
            synchronized (WallpaperManager.class) {
                if (mWallpaperManager == null) {
                    mWallpaperManager = new WallpaperManager();
                }
            }
        }
        return mWallpaperManager;
    }

    /**
     * Runs on the first getInstance call, which therefore needs ContextUtil.getContext() to be
     * ready because initCachePath asks it for the package name.
     */
    private WallpaperManager() {
        Logger.v(TAG, "init");
        mPreWallPaperManager = new PreWallPaperManager();
        mWallpaperDataSource = new WallpaperDataSource();
        initCachePath();
    }

    /**
     * Builds <data dir>/data/<package>/files/WallPaper/; failures from mkdirs are only logged, and
     * the path is stored whether or not the directory could be created.
     */
    private void initCachePath() {
        String buff = Environment.getDataDirectory().getPath() + "/data/" +
                ContextUtil.getContext().getPackageName() + "/files/" + "WallPaper" + "/";
        File directory = new File(buff);
        try {
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        // getAbsolutePath drops the trailing separator, so the next line adds it back and callers
        // can append a file name straight onto getImageCachePath().
        mImageCachePath = directory.getAbsolutePath();
        mImageCachePath = mImageCachePath.endsWith("/") ? mImageCachePath : mImageCachePath + "/";
    }

    public void setWallPaper(Context context, WallPaperDrawableData wallPaperDrawableData, int delayTime) {
        // Only normal requests are removed; a pending immersion message stays queued and still
        // runs.
        mHandler.removeMessages(MESSAGE_NORMAL);
        sendSetWallPaperMessage(context, wallPaperDrawableData, MESSAGE_NORMAL, delayTime);
    }

    private void sendSetWallPaperMessage(Context context, WallPaperDrawableData wallPaperDrawableData,
                                         int what, int delay) {
        Message message = Message.obtain();
        message.what = what;
        // The action is captured weakly when the message is sent, so a later setTabWallPaperAction
        // does not change where an already pending request goes.
        message.obj = new PostWallPaperRunnable(
                new WeakReference<>(mTabWallPaperAction), wallPaperDrawableData);
        mHandler.sendMessageDelayed(message, delay);
    }

    @Override
    public void setWallPaper(Context context, WallPaperDrawableData wallPaperDrawableData) {
        Logger.d(TAG, "setWallPaper sourceFrom:" + wallPaperDrawableData.getSourceFrom());
        // Delay by sourceFrom: 0 gives 0 ms, 1 keeps 300 ms, and 3 gives 800 ms. Any other value,
        // for example 2, keeps 300 ms, and both 3 and other values clear the recorded current tab.
        int delayTime = 300;
        switch (wallPaperDrawableData.getSourceFrom()) {
            case 0:
                delayTime = 0;
                break;
            case 1:
                break;
            case 3:
                delayTime = 800;
                TabWallpaperChecker.INSTANCE.recordCurrentTab(null);
                break;
            default:
                TabWallpaperChecker.INSTANCE.recordCurrentTab(null);
                break;
        }
        setWallPaper(context, wallPaperDrawableData, delayTime);
    }

    public NonViewAware getLastWallpaperAware() {
        return mLastWallpaperAware;
    }

    public void setLastWallpaperAware(NonViewAware nonViewAware) {
        mLastWallpaperAware = nonViewAware;
    }

    public void setTabWallPaperAction(ITabWallPaperAction mTabWallPaperAction) {
        this.mTabWallPaperAction = mTabWallPaperAction;
    }

    /**
     * A null action, either never set or already collected, drops the request silently; the data
     * is recorded first so animator listeners receive it.
     */
    private void realSetWallpaper(ITabWallPaperAction parent, WallPaperDrawableData wallPaperDrawableData) {
        if (parent == null) {
            return;
        }
        WallpaperManager.getInstance().setCurrentWallpaperDrawableData(wallPaperDrawableData);
        parent.setCurrentWallPaper(wallPaperDrawableData);
    }

    private void setCurrentWallpaperDrawableData(WallPaperDrawableData wallpaperDrawableData) {
        this.mCurrentWallpaperDrawableData = wallpaperDrawableData;
    }

    @Override
    public void setWallPaperByTabName(Context context, String tabName) {
        // Passes sourceFrom 0, so every fallback to the default wallpaper in the three-argument
        // overload is posted with no delay.
        setWallPaperByTabName(context, tabName, 0);
    }

    @Override
    public void setWallPaperByTabName(Context context, String tabName, int sourceFrom) {
        Log.v(TAG, "setWallPaperByTabName tabName:" + tabName + " localTabWallpaperListBean:" +
                mLocalTabWallPaperListBean);
        if (mLocalTabWallPaperListBean == null || mLocalTabWallPaperListBean.getTabWallPaperBean() == null) {
            setDefaultWallPaper(context, (sourceFrom != 0) ? 800 : 0);
            return;
        }

        List<TabWallPaperBean> beanList = mLocalTabWallPaperListBean.getTabWallPaperBean();
        if (beanList == null || beanList.size() <= 0) {
            Log.v(TAG, "beanlist is null");
            setDefaultWallPaper(context, (sourceFrom != 0) ? 800 : 0);
            return;
        }

        TabWallPaperBean tabWallPaperBean = null;
        // The first entry whose name equals tabName wins; a null tabName never matches, because
        // String.equals(null) is false.
        for (TabWallPaperBean bean : beanList) {
            if (bean.getTab_name() != null) {
                if (bean.getTab_name().equals(tabName)) {
                    tabWallPaperBean = bean;
                    break;
                }
            }
        }

        // When no entry matches tabName, tabWallPaperBean is null here and is still passed to
        // check. A rejected entry is removed from the local list, and this call then posts the
        // default wallpaper instead.
        if (!TabWallpaperChecker.INSTANCE.check(tabWallPaperBean)) {
            Logger.d(TAG, "tab wallpaper unavailable:" + tabWallPaperBean);
            mLocalTabWallPaperListBean.removeTabWallpaper(tabWallPaperBean);
            setDefaultWallPaper(context, (sourceFrom != 0) ? 800 : 0);
            TabWallpaperChecker.INSTANCE.recordCurrentTab(null);
            return;
        }

        Log.v(TAG, "tabWallpaperBean:" + tabWallPaperBean);
        // Entries reach this point only after the checker accepted them; an entry without a URL
        // still falls back to the default wallpaper.
        if (tabWallPaperBean != null && tabWallPaperBean.getUrl() != null) {
            String url = tabWallPaperBean.getUrl();
            setWallPaper(context, WallPaperDrawableData.newBuilder().url(url)
                    .sourceFrom(sourceFrom).width(1920).height(1080).tabName(tabName).tabInfo(tabWallPaperBean).build());
            TabWallpaperChecker.INSTANCE.recordCurrentTab(tabWallPaperBean);
        } else {
            setDefaultWallPaper(context, (sourceFrom != 0) ? 800 : 0);
            TabWallpaperChecker.INSTANCE.recordCurrentTab(null);
        }
    }

    @Override
    public Animator.AnimatorListener getWallpaperListener() {
        return mWallpaperListener;
    }

    /**
     * Each callback forwards mCurrentWallpaperDrawableData as it stands at the moment of the
     * event, not as it stood when the animation began.
     */
    private android.animation.Animator.AnimatorListener mWallpaperListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            for (IWallpaperAnimListener iWallpaperAnimListener : wallpaperAnimListeners) {
                iWallpaperAnimListener.onWallpaperAnimStart(mCurrentWallpaperDrawableData);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            for (IWallpaperAnimListener iWallpaperAnimListener : wallpaperAnimListeners) {
                iWallpaperAnimListener.onWallpaperAnimEnd(mCurrentWallpaperDrawableData);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            for (IWallpaperAnimListener iWallpaperAnimListener : wallpaperAnimListeners) {
                iWallpaperAnimListener.onWallpaperAnimCancel(mCurrentWallpaperDrawableData);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public void bindWallpaperAnimRegister(IWallpaperAnimListener listener) {
        wallpaperAnimListeners.add(listener);
    }

    @Override
    public void unbindWallpaperAnimRegister(IWallpaperAnimListener listener) {
        wallpaperAnimListeners.remove(listener);
    }

    public void setDefaultWallPaper(Context context, int delayTime) {
        // Goes through the lazy getter, which may start a remote fetch and may return null; data
        // with neither drawable nor URL reaches Section 3 of run() unchanged.
        setWallPaper(context, WallPaperDrawableData.newBuilder().drawable(getCurrentDefaultWallpaperDrawable()).build(),
                delayTime);
    }

    @Override
    public void setDefaultWallPaperForImmersion(Context context, int delayTime) {
        // Clears both normal and immersion messages, then reads the field directly, so unlike
        // setDefaultWallPaper no lazy fetch is started.
        mHandler.removeCallbacksAndMessages(null);
        sendSetWallPaperMessage(context, WallPaperDrawableData.newBuilder().drawable(mCurrentDefaultWallpaperDrawable).build(),
                MESSAGE_IMMERSION, delayTime);
    }

    public String loadPreWallPaperListFromServer() {
        return mWallpaperDataSource.getPreWallpaperListFromSever();
    }

    @Override
    public String loadTabWallPaperListFromServer(StringBuffer requestUrl) {
        return mWallpaperDataSource.getTabWallPaperListFromServer(requestUrl);
    }

    @Override
    public int tabwallpapertrycount() {
        return tabwallpapertrycount;
    }

    @Override
    public void setTabWallPaperTryCount(int tabwallpapertrycount) {
        this.tabwallpapertrycount = tabwallpapertrycount;
    }

    @Override
    public void tabwallpapertrycountDecrease() {
        this.tabwallpapertrycount--;
    }

    @Override
    public TabWallPaperListBean getmLocalTabWallPaperListBean() {
        return mLocalTabWallPaperListBean;
    }

    @Override
    public void loadTabWallpaperListFromLocalCache(String localPath) {
        // Runs at most once successfully: after a list is stored, later calls return here even for
        // a different path. A failed signature check leaves the field null, so a later call tries
        // again.
        if (mLocalTabWallPaperListBean != null) {
            return;
        }
        Logger.v(TAG, "path:" + localPath);
        if (FileUtils.isExist(localPath)) {
            FileInputStream fis = null;
            TabWallPaperListBean localList;
            try {
                Log.v(TAG, "loadTabWallpaperListFromLocalCache");
                boolean signatureVerified = WallpaperUtil.checkJsonRSA(localPath, TAB_SIGNKEY_STRING);
                Log.v(TAG, "success:" + signatureVerified);
                if (!signatureVerified) {
                    Logger.w(TAG, "tabList signature check failed");
                    return;
                }
                fis = new FileInputStream(localPath);
                localList = JsonUtils.getResultFromInputStream(fis, TabWallPaperListBean.class);
                // Entries the checker rejects are gathered into a separate list and removed after
                // the loop, because removing them while iterating the same list would break the
                // iteration.
                if (localList != null && localList.check()) {
                    Log.v(TAG, "tabList check success");
                    mLocalTabWallPaperListBean = localList;
                    List<TabWallPaperBean> tabWallPaperBeanList = new ArrayList<>();
                    for (TabWallPaperBean bean : mLocalTabWallPaperListBean.getTabWallPaperBean()) {
                        if (!TabWallpaperChecker.INSTANCE.check(bean)) {
                            tabWallPaperBeanList.add(bean);
                        }
                    }
                    mLocalTabWallPaperListBean.removeTabWallpaper(tabWallPaperBeanList);
                }
            } catch (FileNotFoundException e) {
                Logger.w(TAG, e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.w(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public Drawable getCurrentDefaultWallpaperDrawable() {
        // Lazy: the remote fetch only queues work on the IO pool, so the bean check below sees the
        // value from before that work ran. When no bean is known yet, the drawable from
        // WallpaperUtil.getWallpaper() is used in the meantime.
        if (null == mCurrentDefaultWallpaperDrawable && !CurrentLauncherUtils.INSTANCE.isBeidou()) {
            Log.v(TAG, "getDefaultWallPaper");
            try {
                triggerFetchRemoteWallpaper();
                if(mCurrentDefaultWallPaperBean == null) {
                    Log.d(TAG, "defaultWallPaper null");
                    mCurrentDefaultWallpaperDrawable = WallpaperUtil.getWallpaper();
                }
            } catch (Exception e) {
                Logger.v(TAG, e.getMessage());
            }
        }
        // Null when isBeidou() is true and nothing was set, or when an exception was caught before
        // a drawable was assigned.
        return mCurrentDefaultWallpaperDrawable;
    }

    private void triggerFetchRemoteWallpaper() {
        Logger.v(TAG, "triggerFetchRemoteWallpaper");
        ThreadUtils.post2IoThreadPool(new NamedRunnable("fetch-remote-wallpaper") {
            @Override
            protected void execute() {
                Logger.v(TAG, "triggerFetchRemoteWallpaper execute");
                WallPaperBean currentDefaultWallPaperBean = WallpaperUtil.getWallPaperShare();
                // Overwrites the field even when the saved bean is null, clearing any earlier
                // default bean.
                mCurrentDefaultWallPaperBean = currentDefaultWallPaperBean;
                if (currentDefaultWallPaperBean == null) {
                    Logger.v(TAG, "no default wallpaper bean");
                    return;
                }
                // Only network-sourced beans are downloaded; the save path and MD5 are both
                // derived from img_url, and updateSize is 100 * 1024 = 102400.
                if (currentDefaultWallPaperBean.fromtype == WallPaperBean.FromNetWork) {
                    DownloadClientManager.execute(new SingleDownloadTaskRecord.Builder()
                            .url(currentDefaultWallPaperBean.img_url)
                            .savePath(WallpaperUtil.getDownloadWallpaperPath(currentDefaultWallPaperBean.img_url))
                            .updateSize(100 * 1024)
                            .md5(Md5Utils.getUrlMd5(currentDefaultWallPaperBean.img_url))
                            .listener(downloadTaskListener).build());
                }
            }
        });
    }

    /**
     * Three outcomes. A bitmap for the current bean's URL (case-insensitive) applies it with
     * sourceFrom 1, reports it and stores the bean as the previous one. A null bitmap for that URL
     * reverts to the previous bean and refreshes the dialog. Anything else only re-resolves the
     * bean.
     */
    public void setCurrentWallPaperFromPreDialog(Context context, Bitmap bp, String url) {
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            return;
        }
        Logger.v(TAG, "setCurrentWallPaperFromPreDialog bp:" + bp);
        if (null != bp && null != url && null != mCurrentDefaultWallPaperBean
                && url.equalsIgnoreCase(mCurrentDefaultWallPaperBean.img_url)) {
            Logger.v(TAG, "url:" + mCurrentDefaultWallPaperBean.img_url);
            mCurrentDefaultWallpaperDrawable = new BitmapDrawable(bp);
            // Marking the current tab wallpaper invalid makes the chosen default override the tab
            // entry instead of being replaced by it.
            TabWallpaperChecker.INSTANCE.markCurrentTabWallpaperInvalid();
            setWallPaper(context, WallPaperDrawableData.newBuilder().drawable(mCurrentDefaultWallpaperDrawable).
                    sourceFrom(1).url(url).build());
            //埋点
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3JL3E3N2K0",
                    2,
                    mCurrentDefaultWallPaperBean.wallpaper_id, mCurrentDefaultWallPaperBean.name);

            getPreWallpaperManager().setPreWallPaperBean(mCurrentDefaultWallPaperBean);
        } else {
            if (null == bp && null != mCurrentDefaultWallPaperBean
                    && mCurrentDefaultWallPaperBean.img_url.equalsIgnoreCase(url)) {
                TCLSoundUtils.playSound(ContextUtil.getContext(), 10);
                // Reverting: the bean becomes the stored previous bean, and
                // updateCurrentWallpaperBean then saves it, or a theme default when no previous
                // bean exists.
                mCurrentDefaultWallPaperBean = getPreWallpaperManager().getPreWallPaperBean();
                updateCurrentWallpaperBean();
                setWallPaper(context, WallPaperDrawableData.newBuilder()
                        .drawable(mCurrentDefaultWallpaperDrawable).url(url).build());
                WallpaperChooseDialog.getInstance(ContextUtil.getContext()).refreshUI(mCurrentDefaultWallPaperBean);
                getPreWallpaperManager().setPreWallPaperBean(mCurrentDefaultWallPaperBean);
            } else {
                updateCurrentWallpaperBean();
            }
        }

    }

    /**
     * Without a previous bean, a theme bean is built whose thumbnail_url, img_url and wallpaper_id
     * all hold the default wallpaper ID as text, and the drawable is loaded from that ID.
     * Otherwise the previous bean is adopted and the drawable is left as it is. Either way, the
     * bean is saved.
     */
    private void updateCurrentWallpaperBean() {
        if (null == getPreWallpaperManager().getPreWallPaperBean()) {
            mCurrentDefaultWallPaperBean = new WallPaperBean();
            mCurrentDefaultWallPaperBean.fromtype = WallPaperBean.FromTheme;
            mCurrentDefaultWallPaperBean.thumbnail_url = mCurrentDefaultWallPaperBean.img_url = mCurrentDefaultWallPaperBean.wallpaper_id =
                    String.valueOf(WallpaperUtil.getDefaultWallpaperID());
            mCurrentDefaultWallpaperDrawable = WallpaperUtil
                    .getDrawable(WallpaperUtil.getDefaultWallpaperID());
        } else {
            mCurrentDefaultWallPaperBean = getPreWallpaperManager().getPreWallPaperBean();
            Logger.v(TAG, "bean:" + mCurrentDefaultWallPaperBean
                    + " preBean:" + getPreWallpaperManager().getPreWallPaperBean());
        }
        WallpaperUtil.saveWallPaperShare(mCurrentDefaultWallPaperBean);
    }

    @Override
    public boolean isTabBackGroundLoaded() {
        return mTabBackGroundLoaded;
    }

    @Override
    public void setTabBackGroundLoaded(boolean tabBackGroundLoaded) {
        mTabBackGroundLoaded = tabBackGroundLoaded;
    }

    public TabWallPaperListBean getLocalTabWallPaperListBean() {
        return mLocalTabWallPaperListBean;
    }

    public void setDefaultWallpaperDrawable(Drawable drawable) {
        // When isBeidou() is true the drawable is left unchanged.
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            return;
        }
        this.mCurrentDefaultWallpaperDrawable = drawable;
    }

    public PreWallPaperManager getPreWallpaperManager() {
        return mPreWallPaperManager;
    }

    public String getImageCachePath() {
        return mImageCachePath;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        mBackgroundDrawable = drawable;
    }

    @Override
    public void forceBackgroundDrawableAimationEnd() {
        // Only a MultilayerFadingDrawable is cancelled; any other background drawable is left to
        // finish.
        if (null != mBackgroundDrawable) {
            if (mBackgroundDrawable instanceof MultilayerFadingDrawable) {
                ((MultilayerFadingDrawable) mBackgroundDrawable).cancel();
            }
        }
    }

    @Override
    public String tab_signkey_string() {
        return TAB_SIGNKEY_STRING;
    }

    /**
     * Holds the action weakly so a queued message does not keep it alive; the action is re-read at
     * each use because it may be collected while a load is in flight.
     */
    public static class PostWallPaperRunnable implements Runnable {
        private WeakReference<ITabWallPaperAction> mWallPaperAction;
        private WallPaperDrawableData wallPaperDrawableData;

        public PostWallPaperRunnable(WeakReference<ITabWallPaperAction> tabWallPaperAction,
                                     WallPaperDrawableData data) {
            mWallPaperAction = tabWallPaperAction;
            wallPaperDrawableData = data;
        }

        @Override
        public void run() {
            if (wallPaperDrawableData == null) {
                Log.v(TAG, "wallPaperDrawableData == null");
                return;
            }

            // Cancelling the previous URL load and palette task first means an older request that
            // finishes late cannot replace this one; cancel(true) may interrupt a palette task
            // that is already running.
            NonViewAware lastWallpaperAware = WallpaperManager.getInstance().getLastWallpaperAware();
            if (lastWallpaperAware != null) {
                try {
                    ImageLoader.getInstance().cancelDisplayTask(lastWallpaperAware);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (WallpaperManager.getInstance().mLastPaletteTask != null) {
                WallpaperManager.getInstance().mLastPaletteTask.cancel(true);
            }

            // Checked in order: palette first, then URL, then ready drawable. For example,
            // sourceFrom 3 without a palette bitmap but with a URL and no drawable goes to Section
            // 2.
            if (wallPaperDrawableData.getSourceFrom() == 3 &&
                    wallPaperDrawableData.getPaletteBitmap() != null) {
                /** Section 1 : gradient wallpaper generated from the palette bitmap */
                runPaletteWallPaper(wallPaperDrawableData);
            } else if (wallPaperDrawableData.getDrawable() == null && wallPaperDrawableData.getUrl() != null) {
                /** Section 2 : wallpaper loaded from its url */
                WallpaperManager.getInstance().setLastWallpaperAware(
                        WallpaperUtil.ImageLoaderLoadImage(wallPaperDrawableData.getUrl(), new ImageSize(1920, 1080),
                                (DisplayImageOptions) CA.of(WallPaperApi.class).getWallpaperDisplayOption(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        super.onLoadingComplete(s, view, bitmap);
                                        // The interceptor lets the requester reject a result that
                                        // arrives after the load finishes, for example once the
                                        // requested state no longer applies.
                                        if (wallPaperDrawableData.getInterceptor() != null &&
                                                wallPaperDrawableData.getInterceptor().onIntercept()) {
                                            Log.v(TAG, "wallpaper load completed but intercept");
                                            return;
                                        }
                                        BitmapDrawable drawable = new BitmapDrawable(ContextUtil.getContext().getResources(), bitmap);
                                        wallPaperDrawableData.setDrawable(drawable);
                                        // The weak reference is read only at completion, so if the
                                        // action was collected meanwhile realSetWallpaper drops
                                        // the result.
                                        WallpaperManager.getInstance().realSetWallpaper(mWallPaperAction.get(), wallPaperDrawableData);
                                    }
                                }));
            } else {
                /** Section 3 : wallpaper with a ready drawable */
                WallpaperManager.getInstance().realSetWallpaper(mWallPaperAction.get(), wallPaperDrawableData);
            }
        }

        /**
         * The original data is recorded as current before any colors exist, and the gradient
         * result goes straight to the action. So mCurrentWallpaperDrawableData keeps the
         * palette-bitmap data, and the new data copies only sourceFrom, tab name and URL.
         */
        private void runPaletteWallPaper(WallPaperDrawableData wallPaperDrawableData) {
            Bitmap mBitmap = wallPaperDrawableData.getPaletteBitmap();
            if (mBitmap == null || mBitmap.isRecycled()) {
                Logger.v(TAG, "palette Bitmap is not valid");
                return;
            }
            if (mWallPaperAction == null || mWallPaperAction.get() == null) {
                Logger.v(TAG, "runPaletteWallPaper return :" + mWallPaperAction);
                return;
            }
            WallpaperManager.getInstance().setCurrentWallpaperDrawableData(wallPaperDrawableData);
            WallpaperManager.getInstance().mLastPaletteTask = TclPalette.from(mBitmap)
                    .generate(colors -> {
                        // The palette colors become a bottom-left to top-right linear gradient
                        // that stands in as the wallpaper drawable.
                        GradientDrawable backgroundDrawable = new GradientDrawable();
                        backgroundDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                        backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        backgroundDrawable.setColors(colors);
                        WallPaperDrawableData wallPaperDrawableData1 = WallPaperDrawableData.newBuilder()
                                .drawable(backgroundDrawable)
                                .sourceFrom(wallPaperDrawableData.getSourceFrom())
                                .tabName(wallPaperDrawableData.getTabNameForWallPaper())
                                .url(wallPaperDrawableData.getUrl()).build();
                        if (mWallPaperAction != null && mWallPaperAction.get() != null) {
                            mWallPaperAction.get().setCurrentWallPaper(wallPaperDrawableData1);
                        }
                        Log.d(TAG, "onGenerated send event");
                        // Cleared here so the next run() does not cancel a task that has already
                        // finished.
                        WallpaperManager.getInstance().mLastPaletteTask = null;
                    });
        }
    }
}
