/*
 * Runs a block's image resources as a looping slideshow inside a ViewFlipper of custom SlideViews,
 * mixing plain image URLs from the block bean with ad creatives fetched through AdMaterialManager.
 * initUi records the play order and requests the first plain image and every ad id. Results come
 * back through the ImageLoadingListener callbacks and land in the insertion-ordered mBitMaps. The
 * first stored image posts MESSAGE_START_SLIDER, which fills the visible slide, reorders mBitMaps
 * by mSourceListOrder and starts startRunnable. That runnable picks the next URL and delays
 * MESSAGE_SHOWNEXT_SLIDER, whose image load ends in showNextSlider, which re-arms the runnable;
 * focus, page, window and activity events stop or restart this cycle, and exposure reporting runs
 * a second after display or scroll changes.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.util.SlideReportUtil;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.displayblockview.view.RoundDotSlideBar;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.base.data.ConfigFile;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own image-load listener, page-state observer and activity-lifecycle listener; the
 * lifecycle registration lasts from attach until detach or unbind.
 */
public class SlideShowBlockView extends BlockView
        implements ImageLoadingListener, PageStateObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Maps each plain (non-ad) slide URL to the resource bean it came from; onLoadingComplete also
     * uses it to decide whether a finished load is a slide.
     */
    private HashMap<String, BlockResourceBean> mBlocResouces_Url = new HashMap<>();
    private String TAG = "SlideShowBlockView";
    private ViewFlipper mViewFlipper;
    private Map<String, Bitmap> mBitMaps = new LinkedHashMap<>();
    /**
     * Scratch copy used only while downloadOver rebuilds mBitMaps in source order; it is emptied
     * before and after that rebuild.
     */
    private HashMap<String, Bitmap> mTempBitMaps = new HashMap<>();
    /**
     * Corner overlay bitmaps keyed by slide URL, not by corner URL, so one corner image shared by
     * several slides is stored once per slide.
     */
    private HashMap<String, Bitmap> mCornerBitMaps = new HashMap<>();
    /**
     * Maps a corner image URL to the slide URL that declared it; when two slides share a corner
     * URL the later one overwrites the earlier, which is why onLoadingComplete also scans
     * mBlocResouces_Url.
     */
    private HashMap<String, String> mCornerUrls = new HashMap<>();
    private FocusView_Text mFocusView = null;
    private RoundDotSlideBar mRoundDotSlideBar;
    private boolean isDataChanged = false;
    /**
     * URIs with a load in flight: added in onLoadingStarted and removed on complete, fail or
     * cancel; onNetworkStateChanged skips these so it does not request them twice.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();

    /**
     * Resource order from the bean, with plain URLs and ad ids interleaved as they appear;
     * downloadOver expands each ad id into its creatives' file URLs.
     */
    private ArrayList<String> mSourceListOrder = new ArrayList<>();

    /**
     * Ad ids whose load has not yet succeeded; they are retried when the network comes back.
     */
    private HashSet<String> mADdownloadList = new HashSet<>();
    /**
     * Every ad id of this block, used for periodic reloads and to ignore load results for ids this
     * block never requested.
     */
    private ArrayList<String> mAllADsList = new ArrayList<>();
    private ArrayList<String> mADImageloadingList = new ArrayList<>();
    /**
     * Maps an ad id to the image-type AdsInfo entries of its latest successful load.
     */
    private Map<String, ArrayList<AdsInfo>> mADImageSourceList = new HashMap<>();
    /**
     * URL of the visible slide as recorded by the last getCurrentResouce call; onClick reads it.
     */
    private String mCurrentImageUrl = null;
    /**
     * First slide image stored since the last data change; while it is null, the next finished
     * slide image starts the show instead of advancing it.
     */
    private String mFirstUrl = null;
    private AdsInfo mCurrentAdsInfo = null;
    /**
     * Ads are reloaded after every loopToLoad full passes over all slides, and 0 disables this; it
     * holds the largest extInt1 seen among image ads.
     */
    private int loopToLoad = 0;
    /**
     * Completed passes counted by startRunnable; reset whenever the data or an ad's creatives
     * change.
     */
    private int loopCount = 0;
    /**
     * URL of the first ad resource; shown in place of the slideshow when an ad load fails and the
     * block has no plain slides.
     */
    private String ad_default_url = null;
    private BlockResourceAction defaultAction = null;
    /**
     * True while the default ad image is on screen; onClick then also runs defaultAction.
     */
    private boolean isUsedDefaultUrl = false;
    private Activity mMainActivity;
    private AdMaterialManager mAdMaterialManager = null;
    private final Rect mCheckFullVisibleRect = new Rect();
    private boolean hasUnBind;
    /**
     * Resources already reported as exposed; cleared on unbind, page activation and activity
     * resume, so each one is reported again once after every such reset.
     */
    private Set<BlockResourceBean> hasReportedBean = new HashSet<>();

    /**
     * All slide timing goes through this one handler, so removeMessages and removeCallbacks on it
     * can cancel any pending advance.
     */
    private NoLeakHandler  mHander = new NoLeakHandler(this);
    /**
     * -1 means the block takes its size from the bean; a positive width and height come from the
     * constructor, remove padding, hide the dot bar and suppress the title view.
     */
    private int limitedWidth = -1;
    private int limitedHeight = -1;
    /**
     * Makes initUi request only the first plain URL at once; later URLs get null placeholders in
     * mBitMaps and are loaded when their turn comes.
     */
    private boolean loadedfirstbitmap = false;
    /**
     * Schedules the next slide. It needs more than one entry in mBitMaps and a URL on the visible
     * slide, then finds the key after that URL, wrapping to the first key when the current one is
     * last or not found. Example: keys a, b, c with c on screen find nothing after c, so nextUrl
     * becomes a.
     */
    private Runnable   startRunnable      = new Runnable() {
        @Override
        public void run() {
            try {
                if (mBitMaps != null && mBitMaps.size() > 1) {
                    SlideShowBlockView.SlideView mCuurent =
                            (SlideShowBlockView.SlideView) SlideShowBlockView.this.mViewFlipper.getCurrentView();

                    if (mCuurent == null) {
                        CommonUtil.showLog(TAG, "SlideTimerTask mCuurent == null ");
                        return;
                    }

                    if (mBitMaps != null && mBitMaps.size() > 1) {
                        Iterator<String> bitmapsUrls = mBitMaps.keySet().iterator();
                        // A visible slide without a URL schedules nothing, so the show stays on it
                        // until something posts this runnable again with a URL on screen.
                        if (mCuurent.getmUrl() != null) {
                            String url = mCuurent.getmUrl();

                            String nextUrl = null;
                            while (bitmapsUrls.hasNext()) {
                                String temp = bitmapsUrls.next();
                                if (temp.equalsIgnoreCase(url)) {
                                    if (bitmapsUrls.hasNext()) {
                                        nextUrl = bitmapsUrls.next();
                                        break;
                                    }
                                }
                            }
                            // A wrap-around counts as a completed pass only when every plain slide
                            // and every image ad creative is already a key. Example: loopToLoad 3
                            // reloads ads on passes 3, 6, 9 and so on.
                            if (nextUrl == null) {
                                bitmapsUrls = mBitMaps.keySet().iterator();
                                nextUrl = bitmapsUrls.next();

                                if (SlideShowBlockView.this.getAllCount() == SlideShowBlockView.this.mBitMaps.size()) {
                                    loopCount++;
                                    if (loopToLoad != 0 && loopCount % loopToLoad == 0) {
                                        CommonUtil.showLog(TAG, "loadAD(), loopCount = " + SlideShowBlockView.this.loopCount + ", loopToLoad = " + SlideShowBlockView.this.loopToLoad);
                                        SlideShowBlockView.this.loadAD();
                                    }
                                }
                            }

                            // Any older pending next-slide message is replaced so only one advance
                            // is queued; the delay is how long the current slide stays, 8000 ms or
                            // the ad's own interval.
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_SHOWNEXT_SLIDER;
                            msg.obj = nextUrl;

                            if (mHander.hasMessages(MESSAGE_SHOWNEXT_SLIDER)) {
                                mHander.removeMessages(MESSAGE_SHOWNEXT_SLIDER);
                            }
                            SlideShowBlockView.this.mHander.sendMessageDelayed(msg, SlideShowBlockView.this
                                    .getCurrentSourceShowTime(url));
                        }
                    }
                } else {
                    Log.i(TAG, "mBitMaps == null || (mBitMaps.size() <= 1),return");
                }
            } catch (Exception e) {
                CommonUtil.showLog(SlideShowBlockView.this.TAG, "start flip error");
                e.printStackTrace();
            }
        }
    };
    /**
     * Message codes for NoLeakHandler: the show-next message carries its target URL in obj, while
     * the start message reads mFirstUrl.
     */
    public static final int MESSAGE_SHOWNEXT_SLIDER = 1;
    public static final int MESSAGE_START_SLIDER    = 2;

    /**
     * Also invalidates the visible slide so its onDraw runs again with the current bitmaps.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (mViewFlipper != null) {
            SlideShowBlockView.SlideView mCurrent = (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();
            mCurrent.invalidate();
        }
    }

    /**
     * The context must be an Activity, since it is cast and later compared with resumed
     * activities. Width and height above zero fix the flipper size; otherwise the bean's size is
     * used.
     */
    public SlideShowBlockView(Context context, BlockBean bean, int width, int height) {
        super(context);
        this.mMainActivity = (Activity) context;
        setBlockBean(bean);
        mViewFlipper = new ViewFlipper(context);
        if (width > 0 && height > 0) {
            limitedWidth = width;
            limitedHeight = height;
            setPadding(0, 0, 0, 0);
            addView(mViewFlipper, new BaseBlockView.LayoutParams(width, height));
        } else {
            addView(mViewFlipper, new BaseBlockView.LayoutParams((int) bean.width(), (int) bean.height()));
        }
        // Slide 0 is always added; slide 1 and the in and out animations exist only when platform
        // animation is enabled, so with animation off a single slide is reused for every image.
        mViewFlipper.addView(new SlideShowBlockView.SlideView(context, 0), 0);
        if (!ConfigFile.PLATFORM_ANIMATION_CLOSE) {
            mViewFlipper.addView(new SlideShowBlockView.SlideView(context, 1), 1);
            mViewFlipper.getChildAt(1).setVisibility(View.INVISIBLE);

            Animation rInAnim = AnimationUtils.loadAnimation(context, R.anim.slideshow_in);
            mViewFlipper.setInAnimation(rInAnim);

            Animation rOutAnim = AnimationUtils.loadAnimation(context, R.anim.slideshow_out);
            mViewFlipper.setOutAnimation(rOutAnim);
        }
        // The dot indicator starts hidden and is shown by addRoundDot once the slide count
        // changes.
        mRoundDotSlideBar = new RoundDotSlideBar(mMainActivity, null, this);
        mRoundDotSlideBar.setVisibility(View.GONE);
    }

    public SlideShowBlockView(Context context, BlockBean bean) {
        this(context, bean, -1, -1);
    }

    /**
     * Cancels every pending handler message and runnable, then drops the flipper; methods that
     * check mViewFlipper for null return early after this.
     */
    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (mViewFlipper != null) {
            mViewFlipper.removeAllViews();
            mViewFlipper = null;
        }
    }

    /**
     * Resets the pass counters, cancels the queued advance and blanks the slides before recycling
     * every held slide and corner bitmap, so no slide is left pointing at a recycled bitmap; all
     * bookkeeping is then cleared.
     */
    @Override
    public void destory() {
        super.destory();
        loopCount = 0;
        loopToLoad = 0;
        stopFlipping();
        clearViewFlipper();
        if (mBlocResouces_Url != null) {
            mBlocResouces_Url.clear();
        }
        if (mCornerUrls != null) {
            mCornerUrls.clear();
        }
        // Null values are placeholders and are skipped; only real bitmaps are recycled.
        if (mBitMaps != null) {
            Iterator<String> bitmapsUrls = mBitMaps.keySet().iterator();
            while (bitmapsUrls.hasNext()) {
                Bitmap bitmap = mBitMaps.get(bitmapsUrls.next());
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mBitMaps.clear();
        }
        if (mCornerBitMaps != null) {
            Iterator<String> bitmapsUrls = mCornerBitMaps.keySet().iterator();
            while (bitmapsUrls.hasNext()) {
                Bitmap bitmap = mCornerBitMaps.get(bitmapsUrls.next());
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mCornerBitMaps.clear();
        }
        if (mLoadingBitmapList != null) {
            mLoadingBitmapList.clear();
        }
        if (mSourceListOrder != null) {
            mSourceListOrder.clear();
        }
        if (mAllADsList != null) {
            mAllADsList.clear();
        }
        if (mADImageloadingList != null) {
            mADImageloadingList.clear();
        }
        if (mADdownloadList != null) {
            mADdownloadList.clear();
        }
        if (mADImageSourceList != null) {
            mADImageSourceList.clear();
        }
    }

    /**
     * Removes bitmap and URL from the visible slide and, with animation on, from the other slide
     * as well.
     */
    private void clearViewFlipper() {
        if (mViewFlipper != null) {
            SlideShowBlockView.SlideView mCuurent = (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();

            SlideShowBlockView.SlideView mNext = null;
            if (!ConfigFile.PLATFORM_ANIMATION_CLOSE) {
                mNext = (SlideShowBlockView.SlideView) mViewFlipper.getChildAt(mCuurent.getNextIndex());
            }

            if (mCuurent != null) {
                mCuurent.setImageBitmap(null);
                mCuurent.setmUrl(null);
            }
            if (mNext != null) {
                mNext.setImageBitmap(null);
                mNext.setmUrl(null);
            }
        }
    }

    /**
     * isDataChanged is set before DataChangeClear so that call really recycles the old bitmaps;
     * every list and counter is then emptied and initUi rebuilds from the new bean with the
     * first-image flag reset.
     */
    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        isDataChanged = true;
        DataChangeClear();
        mBlocResouces_Url.clear();
        mCornerUrls.clear();
        mSourceListOrder.clear();
        mAllADsList.clear();
        mADImageloadingList.clear();
        mADdownloadList.clear();
        mADImageSourceList.clear();
        mFirstUrl = null;
        loopCount = 0;
        loopToLoad = 0;
        loadedfirstbitmap = false;
        initUi();
    }

    /**
     * On reconnect, requests again every plain slide whose bitmap is not held and not in flight,
     * then retries the ad ids that never loaded successfully.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        if (isConnected) {
            if (mBlocResouces_Url != null && mBlocResouces_Url.size() > 0) {
                try {
                    Iterator<String> it = mBlocResouces_Url.keySet().iterator();
                    while (it.hasNext()) {
                        String url = it.next();
                        // This covers all plain URLs, not only the first, so after a reconnect the
                        // null placeholders can fill in together.
                        if (mBitMaps != null && mBitMaps.get(url) == null && !mLoadingBitmapList.contains(url)) {
                            NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(url,
                                    new ImageSize((int) (getChildWidth() / 1.0),
                                            (int) (getChildHeight() / 1.0)), DisplayViewUtil.getNullDisplayOption
                                            (), this);
                            mImageLoaderTaskAware.put(aware.getId(), aware);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /*ad load*/
        CommonUtil.showLog(TAG, "net is ok will load !");
        if (isConnected && mADdownloadList != null && mADdownloadList.size() > 0) {
            try {
                mAdMaterialManager = getADManager();
                if (mAdMaterialManager != null) {
                    Iterator<String> it = mADdownloadList.iterator();
                    while (it.hasNext()) {
                        mAdMaterialManager.loadAd(it.next(), mAdLoadListener);
                    }
                }
            } catch (Exception e) {
                CommonUtil.showLog(TAG, "net is ok will load !, error !");
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the ad manager on first use; on any Throwable it logs and returns null, so every
     * caller checks the result for null.
     */
    private AdMaterialManager getADManager() {
        try {
            if (mAdMaterialManager == null) {
                mAdMaterialManager = AdMaterialManager.getInstance(ContextUtil.getContext().getApplicationContext(),
                        CommonUtil.getTVDeviceInfo(getContext()), SelfLog.CLIENT_TYPE_TV);
                CommonUtil.showLog(TAG, "ad initialize successed .");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            CommonUtil.showLog(TAG, "ad initialize error .");
        }

        return mAdMaterialManager;
    }

    /**
     * Does nothing until isLoadBitmap is true. Walks the resources in order, sorting ad resources
     * from plain image resources, and ends by scheduling an exposure check one second later.
     */
    @Override
    protected void initUi() {
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        ad_default_url = null;
        for (BlockResourceBean resouceBean : bean.getResourceBean()) {
            CommonUtil.showLog(TAG, "getBehavior:" + resouceBean.getActionBean()
                                                                .getBehavior() + ",id==" + resouceBean.getId());
            // For an ad resource the action string is the ad id; the first ad resource with a
            // non-empty URL also supplies the fallback image and its click action.
            if ("ad".equalsIgnoreCase(resouceBean.getActionBean().getBehavior())) {
                if (ad_default_url == null || "".equalsIgnoreCase(ad_default_url)) {
                    ad_default_url = resouceBean.getUrl();
                    defaultAction = ResourceBeanUtil.getDefaultAction(getContext(), resouceBean);
                    Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, oninitUI ad_default_url = " + ad_default_url);
                    // Requested with no listener here, so this load does not reach
                    // onLoadingComplete; the image is routed there only when it is requested again
                    // after an ad load fails.
                    if (!TextUtils.isEmpty(ad_default_url)) {
                        ImageLoader.getInstance().loadImage(ad_default_url,
                                DisplayViewUtil.getDownloadOption(), null);
                    }
                }

                // Each ad id enters the play order, the pending list and the full list before its
                // load is requested.
                String adId = resouceBean.getActionBean().getAction();
                if (adId != null) {
                    try {
                        mSourceListOrder.add(adId);
                        mADdownloadList.add(adId);
                        mAllADsList.add(adId);
                        mAdMaterialManager = getADManager();
                        if (mAdMaterialManager != null) {
                            Log.i(TAG, "oninitUI will load ad, id is :" + adId + ", bean = " + bean.getId());
                            mAdMaterialManager.loadAd(adId, mAdLoadListener);
                        }
                    } catch (Exception e) {
                        CommonUtil.showLog(TAG, "load AD error !");
                        e.printStackTrace();
                    }
                }
            } else {
                String url = resouceBean.getUrl();

                CommonUtil.showLog(TAG, "resouceBean.getUrl() url: " + url);

                // Empty and null URLs are skipped, so they take no place in the play order or the
                // slide count.
                if (url != null && (!url.equalsIgnoreCase(""))) {
                    mSourceListOrder.add(url);
                    mBlocResouces_Url.put(url, resouceBean);
                    // Example: plain URLs u1, u2, u3 request u1 now and add u2 and u3 as null keys
                    // at once; u1 is added when it loads, after them, which is why downloadOver
                    // reorders mBitMaps.
                    if (!loadedfirstbitmap) {
                        NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(url, new ImageSize((int) (getChildWidth() / 1.0), (int) (getChildHeight() / 1.0)), DisplayViewUtil.getNullDisplayOption(), SlideShowBlockView.this);
                        mImageLoaderTaskAware.put(aware.getId(), aware);
                        loadedfirstbitmap = true;
                    } else {
                        mBitMaps.put(url, null);
                    }
                }

                // Corners are resolved through the bean; a value starting with # is taken from
                // I18nManager at once, any other is loaded and matched later through mCornerUrls.
                String corner = bean.getCornerImageUrlByRef(resouceBean.getCornerImageUrl());
                if (!TextUtils.isEmpty(corner)) {
                    mCornerUrls.put(corner, url);
                    Bitmap bitmap = null;
                    if (corner.startsWith("#")) {
                        bitmap = I18nManager.getInstance().getBitmap(corner);
                        Log.i(TAG, "corener #=" + bitmap);
                        mCornerBitMaps.put(url, bitmap);
                    } else {
                        NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(corner, new ImageSize((int) (getChildWidth() / 1.0), (int) (getChildHeight() / 1.0)), DisplayViewUtil.getNullDisplayOption(), SlideShowBlockView.this);
                        mImageLoaderTaskAware.put(aware.getId(), aware);
                    }
                }
            }
        } // end for
        // The delayed check runs after the first layout and image requests have had a second to
        // settle.
        ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
    }

    /**
     * Kept in one field so every scheduling point can cancel or repost the same delayed exposure
     * check.
     */
    private Runnable exposeRunnable = () -> checkIsNeedReport();

    /**
     * Creates the title view once, only for blocks sized from the bean whose first resource has a
     * main title; an ad as first resource gets an empty title, and an empty resource list leaves
     * mainTitle null so no title view is made.
     */
    @Override
    public void onBind() {
        super.onBind();
        BlockResourceBean resouceBean = null;
        String mainTitle = null;
        List<BlockResourceBean> resouceList = bean.getResourceBean();
        int sourceCount = resouceList.size();
        if (sourceCount > 0) {
            resouceBean = resouceList.get(0);
            if (resouceBean == null) {
                return;
            }
            mainTitle = resouceBean.getMainTitle();
        }
        if (limitedWidth == -1 && mFocusView == null && !TextUtils.isEmpty(mainTitle)) {
            String showText = mainTitle;
            if (resouceBean == null || resouceBean.getActionBean() == null ||
                    !"ad".equalsIgnoreCase(resouceBean.getActionBean().getBehavior())) {
                showText = mainTitle;
            } else {
                showText = "";
            }
            mFocusView = new FocusView_Text(getContext(), showText, this, false, 1, true, 30);
        }
    }

    /**
     * Marks the block unbound so later exposure checks stop, unregisters the activity callbacks
     * and forgets what was reported.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
        hasUnBind = true;
        try {
            ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetReportBeanSet();
    }

    /**
     * Puts the loaded image for url on the slide that will appear, flips to it, and updates
     * corner, title, dots and the ad impression.
     */
    private void showNextSlider(String url) {
        if (mViewFlipper == null) {
            return;
        }

        try {
            CommonUtil.showLog(TAG, "handleMessage url: " + url);
            // With animation off the visible slide is reused; otherwise the hidden one is chosen
            // through getNextIndex, where 0 gives 1 and 1 gives 0.
            SlideShowBlockView.SlideView mNext = (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();

            if (!ConfigFile.PLATFORM_ANIMATION_CLOSE) {
                mNext = (SlideShowBlockView.SlideView) mViewFlipper.getChildAt(mNext.getNextIndex());
            }

            // The slide's previous image entry is set to null rather than removed, so the map
            // stops holding that bitmap while the key keeps its place and the slide count stays
            // the same.
            String oriUrl = mNext.getmUrl();
            if (oriUrl != null && !oriUrl.equals(url)) {
                Bitmap bitmap = mBitMaps.get(oriUrl);
                if (bitmap != null && !bitmap.isRecycled()) {
                    mNext.setImageBitmap(null);
                    mBitMaps.put(oriUrl, null);
                }
            }

            // If the bitmap for url is missing or recycled, the slide is left blank with no URL,
            // and startRunnable then schedules nothing from it.
            mNext.setmUrl(url);
            Bitmap bitmap = mBitMaps.get(url);
            if (bitmap != null && !bitmap.isRecycled()) {
                mNext.setImageBitmap(bitmap);
            } else {
                mNext.setImageBitmap(null);
                mNext.setmUrl(null);
            }
            Bitmap corner = mCornerBitMaps.get(url);
            mNext.setCornerBitmap(corner);

            // Dots advance and the flipper animates only with animation on; with it off the single
            // slide just redraws with the new image.
            if (!ConfigFile.PLATFORM_ANIMATION_CLOSE) {
                addRoundDotSlideBar();
                mViewFlipper.showNext();
            }

            BlockResourceBean resouce = mBlocResouces_Url.get(url);
            if (resouce != null) {
                setCornerText(resouce);
                LoadCornerBackground(resouce, SlideShowBlockView.this);
            }
            if (mFocusView != null) {
                mFocusView.refreshText(resouce);
            }
            // Each shown slide re-arms the timer for the one after, unless the view is focused.
            if (!isFocused()) {
                startFlipping();
            }
            // An impression is uploaded only when url belongs to an ad creative.
            uploadPV(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the dots; while the dot count equals the number of slides the
     * selection moves on by one, otherwise it moves on against the new slide count and the dots
     * are rebuilt.
     */
    public void addRoundDotSlideBar() {
        try {
            Log.d(TAG, "childCount:" + mRoundDotSlideBar.getChildCount() + " bitmap size:" + mBitMaps.size());
            if (mRoundDotSlideBar.getChildCount() == 0) {
                addRoundDot();
            } else {
                if (mRoundDotSlideBar.getChildCount() == mBitMaps.size()) {
                    int index = getRoundDotIndex(mRoundDotSlideBar.getSelect(), mRoundDotSlideBar.getChildCount());
                    mRoundDotSlideBar.setSelect(index);
                    mRoundDotSlideBar.changedraw();
                } else {
                    if (mBitMaps.size() != 0) {
                        int index = getRoundDotIndex(mRoundDotSlideBar.getSelect(), mBitMaps.size());
                        Log.d(TAG, "index=====addRoundDotSlideBar======" + index);
                        mRoundDotSlideBar.setSelect(index);
                    }
                    addRoundDot();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dots are rebuilt only when the slide count differs from the dot count; a shrink clamps the
     * selection to the last dot, for example selection 4 with 3 slides becomes 2.
     */
    public void addRoundDot() {
        int newSize = mBitMaps.size();
        Log.d(TAG, "...newSize...." + newSize + "...mRoundDotSlideBar.getChildCount().." + mRoundDotSlideBar
                .getChildCount());
        if (newSize > mRoundDotSlideBar.getChildCount()) {
            mRoundDotSlideBar.setVisibility(View.VISIBLE);
            mRoundDotSlideBar.setDotCount(newSize);
            mRoundDotSlideBar.removeAllViews();
            mRoundDotSlideBar.draw();
        } else if (newSize < mRoundDotSlideBar.getChildCount()) {
            mRoundDotSlideBar.setVisibility(View.VISIBLE);
            mRoundDotSlideBar.setDotCount(newSize);
            int nowSelect = mRoundDotSlideBar.getSelect();
            if (nowSelect >= newSize) {
                Log.d(TAG, "...newSize...." + newSize);
                Log.d(TAG, "..nowSelect..." + nowSelect);
                mRoundDotSlideBar.setSelect(newSize - 1);
            }
            mRoundDotSlideBar.removeAllViews();
            mRoundDotSlideBar.draw();
        }
        // hide the dots when the view has a limited size
        if (limitedWidth > 0 && limitedHeight > 0) {
            mRoundDotSlideBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves to the next dot and wraps: select 2 with size 3 gives 0.
     */
    public int getRoundDotIndex(int select, int size) {
        int index = select + 1;
        return index % size;
    }

    /**
     * True when both lists hold the same ad file paths regardless of order, e.g. [b, a] and [a,
     * b]; a null list or different sizes give false.
     */
    public static boolean isSameADsInfo(ArrayList<AdsInfo> source, ArrayList<AdsInfo> newArray) {
        if (source == null || newArray == null) {
            return false;
        }

        try {
            if (source.size() != newArray.size()) {
                return false;
            }

            ArrayList<String> sourcemAdFileOutputPath = new ArrayList<String>();
            for (int i = 0; i < source.size(); i++) {
                sourcemAdFileOutputPath.add(source.get(i).mAdFileOutputPath);
            }
            Collections.sort(sourcemAdFileOutputPath);
            ArrayList<String> newmAdFileOutputPath = new ArrayList<String>();
            for (int i = 0; i < newArray.size(); i++) {
                newmAdFileOutputPath.add(newArray.get(i).mAdFileOutputPath);
            }
            Collections.sort(newmAdFileOutputPath);
            if (sourcemAdFileOutputPath.equals(newmAdFileOutputPath)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The ad is resolved from the URL recorded by the previous getCurrentResouce call, and the
     * call at the end records the current one for the next click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            AdsInfo adinfo = findAdInfobyUrl(mCurrentImageUrl);
            mAdMaterialManager = getADManager();
            if (mAdMaterialManager != null && adinfo != null) {

                mAdMaterialManager.performClick(getContext(), adinfo);
            }
            // While the default ad image is shown, its action also runs, tagged with "launcher_"
            // plus the tab name when that name can be read.
            if (isUsedDefaultUrl && defaultAction != null) {
                String sub = "launcher_";
                try {
                    sub += bean.getPageBean().getMainKeyTabName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                defaultAction.onClick(sub);
            }
            getCurrentResouce();
        } catch (Exception e) {
            CommonUtil.showLog(TAG, "click in SlideShowBlockView error.");
            e.printStackTrace();
        }
    }

    private AdsInfo findAdInfobyUrl(String fileurl) {
        if (fileurl != null && fileurl.length() > 0) {
            if (fileurl.startsWith("file://")) {
                fileurl = fileurl.substring(7);
            }
        } else {
            CommonUtil.showLog(TAG, "current click url is null, so return.");
            return null;
        }

        CommonUtil.showLog(TAG, "current url:" + fileurl);
        // The cached info is checked first; otherwise every ad's infos are searched and the first
        // match is cached.
        if (mCurrentAdsInfo != null && mCurrentAdsInfo.mAdFileOutputPath.equals(fileurl)) {
            CommonUtil.showLog(TAG, "current is ok, so return current. id is :" + mCurrentAdsInfo.mAdId);
            return mCurrentAdsInfo;
        }

        Iterator<String> adinfos = mADImageSourceList.keySet().iterator();

        while (adinfos.hasNext()) {
            String finalUrl = fileurl;
            ArrayList<AdsInfo> infos = mADImageSourceList.get(adinfos.next());
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).mAdFileOutputPath.equals(finalUrl)) {
                    CommonUtil.showLog(TAG, "finded adsinfo adid is :" + infos.get(i).mAdId);
                    mCurrentAdsInfo = infos.get(i);
                    return mCurrentAdsInfo;
                }
            }
        }

        return null;
    }

    /**
     * Posted to the handler so the lookup and upload run after the current handler work finishes.
     */
    private void uploadPV(String url) {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsInfo info = findAdInfobyUrl(url);
                    if (info != null) {
                        mAdMaterialManager = getADManager();
                        if (mAdMaterialManager != null) {
                            mAdMaterialManager.uploadPV(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showLog(TAG, "upload ad error.");
                }
            }
        });
    }

    /**
     * Returns the plain resource for the visible slide or, for an ad creative, the ad resource
     * whose action id equals the creative's ad id ignoring case; null when there is no flipper, no
     * slide or no match.
     */
    @Override
    public BlockResourceBean getCurrentResouce() {
        if (mViewFlipper != null) {
            SlideShowBlockView.SlideView mCurrent = (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();
            if (mCurrent == null) {
                return null;
            }
            // Recording the URL here is what gives onClick its target.
            mCurrentImageUrl = mCurrent.getmUrl();
            BlockResourceBean param = mBlocResouces_Url.get(mCurrent.getmUrl());
            if (param == null) {
                AdsInfo info = findAdInfobyUrl(mCurrentImageUrl);
                if (info != null) {
                    for (BlockResourceBean resouceBean : bean.getResourceBean()) {
                        if ("ad".equalsIgnoreCase(resouceBean.getActionBean().getBehavior())) {
                            String adId = resouceBean.getActionBean().getAction();
                            CommonUtil.showLog(TAG, "adId===" + adId);
                            if (adId.equalsIgnoreCase(info.mAdId)) {
                                return resouceBean;
                            }
                        }
                    }
                }
            }
            return param;
        }
        return null;
    }

    /**
     * Number of slides expected once everything is loaded: plain URLs plus image ad infos.
     * Example: two URLs and one ad with three creatives give 5.
     */
    private int getAllCount() {
        int part1 = mBlocResouces_Url.size();
        int part2 = 0;
        Iterator<String> adinfos = mADImageSourceList.keySet().iterator();

        while (adinfos.hasNext()) {
            String id = adinfos.next();

            ArrayList<AdsInfo> infos = mADImageSourceList.get(id);
            part2 += infos.size();
        }
        CommonUtil.showLog(TAG, "part1 + part2 = " + (part1 + part2));
        return part1 + part2;
    }

    /**
     * Focus decoration is drawn after the block's own drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawfocus(canvas);
    }

    /**
     * The ad id list is copied on the calling thread and the loads start one second later on a
     * background pool; results arrive through mAdLoadListener.
     */
    private void loadAD() {
        final ArrayList<String> adIds = new ArrayList<>(mAllADsList);
        final AdMaterialManager adManager = getADManager();
        ThreadUtils.post2DelayThreadPool(new NamedRunnable("AD_THREADS") {
            @Override
            protected void execute() {
                try {
                    Log.v(TAG, "mAdMaterialManager:" + adManager);

                    if (adManager != null) {
                        if (adIds.size() > 0) {
                            for (int i = 0; i < adIds.size(); i++) {
                                CommonUtil.showLog(TAG, "will load ad, id is:" + adIds.get(i) + ", bean = " +
                                        bean.getId());
                                adManager.loadAd(adIds.get(i), mAdLoadListener);
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtil.showLog(TAG, "load ad error");
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * A success for a known ad id clears it from the pending list and, unless its file paths are
     * unchanged, replaces its infos and requests each image creative. A failure, when the block
     * has no plain slides, loads the default ad image instead.
     */
    AdMaterialManager.AdLoadListener mAdLoadListener = new AdMaterialManager.AdLoadListener() {
        @Override
        public void loadCompleted(String adid, int result, ArrayList<AdsInfo> infos) {
            CommonUtil.showLog(TAG, "----------------------------------------------------------------------");
            CommonUtil.showLog(TAG, "ADid=" + adid + ",result=," + result + "===,infosize=" + ((infos != null) ? infos
                    .size() : "null"));
            CommonUtil.showLog(TAG, "tmk loadCompleted, in........bean = " + bean.getId());

            // Results after bitmap loading is switched off are ignored, including failures.
            if (!isLoadBitmap) {
                return;
            }
            if (result == 0 && infos != null && infos.size() > 0) {
                if (mAllADsList.contains(adid)) {
                    if (mADdownloadList != null && mADdownloadList.contains(adid)) {
                        mADdownloadList.remove(adid);
                    }

                    if (mADImageSourceList.containsKey(adid)) {
                        ArrayList<AdsInfo> sourceinfo = mADImageSourceList.get(adid);
                        // Unchanged content ends here, so a periodic reload neither requests the
                        // same creatives again nor resets the pass count.
                        if (isSameADsInfo(sourceinfo, infos)) {
                            CommonUtil.showLog(TAG, "the adinfo is same will return bean = " + bean.getId());
                            return;
                        } else {
                            CommonUtil.showLog(TAG, "is not same will remove," + adid);
                            mADImageSourceList.remove(adid);
                        }
                    }

                    // The pass count restarts because the set of slides has changed.
                    loopCount = 0;

                    for (int i = 0; i < infos.size(); i++) {
                        // Only image type "I" entries become slides; other types never enter
                        // mADImageSourceList.
                        if (infos.get(i).mAdType.equals("I")) {
                            // Keeps the largest value across creatives, e.g. extInt1 values 2 and
                            // 5 give 5; it is only lowered by destory and onBlockDataChanged.
                            if (infos.get(i).extInt1 > loopToLoad) {
                                loopToLoad = infos.get(i).extInt1;
                            }

                            String url = "file://" + infos.get(i).mAdFileOutputPath;
                            CommonUtil.showLog(TAG, "add url is : " + url);

                            mADImageloadingList.add(url);
                            NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(url, new ImageSize((int) (getChildWidth() / 1.0),
                                    (int) (getChildHeight() / 1.0)), DisplayViewUtil.getNullDisplayOption(), SlideShowBlockView.this);
                            mImageLoaderTaskAware.put(aware.getId(), aware);
                            if (mADImageSourceList.containsKey(adid)) {
                                ArrayList<AdsInfo> value = mADImageSourceList.get(adid);
                                value.add(infos.get(i));
                            } else {
                                ArrayList<AdsInfo> value = new ArrayList<AdsInfo>();
                                value.add(infos.get(i));
                                mADImageSourceList.put(adid, value);
                            }
                        }
                    }
                }
            } else {
                CommonUtil.showLog(TAG, "load ad error code: " + result);
                // The default image is loaded with this view as listener, so onLoadingComplete can
                // show it while mBitMaps is empty.
                if (mBlocResouces_Url != null && mBlocResouces_Url.size() == 0) {
                    if (ad_default_url != null && (!"".equalsIgnoreCase(ad_default_url))) {
                        Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, loadImage ad_default_url ");
                        ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0), (int) (getChildHeight() / 1.0));
                        ImageLoaderUtil.ImageLoaderLoadImage(ad_default_url, targetSize, DisplayViewUtil.getNullDisplayOption(), SlideShowBlockView.this);
                    }
                }
            }
        }
    };

    /**
     * Marks the URI in flight so a reconnect does not request it again.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mLoadingBitmapList.add(imageUri);
    }

    /**
     * Removed from in-flight tracking so a reconnect can request it again, and reported with the
     * failure reason.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mLoadingBitmapList.remove(imageUri);
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    /**
     * Redraws bmp into a new ARGB_8888 bitmap of the same size through drawBackGroundBitmap with
     * rect; on any exception, or a null result, the source bitmap is returned unchanged.
     */
    private Bitmap processImageRadius(Bitmap bmp, Rect rect) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            drawBackGroundBitmap(canvas, bmp, rect);
        } catch (Exception e) {
            e.printStackTrace();
            output = bmp;
        }
        if (output == null) {
            output = bmp;
        }
        return output;
    }

    /**
     * Routes a finished load by URL: slide images feed the show, the default ad image fills an
     * empty show, corner images go to mCornerBitMaps, and anything else is treated as the current
     * resource's corner background.
     */
    @Override
    public void onLoadingComplete(final String url, View view, Bitmap bitmap) {
        CommonUtil.showLog(TAG, "onLoadingComplete url: " + url);
        mLoadingBitmapList.remove(url);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Log.v(TAG, "onLoadingComplete isLoadBitmap:" + isLoadBitmap);
        // Results arriving after bitmap loading is switched off are recycled at once and not
        // stored.
        if (!isLoadBitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        Rect rect = new Rect();
        rect.top = 0;
        rect.left = 0;
        rect.right = bitmap.getWidth();
        rect.bottom = bitmap.getHeight();
        final Bitmap image = processImageRadius(bitmap, rect);
        // Slide bookkeeping is posted to the handler, so it runs after this callback returns and
        // in the order results arrive.
        if (mBlocResouces_Url.containsKey(url) || mADImageloadingList.contains(url)) {
            isUsedDefaultUrl = false;
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    // The first image after a data change clears old bitmaps when isDataChanged is
                    // set, becomes mFirstUrl and starts the show after 100 ms; a pending start is
                    // replaced so it runs once.
                    if (mFirstUrl == null) {
                        DataChangeClear();
                        Log.d(TAG, "----------mBitMaps.put-------the thread name is : " + Thread.currentThread()
                                                                                                     .getName());
                        mBitMaps.put(url, image);
                        mFirstUrl = url;
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_START_SLIDER;
                        if (mHander.hasMessages(MESSAGE_START_SLIDER)) {
                            mHander.removeMessages(MESSAGE_START_SLIDER);
                        }
                        mHander.sendMessageDelayed(msg, 100);
                    } else {
                        // Later images are stored and shown at once, which is how a
                        // MESSAGE_SHOWNEXT_SLIDER load turns into a visible flip.
                        mBitMaps.put(url, image);
                        // 只有当前的tab是活跃的才会轮播,成为活跃了会通过onPageActiveChanged来补充播放
                        if (isTabPageActive) {
                            showNextSlider(url);
                        }
                    }
                }
            });
        } else {
            // The default ad image goes on the visible slide only while the show has no entries at
            // all.
            if (ad_default_url != null && ad_default_url.equalsIgnoreCase(url)) {
                isUsedDefaultUrl = true;
                Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, loadImage over ad_default_url ");
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewFlipper != null) {
                            SlideShowBlockView.SlideView mCuurent =
                                    (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();
                            if (mCuurent != null && mBitMaps != null && mBitMaps.size() == 0) {
                                Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, loadImage over ad_default_url, mCuurent" +
                                        ".setBackgroundDrawable");
                                mCuurent.setImageBitmap(image);
                            }
                        }
                    }
                });
            } else if (mCornerUrls.containsKey(url)) {
                // The key is the last slide that declared this corner URL.
                String key = mCornerUrls.get(url);
                // Stored under every slide url that uses it. The current slide gets it only if it
                // is such a slide and has no corner yet.
                mCornerBitMaps.put(key, image);
                for (Map.Entry<String, BlockResourceBean> entry : mBlocResouces_Url.entrySet()) {
                    if (url.equals(bean.getCornerImageUrlByRef(entry.getValue().getCornerImageUrl()))) {
                        mCornerBitMaps.put(entry.getKey(), image);
                    }
                }
                // The runnable compares against the bitmap stored now, so a corner replaced in
                // between is not applied to the slide.
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        SlideShowBlockView.SlideView mCuurent =
                                (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();
                        if (mCuurent.getmUrl() != null && mCuurent.getCornerBitmap() == null
                                && mCornerBitMaps.get(mCuurent.getmUrl()) == image) {
                            mCuurent.setCornerBitmap(image);
                        }
                    }
                });
            } else {
                // Unmatched results are passed with the unprocessed bitmap as the current
                // resource's corner background.
                BlockResourceBean resouceBean = getCurrentResouce();
                updateCornerBackground(resouceBean, url, bitmap);
            }
        }
    }
    /**
     * Falls back to the base class's resource when no slide is visible or matched.
     */
    @Override
    public BlockResourceBean getSingleResouce() {
        BlockResourceBean bean = getCurrentResouce();
        if (bean == null) {
            bean = super.getSingleResouce();
        }
        Log.d(TAG, "getSingleResouce: " + bean);
        return bean;
    }
    /**
     * Acts once per data change: the flag is cleared first, then the slides are blanked and every
     * held slide bitmap is recycled.
     */
    private void DataChangeClear() {
        try {
            if (isDataChanged) {
                isDataChanged = false;
                clearViewFlipper();
                if (mBitMaps != null) {
                    Iterator<String> bitmapsUrls = mBitMaps.keySet().iterator();
                    while (bitmapsUrls.hasNext()) {
                        Bitmap bitmap = mBitMaps.get(bitmapsUrls.next());
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    mBitMaps.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled load leaves in-flight tracking so it can be requested again.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        mLoadingBitmapList.remove(imageUri);
    }

    /**
     * Fills the visible slide only if it has no URL yet, so a repeated start does not replace what
     * is on screen; downloadOver runs either way.
     */
    private void startSlideView(String url, Bitmap bitmap) {
        try {
            CommonUtil.showLog(TAG, "*****************************************************");
            SlideShowBlockView.SlideView mCuurent = (SlideShowBlockView.SlideView) mViewFlipper.getCurrentView();

            if (mCuurent.getmUrl() == null) {
                CommonUtil.showLog(TAG, "onLoadingComplete mCuurent.getmUrl() == null url: " + url);
                mCuurent.setmUrl(url);

                if (bitmap != null && !bitmap.isRecycled()) {
                    mCuurent.setImageBitmap(bitmap);
                } else {
                    mCuurent.setImageBitmap(null);
                    mCuurent.setmUrl(null);
                }

                BlockResourceBean resouce = mBlocResouces_Url.get(url);
                if (mCornerBitMaps.get(url) != null) {
                    mCuurent.setCornerBitmap(mCornerBitMaps.get(url));
                }
                setCornerText(resouce);
                LoadCornerBackground(resouce, SlideShowBlockView.this);
                if (mFocusView != null) {
                    mFocusView.refreshText(resouce);
                }
            }
            downloadOver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With more than one entry, updates the dots and, when the view is not focused, rebuilds
     * mBitMaps in resource order and starts the timer; a focused view skips both.
     */
    private void downloadOver() {
        try {
            CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
            Set<Map.Entry<String, Bitmap>> bitmaps = mBitMaps.entrySet();
            for (Map.Entry<String, Bitmap> entry : bitmaps) {
                String key = entry.getKey();
                CommonUtil.showLog(TAG, "key  :" + key);
            }

            Iterator<String> iterator = mSourceListOrder.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                CommonUtil.showLog(TAG, "key001:" + s);
            }

            CommonUtil.showLog(TAG, "mADdownloadList size :" + mADdownloadList.size());
            CommonUtil.showLog(TAG, "mBlocResouces_Url size :" + mBlocResouces_Url.size());

            if (mBitMaps.size() > 1) {
                addRoundDotSlideBar();
                if (!isFocused()) {
                    CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
                    // reorder bitmaps
                    mTempBitMaps.clear();
                    mTempBitMaps.putAll(mBitMaps);
                    CommonUtil.showLog(TAG, "mTempBitMaps size :" + mTempBitMaps.size());
                    mBitMaps.clear();
                    CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
                    Iterator<String> sources = mSourceListOrder.iterator();
                    while (sources.hasNext()) {
                        String tempUrl = sources.next();
                        if (mADImageSourceList.containsKey(tempUrl)) {
                            for (int i = 0; i < mADImageSourceList.get(tempUrl).size(); i++) {
                                String url = "file://" + mADImageSourceList.get(tempUrl).get(i).mAdFileOutputPath;
                                if (mTempBitMaps.containsKey(url)) {
                                    CommonUtil.showLog(TAG, "02 add url :" + url);
                                    mBitMaps.put(url, mTempBitMaps.get(url));
                                }
                            }
                        } else {
                            if (mTempBitMaps.containsKey(tempUrl)) {
                                CommonUtil.showLog(TAG, "01 add url :" + tempUrl);
                                mBitMaps.put(tempUrl, mTempBitMaps.get(tempUrl));
                            }
                        }
                    }

                    mTempBitMaps.clear();
                    CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
                    bitmaps = mBitMaps.entrySet();
                    for (Map.Entry<String, Bitmap> entry : bitmaps) {
                        String key = entry.getKey();
                        CommonUtil.showLog(TAG, "key  :" + key);
                    }

                    // The timer starts only after the reorder, so the first next-slide lookup
                    // walks the resource order.
                    startFlipping();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default 8000 ms; an ad creative with mAdShowInterval 5 stays 5000 ms. Plain slides always
     * use the default.
     */
    private long getCurrentSourceShowTime(String url) {
        int showTime = 8000;
        try {
            AdsInfo info = findAdInfobyUrl(url);
            if (info != null) {
                if (info.mAdShowInterval > 0) {
                    showTime = info.mAdShowInterval * 1000;
                    CommonUtil.showLog(TAG, "the view showtime is:" + showTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * Removing before posting keeps at most one startRunnable pending.
     */
    public void startFlipping() {
        if (mHander != null) {
            mHander.removeCallbacks(startRunnable);
            mHander.post(startRunnable);
        }
    }

    /**
     * Cancels only the queued advance; a startRunnable already posted still runs and queues a new
     * one.
     */
    public void stopFlipping() {
        if (mHander.hasMessages(MESSAGE_SHOWNEXT_SLIDER)) {
            mHander.removeMessages(MESSAGE_SHOWNEXT_SLIDER);
        }
    }

    /**
     * Starts true and is updated by onPageActiveChanged; it gates the immediate flip on image
     * arrival and the exposure report.
     */
    private boolean isTabPageActive = true;

    /**
     * Activation resets reporting, reloads ads, restarts flipping unless the view is focused and
     * schedules an exposure check; deactivation cancels both the check and the queued advance.
     */
    @Override
    public void onPageActiveChanged(boolean isActive) {
        Log.v(TAG, "onPageActiveChanged isActive:" + isActive);
        isTabPageActive = isActive;
        if (isActive) {
            CommonUtil.showLog(TAG, "page isActive, will load ad");
            resetReportBeanSet();
            loadAD();
            if (!isFocused()) {
                startFlipping();
            }
            ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        } else {
            ThreadUtils.cancelLogicTask(exposeRunnable);
            stopFlipping();
        }
    }

    @Override
    public void onPageVisiableChanged(boolean isActive) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * One page of the flipper. It paints its image through drawBackGroundBitmap in the child rect,
     * or the default poster drawable when it has no image or the image was recycled, and draws the
     * corner overlay on top either way.
     */
    class SlideView extends View {
        private String mUrl = null;
        private int mIndex = -1;
        private Bitmap mCorner = null;
        private Bitmap mBackGround = null;
        /**
         * Taken from the outer view when the slide is constructed.
         */
        private Drawable mDefautBackGround = mDefaultNinePosterDrawable;

        public SlideView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            if (mBackGround == null || mBackGround.isRecycled()) {
                if (mDefautBackGround != null) {
                    mDefautBackGround.setBounds(getChildRect());
                    mDefautBackGround.draw(canvas);
                }
            } else {
                drawBackGroundBitmap(canvas, mBackGround, getChildRect());
            }
            drawCornerBitmap(mCorner, canvas, getChildRect());
            super.onDraw(canvas);
        }

        /**
         * mIndex is this slide's position in the flipper, 0 or 1, and drives getNextIndex.
         */
        public SlideView(Context context, int mIndex) {
            super(context);
            this.mIndex = mIndex;
            setWillNotDraw(false);
        }

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public int getmIndex() {
            return mIndex;
        }

        /**
         * Redraws only when a different bitmap is set.
         */
        public void setImageBitmap(Bitmap backGround) {
            if (backGround != mBackGround) {
                mBackGround = backGround;
                invalidate();
            }
        }

        public void setCornerBitmap(Bitmap corner) {
            mCorner = corner;
            invalidate();
        }

        public Bitmap getCornerBitmap() {
            return mCorner;
        }

        public void setmIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        /**
         * Toggles between the two flipper positions: 0 gives 1 and 1 gives 0.
         */
        public int getNextIndex() {
            return (mIndex + 1) % 2;
        }
    }

    /**
     * Messages are handled against the owner passed in by WeakHandler; handling stops when that
     * owner is null or its bitmap loading is off.
     */
    public static class NoLeakHandler extends WeakHandler<SlideShowBlockView> {
        public NoLeakHandler(SlideShowBlockView owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(SlideShowBlockView slideShowBlockView, Message msg) {
            if (slideShowBlockView == null) {
                return;
            }
            if (!slideShowBlockView.isLoadBitmap) {
                return;
            }
            switch (msg.what) {
                // Start fills the visible slide with the bitmap stored for mFirstUrl.
                case MESSAGE_START_SLIDER:
                    if (slideShowBlockView.mFirstUrl != null) {
                        slideShowBlockView.startSlideView(slideShowBlockView.mFirstUrl, slideShowBlockView.mBitMaps
                                .get(slideShowBlockView.mFirstUrl));
                    }
                    break;
                case MESSAGE_SHOWNEXT_SLIDER:
                    // Show-next only requests the image; the flip happens when the load completes
                    // and reaches showNextSlider, and an exposure check follows a second later.
                    String url = (String) msg.obj;
                    NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(url, new ImageSize((int) (slideShowBlockView
                            .getChildWidth() / 1.0), (int) (slideShowBlockView.getChildHeight() / 1.0)),
                            DisplayViewUtil
                                    .getNullDisplayOption
                                            (), slideShowBlockView);
                    slideShowBlockView.mImageLoaderTaskAware.put(aware.getId(), aware);
                    ThreadUtils.postDelayed2Logic(slideShowBlockView.exposeRunnable, 1000);
                    break;
            }
        }
    }

    /**
     * Gaining focus cancels the queued advance; losing it restarts the timer from the visible
     * slide.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mFocusView != null) {
            mFocusView.onFocusHasChaned(gainFocus);
        }
        if (gainFocus) {
            stopFlipping();
        } else {
            startFlipping();
        }
    }

    /**
     * Flipping runs only while the window has focus and this view does not.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && (!isFocused())) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * Registered for the attach lifetime so a resume of the host activity can reload ads.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
        try {
            ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Only the activity that created this view counts; its resume resets exposure reporting and
     * reloads ads.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        resetReportBeanSet();
        CommonUtil.showLog(TAG, "onActivityResumed, will load ad");
        loadAD();
    }

    @Override
    public void onActivityPaused(Activity activity) {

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

    /**
     * Exposure is checked again one second after vertical scrolling settles.
     */
    @Override
    public void onVScrollState(int newState) {
        super.onVScrollState(newState);
        // 0: scrolling has stopped
        if (newState == 0) {
            ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    /**
     * Reports exposure for a plain slide at most once per reset, and only when the block is still
     * bound, fully visible, not preloading and on the active tab; ad slides are never reported
     * here.
     */
    private void checkIsNeedReport() {
        if (hasUnBind) {
            return;
        }

        BlockResourceBean currentResouce = getCurrentResouce();
        if (currentResouce == null) {
            return;
        }
        if (currentResouce.getActionBean() != null && "ad".equalsIgnoreCase(currentResouce
                .getActionBean()
                .getBehavior())) {
            return;
        }

        if (checkFullVisible() && !hasReportedBean.contains(currentResouce) && !isPreloadState() && isTabPageActive) {
            reportSlideInfo();
            hasReportedBean.add(currentResouce);
        }
    }

    private void reportSlideInfo() {
        SlideReportUtil.reportSlideInfo(getExposedBaseInfo(), getExposedinfo());
    }

    private void resetReportBeanSet() {
        hasReportedBean.clear();
    }

    /**
     * Sets a fixed changcol of "0" on the base exposure info.
     */
    @Override
    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        BlockLayout.ExposedBaseInfo info = super.getExposedBaseInfo();
        info.changcol = "0";
        return info;
    }

    /**
     * Reuses one Rect across checks.
     */
    private boolean checkFullVisible() {
        return BlockViewUtils.isFullVisible(this, mCheckFullVisibleRect);
    }

    @Override
    public boolean avoidOuterExposed() {
        return true;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView child) {
        return false;
    }
}
