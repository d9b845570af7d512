/*
 * A standalone View that shows a live blurred copy of a bound target view behind it. Once bindView
 * and attachment have both happened, a pre-draw listener checks canBlur, isOnScreen and prepare.
 * It then draws the target into a downscaled bitmap offset by this view's screen position, blurs
 * it with BlurUtils.blur, and invalidates this view or its parent. onDraw paints the stored result
 * through drawBlurredBitmap, which RoundCornerBlurView overrides. clearBitmap and onDestroy drop
 * the bitmaps, and a later successful prepare recreates them.
 */
package com.ralsadex.mllauncher.mlblurview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralsadex.mllauncher.mlblurview.blur.BlurUtils;

/**
 * 可直接加到布局中的实时模糊View
 */
public class RealtimeBlurView extends View {

    private Paint mPaint;
    private Rect mRectSrc, mRectDst;

    /**
     * Downscaled capture of the target, equal to this view's size divided by scaleFactor. prepare
     * recreates it when it is missing, after a size change or when forced.
     */
    private Bitmap mBlurringBitmap;
    private Canvas mBlurringCanvas;

    /**
     * Result of the latest blur. onDraw does nothing while it is null, for example after
     * clearBitmap.
     */
    private Bitmap mBlurredBitmap;

    /**
     * Target whose drawing is blurred. While it is null, canBlur returns false and no listener is
     * registered.
     */
    private View mTargetView;


    private float blurRadius;
    /**
     * Kept at 1 or more by setScaleFactor. A value of 2 captures a 300x300 view into a 150x150
     * bitmap.
     */
    private float scaleFactor = 1.0f;
    private float roundCornerRadius; //圆角半径
    private int overlayColor; //覆盖的颜色层

    /**
     * Non-null only when the bound target implements IBlurTargetView. bindView then turns auto
     * update off, so blurs run only on requests from the target, this view or a resize.
     */
    private IBlurTargetView blurTargetView;

    private boolean canBlur = true;//当前View是否能模糊，根据外部条件配置
    private boolean testCanBlur = false;
    private boolean locatedView = false;//表示View是否已经定位

    /**
     * Fixed screen position from setLocatedView. It replaces measuring, and it also makes
     * isOnScreen return true.
     */
    private int locatedLeft = 0;
    private int locatedTop = 0;

    /**
     * Reused output array for the screen position, so no array is allocated per frame.
     */
    private int[] targetLocation = new int[2];

    private boolean sizeChanged = false;

    private BlurPreDrawListener mBlurPreDrawListener;

    private boolean isAddListener = false; //避免重复add

    private boolean needUpdateParent = false; //模糊更新后，是否刷新父布局

    private boolean isAttach; //是否attach

    private Rect globalVisibleRect;

    private boolean selfNeedUpdateBlur = true; //View的模糊是否需要更新，默认刷新

    private boolean isAutoUpdate = true; //默认模糊View自动刷新

    private boolean forceUpdateCanvas = false; //强制重建Bitmap和Canvas

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mRectSrc = new Rect();
        mRectDst = new Rect();
        mBlurPreDrawListener = new BlurPreDrawListener();
        globalVisibleRect = new Rect();
    }

    //设置模糊半径
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    //不能小于1.0f
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor < 1.0f ? 1.0f : scaleFactor;
    }

    public void setRoundCornerRadius(float roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void bindView(View viewToBind) {
        if (viewToBind == null)
            return;

        mTargetView = viewToBind;
        if (mTargetView instanceof IBlurTargetView) {
            blurTargetView = (IBlurTargetView) mTargetView;
            isAutoUpdate = false;
        }
        addPreDrawListener();
    }

    /**
     * 预准备，按需创建mBlurringBitmap和mBlurringCanvas
     *
     * @return 是否准备成功
     */
    protected boolean prepare() {
        float radius = blurRadius;
        // Nothing is blurred before layout gives a non-zero size, or while the radius is 0.
        if (radius == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }

        //图片大小为View大小除以scaleFactor
        if (mBlurringBitmap == null || sizeChanged || forceUpdateCanvas) {
            // Float division followed by truncation: a width of 301 with scaleFactor 2 gives a
            // bitmap 150 pixels wide.
            int width = (int) (getMeasuredWidth() / scaleFactor);
            int height = (int) (getMeasuredHeight() / scaleFactor);
            mBlurringBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }

        if (mBlurringBitmap == null) {
            return false;
        }

        if (mBlurringCanvas == null || sizeChanged || forceUpdateCanvas) {
            mBlurringCanvas = new Canvas(mBlurringBitmap);
        }

        // The flags clear only after a successful prepare, so a pending resize is not lost on a
        // frame that stopped early.
        sizeChanged = false; //表示重绘了，所以又为false
        forceUpdateCanvas = false;

        return true;
    }

    /**
     * 是否能进行模糊操作
     *
     * @return 是否能进行模糊操作
     */
    protected boolean canBlur() {
        // These checks run first, so a disabled, unbound or hidden view returns before the
        // one-shot request is consumed.
        if (!canBlur || mTargetView == null || !isShown()) {
            return false;
        }

        boolean needUpdate = isAutoUpdate || selfNeedUpdateBlur || sizeChanged;

        //自动刷新、自身需要刷新、大小改变或模糊的View需要刷新时才进行刷新
        if (blurTargetView != null && (needUpdate || blurTargetView.needUpdateBlur())) {
            needUpdate = true;
        }
        // The request from openSelfNeedUpdateBlur is consumed here, even if isOnScreen or prepare
        // then stops this frame.
        selfNeedUpdateBlur = false;

        return needUpdate;
    }

    //获取自己是否在屏幕内，已定位时视为在屏幕内
    private boolean isOnScreen() {
        // A located view skips the visibility test and is blurred even when getGlobalVisibleRect
        // would report it off screen.
        if (locatedView) {
            return true;
        }

        globalVisibleRect.setEmpty();
        return getGlobalVisibleRect(globalVisibleRect);
    }

    /**
     * 绘制模糊Bitmap
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlurredBitmap == null) {
            return;
        }

        drawBlurredBitmap(canvas, mBlurredBitmap, roundCornerRadius, overlayColor);
    }

    private class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            if (canBlur() && isOnScreen() && prepare()) {
                //确定自身在屏幕上的位置
                if (!locatedView) {
                    getLocationOnScreen(targetLocation);
                } else {
                    targetLocation[0] = locatedLeft;
                    targetLocation[1] = locatedTop;
                }

                // Saving here and restoring in finally keeps each frame's scale and translate from
                // stacking up on the reused canvas.
                int saveCount = mBlurringCanvas.save();
                try {
                    // Shrinks the target's full-size drawing into the smaller bitmap.
                    mBlurringCanvas.scale(1 / scaleFactor, 1 / scaleFactor);

                    // The negative screen position brings the target's point at that position to
                    // the bitmap origin. At (0, 800), the target is drawn shifted up by 800.
                    float translationX = -targetLocation[0];
                    float translationY = -targetLocation[1];

                    //因为scroll需要手动纠正位置
                    if (blurTargetView != null) {
                        // For an IBlurTargetView target, its scroll is also subtracted, so scrollY
                        // 200 turns that shift into -1000.
                        translationX = translationX - mTargetView.getScrollX();
                        translationY = translationY - mTargetView.getScrollY();
                    }

                    // A positive shift is clamped to 0, so the target is never pushed right or
                    // down.
                    translationX = translationX > 0 ? 0 : translationX;
                    translationY = translationY > 0 ? 0 : translationY;

                    mBlurringCanvas.translate(translationX, translationY);

                    // A RuntimeException from the target's draw is caught and dropped, and the
                    // frame continues to the blur step.
                    mTargetView.draw(mBlurringCanvas);
                } catch (RuntimeException e) {
                } finally {
                    mBlurringCanvas.restoreToCount(saveCount);
                }

                //对mBlurringBitmap进行模糊
                mBlurredBitmap = BlurUtils.blur(getContext(), mBlurringBitmap, (int) blurRadius);

                // With needUpdateParent set, the whole parent is invalidated. Otherwise only this
                // view is, so onDraw runs again with the new bitmap.
                if (needUpdateParent && getParent() != null) {
                    ((ViewGroup) getParent()).invalidate();//刷新父布局
                } else {
                    invalidate();
                }
            }

            // Returning true lets the current draw pass go on.
            return true;
        }
    }

    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, float roundCornerRadius, int overlayColor) {
        if (blurredBitmap != null) {
            mRectSrc.right = blurredBitmap.getWidth();
            mRectSrc.bottom = blurredBitmap.getHeight();
            mRectDst.right = getWidth();
            mRectDst.bottom = getHeight();
            // Stretches the whole blurred bitmap over the view's current size, then fills that
            // rectangle with the overlay color.
            canvas.drawBitmap(blurredBitmap, mRectSrc, mRectDst, null);
        }

        mPaint.setColor(overlayColor);
        canvas.drawRect(mRectDst, mPaint);
    }

    private void addPreDrawListener() {
        // Registration waits for both bindView and attachment, so whichever arrives last adds the
        // listener.
        if (isAddListener || mTargetView == null || !isAttach) {
            return;
        }

        // Removing before adding keeps this view's tree observer from holding the listener twice.
        getViewTreeObserver().removeOnPreDrawListener(mBlurPreDrawListener);
        getViewTreeObserver().addOnPreDrawListener(mBlurPreDrawListener);

        isAddListener = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        addPreDrawListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTargetView != null) {
            // The listener and flags are reset only when a target is bound, and the next attach
            // registers the listener again.
            getViewTreeObserver().removeOnPreDrawListener(mBlurPreDrawListener);

            isAddListener = false;
            isAttach = false;
        }
        super.onDetachedFromWindow();
    }

    public void setCanBlur(boolean canBlur) {
        this.canBlur = canBlur;
    }

    public void setTestCanBlur(boolean testCanBlur) {
        this.testCanBlur = testCanBlur;
    }

    /**
     * These screen coordinates replace getLocationOnScreen for all later frames.
     */
    public void setLocatedView(int locatedLeft, int locatedTop) {
        locatedView = true;
        this.locatedLeft = locatedLeft;
        this.locatedTop = locatedTop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only marks the resize. prepare rebuilds the bitmap and canvas on the next blurred frame,
        // and canBlur counts the resize as a pending update.
        sizeChanged = true;
    }

    //为true，模糊更新后invalidate父布局，false仅重绘自身区域
    public void setNeedUpdateParent(boolean needUpdateParent) {
        this.needUpdateParent = needUpdateParent;
    }

    public void openSelfNeedUpdateBlur() {
        selfNeedUpdateBlur = true;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        isAutoUpdate = autoUpdate;
    }

    public void setForceUpdateCanvas(boolean forceUpdateCanvas) {
        this.forceUpdateCanvas = forceUpdateCanvas;
    }

    /**
     * Nulls the canvas too, so prepare builds a new bitmap and canvas pair on the next blur.
     */
    public void clearBitmap(){
        mBlurredBitmap = null;
        mBlurringBitmap = null;
        mBlurringCanvas = null;
    }

    /**
     * With the target gone, canBlur returns false, so the listener stops capturing even if it is
     * still registered.
     */
    public void onDestroy() {
        blurTargetView = null;
        mTargetView = null;
        clearBitmap();
    }
}
