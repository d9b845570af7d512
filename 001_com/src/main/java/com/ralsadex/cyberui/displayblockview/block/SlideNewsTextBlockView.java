/*
 * Shows the titles of a block's resource list one at a time in a two-child ViewFlipper, with the
 * first resource's image, loaded through the image loader, drawn as the background. Rotation is
 * driven by delayed MESSAGE_SLIDE_NEXT messages on safeHandler. Each tick writes the next title
 * into the hidden child, flips to it and queues the next tick. Sliding starts once the background
 * load completes or fails, when the page becomes active, or when the owning activity resumes, and
 * it stops on pause, page deactivation or destroy. A delayed exposure check reports each shown
 * resource once while the block is fully visible, until the reported set is cleared.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;
import com.ralsadex.uicompat.TCLTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SlideNewsTextBlockView extends BlockView implements ImageLoadingListener, PageStateObserver, Application.ActivityLifecycleCallbacks {
    public static final String TAG = "SlideNewsTextBlockView";
    private static final int MESSAGE_SLIDE_NEXT = 1;
    private boolean isPageActive = true;
    private List<BlockResourceBean> resourceBean;
    private TCLTextView firstSlideTv;
    private TCLTextView secondSlideTv;
    private ViewFlipper viewFlipper;
    /**
     * Position in resourceBean of the title now on screen; it wraps back to 0 after the last item.
     */
    private int currSlideIndex = 0;
    private Bitmap backgroundBitmap;
    private Context mContext;
    private Activity mMainActivity;
    /**
     * Reused by each full-visibility check so no Rect is allocated per check.
     */
    private final Rect mCheckFullVisibleRect = new Rect();
    /**
     * Resources already reported; membership goes by the beans' equals and hashCode. It is cleared
     * on page activation, on any activity resume and on destroy, so items can be reported again.
     */
    private Set<ResourceBean> hasReportBeanSet = new HashSet<>();
    /**
     * Default of 5 seconds per slide, replaced by the server config when a ConfigBean exists.
     */
    private long mSlideDurationMillis = 5000;
    /**
     * Set in onUnBind and never cleared here; once true, checkCanReport reports nothing.
     */
    private boolean hasUnBind;
    private SafeHandler safeHandler;

    public SlideNewsTextBlockView(Context context, BlockBean bean) {
        super(context);
        mContext = context;
        setBlockBean(bean);
        // The context must be an Activity or this cast throws; the stored activity filters the
        // lifecycle callbacks below.
        mMainActivity = (Activity) context;
        safeHandler = new SafeHandler(this);
        parseSlideDurationFromConfigBean();
    }

    private void parseSlideDurationFromConfigBean() {
        ConfigBean configBean = ConfigBeanManager.getInstance().getConfigBean();
        if (configBean != null) {
            // The fixed config value is taken as seconds; e.g. 3 becomes 3000 ms, and the 1000L
            // keeps the product a long.
            mSlideDurationMillis = ConfigBeanUtil.fixSlideDurationForServerConfig(configBean.getTextDuration()) * 1000L;
            Logger.d(TAG, "parseSlideDurationFromConfigBean text_duration: " + mSlideDurationMillis);
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        // initUi and slideToNext dereference viewFlipper and its children, so they rely on this
        // having run first.
        initViewFlipper();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so activity callbacks arrive only
        // while the view is attached.
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    private void initViewFlipper() {
        firstSlideTv = new TCLTextView(mContext);
        firstSlideTv.setTextAppearance(getContext(), R.style.Text_Small1_Focus);
        setTextSize(firstSlideTv, R.dimen.blockview_text_size_image_news);
        firstSlideTv.setTextColor(ContextCompat.getColor(mContext, R.color.element_text_color_focus));
        int padding = 32;
        // Horizontal padding is 32 px and the top padding is a sixth of the block height; e.g. a
        // height of 240 gives 40 px.
        firstSlideTv.setPadding(padding, (int) bean.height() / 6, padding, 0);
        firstSlideTv.setEllipsize(TextUtils.TruncateAt.END);
        firstSlideTv.setMaxLines(2);
        // The tag matches this child's position in the flipper and lets slideToNext find the child
        // that is not showing.
        firstSlideTv.setTag(R.id.tag_index, 0);

        secondSlideTv = new TCLTextView(mContext);
        secondSlideTv.setTextAppearance(getContext(), R.style.Text_Small1_Focus);
        setTextSize(secondSlideTv, R.dimen.blockview_text_size_image_news);
        secondSlideTv.setTextColor(ContextCompat.getColor(mContext, R.color.element_text_color_focus));
        secondSlideTv.setPadding(padding, (int) bean.height() / 6, padding, 0);
        secondSlideTv.setEllipsize(TextUtils.TruncateAt.END);
        secondSlideTv.setMaxLines(2);
        secondSlideTv.setTag(R.id.tag_index, 1);

        FrameLayout.LayoutParams firstParam = new FrameLayout.LayoutParams((int) bean.width(), FrameLayout.LayoutParams.WRAP_CONTENT);
        firstParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        FrameLayout.LayoutParams secondParam = new FrameLayout.LayoutParams((int) bean.width(), FrameLayout.LayoutParams.WRAP_CONTENT);
        secondParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        viewFlipper = new ViewFlipper(mContext);
        viewFlipper.setLayoutParams(new FrameLayout.LayoutParams((int) bean.width(), (int) bean.height()));
        // Only two children exist, so each flip alternates between them and the hidden one is
        // refilled before it shows.
        viewFlipper.addView(firstSlideTv, 0, firstParam);
        viewFlipper.addView(secondSlideTv, 1, secondParam);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slideshow_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slideshow_out));

        addView(viewFlipper);
    }

    @Override
    protected void initUi() {
        super.initUi();
        NonViewAware imageAware;
        // Placeholder background until the bitmap arrives; onDraw also falls back to it.
        setBackground(mDefaultNinePosterDrawable);
        // A block with no resources keeps the placeholder, shows no title and schedules no
        // exposure check.
        if (bean != null && bean.getResourceBean().size() >= 1) {
            resourceBean = bean.getResourceBean();
            String strBgUrl = resourceBean.get(0).url;
            if (!TextUtils.isEmpty(strBgUrl)) {
                // With a scale of 1.0, the requested size equals the child area unchanged.
                float blurScale = 1.0f;
                imageAware = ImageLoaderUtil.ImageLoaderLoadImage(strBgUrl,
                        new ImageSize((int) (getChildWidth() / blurScale), (int) (getChildHeight() / blurScale)), DisplayViewUtil.getNullDisplayOption(), this);
                // The load task is kept by id in the inherited map alongside the other loads.
                mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
            }

            // The first title goes on whichever child is currently displayed; the slide is not
            // started here but from the load callbacks.
            TCLTextView curView = (TCLTextView) viewFlipper.getCurrentView();
            curView.setText(resourceBean.get(0).getMainTitle());
           // Exposure is checked one second later on the logic thread, after layout has settled.
           ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    private void startSlide() {
        // With fewer than two resources there is nothing to rotate, so no timer is started.
        if (resourceBean == null || resourceBean.size() < 2) {
            return;
        }
        Logger.d(TAG, "startSlide*******");
        // Clearing pending ticks first keeps repeated starts from queuing parallel timers, which
        // would shorten the interval.
        stopSlide();
        sendStartNextMsg();
    }

    private void slideToNext() {
        // Returning here also skips sendStartNextMsg, so the cycle ends until startSlide is called
        // again.
        if (!isPageActive || isPreloadState()) {
            return;
        }
        TCLTextView curTv = (TCLTextView) viewFlipper.getCurrentView();
        int index = (int) curTv.getTag(R.id.tag_index);
        // Example with three items, tag 0 showing and currSlideIndex 2: child 1 gets item 0's
        // title, showNext brings it in, and increaseIndex moves 2 to 3, which wraps to 0.
        TCLTextView toSetTextTv = (TCLTextView) viewFlipper.getChildAt(index == 0 ? 1 : 0);
        toSetTextTv.setText(getNextContent());
        Logger.d(TAG, "slideToNext--show");
        viewFlipper.showNext();
        increaseIndex();
        sendStartNextMsg();
        Logger.d(TAG, "slideToNext*******");
    }

    private void increaseIndex() {
        currSlideIndex++;
        // Keeps the index valid for getCurrentResouce and checkCanReport.
        if (currSlideIndex >= resourceBean.size()) {
            currSlideIndex = 0;
        }
        Logger.d(TAG, "currSlideIndex**********" + currSlideIndex);
    }

    private void sendStartNextMsg() {
        // Message.obtain takes a message from the platform pool instead of allocating one.
        Message message = Message.obtain();
        message.what = MESSAGE_SLIDE_NEXT;
        safeHandler.sendMessageDelayed(message, mSlideDurationMillis);
    }

    private String getNextContent() {
        // Gives an empty string for a missing or empty list.
        if (resourceBean == null || resourceBean.size() == 0) {
            return "";
        }
        // At the last item the next title wraps to the first, matching the wrap in increaseIndex.
        if (currSlideIndex >= resourceBean.size() - 1) {
            return resourceBean.get(0).getMainTitle();
        } else {
            return resourceBean.get(currSlideIndex + 1).getMainTitle();
        }
    }

    private void stopSlide() {
        Logger.d(TAG, "stopSlide***");
        if (safeHandler.hasMessages(MESSAGE_SLIDE_NEXT)) {
            safeHandler.removeMessages(MESSAGE_SLIDE_NEXT);
        }
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        // Reapplies background and title for the new data.
        initUi();
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        super.onNetworkStateChanged(connected);
        NonViewAware imageAware;
        // Retries the background load only when the network returns and no bitmap has arrived yet.
        if (connected && backgroundBitmap == null) {
            if (resourceBean != null && resourceBean.size() > 0) {
                float blurScale = 1.0f;
                imageAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.get(0).url,
                        new ImageSize((int) (getChildWidth() / blurScale), (int) (getChildHeight() / blurScale)), DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
            }
        }
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        // With two or more resources this gives the one on screen; otherwise the base class
        // decides.
        if (viewFlipper != null && resourceBean != null && resourceBean.size() > 1) {
            return resourceBean.get(currSlideIndex);
        }
        return super.getCurrentResouce();
    }

    @Override
    public void onPageActiveChanged(boolean active) {
        Logger.d(TAG, "pageActiveChanged_____"+active);
        isPageActive = active;
        // Going inactive stops the timer and cancels a pending exposure check. Becoming active
        // clears the reported set so the visible items report again, then restarts both.
        if (!active) {
            stopSlide();
            ThreadUtils.cancelLogicTask(exposeRunnable);
        } else {
            resetReportBeanSet();
            startSlide();
           ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getChildRect();
        // A recycled or missing bitmap falls back to the placeholder drawable at the same bounds.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            drawBackGroundBitmap(canvas, backgroundBitmap, rect);
        } else if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(rect);
            mDefaultNinePosterDrawable.draw(canvas);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The failure is reported, and the titles still rotate over the placeholder.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
        startSlide();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // When the inherited isLoadBitmap flag is off, the delivered bitmap is recycled at once
        // and sliding is not started from this load.
        if (!isLoadBitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        backgroundBitmap = bitmap;
        // The redraw is posted through safeHandler and not called directly in this callback.
        safeHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
        startSlide();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onPageVisiableChanged(boolean visiable) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The reported set is cleared for any resumed activity, before the check for the owning
        // one.
        resetReportBeanSet();
        // Other activities' events are ignored; only the activity from the constructor starts or
        // stops the timer.
        if (mMainActivity != activity) {
            return;
        }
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
    public void destory() {
        super.destory();
        if (viewFlipper != null) {
            stopSlide();
        }
        // The bitmap is recycled once here; onDraw checks isRecycled before drawing it.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        resetReportBeanSet();
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        hasUnBind = true;
    }

    @Override
    public void onVScrollState(int scrollState) {
        super.onVScrollState(scrollState);
        // 0 means scrolling has stopped
        if (scrollState == 0) {
           // Runs the same delayed exposure check as initUi once scrolling stops.
           ThreadUtils.postDelayed2Logic(exposeRunnable, 1000);
        }
    }

    private void checkCanReport() {
        if (hasUnBind) {
            return;
        }
        // Guards the index against a list that is missing or has shrunk.
        if (resourceBean == null || currSlideIndex >= resourceBean.size()) {
            return;
        }
        if (isPreloadState()) {
            return;
        }
        if (!isPageActive) {
            return;
        }

        // A resource is reported only while the whole block is visible, and only once until the
        // set is cleared.
        if (checkFullVisible()) {
            if (!hasReportBeanSet.contains(resourceBean.get(currSlideIndex))) {
                reportSlideInfo();
                hasReportBeanSet.add(resourceBean.get(currSlideIndex));
            }
        }
    }

    private void resetReportBeanSet() {
        hasReportBeanSet.clear();
    }

    private void reportSlideInfo() {
        SlideReportUtil.reportSlideInfo(getExposedBaseInfo(), getExposedinfo());
    }

    @Override
    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        BlockLayout.ExposedBaseInfo info = super.getExposedBaseInfo();
        // Every exposure report from this block carries changcol "0".
        info.changcol = "0";
        return info;
    }

    private boolean checkFullVisible() {
        return BlockViewUtils.isFullVisible(this, mCheckFullVisibleRect);
    }

    /**
     * Instance initializers run before the constructor body, so this runnable already exists when
     * initUi first posts it.
     */
    private Runnable exposeRunnable = () -> checkCanReport();

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public boolean avoidOuterExposed() {
        return true;
    }

    /**
     * Receives the view from WeakHandler, possibly null, and turns each slide tick into a flip
     * plus an exposure check.
     */
    private static class SafeHandler extends WeakHandler<SlideNewsTextBlockView> {
        public SafeHandler(SlideNewsTextBlockView view) {
            super(view);
        }
        @Override
        protected void handleMessage(SlideNewsTextBlockView view, Message msg) {
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case SlideNewsTextBlockView.MESSAGE_SLIDE_NEXT:
                    // The check is queued before the flip runs, so a second later it sees the new
                    // index. It is queued even when slideToNext returns early.
                    ThreadUtils.postDelayed2Logic(view.exposeRunnable, 1000);
                    view.slideToNext();
                    break;
                default:
                    break;
            }
        }
    }

}
