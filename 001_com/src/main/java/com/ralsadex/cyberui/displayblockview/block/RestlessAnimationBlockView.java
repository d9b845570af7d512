/*
 * Shows a focusable block with a foreground image over an animated RestlessView background, plus
 * an optional title built from the first resource. Binding reads resource 0 as the foreground URL
 * and resource 1 as the background URL and queues image-loader tasks with this view as listener;
 * onLoadingComplete routes each finished bitmap by comparing its URI with those two fields.
 * Gaining focus starts the background animation and a pivoted foreground scale, and losing focus
 * resets both. Every load task is tracked in the inherited mImageLoaderTaskAware map so that
 * onUnBind can cancel it.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.displayblockview.view.RestlessView;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.WrapperGlowFrameLayout;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;

import java.util.List;

public class RestlessAnimationBlockView extends BlockView implements ImageLoadingListener {

    private ImageView mImageView;
    private RestlessView restlessView;
    private GlowFrameLayout mBackgroundParent;
    private FrameLayout mForegroundParent;
    private AnimatorSet mForegroundScaleAnimation;
    private Paint mFocusPaint;
    private BlockResourceBean sourcebean;

    /**
     * Target scale of the foreground image while focused; 1.08 makes the image grow by 8%.
     */
    private float foregroundScaleValue = 1.08f;
    /**
     * Passed to restlessView.setAnimLimitation only inside init, so a value set later through
     * setBackgroundScaleValue does not reach the view that already exists.
     */
    private float backgroundScaleValue = 1.08f;
    /**
     * Chooses the foreground scale pivot in createScaleAnimation; the constructor replaces this
     * default with ANCHOR_MIDDLE_BOTTOM.
     */
    private int foregroundAnchor = ANCHOR_CENTER;
    /**
     * Milliseconds used both for the foreground AnimatorSet and, once in init, for restlessView.
     */
    private long mDuration = 3000;

    /**
     * Compared by value in onLoadingComplete, so each bind must reset it; an empty value means no
     * background load was started.
     */
    private String backGroundUrl = "";
    private String foreGroundUrl = "";
    public static final int ANCHOR_CENTER = 0;
    public static final int ANCHOR_LEFT_TOP = 1;
    public static final int ANCHOR_LEFT_BOTTOM = 2;
    public static final int ANCHOR_RIGHT_TOP = 3;
    public static final int ANCHOR_RIGHT_BOTTOM = 4;
    public static final int ANCHOR_LEFT_MIDDLE = 5;
    public static final int ANCHOR_MIDDLE_TOP = 6;
    public static final int ANCHOR_MIDDLE_BOTTOM=7;
    public static final int ANCHOR_MIDDLE_RIGHT=8;
    private FocusView_Text mTitle;

    /**
     * Clipping is turned off so the foreground can scale past the block bounds when focused.
     */
    public RestlessAnimationBlockView(Context context, BlockBean blockBean) {
        super(context);
        foregroundAnchor = ANCHOR_MIDDLE_BOTTOM;
        setNeedBorder(false);
        setBlockBean(blockBean);
        setClipChildren(false);
        setClipToPadding(false);
        init(context, blockBean);
    }

    /**
     * mBackgroundParent is added first and mForegroundParent after it, so the foreground image is
     * drawn above the animated background.
     */
    private void init(Context context, BlockBean blockBean) {
        mForegroundParent = new FrameLayout(context);
        mForegroundParent.setClipChildren(false);
        initBackgroundParent(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) blockBean.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        restlessView = new RestlessView(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        restlessView.setDuration(mDuration);
        restlessView.setAnimLimitation(backgroundScaleValue);
        // One LayoutParams object sizes the image, the restless view and the foreground parent, so
        // all three are blockBean.width() by blockBean.height().
        FrameLayout.LayoutParams restlessParams = new FrameLayout.LayoutParams((int) blockBean.width(), (int) blockBean.height());
        mImageView.setLayoutParams(restlessParams);
        mForegroundParent.addView(mImageView);
        mBackgroundParent.addView(restlessView, restlessParams);

        addView(mForegroundParent, restlessParams);
        List<BlockResourceBean> resouceBeans = blockBean.getResourceBean();

        // The title exists only when there is at least one resource; otherwise mTitle stays null
        // and every later title call skips it.
        if (resouceBeans != null && resouceBeans.size() > 0) {
            BlockResourceBean resourceBean = resouceBeans.get(0);
            mTitle = new FocusView_Text(getContext(), resourceBean, this, false, 1, false, 28, (int) blockBean.width());
        }

        // When the title is meant to appear only on focus, it starts hidden unless the block is
        // already focused.
        if (mTitle != null && canShowOnFocusChangeForTitle() && !isFocused()) {
            mTitle.setVisibility(GONE);
        }
    }

    private void initBackgroundParent(Context context) {
        mBackgroundParent = new WrapperGlowFrameLayout(context);
        mBackgroundParent.setClipChildren(false);
        mBackgroundParent.setNeedBorder(true);
        mBackgroundParent.setNeedFocus(false);
        mBackgroundParent.setNeedGlowAnim(false);
        mBackgroundParent.setNeedShimmerView(false);
        mBackgroundParent.setScaleValue(1f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mBackgroundParent, layoutParams);
    }

    @Override
    public void initUi() {
        // Nothing is loaded unless the inherited isLoadBitmap flag is set.
        if (!this.isLoadBitmap) return;
        super.initUi();
        List<BlockResourceBean> resouceBeans = bean.getResourceBean();
        if (resouceBeans != null && resouceBeans.size() > 0) {
            try {
                this.sourcebean = resouceBeans.get(0);
            } catch (Exception e) {
                sourcebean = null;
                e.printStackTrace();
            }
            if (sourcebean == null) return;
            setCornerText(sourcebean);
            // Images go through the network loader when the type is empty or is not a suffix of
            // "drawableId"; for example "drawableId" or "Id" take the local drawable path instead.
            if (TextUtils.isEmpty(sourcebean.getType()) || !("drawableId").endsWith(sourcebean.getType())) {
                ImageSize imageSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                // This loads resource 0's URL, which equals foreGroundUrl once a bind has set it,
                // so onLoadingComplete places the result in the foreground image view.
                NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(), imageSize, DisplayViewUtil.getNullDisplayOption(), this);
                // Keyed by the task id, so onUnBind can cancel this load later.
                mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
                LoadCornerBackground(sourcebean, this);
            } else {
                // Local-drawable case: the bitmap background is cleared and the poster drawable
                // comes from the resource id; onBind and onBlockDataChanged then apply it to
                // restlessView.
                mBackGroundBitMap = null;
                mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(sourcebean.getDrawableResId());
            }
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        if (bean != null) {
            // The poster drawable acts as a placeholder until the background bitmap arrives.
            restlessView.setBackground(mDefaultNinePosterDrawable);
            final List<BlockResourceBean> resourceBeans = bean.getResourceBean();
            backGroundUrl = "";
            if (resourceBeans != null && resourceBeans.size() > 0) {
                // Resource 0 is the foreground and resource 1 is the background. With a single
                // resource, backGroundUrl stays empty.
                foreGroundUrl = resourceBeans.get(0).getUrl();
                if (resourceBeans.size() > 1) {
                    backGroundUrl = resourceBeans.get(1).getUrl();
                }

            }

            // The background load is skipped when fewer than two resources exist.
            if (!TextUtils.isEmpty(backGroundUrl)) {
                ImageSize imageSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(backGroundUrl, imageSize, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
            }
            // foreGroundUrl is not cleared before this, so when the resource list is empty the URL
            // from an earlier bind is loaded again.
            if (!TextUtils.isEmpty(foreGroundUrl)) {
                ImageSize imageSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nonViewAware =  ImageLoaderUtil.ImageLoaderLoadImage(foreGroundUrl, imageSize, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(nonViewAware.getId(),nonViewAware);
            }
        }
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        if (bean != null) {
            restlessView.setBackground(mDefaultNinePosterDrawable);
            final List<BlockResourceBean> resourceBeans = bean.getResourceBean();
            backGroundUrl = "";
            if (resourceBeans != null && resourceBeans.size() > 0) {
                foreGroundUrl = resourceBeans.get(0).getUrl();
                if (resourceBeans.size() > 1) {
                    backGroundUrl = resourceBeans.get(1).getUrl();
                }
            }
            if (!TextUtils.isEmpty(backGroundUrl)) {
                ImageSize imageSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(backGroundUrl, imageSize, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
            }
            if (!TextUtils.isEmpty(foreGroundUrl)) {
                ImageSize imageSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nonViewAware =  ImageLoaderUtil.ImageLoaderLoadImage(foreGroundUrl, imageSize, DisplayViewUtil.getNullDisplayOption(), this );
                mImageLoaderTaskAware.put(nonViewAware.getId(),nonViewAware);
            }

            // The old title is removed first so that the new FocusView_Text below does not sit
            // beside it.
            removeFocusView();

            if(resourceBeans != null && resourceBeans.size() > 0){
                BlockResourceBean resourceBean = resourceBeans.get(0);

                mTitle = new FocusView_Text(getContext(), resourceBean, this, false, 1, false, 28, (int) getBlockBean().width());

            }

            if(mTitle != null && canShowOnFocusChangeForTitle() && !isFocused()){
                mTitle.setVisibility(GONE);
            }
        }
        initUi();
    }


    /**
     * Clears mTitle only when the title is currently a child of this view; a title that was never
     * attached stays referenced.
     */
    private void removeFocusView() {
        if (mTitle != null && indexOfChild(mTitle) != -1) {
            removeView(mTitle);
            mTitle = null;
        }

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mBackgroundParent.focusChange(gainFocus);
        // bringToFront draws this block above its siblings, so the scaled foreground is not
        // covered by neighbouring blocks.
        if (gainFocus) {
            startTransformation();
            bringToFront();
        } else {
            onLoseFocus();
        }
        if(mTitle != null){
            mTitle.onFocusHasChaned(gainFocus);
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        // Cancels every load queued by initUi, onBind or onBlockDataChanged; the entries are not
        // removed from the map here.
        for (int i = 0; i < mImageLoaderTaskAware.size(); i++) {
            NonViewAware nonViewAware = mImageLoaderTaskAware.valueAt(i);
            if (nonViewAware != null) {
                ImageLoaderUtil.cancelDisplayTask(nonViewAware);
            }
        }
    }

    /**
     * Uses the image view's measured size for the pivot, so it only works correctly after layout.
     */
    public void startTransformation() {
        restlessView.enterAnim();
        createScaleAnimation();
    }

    private void createScaleAnimation() {
        final ObjectAnimator scaleX;
        final ObjectAnimator scaleY;

        float originalXratio = 0f;
        float originalYratio = 0f;
        // Ratios are fractions of the image size. ANCHOR_MIDDLE_BOTTOM falls through into
        // ANCHOR_MIDDLE_TOP on purpose so that X becomes 0.5 with Y at 1. ANCHOR_LEFT_TOP and
        // unknown ids use the default (0, 0).
        switch (foregroundAnchor) {
            case ANCHOR_CENTER:
                originalXratio = 0.5f;
                originalYratio = 0.5f;
                break;
            case ANCHOR_LEFT_BOTTOM:
                originalXratio = 0f;
                originalYratio = 1f;
                break;
            case ANCHOR_LEFT_MIDDLE:
                originalYratio = 0.5f;
                originalXratio = 0f;
                break;
            case ANCHOR_MIDDLE_BOTTOM:
                originalYratio = 1f;
            case ANCHOR_MIDDLE_TOP:
                originalXratio = 0.5f;
                break;
            case ANCHOR_MIDDLE_RIGHT:
                originalYratio = 0.5f;
                originalXratio = 1f;
                break;
            case ANCHOR_RIGHT_TOP:
                originalYratio = 0f;
                originalXratio = 1f;
                break;
            case ANCHOR_RIGHT_BOTTOM:
                originalXratio = 1f;
                originalYratio = 1f;
                break;
            default:
                originalXratio = 0f;
                originalYratio = 0f;
                break;
        }
        // Example: a 400x300 image with ANCHOR_MIDDLE_BOTTOM gets a pivot of (200, 300), so it
        // grows upward and sideways from its bottom centre.
        mImageView.setPivotX(originalXratio * mImageView.getMeasuredWidth());
        mImageView.setPivotY(originalYratio * mImageView.getMeasuredHeight());
        // A single target value animates from the current scale, normally 1 after onLoseFocus, up
        // to foregroundScaleValue.
        scaleX = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, foregroundScaleValue);
        scaleY = ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, foregroundScaleValue);
        mForegroundScaleAnimation = new AnimatorSet();
        mForegroundScaleAnimation.setDuration(mDuration);
        mForegroundScaleAnimation.playTogether(scaleX, scaleY);
        mForegroundScaleAnimation.start();
    }

    public void setForegroundScaleValue(float foregroundScaleValue) {
        this.foregroundScaleValue = foregroundScaleValue;
    }

    public void setBackgroundScaleValue(float backgroundScaleValue) {
        this.backgroundScaleValue = backgroundScaleValue;
    }

    /**
     * Goes straight to restlessView, unlike the other setters, which only store a field.
     */
    public void setBackgroundAnchor(int anchorId) {
        restlessView.setAnimAnchor(anchorId);
    }

    public void setForegroundAnchor(int foregroundAnchor) {
        this.foregroundAnchor = foregroundAnchor;
    }

    /**
     * Only later calls to createScaleAnimation see the new duration; restlessView keeps the value
     * it received in init.
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Scale is set back to 1 after cancelling, because cancel leaves the image at whatever scale
     * it had reached.
     */
    public void onLoseFocus() {
        restlessView.reset();
        if (mForegroundScaleAnimation != null) {
            mForegroundScaleAnimation.cancel();
        }
        mImageView.setScaleX(1.0f);
        mImageView.setScaleY(1.0f);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        // The background match is tested first, so if both URLs are equal the bitmap goes only to
        // restlessView. Recycled bitmaps fall through to the corner-background branch.
        if (TextUtils.equals(imageUri, backGroundUrl) && !loadedImage.isRecycled()) {
            restlessView.setBackgroundBitmap(loadedImage);
        } else if (TextUtils.equals(imageUri, foreGroundUrl) && !loadedImage.isRecycled()) {
            // The foreground bitmap is applied through post, which runs on the view's message
            // queue.
            post(new Runnable() {
                @Override
                public void run() {
                    mImageView.setImageBitmap(loadedImage);
                }
            });
        } else {
            // Any other URI is handed to the corner handling, for example a corner image requested
            // by LoadCornerBackground.
            updateCornerBackground(sourcebean,imageUri, loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void destory() {
        super.destory();
        restlessView.onDestroy();
        // Only a BitmapDrawable's bitmap is recycled, and only if it has not been recycled
        // already.
        if (mImageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();
            if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }

        }
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView){
        return false;
    }

    @Override
    protected void controlTitleView(boolean controlTitleView) {
        super.controlTitleView(controlTitleView);
        // The title is shown or hidden only when titles are set to follow focus; otherwise its
        // visibility is left unchanged.
        if (canShowOnFocusChangeForTitle()) {
            if(controlTitleView){
                if(mTitle != null){
                    mTitle.setVisibility(VISIBLE);
                }
            }else{
                if(mTitle != null){
                    mTitle.setVisibility(GONE);
                }
            }
        }
    }
}
