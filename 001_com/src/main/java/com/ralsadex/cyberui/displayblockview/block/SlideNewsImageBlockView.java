/*
 * Shows a block's list of image resources as a timed slideshow with a title overlay of up to two
 * lines, and reports each slide's exposure once. A ViewFlipper holds two SlideImageView children
 * that take turns. The image loader fills the shown child first. Each later bitmap waits in
 * nextShowBitmap until SafeHandler's MESSAGE_SLIDE_NEXT, sent mSlideDurationMillis after the load,
 * puts it on the hidden child and flips. currSlideIndex is shared by the flip, title, URL and
 * report steps and wraps to 0 after the last resource. Page activity, activity pause/resume and
 * network changes stop or restart the cycle, and startSlide does nothing until onBind has built
 * the flipper.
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
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.util.SlideReportUtil;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.config.ConfigBeanManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;
import com.ralsadex.uicompat.TCLTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 幻灯片类型blockview
 */
public class SlideNewsImageBlockView extends BlockView implements ImageLoadingListener, PageStateObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SlideNewsImageBlockView";

    /**
     * Handler message that flips to the preloaded bitmap; at most one is kept pending, because
     * each send removes the earlier one first.
     */
    private static final int MESSAGE_SLIDE_NEXT = 1;
    /**
     * Handler message sent after a failed load, so that the slideshow skips ahead one slide time
     * later.
     */
    private static final int MESSAGE_SLIDE_ERROR = 2;
    private List<BlockResourceBean> resourceBean;

    private ViewFlipper viewFlipper;
    /**
     * Pending image loads keyed by task id, so stopSlide can cancel every one; entries are only
     * removed in destory.
     */
    public SparseArray<NonViewAware> imageLoaderTaskAware = new SparseArray<NonViewAware>();
    /**
     * Reused on each visibility check to avoid allocating a Rect per exposure test.
     */
    private final Rect mCheckFullVisibleRect = new Rect();
    /**
     * Resources already reported for exposure; cleared on resume, page activation and destroy so
     * slides can be reported again.
     */
    private Set<BlockResourceBean> hasReportBeanSet = new HashSet<>();
    private boolean hasUnBind;
    /**
     * Recorded even when the view has no slides yet, so slideToNext and checkCanReport always see
     * the latest page state.
     */
    private boolean isPageActive = true;
    private TCLTextView newsContentTv;

    /**
     * Index into resourceBean of the slide on screen; the title and the next URL are both derived
     * from it.
     */
    private int currSlideIndex = 0;
    // mSlideDurationMillis 由后台配置Picture duration而来
    private long mSlideDurationMillis = 8000;
    /**
     * Bitmap loaded for the upcoming slide but not yet placed on a child view.
     */
    private Bitmap nextShowBitmap = null;
    private Context mContext;
    private SafeHandler safeHandler;
    private Activity mMainActivity;

    private Runnable exposeRunnable = () -> checkCanReport();

    public SlideNewsImageBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
        mContext = context;
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // kept so lifecycle callbacks from other activities can be ignored.
        mMainActivity = (Activity) context;
        safeHandler = new SafeHandler(this);
        parseSlideDurationFromConfigBean();
    }

    /**
     * 从配置中解析幻灯片的切换时间
     */
    private void parseSlideDurationFromConfigBean() {
        ConfigBean configBean = ConfigBeanManager.getInstance().getConfigBean();
        if (configBean != null) {
            // The configured picture duration is treated as seconds and turned into milliseconds,
            // e.g. a fixed value of 5 gives 5000; with no config the default of 8000 stays.
            mSlideDurationMillis = ConfigBeanUtil.fixSlideDurationForServerConfig(configBean.getPictureDuration()) * 1000L;
            Logger.d(TAG, "parseSlideDurationFromConfigBean picture_duration: " + mSlideDurationMillis);
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        viewFlipper = new ViewFlipper(mContext);
        // The two children get indices 0 and 1, matching their positions in the flipper, which
        // getNextIndex relies on to find the hidden child.
        SlideImageView currSlideIMageView = new SlideImageView(mContext, 0);
        SlideImageView nexSlidehImageView = new SlideImageView(mContext, 1);
        BaseBlockView.LayoutParams layoutParams = new BaseBlockView.LayoutParams((int) bean.width(), (int) bean.height());
        addView(viewFlipper, layoutParams);
        viewFlipper.addView(currSlideIMageView, 0);
        viewFlipper.addView(nexSlidehImageView, 1);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slideshow_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slideshow_out));
        // Title overlay drawn over the bottom of the image, limited to two lines and ellipsized at
        // the end, on a gradient background.
        newsContentTv = new TCLTextView(mContext);
        newsContentTv.setTextAppearance(getContext(), R.style.Text_Small1_Focus);
        newsContentTv.setTextColor(ContextCompat.getColor(mContext, R.color.element_text_color_focus));
        setTextSize(newsContentTv, R.dimen.blockview_text_size_image_news);
        newsContentTv.setPadding(16, 53, 16, 8);
        newsContentTv.setEllipsize(TextUtils.TruncateAt.END);
        newsContentTv.setMaxLines(2);
        newsContentTv.setBackgroundResource(R.drawable.slide_news_back_gradient);
        FrameLayout.LayoutParams tcltextviewParam = new FrameLayout.LayoutParams((int) bean.width(), FrameLayout.LayoutParams.WRAP_CONTENT);
        tcltextviewParam.gravity = Gravity.BOTTOM | Gravity.START;
        addView(newsContentTv, tcltextviewParam);
    }

    @Override
    protected void initUi() {
        super.initUi();
        // With no resources nothing is loaded and no exposure check is scheduled.
        if (bean.getResourceBean() == null
                || bean.getResourceBean().size() < 1) {
            return;
        } else {
            resourceBean = bean.getResourceBean();
            startSlide();
            // The exposure check runs one second later on the logic thread, after the first slide
            // has had time to appear.
            ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    @Override
    public void onPageVisiableChanged(boolean pageVisiable) {

    }

    @Override
    public void onPageActiveChanged(boolean pageActive) {
        Logger.d(TAG, "pageActiveChanged____" + pageActive);
        isPageActive = pageActive;
        if (viewFlipper == null || resourceBean == null || resourceBean.size() == 0) {
            return;
        }
        // Going inactive cancels the loads, pending flips and the exposure check; becoming active
        // clears the reported set so the current slide can be reported again, then restarts.
        if (!pageActive) {
            stopSlide();
            ThreadUtils.cancelLogicTask(exposeRunnable);
        } else {
            resetReportBeanSet();
            startSlide();
            ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    private void stopSlide() {
        // Cancels the in-flight loads and removes both pending handler messages, but leaves the
        // children's bitmaps and nextShowBitmap in place so startSlide can resume from them.
        int len = imageLoaderTaskAware.size();
        for (int i = 0; i < len; i++) {
            NonViewAware task = imageLoaderTaskAware.valueAt(i);
            if (task != null) {
                ImageLoaderUtil.cancelDisplayTask(task);
            }
        }
        if (safeHandler.hasMessages(MESSAGE_SLIDE_NEXT)) {
            safeHandler.removeMessages(MESSAGE_SLIDE_NEXT);
        }
        safeHandler.removeMessages(MESSAGE_SLIDE_ERROR);
    }

    private void startSlide() {
        // isLoadBitmap comes from the superclass; while it is false no loading starts.
        if (viewFlipper == null || !isLoadBitmap) {
            return;
        }
        if (resourceBean == null || resourceBean.size() == 0) {
            return;
        }
        // Clears any earlier loads and timers so a restart never runs two slide cycles at once.
        stopSlide();
        String firstUrl;
        // An empty current child means nothing has been shown yet, so the first resource is
        // loaded; otherwise the one after currSlideIndex is loaded and flipped to after a full
        // slide time.
        if (((SlideImageView) viewFlipper.getCurrentView()).getImageBitmap() == null) {
            //当前页面获取不到bitmap，加载第一张图片
            firstUrl = resourceBean.get(0).url;
        } else {
            firstUrl = getNextUrl();
        }
        loadImage(firstUrl);
        Logger.d(TAG, "startSlide");
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        if (viewFlipper == null || resourceBean == null) {
            return super.getCurrentResouce();
        }
        // Only a list of two or more resources gives a per-slide resource; a single item falls
        // back to the block's default.
        if (resourceBean != null && resourceBean.size() > 1) {
            return resourceBean.get(currSlideIndex);
        }

        return super.getCurrentResouce();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the activity that owns this view pauses or resumes the slideshow.
        if (mMainActivity != activity) {
            return;
        }
        resetReportBeanSet();
        if (viewFlipper != null) {
            startSlide();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        if (viewFlipper != null) {
            stopSlide();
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the application does not keep calling
        // back into a detached view.
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        // Blocks all later exposure reports from this view.
        hasUnBind = true;
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        ((SlideImageView) viewFlipper.getCurrentView()).setImageBitmap(null);
        currSlideIndex = 0;
        initUi();
    }

    @Override
    public void onNetworkStateChanged(boolean state) {
        super.onNetworkStateChanged(state);
        // Losing the network does nothing; regaining it rebuilds the slideshow through initUi.
        if (!state) {
            return;
        }
        initUi();
    }

    @Override
    public void destory() {
        super.destory();
        stopSlide();
        if (viewFlipper != null) {
            SlideImageView currView = (SlideImageView) viewFlipper.getCurrentView();
            if (currView == null) {
                return;
            }
            // The hidden child is found from the shown child's index, e.g. shown child 1 gives
            // child 0.
            SlideImageView nextView = (SlideImageView) viewFlipper.getChildAt(currView.getNextIndex());
            if (currView.getImageBitmap() != null && !currView.getImageBitmap().isRecycled()) {
                currView.getImageBitmap().recycle();
            }
            if (null != nextView && nextView.getImageBitmap() != null && !nextView.getImageBitmap().isRecycled()) {
                nextView.getImageBitmap().recycle();
            }
        }
        // isRecycled is checked because nextShowBitmap may be the same bitmap that was already
        // recycled through the hidden child.
        if (nextShowBitmap != null && !nextShowBitmap.isRecycled()) {
            nextShowBitmap.recycle();
        }

        imageLoaderTaskAware.clear();
        resetReportBeanSet();
    }

    private void loadImage(String url) {
        // Loads without a target view at the child's size and reports back to this class's
        // ImageLoadingListener methods; the divide by 1.0f and cast back to int leave the size
        // unchanged.
        NonViewAware task = ImageLoaderUtil.ImageLoaderLoadImage(url,
                new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f)),
                DisplayViewUtil.getNullDisplayOption(), this);
        // Kept so stopSlide can cancel this load later.
        imageLoaderTaskAware.put(task.getId(), task);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.d(TAG, "loadingFailed______" + failReason.getType().name());
        // Each failure is reported with its URI and reason before the retry is scheduled.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
        // The failed item is skipped one slide time later, so failing loads (e.g. offline) do not
        // follow each other in a tight loop.
        safeHandler.sendEmptyMessageDelayed(MESSAGE_SLIDE_ERROR, mSlideDurationMillis);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // When bitmap loading is off, the result is recycled at once so it is never held.
        if (!isLoadBitmap) {
            if (loadedImage != null && !loadedImage.isRecycled()) {
                loadedImage.recycle();
            }
            return;
        }
        // An empty URI is treated like a failure and skips to the following resource straight
        // away, without the delay used in onLoadingFailed.
        if (TextUtils.isEmpty(imageUri)) {
            dealErrorSlide();
            return;
        }
        if (loadedImage == null || loadedImage.isRecycled()) {
            return;
        }

        // An empty current child means this is the first image: it is shown at once. Any other
        // image is kept and flipped to only after mSlideDurationMillis.
        if (((SlideImageView) viewFlipper.getCurrentView()).getImageBitmap() == null) {
            //当前页bitmap为空，立即在当前页显示第一页图片，并开始缓存第二页图片
            safeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFirstImageAndLoadNext(loadedImage);
                }
            });

        } else {
            //当前页bitmap不为空，缓存下一页图片
            nextShowBitmap = loadedImage;
            Message msg = Message.obtain();
            // The URI rides on the message, though handleMessage switches only on what.
            msg.obj = imageUri;
            msg.what = MESSAGE_SLIDE_NEXT;
            if (safeHandler.hasMessages(MESSAGE_SLIDE_NEXT)) {
                safeHandler.removeMessages(MESSAGE_SLIDE_NEXT);
            }
            safeHandler.sendMessageDelayed(msg, mSlideDurationMillis);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Logger.d(TAG, "loadingCancelled");
    }


    /**
     * 处理错误滚图
     */
    private void dealErrorSlide() {
        // With one resource or none there is nothing to skip to.
        if (viewFlipper == null || resourceBean == null || resourceBean.size() <= 1) {
            return;
        }
        // Trace with three resources and index 0: the load of resource 1 failed, so the index
        // becomes 1 and resource 2 is loaded next.
        increaseIndex();
        loadImage(getNextUrl());
    }

    private void showFirstImageAndLoadNext(Bitmap bitmap) {
        SlideImageView imageView = (SlideImageView) viewFlipper.getCurrentView();
        Logger.d(TAG, "slideToNext--show");
        imageView.setImageBitmap(bitmap);
        if (resourceBean == null || resourceBean.size() < 1) {
            return;
        }
        // The first slide always shows resource 0's title, matching currSlideIndex 0.
        refreshText(resourceBean.get(0).getMainTitle());
        if (resourceBean.size() < 2) {
            //list中只有一张图片时，无需缓存下一张图片
            return;
        }

        // With index 0 this loads resource 1, whose completion schedules the first flip.
        String nextUrl = getNextUrl();
        loadImage(nextUrl);
        Logger.d(TAG, "showFirstImageAndLoadNext");
    }

    private void slideToNext() {
        if (!isLoadBitmap) {
            return;
        }
        if (resourceBean == null || resourceBean.size() < 2) {
            return;
        }
        // Returns when no next bitmap has loaded yet; the next successful load sends the flip
        // message again.
        if (nextShowBitmap == null || nextShowBitmap.isRecycled()) {
            return;
        }
        SlideImageView nextImageView;
        SlideImageView currImageView;
        currImageView = ((SlideImageView) viewFlipper.getCurrentView());
        nextImageView = (SlideImageView) viewFlipper.getChildAt(currImageView.getNextIndex());
        // Setting null first recycles the bitmap this hidden child showed two slides ago, since a
        // non-null bitmap replaces the old one without recycling it.
        nextImageView.setImageBitmap(null);
        Logger.d(TAG, "slideToNext--show");
        nextImageView.setImageBitmap(nextShowBitmap);
        Logger.d(TAG, "slideToNext");
        // While the page is inactive or preloading, the bitmap is put on the hidden child but the
        // flip and index change wait.
        if (!isPageActive || isPreloadState()) {
            return;
        }
        viewFlipper.showNext();
        // The title is read before increaseIndex, so getNextContent still points at the slide now
        // shown.
        refreshText(getNextContent());
        increaseIndex();
        // Trace with three resources: index 1 after the increment loads resource 2, and index 2
        // loads resource 0, so the show loops.
        loadImage(getNextUrl());
    }

    private void increaseIndex() {
        currSlideIndex++;
        // Wraps to the first resource after the last, e.g. with three resources 2 becomes 0.
        if (currSlideIndex >= resourceBean.size()) {
            currSlideIndex = 0;
        }
        Logger.d(TAG, "currSlideIndex**********" + currSlideIndex);
    }

    private void refreshText(String content) {
        newsContentTv.setText(content);
    }

    private String getNextContent() {
        String content;
        // Trace with three resources: indices 0 and 1 give the titles of resources 1 and 2, and
        // index 2 wraps to resource 0.
        if (currSlideIndex >= resourceBean.size() - 1) {
            content = resourceBean.get(0).getMainTitle();
        } else {
            content = resourceBean.get(currSlideIndex + 1).getMainTitle();
        }
        return content;
    }

    private String getNextUrl() {
        String url;
        // Same wrap rule as getNextContent, so the URL and the title always refer to the same
        // resource.
        if (currSlideIndex >= resourceBean.size() - 1) {
            url = resourceBean.get(0).url;
        } else {
            url = resourceBean.get(currSlideIndex + 1).url;
        }
        return url;
    }

    private static class SafeHandler extends WeakHandler<SlideNewsImageBlockView> {

        public SafeHandler(SlideNewsImageBlockView owner) {
            super(owner);
        }

        /**
         * handleMessage gets the owning view from WeakHandler and drops the message if it is null
         * or bitmap loading is off.
         */
        @Override
        protected void handleMessage(SlideNewsImageBlockView owner, Message msg) {
            if (owner == null) {
                return;
            }
            if (!owner.isLoadBitmap) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_SLIDE_NEXT:
                    owner.slideToNext();
                    // Schedules an exposure check one second after the flip so the new slide can
                    // be reported.
                    ThreadUtils.postDelayed2Logic(owner.exposeRunnable, 1000);
                    break;
                case MESSAGE_SLIDE_ERROR:
                    owner.dealErrorSlide();
                    break;
            }
        }
    }

    class SlideImageView extends View {
        private final static int INIT_RES_ID = -1;
        private Bitmap mBackGround = null;
        private final Drawable mDefautBackGround = mDefaultNinePosterDrawable;
        private int index = 0;

        public SlideImageView(Context context, int index) {
            super(context);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Null recycles and forgets the held bitmap. A new bitmap replaces the old one, which is
         * not recycled, and redraws. Passing the same bitmap again does nothing.
         */
        public void setImageBitmap(Bitmap mBackGround) {
            if (mBackGround == null) {
                if (this.mBackGround != null && !this.mBackGround.isRecycled()) {
                    this.mBackGround.recycle();
                }
                this.mBackGround = null;
            } else if (mBackGround != this.mBackGround) {
                this.mBackGround = mBackGround;
                invalidate();
            }
        }

        public Bitmap getImageBitmap() {
            return mBackGround;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A recycled or missing bitmap falls back to the default poster drawable, sized to the
            // child rect.
            if (mBackGround != null && !mBackGround.isRecycled()) {
                drawBackGroundBitmap(canvas, mBackGround, getChildRect());
            } else if (mDefautBackGround != null) {
                mDefautBackGround.setBounds(getChildRect());
                mDefautBackGround.draw(canvas);
            }

            super.onDraw(canvas);
        }

        public int getNextIndex() {
            // Returns the other child's position: 0 gives 1 and 1 gives 0.
            return index == 0 ? 1 : 0;
        }
    }

    /***************************************曝光item**************************************/
    @Override
    public void onVScrollState(int state) {
        super.onVScrollState(state);
        // 0: 滚动停止
        if (state == 0) {
            // State 0 means scrolling has stopped, so the visible slide is checked for exposure a
            // second later.
            ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    private void checkCanReport() {
        if (hasUnBind) {
            return;
        }
        // Reports only when the view is bound, the index is in range, the page is active and not
        // preloading, the block is fully visible, and this resource has not been reported yet.
        if (resourceBean == null
                || currSlideIndex >= resourceBean.size()
                || isPreloadState()
                || !isPageActive || !checkFullVisible()
                || hasReportBeanSet.contains(resourceBean.get(currSlideIndex))) {
            return;
        }
        reportSlideInfo();
        // Recorded after reporting so the same resource is not reported again until the set is
        // cleared.
        hasReportBeanSet.add(resourceBean.get(currSlideIndex));
    }

    private void reportSlideInfo() {
        SlideReportUtil.reportSlideInfo(getExposedBaseInfo(), getExposedinfo());
    }

    private void resetReportBeanSet() {
        hasReportBeanSet.clear();
    }

    @Override
    public boolean avoidOuterExposed() {
        return true;
    }

    @Override
    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        BlockLayout.ExposedBaseInfo exposedBaseInfo
                = super.getExposedBaseInfo();
        // Overrides the inherited changcol with "0" for every slide report.
        exposedBaseInfo.changcol = "0";
        return exposedBaseInfo;
    }

    private boolean checkFullVisible() {
        return BlockViewUtils.isFullVisible(this, mCheckFullVisibleRect);
    }
}
