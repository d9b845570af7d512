/*
 * A focusable slideshow block that shows one large image beside a column of text items, and cycles
 * through images taken from the block's own resources and from ad material. initUi starts
 * Universal Image Loader requests for each resource image and corner badge, and asks the ad
 * material manager for each resource whose behavior is "ad"; the ad callback then queues the
 * material files as further images. Each finished slide image is copied onto a new bitmap and put
 * into mBitMaps through mHander, and a debounced MESSAGE_START_SLIDER fills the empty current
 * view, reorders mBitMaps into resource order and starts the timer. startRunnable posts
 * MESSAGE_SHOWNEXT_SLIDER for the key after the one on screen, and showNextSlider swaps that image
 * in and schedules the next one. Focus, window, page and activity callbacks stop or restart this
 * loop.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.BaseTVWindowCellLayout;
import com.ralsadex.cyberui.displayblockview.view.SlidViewWidget;
import com.ralsadex.cyberui.middleware.base.data.ConfigFile;
import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as its own image loading listener for every request it starts, as a page state observer,
 * and as an activity lifecycle callback that it registers while attached to a window.
 */
public class SlideShowImageAndTextBlockView extends BlockView implements ImageLoadingListener, PageStateObserver,
        Application.ActivityLifecycleCallbacks {
    private final String TAG = "SlideImageBlockView";
    private Context mContext = null;
    private Drawable mArrowDrawableNormal = null;
    private Drawable mArrowDrawableSelected = null;
    private Drawable mDrawableTextNormalBackGround = null;
    private Drawable mDrawableTextNormalBackGroundFirst = null;
    private Drawable mDrawableTextNormalBackGroundLast = null;
    private Drawable mDrawableTextSelectedBackGround = null;
    private Drawable mDrawableTextSelectedBackGroundFirst = null;
    private Drawable mDrawableTextSelectedBackGroundLast = null;
    /**
     * Maps each non-ad resource image URL to its resource bean. Its keys decide in
     * onLoadingComplete whether a finished image is a slide, and its size is the non-ad part of
     * getAllCount.
     */
    private HashMap<String, BlockResourceBean> mBlocResouces_Url = new HashMap<String, BlockResourceBean>();;
    private Map<String, Bitmap> mBitMaps = new LinkedHashMap<String, Bitmap>();
    /**
     * Scratch copy that is used only inside downloadOver while mBitMaps is emptied and refilled.
     */
    private HashMap<String, Bitmap> mTempBitMaps = new HashMap<String, Bitmap>();
    /**
     * Corner bitmaps keyed by the slide image URL they belong to, not by the corner URL. They are
     * filled at once for "#" refs in initUi and otherwise in onLoadingComplete.
     */
    private HashMap<String, Bitmap> mCornerBitMaps = new HashMap<String, Bitmap>();
    /**
     * Maps a corner image URL back to its slide image URL. If two slides share one corner URL,
     * only the last mapping put here remains.
     */
    private HashMap<String, String> mCornerUrls = new HashMap<String, String>();
    /**
     * When true, DataChangeClear resets the flipper and recycles all slide bitmaps before the next
     * one is stored; DataChangeClear sets it back to false.
     */
    private boolean isDataChanged = false;
    /**
     * URIs whose loads are in flight: added on start and removed on completion, failure or
     * cancellation.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<String>();
    /**
     * Image URLs and ad ids in the order initUi met their resources; downloadOver uses this order
     * to sort mBitMaps.
     */
    private ArrayList<String> mSourceListOrder = new ArrayList<String>();
    /**
     * Ad ids that were requested and whose first successful result has not yet arrived.
     */
    private HashSet<String> mADdownloadList = new HashSet<String>();
    /**
     * Every ad id found by initUi. loadAD requests each one again, and loadCompleted ignores any
     * id that is not in this list.
     */
    private ArrayList<String> mAllADsList = new ArrayList<String>();
    private ArrayList<String> mADImageloadingList = new ArrayList<String>();

    /**
     * Ad id to the image-type AdsInfo entries from the last accepted result. It serves lookup by
     * file path, the count in getAllCount and the ordering in downloadOver.
     */
    private Map<String, ArrayList<AdsInfo>> mADImageSourceList = new HashMap<String, ArrayList<AdsInfo>>();
    /**
     * Set as a side effect of getCurrentResouce and read by onClick to find the ad behind the
     * shown image.
     */
    private String mCurrentImageUrl = null;
    /**
     * Despite its name, this holds the most recently stored slide URL; MESSAGE_START_SLIDER passes
     * it to startSlideView.
     */
    private String mFirstUrl = null;
    /**
     * Cache of the last AdsInfo matched by findAdInfobyUrl, checked before the full scan.
     */
    private AdsInfo mCurrentAdsInfo = null;

    /**
     * Largest extInt1 among accepted image ads. When it is nonzero, ads are requested again every
     * loopToLoad complete passes; for example, 3 triggers loadAD when loopCount reaches 3, 6, 9
     * and so on.
     */
    private int loopToLoad = 0;
    /**
     * Number of wraps to the first slide counted since the last accepted ad result; loadCompleted
     * and destory reset it to 0.
     */
    private int loopCount = 0;
    /**
     * URL of the first "ad" resource whose URL is non-empty. Its image is shown only while no
     * slide bitmap exists yet.
     */
    private String ad_default_url = null;
    /**
     * Text colors handed to the widget in onBind for the focused, selected and normal states of
     * the text items.
     */
    private int mFocusedTextColor;
    private int mSelectedTextColor;
    private int mNormalTextColor;
    /**
     * Inflated in onBind and null before that, which is why most uses check for null first.
     */
    private SlidViewWidget mSlidViewWidget = null;
    /**
     * Holds one SlideView, or two that alternate when platform animation is enabled.
     */
    private ViewFlipper mViewFlipper;

    /**
     * Message codes handled by NoLeakHandler: one advances to the slide named in msg.obj, the
     * other starts the slideshow once images arrive.
     */
    public static final int MESSAGE_SHOWNEXT_SLIDER = 1;
    public static final int MESSAGE_START_SLIDER = 2;
    /**
     * Carries the timer messages as well as the runnables posted from load callbacks;
     * destoryOnRemoved drops both kinds at once.
     */
    private NoLeakHandler mHander = new NoLeakHandler(this);;
    /**
     * While the widget holds focus, the slideshow stands still so that the user's choice stays on
     * screen; losing focus restarts the timer.
     */
    private android.view.View.OnFocusChangeListener mOnFocusChangeListener = new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            Log.v(TAG, "onFocusChange1 view:" + view + ",,focus:" + focus);
            if (focus) {
                OnFocusReporter();
                stopFlipping();
            }
            else {
                startFlipping();
            }
        }
    };
    /**
     * Runs when the user moves the selection in the text column or taps a row. It shows that
     * item's image at once with isclick true, so the timer is not rescheduled and no view is
     * reported.
     */
    private SlidViewWidget.OnItemSelectedListener mOnItemSelectedListener = new SlidViewWidget.OnItemSelectedListener() {
        @Override
        public void OnItemSelected(View view, int index) {
            Log.v(TAG, "SlidViewWidget.OnItemSelected view:" + view + ",,index:" + index);
            if (mSlidViewWidget != null) {
                int lastindex = mSlidViewWidget.getLastSelectionIndex();
                Log.v(TAG, "SlidViewWidget.OnItemSelected lastindex:" + lastindex + ",,index:" + index);
                int currindex = mSlidViewWidget.getSelectionIndex();
                Log.v(TAG, "SlidViewWidget.OnItemSelected currindex:" + currindex + ",,index:" + index);
                // Equal indexes mean the selection did not actually move, so the image on screen
                // is left unchanged.
                if (lastindex == currindex)
                    return;
            }
            if (bean != null && bean.getResourceBean() != null) {
                // onBind gave the widget this same resource list, so item index i matches position
                // i here. An ad resource's URL is usually not a key of mBitMaps, so showNextSlider
                // then shows the default poster.
                ResourceBean resoucebean = bean.getResourceBean().get(index);
                if (resoucebean != null && resoucebean.getUrl() != null)
                    showNextSlider(resoucebean.getUrl(), true);
            }

        }
    };

    // view
    private Runnable startRunnable = new Runnable() {
        // Schedules the move to the next slide without switching it yet. With zero or one bitmap
        // the show stays still, and a current view without a URL, such as one showing the default
        // poster, also stops the loop until the next restart.
        @Override
        public void run() {
            try {
                if (mBitMaps == null || mBitMaps.size() <= 1) {
                    Log.i(TAG, "mBitMaps == null || (mBitMaps.size() <= 1),return");
                    return;
                }
                SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
                if (mCuurent == null) {
                    CommonUtil.showLog(TAG, "SlideTimerTask mCuurent == null ");
                    return;
                }
                if (mBitMaps != null && mBitMaps.size() > 1) {
                    Iterator<String> iterator = mBitMaps.keySet().iterator();
                    if (mCuurent.getmUrl() == null)
                        return;
                    String key = mCuurent.getmUrl();
                    String nextKey = null;
                    // A linear walk over the keys stops at the key after the shown one. If the
                    // shown key is last, or is not found at all, nextKey stays null.
                    while (iterator.hasNext()) {
                        String key_temp = iterator.next();
                        if (key_temp.equalsIgnoreCase(key) && iterator.hasNext()) {
                            nextKey = iterator.next();
                            break;
                        }
                    }

                    // Wraps around to the first key; for example, with keys A, B, C and C on
                    // screen, the next slide is A.
                    if (nextKey == null) {
                        iterator = mBitMaps.keySet().iterator();
                        nextKey = iterator.next();
                        // A pass counts only when every expected image is loaded. For example,
                        // with 2 resource images and 3 ad images, getAllCount is 5 and mBitMaps
                        // must also hold 5 entries.
                        if (getAllCount() == mBitMaps.size()) {
                            loopCount++;
                            if (loopToLoad != 0 && loopCount % loopToLoad == 0) {
                                CommonUtil.showLog(TAG,
                                        "loadAD(), loopCount = " + loopCount + ", loopToLoad = " + loopToLoad);
                                loadAD();
                            }
                        }
                    }

                    Message msg = Message.obtain();
                    msg.what = MESSAGE_SHOWNEXT_SLIDER;
                    msg.obj = nextKey;
                    // Replacing any pending advance message keeps at most one timer running, even
                    // when startFlipping is called several times in a row.
                    if (mHander.hasMessages(MESSAGE_SHOWNEXT_SLIDER))
                        mHander.removeMessages(MESSAGE_SHOWNEXT_SLIDER);
                    // The delay belongs to the slide being left: its ad's show interval, or 8000
                    // ms for plain images.
                    mHander.sendMessageDelayed(msg, getCurrentSourceShowTime(key));
                    return;
                }
            }
            catch (Exception e) {
                CommonUtil.showLog(TAG, "start flip error");
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the bean and loads the drawables and colors. A context that is an Activity is kept as
     * mMainActivity so that onActivityResumed can ignore other activities. Child clipping is
     * turned off so that item borders may draw outside their bounds.
     */
    public SlideShowImageAndTextBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
        init(context);
        setPadding(0, 0, 0, 0);
        if (context instanceof Activity) {
            mMainActivity = (Activity) context;
        }
        // 默认支持item的边框溢出
        setClipChildren(false);
        setClipToPadding(false);
        enableFocusScale = false;

    }

    @Override
    public void invalidate() {
        // Also invalidates the SlideView on screen so that its corner bitmap is redrawn along with
        // this view.
        super.invalidate();
        if (mViewFlipper != null)
            mViewFlipper.getCurrentView().invalidate();
    }

    /**
     * Preloads every drawable and color the widget needs before onBind builds it. VIP pages use
     * the same arrow drawable for both the normal and the selected state.
     */
    private void init(Context context) {
        mContext = context;
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // 箭头
        if (isVipPage()) {
            mArrowDrawableNormal = ResourceManager.getInstance().getDrawable(R.drawable.vip_sildeview_arrow_normal);
            mArrowDrawableSelected = ResourceManager.getInstance().getDrawable(R.drawable.vip_sildeview_arrow_normal);
        } else {
            mArrowDrawableNormal = ResourceManager.getInstance().getDrawable(R.drawable.slideview_arrow);
            mArrowDrawableSelected = ResourceManager.getInstance().getDrawable(R.drawable.slideview_arrow_select);
        }
        // 背景
        mDrawableTextNormalBackGround = ResourceManager.getInstance()
                .getDrawable(R.drawable.tv_ic_background_middle);
        mDrawableTextNormalBackGroundFirst = ResourceManager.getInstance()
                .getDrawable(R.drawable.tv_ic_background_top);
        mDrawableTextNormalBackGroundLast = ResourceManager.getInstance()
                .getDrawable(R.drawable.tv_ic_background_bottom);
        mDrawableTextSelectedBackGround = ResourceManager.getInstance()
                .getDrawable(R.drawable.tv_ic_select_background_middle);
        mDrawableTextSelectedBackGroundFirst = ResourceManager.getInstance()
                .getDrawable(R.drawable.tv_ic_select_background_top);
        mDrawableTextSelectedBackGroundLast = ResourceManager.getInstance()
                .getDrawable(R.drawable.tv_ic_select_background_bottom);
        // 字体颜色适配
        mFocusedTextColor = ColorUtil.getCompatTextFocusColor(
                ResourceManager.getInstance().getColor(R.color.element_primary_black_90));
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_99ffffff);
        mSelectedTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(R.drawable.slid_poster_default);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v(TAG, "onWindowFocusChanged onFocusChangedaa:" + hasWindowFocus);
        // Resumes only when the window gains focus while neither the image area nor the widget
        // holds focus; any other change stops the timer.
        if (hasWindowFocus && !isChildFocused()) {
            startFlipping();
        }
        else {
            stopFlipping();
        }
    }

    @Override
    protected void adjustSpeechCornerOffset(int dx, int dy) {
        // Moves the inherited speech corner by the focus padding so that it lines up with the
        // image rather than the outer focus frame.
        super.adjustSpeechCornerOffset(dx + getFocusPadding().left, dy + getFocusPadding().bottom);
    }

    /**
     * Moves the corner views by the focus padding, and moves the right-hand ones further by the
     * width of the text column so that they sit on the image edge. The margins are added to rather
     * than set, so each call shifts them again; onBind calls it once.
     */
    private void setCornerParams() {
        if (mLBCornerView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLBCornerView.getLayoutParams();
            if (params != null && getFocusPadding() != null) {
                params.leftMargin += getFocusPadding().left;
                params.bottomMargin += getFocusPadding().bottom;
            }
        }
        if (mLTCornerView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLTCornerView.getLayoutParams();
            if (params != null && getFocusPadding() != null) {
                params.leftMargin += getFocusPadding().left;
                params.topMargin += getFocusPadding().top;
            }
        }

        if (mRTCornerView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRTCornerView.getLayoutParams();
            if (params != null && getFocusPadding() != null && mSlidViewWidget != null
                    && mSlidViewWidget.getTextGroupView() != null
                    && mSlidViewWidget.getTextGroupView().getLayoutParams() != null) {
                params.rightMargin += getFocusPadding().right
                        + mSlidViewWidget.getTextGroupView().getLayoutParams().width;
                params.topMargin += getFocusPadding().top;
            }
        }
        if (mRBCornerView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRBCornerView.getLayoutParams();
            if (params != null && getFocusPadding() != null && mSlidViewWidget != null
                    && mSlidViewWidget.getTextGroupView() != null
                    && mSlidViewWidget.getTextGroupView().getLayoutParams() != null) {
                params.rightMargin += getFocusPadding().right
                        + mSlidViewWidget.getTextGroupView().getLayoutParams().width;
                params.bottomMargin += getFocusPadding().bottom;
            }
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        // The padding from the base layout params is passed to the widget and added around the
        // child size below.
        Rect widget_padding = getBaseLayoutParams().getPadding();
        // rootview
        mSlidViewWidget = (SlidViewWidget) (View.inflate(mContext, R.layout.slideview_image_text, null));
        if (widget_padding != null) {
            mSlidViewWidget.setWidgetPadding(widget_padding); // 把边距传进
        }
        // The selected arrow is passed first and the normal arrow second, matching the order that
        // init filled them in.
        mSlidViewWidget.setmArrowDrawableNormal(mArrowDrawableSelected, mArrowDrawableNormal);
        mSlidViewWidget.setmDrawableTextNormalBackGround(mDrawableTextNormalBackGroundFirst,
                mDrawableTextNormalBackGround, mDrawableTextNormalBackGroundLast);
        mSlidViewWidget.setmDrawableTextSelectedBackGround(mDrawableTextSelectedBackGroundFirst,
                mDrawableTextSelectedBackGround, mDrawableTextSelectedBackGroundLast);
        mSlidViewWidget.addOnParentFocusChangeListener(mOnFocusChangeListener);
        mSlidViewWidget.setmDrawableFocusBackGround(mFocusDrawable);
        mSlidViewWidget.setArrowType(2);
        mSlidViewWidget.setFocusedTextColor(mFocusedTextColor);
        mSlidViewWidget.setSelectedTextColor(mSelectedTextColor);
        mSlidViewWidget.setNormalTextColor(mNormalTextColor);
        // rootview padding
        int width = getBaseLayoutParams().childWidth() + widget_padding.left + widget_padding.right;
        int height = getBaseLayoutParams().childHeight() + widget_padding.top + widget_padding.bottom;
        Log.v(TAG, "mSlidViewWidget width:" + width + ",,height:" + height);
        BaseBlockView.LayoutParams params = new BaseBlockView.LayoutParams(width, height);
        SlideShowImageAndTextBlockView.this.addView(mSlidViewWidget, params);
        // set resouces
        if (bean != null)
            mSlidViewWidget.setResourceDatas(bean.getResourceBean());
        // The image area gets the home activity when it is a BaseTVWindowCellLayout.
        if (mSlidViewWidget.getShowGroupGlowView() instanceof BaseTVWindowCellLayout) {
            ((BaseTVWindowCellLayout) (mSlidViewWidget.getShowGroupGlowView())).setHomeMainActivity(getHomeMainActivity());
        }
        mSlidViewWidget.addOnItemSelectedListener(mOnItemSelectedListener);
        // showgroupview
        FrameLayout showGroupView = (FrameLayout) mSlidViewWidget.findViewById(R.id.showgroupview);
        BaseBlockView.LayoutParams flipperparams = new BaseBlockView.LayoutParams(
                BaseBlockView.LayoutParams.MATCH_PARENT, BaseBlockView.LayoutParams.MATCH_PARENT);
        mViewFlipper = new ViewFlipper(mContext);
        showGroupView.addView(mViewFlipper, flipperparams);
        // ViewFlipper视图设为2个视图，交替切换，来保证2个图片交替变换，减小无图片时，默认图片（grey）滚动效果不好的问题。
        mViewFlipper.addView(new SlideView(mContext, 0), 0);

        // With animation closed there is a single SlideView, and showNextSlider redraws that same
        // view in place without calling showNext.
        if (!ConfigFile.PLATFORM_ANIMATION_CLOSE) {
            mViewFlipper.addView(new SlideView(mContext, 1), 1);
            // The second child stays hidden until the first showNext brings it in with the
            // slide-in animation.
            mViewFlipper.getChildAt(1).setVisibility(View.INVISIBLE);
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pro_slideshow_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pro_slideshow_out));
        }
        setCornerParams();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestfocus1 direction:" + direction);
        // Up, down and right go to the image area. Left goes to the text item that is currently
        // selected, and only if that index is inside the list; for example, selection 2 with 3
        // items focuses item 2.
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP || direction == View.FOCUS_RIGHT) {
            if (mSlidViewWidget != null && mSlidViewWidget.getShowGroupGlowView() != null) {
                mSlidViewWidget.getShowGroupGlowView().requestFocus();
                return true;
            }
        }
        else if (direction == View.FOCUS_LEFT) {
            if (mSlidViewWidget != null && mSlidViewWidget.getTextViewList() != null) {

                Log.i(TAG, "mSlidViewWidget.getSelectionIndex() " + mSlidViewWidget.getSelectionIndex());
                if (mSlidViewWidget.getTextViewList().size() > mSlidViewWidget.getSelectionIndex())
                    mSlidViewWidget.getTextViewList().get(mSlidViewWidget.getSelectionIndex()).requestFocus();
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void initUi() {

        // Does nothing unless bitmaps may be loaded, and skips super.initUi in that case as well.
        if (!isLoadBitmap)
            return;
        super.initUi();
        ad_default_url = null;
        for (BlockResourceBean resouceBean : bean.getResourceBean()) {
            CommonUtil.showLog(TAG, "getBehavior:" + resouceBean.getActionBean().getBehavior() + ",id=="
                    + String.valueOf(resouceBean.getId()));
            // Ad resources take a separate path and skip the corner handling below, because of the
            // continue at the end of this branch.
            if ("ad".equalsIgnoreCase(resouceBean.getActionBean().getBehavior())) {
                // Only the first ad resource with a non-empty URL becomes the default. It is
                // fetched here without a listener, and onLoadingComplete sees it only when
                // loadCompleted loads it again.
                if (ad_default_url == null || "".equalsIgnoreCase(ad_default_url)) {
                    ad_default_url = resouceBean.getUrl();
                    Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, oninitUI ad_default_url = " + ad_default_url);
                    if (!TextUtils.isEmpty(ad_default_url)) {
                        ImageLoader.getInstance().loadImage(ad_default_url, DisplayViewUtil.getDownloadOption(), null);
                    }
                }

                String ad_id = resouceBean.getActionBean().getAction();
                if (ad_id != null) {
                    try {
                        // The ad id takes the resource's place in the play order, so that the ad's
                        // images are slotted in at this position by downloadOver.
                        mSourceListOrder.add(ad_id);
                        mADdownloadList.add(ad_id);
                        mAllADsList.add(ad_id);
                        Log.i(TAG, "oninitUI will load ad, id is :" + ad_id + ", bean = " + bean.getId());
                        AdMaterialManager.getInstance(ContextUtil.getApplication().getApplicationContext())
                                .loadAd(ad_id, mAdLoadListener);
                    }
                    catch (Exception e) {
                        CommonUtil.showLog(TAG, "load AD error !");
                        e.printStackTrace();
                    }
                }
                continue;
            }

            String imgurl = resouceBean.getUrl();
            CommonUtil.showLog(TAG, "resouceBean.getUrl() url: " + imgurl);
            // Empty URLs are skipped, so such a resource never becomes a slide. Its corner is
            // still processed, keyed by that empty URL.
            if (imgurl != null && !imgurl.equalsIgnoreCase("")) {
                mSourceListOrder.add(imgurl);
                mBlocResouces_Url.put(imgurl, resouceBean);
                // Loads at the child size through a non-view aware with a null display option,
                // with this view as the listener; the aware is kept in the inherited task map
                // under its id.
                NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(imgurl, new ImageSize(
                                (int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f)),
                        DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(imageAware.getId(), imageAware);

            }
            // The corner ref is resolved through the bean. Refs starting with "#" are turned into
            // a bitmap by I18nManager right away; others are loaded and then matched through
            // mCornerUrls in onLoadingComplete.
            String cornerimageUrl = bean.getCornerImageUrlByRef(resouceBean.getCornerImageUrl());
            if (!TextUtils.isEmpty(cornerimageUrl)) {
                mCornerUrls.put(cornerimageUrl, imgurl);
                // 以#开头的文本方式渲染
                if (cornerimageUrl.startsWith("#")) {
                    Bitmap bitmap = I18nManager.getInstance().getBitmap(cornerimageUrl);
                    Log.i(TAG, "corener #=" + bitmap);
                    mCornerBitMaps.put(imgurl, bitmap);
                }
                else {
                    NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(cornerimageUrl, new ImageSize(
                                    (int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f)),
                            DisplayViewUtil.getNullDisplayOption(), this);
                    mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
                }
            }
        }

    }

    @Override
    public void onUnBind() {
        // Passes the unbind to the widget as well, after the base class has handled it.
        super.onUnBind();
        if (mSlidViewWidget != null) {
            mSlidViewWidget.onUnBind();
        }
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        // Drops every pending timer message and every posted runnable, so none of them reaches
        // this view after it is removed. The flipper is emptied and set to null afterwards.
        if (mHander != null)
            mHander.removeCallbacksAndMessages(null);
        if (mViewFlipper != null) {
            mViewFlipper.removeAllViews();
            mViewFlipper = null;
        }
    }

    @Override
    public void destory() {
        // Resets the ad reload counters and stops the timer before any bitmap is freed.
        super.destory();
        loopCount = 0;
        loopToLoad = 0;
        stopFlipping();
        // 清除viewflipper各view引用的背景，以减少内存占用
        clearViewFlipper();

        if (mBlocResouces_Url != null) {
            mBlocResouces_Url.clear();
        }
        if (mCornerUrls != null) {
            mCornerUrls.clear();
        }
        // Slide and corner bitmaps are recycled, not only removed, because onLoadingComplete
        // created them as copies that this view owns.
        if (mBitMaps != null) {
            Iterator<String> iterator = mBitMaps.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Bitmap bitmap = mBitMaps.get(key);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mBitMaps.clear();
        }
        if (mCornerBitMaps != null) {
            Iterator<String> iterator = mCornerBitMaps.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Bitmap bitmap = mCornerBitMaps.get(key);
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
     * Puts the image for url on screen. With animation on, the target is the hidden child given by
     * getNextIndex, so the image is set off screen and showNext animates it in. A missing or
     * recycled bitmap shows the default poster and clears the view's URL, which makes the next
     * startRunnable return early.
     */
    private void showNextSlider(String url, boolean isclick) {
        try {
            CommonUtil.showLog(TAG, "handleMessage url: " + url);
            CommonUtil.showLog(TAG, "showNextSlider flag: " + isclick);
            SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
            if (!ConfigFile.PLATFORM_ANIMATION_CLOSE)
                mCuurent = (SlideView) mViewFlipper.getChildAt(mCuurent.getNextIndex());

            mCuurent.setmUrl(url);
            Bitmap mBitmap = mBitMaps.get(url);
            if (mBitmap != null && !mBitmap.isRecycled())
                mCuurent.setBackgroundDrawable(new BitmapDrawable(mBitmap));
            else {
                mCuurent.setBackgroundDrawable(mDefaultNinePosterDrawable);
                mCuurent.setmUrl(null);
            }
            // The corner is set even when none is stored for url, which clears any corner left
            // from the previous slide.
            mCuurent.setCornerBitmap(mCornerBitMaps.get(url));
            if (!ConfigFile.PLATFORM_ANIMATION_CLOSE)
                mViewFlipper.showNext();
            BlockResourceBean restemp = mBlocResouces_Url.get(url);
            if (bean != null && bean.getResourceBean() != null) {
                // restemp is null for ad material URLs, so indexOf gives -1 for them.
                int index = bean.getResourceBean().indexOf(restemp);
                if (mSlidViewWidget != null && !isclick)
                    mSlidViewWidget.setSelection(index);
            }

            if (restemp != null) {
                setCornerText(restemp);
                LoadCornerBackground(restemp, this);
            }

            // Only calls driven by the timer (isclick false) schedule the next slide and report a
            // view for ad images. Selection and data-change calls leave the timer alone.
            if (!isclick) {
                startFlipping();
                uploadPV(url);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of each ad id request from initUi and loadAD. A msg other than 0 or an
     * empty list counts as a failure.
     */
    AdMaterialManager.AdLoadListener mAdLoadListener = new AdMaterialManager.AdLoadListener() {

        @Override
        public void loadCompleted(final String adid, final int msg, final ArrayList<AdsInfo> list) {
            CommonUtil.showLog(TAG, "----------------------------------------------------------------------");
            CommonUtil.showLog(TAG, "ADid=" + adid + ",result=," + msg + "===,infosize="
                    + (list != null ? list.size() : "null"));
            CommonUtil.showLog(TAG, "xyz loadCompleted, in........bean = " + bean.getId());
            // Results that arrive after bitmap loading was switched off are ignored.
            if (!isLoadBitmap)
                return;
            // 下载失败或者adsinfo为空时，尝试加载默认广告图后返回
            if (msg != 0 || list == null || list.size() <= 0) {
                CommonUtil.showLog(TAG, "load ad error code: " + msg);
                // The default ad image is loaded only when the block has no plain image resource
                // at all, for example a block whose only resource is an ad.
                if (mBlocResouces_Url != null && mBlocResouces_Url.size() == 0 && ad_default_url != null
                        && !"".equalsIgnoreCase(ad_default_url)) {
                    Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, loadImage ad_default_url ");
                    int childwidth = (int) (getChildWidth() / 1.0f);
                    int childheight = (int) (getChildHeight() / 1.0f);
                    ImageSize size = new ImageSize(childwidth, childheight);
                    NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(ad_default_url, size,
                            DisplayViewUtil.getNullDisplayOption(), SlideShowImageAndTextBlockView.this);
                    SlideShowImageAndTextBlockView.this.mImageLoaderTaskAware.put(aware.getId(), aware);
                }
                return;
            }
            if (!mAllADsList.contains(adid))// 判断该广告ID是否是当前广告ID
                return;
            if (mADdownloadList != null && mADdownloadList.contains(adid)) {
                mADdownloadList.remove(adid);
            }
            // 判断上次加载的广告信息与本次是否一样，一样返回，不一样清除上次的
            if (mADImageSourceList.containsKey(adid)) {
                ArrayList<AdsInfo> temp_old = mADImageSourceList.get(adid);
                ArrayList<AdsInfo> temp_new = list;
                if (isSameADsInfo(temp_old, temp_new)) {
                    CommonUtil.showLog(TAG, "the adinfo is same will return bean = " + bean.getId());
                    return;
                }
                else {
                    CommonUtil.showLog(TAG, "is not same will remove," + adid);
                    mADImageSourceList.remove(adid);
                }
            }
            // A new ad set starts the pass count from zero, so the next reload comes after
            // loopToLoad passes of the new content.
            loopCount = 0;
            for (int i = 0; i < list.size(); i++) {
                // Only entries of type "I" become slides. loopToLoad only grows, to the largest
                // extInt1 seen; for example, values 2 and 5 give 5.
                if (list.get(i).mAdType.equals("I")) {
                    int temp = list.get(i).extInt1;
                    if (temp > loopToLoad) {
                        loopToLoad = temp;
                    }

                    String adurl = "file://" + list.get(i).mAdFileOutputPath;
                    CommonUtil.showLog(TAG, "add url is : " + adurl);
                    mADImageloadingList.add(adurl);
                    NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(adurl, new ImageSize(
                                    (int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f)),
                            DisplayViewUtil.getNullDisplayOption(), SlideShowImageAndTextBlockView.this);
                    SlideShowImageAndTextBlockView.this.mImageLoaderTaskAware.put(aware.getId(), aware);

                    // Entries are grouped under their ad id, and the group is created on first
                    // use.
                    if (mADImageSourceList.containsKey(adid)) {
                        mADImageSourceList.get(adid).add(list.get(i));
                    }
                    else {
                        ArrayList<AdsInfo> temp_list = new ArrayList<AdsInfo>();
                        temp_list.add(list.get(i));
                        mADImageSourceList.put(adid, temp_list);
                    }
                }
            }

        }
    };

    /**
     * Two lists count as the same when their output paths match as sorted lists, so order is
     * ignored but duplicates count: [b, a] equals [a, b], while [a, a] differs from [a, b]. A null
     * list, different sizes or an exception give false.
     */
    public static boolean isSameADsInfo(ArrayList<AdsInfo> list1, ArrayList<AdsInfo> list2) {
        if (list1 != null && list2 != null) {
            try {
                if (list1.size() == list2.size()) {
                    ArrayList<String> filepath1 = new ArrayList<String>();
                    for (int k = 0; k < list1.size(); k++) {
                        filepath1.add(list1.get(k).mAdFileOutputPath);
                    }
                    Collections.sort(filepath1);

                    ArrayList<String> filepath2 = new ArrayList<String>();
                    for (int k = 0; k < list2.size(); k++) {
                        filepath2.add(list2.get(k).mAdFileOutputPath);
                    }
                    Collections.sort(filepath2);

                    if (filepath1.equals(filepath2))
                        return true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base click runs first. getCurrentResouce is called for its side effect of setting
        // mCurrentImageUrl, and the click goes to the ad manager only when the image shown is ad
        // material.
        super.onClick(v);
        try {
            BlockResourceBean currentResouce = getCurrentResouce();
            AdsInfo adsInfo = findAdInfobyUrl(mCurrentImageUrl);
            if (adsInfo != null) {
                AdMaterialManager.getInstance(ContextUtil.getApplication().getApplicationContext())
                        .performClick(this.getContext(), adsInfo);
            }
        }
        catch (Exception e) {
            CommonUtil.showLog(TAG, "click in SlideShowBlockView error.");
            e.printStackTrace();
        }

    }

    private AdsInfo findAdInfobyUrl(String currenturl) {
        // 去掉 file:// 前缀后与 mAdFileOutputPath 比较
        if (currenturl != null && currenturl.length() > 0) {

            if (currenturl.startsWith("file://")) {
                currenturl = currenturl.substring("file://".length());
            }
            CommonUtil.showLog(TAG, "current url:" + currenturl);

            if (mCurrentAdsInfo != null && mCurrentAdsInfo.mAdFileOutputPath.equals(currenturl)) {
                CommonUtil.showLog(TAG, "current is ok, so return current. id is :" + mCurrentAdsInfo.mAdId);
                return mCurrentAdsInfo;
            }
            else {
                for (String key : mADImageSourceList.keySet()) {
                    ArrayList<AdsInfo> list = mADImageSourceList.get(key);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).mAdFileOutputPath.equals(currenturl)) {
                            CommonUtil.showLog(TAG, "finded adsinfo adid is :" + list.get(i).mAdId);
                            mCurrentAdsInfo = list.get(i);
                            return mCurrentAdsInfo;
                        }
                    }
                }

            }
            return null;
        }
        else {
            CommonUtil.showLog(TAG, "current click url is null, so return.");
        }
        return null;
    }

    /**
     * The lookup and the view report are posted to mHander, so they run after the current message,
     * and a failure is only logged.
     */
    private void uploadPV(final String url) {
        mHander.post(new Runnable() {

            @Override
            public void run() {
                try {
                    AdsInfo adsInfo = findAdInfobyUrl(url);

                    if (adsInfo != null) {
                        AdMaterialManager.getInstance(ContextUtil.getApplication().getApplicationContext())
                                .uploadPV(adsInfo);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showLog(TAG, "upload ad error.");
                }
            }
        });
    }

    /**
     * Reads the URL of the view on screen and records it in mCurrentImageUrl. It returns null for
     * ad material and for the default poster, because neither is a key of mBlocResouces_Url.
     */
    @Override
    public BlockResourceBean getCurrentResouce() {
        SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
        mCurrentImageUrl = mCuurent.getmUrl();
        return mBlocResouces_Url.get(mCuurent.getmUrl());
    }

    /**
     * Number of slides expected once every load has finished; for example, 2 resource images plus
     * ad groups of 1 and 2 images give 5.
     */
    private int getAllCount() {
        int part1 = mBlocResouces_Url.size();
        int part2 = 0;
        for (String key : mADImageSourceList.keySet()) {
            ArrayList<AdsInfo> adlist = mADImageSourceList.get(key);
            part2 = adlist.size() + part2;
        }
        int count = part1 + part2;
        CommonUtil.showLog(TAG, "part1 + part2 = " + count);
        return count;
    }

    @Override
    public void onBlockDataChanged() {
        // Hides the corner, gives the widget the new list, starts loads again through initUi, then
        // selects item 0 and shows its URL at once.
        super.onBlockDataChanged();
        setCornerInVisiable();
        if (mSlidViewWidget != null)
            mSlidViewWidget.setResourceDatas(bean.getResourceBean());
        initUi();
        setPadding(0, 0, 0, 0);
        if (mSlidViewWidget != null) {
            mSlidViewWidget.setSelection(0);
        }
        if (bean != null && bean.getResourceBean() != null) {
            ResourceBean resoucebean = bean.getResourceBean().get(0);
            if (resoucebean != null && resoucebean.getUrl() != null) {
                // isclick is true here, so the timer is not rescheduled by this call.
                showNextSlider(resoucebean.getUrl(), true);
                setCornerText(resoucebean);
                LoadCornerBackground(resoucebean, this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private void loadAD() {

        // Runs on the delay thread pool after 1000 ms and requests every known ad id again. The
        // results come back through mAdLoadListener, which ignores material that has not changed.
        ThreadUtils.post2DelayThreadPool(new NamedRunnable("SLID_THREAD") {
            @Override
            protected void execute() {
                try {
                    if (mAllADsList != null && mAllADsList.size() > 0) {
                        for (int i = 0; i < mAllADsList.size(); i++) {
                            CommonUtil.showLog(TAG, "will load ad, id is:" + mAllADsList.get(i) + ", bean = " + bean.getId());
                            AdMaterialManager.getInstance(ContextUtil.getApplication().getApplicationContext())
                                    .loadAd(mAllADsList.get(i), mAdLoadListener);
                        }
                    }
                }
                catch (Exception e) {
                    CommonUtil.showLog(TAG, "load ad error");
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Tracks in-flight URIs; the completion, failure and cancellation callbacks remove them
        // again.
        mLoadingBitmapList.add(imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mLoadingBitmapList.remove(imageUri);
        // Failures are reported with the URI and the fail reason through the BI report API.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    protected Path getPath(Rect r) {
        // Android reads the radii array as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two left corners get radius 4.
        float radius = 4;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, r.width(), r.height()), new float[] { radius, radius, 0, 0, 0, 0, radius,
                radius }, Path.Direction.CCW);
        return path;
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap of the same size through the inherited
     * drawBackGroundBitmap, with r covering the whole source.
     */
    private Bitmap processImageRadius(Bitmap bitmap, Rect r) {
        Bitmap newimage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newimage);
        drawBackGroundBitmap(canvas, bitmap, r);
        return newimage;
    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
        CommonUtil.showLog(TAG, "onLoadingComplete url: " + imageUri);
        // Every completion leaves the in-flight set before the bitmap is checked, including ones
        // that are then dropped.
        mLoadingBitmapList.remove(imageUri);
        if (loadedImage == null || loadedImage.isRecycled()) {
            return;
        }
        // When bitmap loading is off, the loaded bitmap is recycled and nothing is kept.
        if (!isLoadBitmap) {
            if (loadedImage != null && !loadedImage.isRecycled()) {
                loadedImage.recycle();
            }
            return;
        }

        Rect r = new Rect();
        r.top = 0;
        r.left = 0;
        r.right = loadedImage.getWidth();
        r.bottom = loadedImage.getHeight();

        // The processed copy is the bitmap that gets stored. Only the corner-background branch
        // below receives the loader's original bitmap.
        final Bitmap image = processImageRadius(loadedImage, r);
        // URIs that are neither resource images nor ad material are the default ad image, corner
        // images, or, failing both, the corner background.
        if (!mBlocResouces_Url.containsKey(imageUri) && mADImageloadingList.contains(imageUri) == false) {
            if (ad_default_url != null && ad_default_url.equalsIgnoreCase(imageUri)) {
                Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, loadImage over ad_default_url ");
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewFlipper != null) {
                            SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
                            if (mCuurent != null) {
                                // The default ad image fills the view only while no slide bitmap
                                // exists, so it never covers a real slide.
                                if (mBitMaps != null && mBitMaps.size() == 0) {
                                    Log.i(TAG, ",,,,,,,,,,,,,,,,,,,, loadImage over ad_default_url, mCuurent.setBackgroundDrawable");
                                    mCuurent.setBackgroundDrawable(new BitmapDrawable(image));
                                }
                            }
                        }
                    }
                });
            }
            else if (mCornerUrls.containsKey(imageUri)) {
                final String key = mCornerUrls.get(imageUri);
                // The corner is stored under its slide URL, so that showNextSlider and
                // startSlideView can pick it up whenever that slide is shown later.
                mCornerBitMaps.put(key, image);

                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
                        // The corner goes onto the view on screen only if that view shows the
                        // matching slide and has no corner yet.
                        if (mCuurent.getmUrl() != null && mCuurent.getCornerBitmap() == null
                                && mCuurent.getmUrl().equalsIgnoreCase(mCornerUrls.get(imageUri))) {
                            mCuurent.setCornerBitmap(image);
                        }
                    }
                });
            }
            else {
                updateCornerBackground(getCurrentResouce(), imageUri, loadedImage);
            }
        }
        else {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    // Map changes are made in this posted runnable, the same place where the
                    // handler's messages later read mBitMaps.
                    DataChangeClear();
                    Log.d(TAG,
                            "----------mBitMaps.put-------the thread name is : " + Thread.currentThread().getName());
                    mBitMaps.put(imageUri, image);
                    mFirstUrl = imageUri;
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_START_SLIDER;
                    // A new start message replaces a pending one, so images finishing within 100
                    // ms of each other lead to a single startSlideView call.
                    if (mHander.hasMessages(MESSAGE_START_SLIDER)) {
                        mHander.removeMessages(MESSAGE_START_SLIDER);
                    }
                    mHander.sendMessageDelayed(msg, 100);
                }
            });
        }
    }

    /**
     * Returns the flipper views to the default poster and clears their URLs. With animation closed
     * there is no second view, and mNext stays null.
     */
    private void clearViewFlipper() {
        if (mViewFlipper != null) {
            SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
            SlideView mNext = null;
            if (!ConfigFile.PLATFORM_ANIMATION_CLOSE)
                mNext = (SlideView) mViewFlipper.getChildAt(mCuurent.getNextIndex());

            if (mCuurent != null) { // 分别把视图设置Drawable(null)然后在设置为默认背景，以保证内存回收。
                mCuurent.setBackgroundDrawable(null);
                mCuurent.setBackgroundDrawable(mDefaultNinePosterDrawable);
                mCuurent.setmUrl(null);
            }
            if (mNext != null) { // 分别把视图设置Drawable(null)然后在设置为默认背景，以保证内存回收。
                mNext.setBackgroundDrawable(null);
                mNext.setBackgroundDrawable(mDefaultNinePosterDrawable);
                mNext.setmUrl(null);
            }
        }
    };

    /**
     * Runs before each new slide bitmap is stored. When isDataChanged is set, it resets the views
     * first and then recycles and removes all stored slide bitmaps.
     */
    private void DataChangeClear() {
        try {
            if (isDataChanged) {
                isDataChanged = false;
                clearViewFlipper();

                if (mBitMaps != null) {
                    Iterator<String> iterator = mBitMaps.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Bitmap bitmap = mBitMaps.get(key);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    mBitMaps.clear();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        mLoadingBitmapList.remove(imageUri);
    }

    /**
     * Only fills the view on screen when it is still empty, which happens for the first slide that
     * arrives. Every call then reorders the bitmaps and may start the timer through downloadOver.
     */
    private void startSlideView(String url, Bitmap bitmap) {
        try {
            CommonUtil.showLog(TAG, "*****************************************************");
            SlideView mCuurent = (SlideView) mViewFlipper.getCurrentView();
            if (mCuurent.getmUrl() == null) {
                CommonUtil.showLog(TAG, "onLoadingComplete mCuurent.getmUrl() == null url: " + url);
                mCuurent.setmUrl(url);
                if (bitmap != null && !bitmap.isRecycled())
                    mCuurent.setBackgroundDrawable(new BitmapDrawable(bitmap));
                else {
                    mCuurent.setBackgroundDrawable(mDefaultNinePosterDrawable);
                    mCuurent.setmUrl(null);
                }
                BlockResourceBean restemp = mBlocResouces_Url.get(url);
                if (bean != null && bean.getResourceBean() != null) {

                    int index = bean.getResourceBean().indexOf(restemp);
                    if (mSlidViewWidget != null) {
                        mSlidViewWidget.setSelection(index);
                    }
                }
                setCornerText(restemp);
                LoadCornerBackground(restemp, this);
                if (mCornerBitMaps.get(url) != null) {
                    mCuurent.setCornerBitmap(mCornerBitMaps.get(url));
                }
            }
            downloadOver();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片下载完成后，按 mSourceListOrder 中的资源顺序重排 mBitMaps：
     * 广告项按 mADImageSourceList 中的素材路径在 mTempBitMaps 中查找，其余直接按 url 查找。
     */

    private void downloadOver() {
        try {
            CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
            CommonUtil.showLog(TAG, "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
            Iterator<Map.Entry<String, Bitmap>> iter = mBitMaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                CommonUtil.showLog(TAG, "key  :" + entry.getKey());
            }
            Iterator<String> it011 = mSourceListOrder.iterator();
            while (it011.hasNext()) {
                CommonUtil.showLog(TAG, "key001:" + it011.next());
            }
            CommonUtil.showLog(TAG, "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
            CommonUtil.showLog(TAG, "mADdownloadList size :" + mADdownloadList.size());
            CommonUtil.showLog(TAG, "mBlocResouces_Url size :" + mBlocResouces_Url.size());
            // With exactly one bitmap, nothing is reordered and the slideshow does not start.
            if (mBitMaps.size() > 1) {// 多于一张图片且未获焦时重排并开始轮播
                // While this view is focused the reorder is skipped, and the next completed load
                // tries again.
                if (!isFocused()) {
                    CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
                    // 把mBitMaps在复制给mTempBitMaps
                    mTempBitMaps.clear();
                    mTempBitMaps.putAll(mBitMaps);
                    CommonUtil.showLog(TAG, "mTempBitMaps size :" + mTempBitMaps.size());
                    // 清空mBitMaps
                    mBitMaps.clear();
                    CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
                    // mSourceListOrder表示资源加载顺序
                    Iterator<String> it2 = mSourceListOrder.iterator();
                    while (it2.hasNext()) {
                        String key = it2.next();
                        // 针对mADImageSourceList中有的，再在mTempBitMaps中找
                        if (mADImageSourceList.containsKey(key)) {
                            for (int i = 0; i < mADImageSourceList.get(key).size(); i++) {
                                String adurl = "file://" + mADImageSourceList.get(key).get(i).mAdFileOutputPath;
                                if (mTempBitMaps.containsKey(adurl)) {
                                    CommonUtil.showLog(TAG, "02 add url :" + adurl);
                                    mBitMaps.put(adurl, mTempBitMaps.get(adurl));
                                }
                            }
                        }// 没有的，直接在mTempBitMaps中找
                        else if (mTempBitMaps.containsKey(key)) {
                            CommonUtil.showLog(TAG, "01 add url :" + key);
                            mBitMaps.put(key, mTempBitMaps.get(key));
                        }
                    }
                    CommonUtil.showLog(TAG, "mBitMaps size :" + mBitMaps.size());
                    CommonUtil.showLog(TAG, "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
                    Iterator<Map.Entry<String, Bitmap>> it = mBitMaps.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Bitmap> entry = it.next();
                        CommonUtil.showLog(TAG, "key  :" + entry.getKey());
                    }
                    CommonUtil.showLog(TAG, "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
                    startFlipping();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain images get 8000 ms. An ad with a positive show interval, in seconds, overrides it; for
     * example, 5 gives 5000 ms.
     */
    private long getCurrentSourceShowTime(String url) {
        int timeout = 8000;
        try {
            AdsInfo adsInfo = findAdInfobyUrl(url);
            if (adsInfo != null) {
                if (adsInfo.mAdShowInterval > 0) {
                    timeout = adsInfo.mAdShowInterval * 1000;
                    CommonUtil.showLog(TAG, "the view showtime is:" + timeout);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return timeout;
    }

    public void startFlipping() {
        if (mHander != null) {
            // Removing startRunnable before posting it keeps at most one pending, and nothing is
            // posted while the image area or the widget holds focus.
            if (!isChildFocused()) {
                mHander.removeCallbacks(startRunnable);
                mHander.post(startRunnable);
            }
        }
    }

    /**
     * Removes only the pending advance message; a startRunnable that is already posted is not
     * removed here.
     */
    public void stopFlipping() {
        if (mHander.hasMessages(MESSAGE_SHOWNEXT_SLIDER)) {
            Log.i(TAG, "mHander.removeMessages(MESSAGE_SHOWNEXT_SLIDER)");
            mHander.removeMessages(MESSAGE_SHOWNEXT_SLIDER);
        }
    }

    @Override
    public void onPageActiveChanged(boolean isActive) {
        // Becoming active requests the ads again and restarts the timer unless a child holds
        // focus; becoming inactive stops the timer.
        if (isActive) {
            CommonUtil.showLog(TAG, "page isActive, will load ad");
            loadAD();
            if (!isChildFocused())
                startFlipping();
        }
        else {
            stopFlipping();
        }
    }

    @Override
    public void onPageVisiableChanged(boolean isActive) {

    }

    @Override
    public boolean isRightmost() {
        // Reports rightmost only when the base class does and the text column holds focus; in
        // every other case it returns false.
        boolean isRightMost = super.isRightmost();
        Log.i(TAG, "super.isRightmost " + isRightMost);
        if (isRightMost) {
            if (mSlidViewWidget != null && mSlidViewWidget.getTextGroupView() != null) {
                boolean hasfocuse = mSlidViewWidget.getTextGroupView().hasFocus();
                if (hasfocuse)
                    return true;

            }
        }
        return false;
    }

    /**
     * Holds this view through a WeakHandler, so the view argument of handleMessage may be null.
     * Messages are ignored once bitmap loading is off.
     */
    public static class NoLeakHandler extends WeakHandler<SlideShowImageAndTextBlockView> {
        public NoLeakHandler(SlideShowImageAndTextBlockView view) {
            super(view);
        }

        @Override
        protected void handleMessage(SlideShowImageAndTextBlockView view, Message msg) {
            if (view == null) {
                return;
            }
            if (!view.isLoadBitmap)
            {
                return;
            }
            switch (msg.what) {
                case MESSAGE_SHOWNEXT_SLIDER: {
                    String url = (String) msg.obj;
                    view.showNextSlider(url, false);
                }
                    break;
                case MESSAGE_START_SLIDER: {
                    // mFirstUrl is null until the first slide bitmap has been stored.
                    if (view.mFirstUrl != null) {
                        view.startSlideView(view.mFirstUrl, view.mBitMaps.get(view.mFirstUrl));
                    }
                }
                    break;
            }
        }
    }

    /**
     * One page of the flipper. Its background is the slide image, and mUrl names that image, or is
     * null for the default poster. mIndex is its position among the flipper's children.
     */
    class SlideView extends View {
        private String mUrl = null;
        private int mIndex = -1;
        /**
         * The corner bitmap is set together with the image so that the two always change as a
         * pair.
         */
        private Bitmap mCorner = null;// 角标图片，跟随图片一起设置

        public SlideView(Context context, int index) {
            super(context);
            mIndex = index;
            setBackgroundDrawable(mDefaultNinePosterDrawable);
        }

        public SlideView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public int getmIndex() {
            return mIndex;
        }

        public void setCornerBitmap(Bitmap bitmap) {
            mCorner = bitmap;
            invalidate();
        }

        public Bitmap getCornerBitmap() {
            return mCorner;
        }

        public void setmIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // 先绘制角标图片
            drawCornerBitmap(mCorner, canvas, getChildRect());
            // View draws the background before onDraw, so the corner lands above the slide image.
            super.onDraw(canvas);
        }

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        /**
         * Gives the other child of a two-view flipper: 0 gives 1 and 1 gives 0. The attribute
         * constructor leaves mIndex at -1, which gives 0.
         */
        public int getNextIndex() {
            return (mIndex + 1) % 2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.v(TAG, "mSlidViewWidget width:" + (right - left) + ",,heihgt11:" + (bottom - top));
    }

    // 监听应用程序前后台切换入口
    @Override
    protected void onAttachedToWindow() {
        // Registered here and removed again on detach, so lifecycle callbacks reach this view only
        // while it is attached.
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
        try {
            ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Activity this block was built with, or null; it filters onActivityResumed.
     */
    private Activity mMainActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.v(TAG, "onActivityResumed");
        // Resumes from other activities are ignored, so only the block's own activity restarts the
        // slideshow.
        if (mMainActivity != activity) {
            Log.v(TAG, "onActivityResumed return");
            return;
        }
        if (mSlidViewWidget != null && mSlidViewWidget.getShowGroupGlowView() != null) {
            Log.v(TAG, "mSlidViewWidget.getShowGroupView().isFocused():"
                    + mSlidViewWidget.getShowGroupGlowView().isFocused() + ",,mSlidViewWidget.hasFocus():"
                    + mSlidViewWidget.hasFocus());
            // On resume the slideshow restarts unless a child holds focus, and the ads are
            // requested again.
            if (isChildFocused())
                stopFlipping();
            else
                startFlipping();
        }
        CommonUtil.showLog(TAG, "onActivityResumed, will load ad");
        loadAD();

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v(TAG, "onActivityPaused");
        // Every activity pause stops the timer, with no filter on the activity.
        stopFlipping();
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

    // 这里解决viewflipper中孩子view获取焦点后，父view触摸无效的问题
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On press, each text row is hit-tested against a rect spanning the column's width and
        // that row's top and bottom offset by the column's top. The row that is hit is handled as
        // a selection, and the others stop their marquee.
        int action = event.getAction();
        Log.v(TAG, "onTouchEvent action:" + action);
        Log.v(TAG, "event.getX():" + event.getX() + ",,event.getY():" + event.getY());
        if (action == MotionEvent.ACTION_DOWN) {
            if (mSlidViewWidget != null && mSlidViewWidget.getTextGroupView() != null) {
                for (int i = 0; i < mSlidViewWidget.getTextGroupView().getChildCount(); i++) {
                    View child = mSlidViewWidget.getTextGroupView().getChildAt(i);
                    if (child != null) {
                        Rect rect = new Rect(mSlidViewWidget.getTextGroupView().getLeft(),
                                mSlidViewWidget.getTextGroupView().getTop() + child.getTop(),
                                mSlidViewWidget.getTextGroupView().getRight(),
                                mSlidViewWidget.getTextGroupView().getTop() + child.getBottom());
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            // 处理内部item事件
                            mOnItemSelectedListener.OnItemSelected(child, i);
                            mSlidViewWidget.setSelection(i);
                        }
                        else {
                            if (child.findViewById(R.id.childtextview) != null
                                    && child.findViewById(R.id.childtextview) instanceof AutoRunTextView) {
                                Log.v(TAG, "setMarquee:");
                                AutoRunTextView temptextview = (AutoRunTextView) child.findViewById(R.id.childtextview);
                                temptextview.setMarquee(false);
                            }
                        }
                    }

                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean isChildFocusSearch() {
        // Lets focus search run inside the children, so that the image area and the text items can
        // take focus.
        return true;
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    /**
     * True when the image area is focused or anything inside the widget has focus; the timer stays
     * stopped while it is true.
     */
    private boolean isChildFocused() {
        if (mSlidViewWidget != null && mSlidViewWidget.getShowGroupGlowView() != null) { return mSlidViewWidget
                .getShowGroupGlowView().isFocused() || mSlidViewWidget.hasFocus(); }
        return false;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView block) {
        // This block never counts as a single immersion item.
        return false;
    }
}
