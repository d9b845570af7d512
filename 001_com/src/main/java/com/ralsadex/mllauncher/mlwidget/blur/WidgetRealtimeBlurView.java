package com.ralsadex.mllauncher.mlwidget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralsadex.mllauncher.mlblurview.blur.BlurUtils;
import com.ralsadex.mllauncher.mlblurview.view.IBlurTargetView;

/**
 * Realtime {@link android.view.View} that draws a blurred version of another view's content on its canvas.
 */
public class WidgetRealtimeBlurView extends View {
    private float blurRadius;
    private float scaleFactor = 1.0f;
    private float roundCornerRadius;
    private int overlayColor;

    private Bitmap mBlurredBitmap;
    private Bitmap mBlurringBitmap;
    private Canvas mBlurringCanvas;

    private IBlurTargetView blurTargetView;
    private View mTargetView;

    private boolean canBlur = true;
    private boolean testCanBlur = false;
    private boolean locatedView = false;
    private int locatedLeft = 0;
    private int locatedTop = 0;
    private int[] targetLocation = new int[2];
    private boolean sizeChanged = false;

    private boolean isAddListener = false;
    private boolean isAttach = false;
    private boolean selfNeedUpdateBlur = false;

    private boolean forceUpdateCanvas = false;
    private boolean forceFrame = false;

    private Paint mPaint = new Paint();
    private Rect mRectSrc = new Rect();
    private Rect mRectDst = new Rect();
    private BlurPreDrawListener mBlurPreDrawListener = new BlurPreDrawListener();
    private Rect globalVisibleRect = new Rect();

    public WidgetRealtimeBlurView(Context context) {
        this(context, null);
    }

    public WidgetRealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radius used when blurring the captured content.
     *
     * @param blurRadius The blur radius.
     */
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * The bitmap is down-scaled by this value prior to blurring.
     * Values below 1 are treated as 1.
     *
     * @param scaleFactor The factor by which the bitmap gets down-scaled.
     */
    public void setScaleFactor(float scaleFactor) {
        // Clamping keeps the capture bitmap no larger than the view. A factor of 4 on a 400x200
        // view gives a 100x50 bitmap, with integer division truncating.
        this.scaleFactor = scaleFactor < 1.0f ? 1.0f : scaleFactor;
    }

    /**
     * Corner radius for the blurred round rect and the optional overlay to fully fit the attached-to view.
     *
     * @param roundCornerRadius Defined in pixels.
     */
    public void setRoundCornerRadius(float roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
    }

    /**
     * Optional color to be drawn on top of the blurred content.
     *
     * @param overlayColor ARGB color.
     */
    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    /**
     * Attach this view to the one to be blurred.
     *
     * @param targetView The top-level view to be drawn to a blurred image.
     */
    public void bindView(View targetView) {
        if (targetView == null) {
            return;
        }
        this.mTargetView = targetView;
        if (targetView instanceof IBlurTargetView) {
            this.blurTargetView = (IBlurTargetView) targetView;
        }
        addPreDrawListener();
    }

    /**
     * Prepares the down-scaled bitmap and canvas used for blurring.
     *
     * @return true if everything went good, false if there is no blur radius or View measurement wasn't done yet.
     */
    protected boolean prepare() {
        // Returns false with no radius or before layout, so no bitmap is allocated early.
        if (blurRadius == 0.0f || getWidth() == 0 || getHeight() == 0) {
            return false;
        }

        if (mBlurringBitmap == null || sizeChanged || forceUpdateCanvas) {
            // The bitmap is rebuilt only on a size change, a forced update or first use. ARGB_4444
            // uses half the memory of ARGB_8888.
            mBlurringBitmap = Bitmap.createBitmap((int) (getMeasuredWidth() / scaleFactor),
                    (int) (getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_4444);
        }

        if (mBlurringBitmap == null) {
            return false;
        }

        if (mBlurringCanvas == null || sizeChanged || forceUpdateCanvas) {
            mBlurringCanvas = new Canvas(mBlurringBitmap);
        }
        // The flags are cleared only after a successful allocation, so a failed attempt retries on
        // the next frame.
        sizeChanged = false;
        forceUpdateCanvas = false;
        return true;
    }

    /**
     * Whether a new blurred frame should be produced.
     */
    protected boolean canBlur() {
        // A new frame is produced only when this view or the target asks for one. Otherwise the
        // last blurred bitmap keeps being drawn.
        if (!canBlur || mTargetView == null || !isShown()) {
            return false;
        }
        boolean lowPriority = selfNeedUpdateBlur;
        if (blurTargetView != null) {
            lowPriority = selfNeedUpdateBlur || blurTargetView.needUpdateBlur();
        }
        return lowPriority;
    }

    /**
     * @return 是否展示在屏幕上，且宽度完整显示
     */
    private boolean isOnScreen() {
        globalVisibleRect.setEmpty();
        boolean isOnScreen = getGlobalVisibleRect(globalVisibleRect);
        // 没全展示在屏幕上时返回false
        return isOnScreen && (globalVisibleRect.right - globalVisibleRect.left >= getWidth());
    }


    /**
     * Draws blurred bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlurredBitmap == null) {
            return;
        }
        drawBlurredBitmap(canvas, mBlurredBitmap, roundCornerRadius, overlayColor);
    }

    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, float roundCornerRadius, int overlayColor) {
        if (blurredBitmap != null) {
            mRectSrc.right = blurredBitmap.getWidth();
            mRectSrc.bottom = blurredBitmap.getHeight();
            mRectDst.right = getWidth();
            mRectDst.bottom = getHeight();
            canvas.drawBitmap(blurredBitmap, mRectSrc, mRectDst, null);
        }

        mPaint.setColor(overlayColor);
        canvas.drawRect(mRectDst, mPaint);
    }

    /**
     * Registers the pre-draw listener that blurs the target view's content and invalidates this view.
     */
    private void addPreDrawListener() {
        // Registration needs both a target and an attached window. The removal first prevents a
        // duplicate listener when bindView and onAttachedToWindow both reach here.
        if (!isAddListener && mTargetView != null && isAttach) {
            getViewTreeObserver().removeOnPreDrawListener(mBlurPreDrawListener);
            getViewTreeObserver().addOnPreDrawListener(mBlurPreDrawListener);
            isAddListener = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        addPreDrawListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flags are reset only when a target is bound, so a later attach registers the
        // listener again.
        if (mTargetView != null) {
            getViewTreeObserver().removeOnPreDrawListener(mBlurPreDrawListener);
            isAddListener = false;
            isAttach = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 外部是否可以控制模糊
     */
    public void setCanBlur(boolean canBlur) {
        this.canBlur = canBlur;
    }

    public void setForceFrame(boolean forceFrame) {
        this.forceFrame = forceFrame;
    }

    public void setTestCanBlur(boolean testCanBlur) {
        this.testCanBlur = testCanBlur;
    }

    public void setLocatedView(int locatedLeft, int locatedTop) {
        this.locatedView = true;
        this.locatedLeft = locatedLeft;
        this.locatedTop = locatedTop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeChanged = true;
    }

    private class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private boolean skipFrame = false;

        @Override
        public boolean onPreDraw() {
            // 隔帧处理，强制刷新时不跳帧
            skipFrame = !skipFrame;
            // Work runs on every other frame unless forceFrame is set. Returning true never
            // cancels the draw.
            if (!forceFrame && skipFrame) {
                return true;
            }
            // The cheap flag checks run first. prepare, which allocates, runs only for a visible
            // view with a pending update.
            if (canBlur() && isOnScreen() && prepare()) {
                if (!locatedView) {
                    getLocationOnScreen(targetLocation);
                } else {
                    // Fixed coordinates from setLocatedView replace the screen lookup and stay in
                    // effect from then on.
                    targetLocation[0] = locatedLeft;
                    targetLocation[1] = locatedTop;
                }

                // 计算出垂直和水平的偏移量,使当前组件截取图片时，通过偏移量抵消本身在屏幕上的样式本身的偏移，
                // 达到从0，0点开始开始截图
                int saveCount = mBlurringCanvas.save();
                try {
                    // The translation below is applied after this scale, so it is in full-size
                    // pixels. A view at (300,120) translates by (-300,-120), so the region under
                    // it lands at the bitmap origin.
                    mBlurringCanvas.scale(1f / scaleFactor, 1f / scaleFactor);
                    float left = -targetLocation[0];
                    float top = -targetLocation[1];

                    if (blurTargetView != null) {
                        // Scroll offsets are subtracted only for IBlurTargetView targets.
                        left = left - mTargetView.getScrollX();
                        top = top - mTargetView.getScrollY();
                    }

                    // 防越界处理
                    if (left > 0) {
                        left = 0;
                    }

                    if (top > 0) {
                        top = 0;
                    }

                    mBlurringCanvas.translate(left, top);

                    mTargetView.draw(mBlurringCanvas);
                } catch (RuntimeException e) {
                } finally {
                    // Restoring here, even after a swallowed draw exception, stops the scale and
                    // translation from accumulating across frames.
                    mBlurringCanvas.restoreToCount(saveCount);
                }
                mBlurredBitmap = BlurUtils.blur(getContext(), mBlurringBitmap, (int) blurRadius);
                // Clearing the requests means the next frame blurs again only if asked.
                selfNeedUpdateBlur = false;
                forceFrame = false;
                invalidate();
            }
            return true;
        }
    }

    public void openSelfNeedUpdateBlur() {
        selfNeedUpdateBlur = true;
    }

    /**
     * With these dropped, prepare allocates fresh bitmaps on the next blur.
     */
    public void clearBitmap() {
        mBlurredBitmap = null;
        mBlurringBitmap = null;
        mBlurringCanvas = null;
        invalidate();
    }

    public void onDestroy() {
        this.blurTargetView = null;
        // The listener is removed here, since onDetachedFromWindow skips removal once no target is bound.
        getViewTreeObserver().removeOnPreDrawListener(mBlurPreDrawListener);
        isAddListener = false;
        this.mTargetView = null;
        clearBitmap();
    }
}
