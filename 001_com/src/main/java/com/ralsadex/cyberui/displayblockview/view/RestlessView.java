/*
 * Draws a bitmap centre-cropped into a rounded rectangle that fills the view, and can scale it
 * about an anchor point with a ValueAnimator. Bits in mDrawFlags gate drawing:
 * setBackgroundBitmap, onPause, onResume, enterAnim and each animation frame set or clear them,
 * and onDraw paints only while the background bit is set and a bitmap is held. enterAnim runs
 * mScaleIncremental from 0 to mAnimLimitation - 1 and invalidates on each frame. drawBackground
 * scales the canvas by mAnimLimitation minus that increment, so the image eases from the limit
 * down to its natural size. The view owns its bitmap, so replacing it or calling release recycles
 * the old one.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 以圆角形状绘制背景Bitmap，并支持背景缩放动画的View
 */
public class RestlessView extends View {

    private static final String TAG = "RestlessView";
    /**
     * Bits 3 and 4 hold animation state and bits 0 to 2 hold what to draw, all in mDrawFlags. Of
     * these, onDraw and drawBackground read only OP_DRAW_BACKGROUND and OP_ANIM_BACKGROUND.
     */
    private static final int OP_ANIM_BACKGROUND = 1 << 3;
    private static final int OP_ANIM_FOREGROUND = 1 << 4;
    private static final int OP_ANIM_ALL = OP_ANIM_BACKGROUND | OP_ANIM_FOREGROUND;
    private static final int OP_DRAW_BORDER = 1 ;
    private static final int OP_DRAW_BACKGROUND = 1 << 1;
    private static final int OP_DRAW_FOREGROUND = 1 << 2;
    private static final int OP_DRAW_ALL = OP_DRAW_BACKGROUND | OP_DRAW_FOREGROUND | OP_DRAW_BORDER;
    private static final int OP_DRAW_NOTHING = 0;
    private int mDrawFlags = OP_DRAW_NOTHING;

    private int mAnimFgAnchor = 7;//底部中点
    private int mAnimBgAnchor = 0;//中心点
    private float roundRadius = 4;
    /**
     * Upper bound of the background scale: the animation starts drawing at this scale and ends at
     * 1, because the increment runs up to this value minus 1.
     */
    private float mAnimLimitation = 1.2f;
    //背景层Bitmap以及绘制所需的参数
    private Bitmap mBackgroundBitmap = null;
    private Matrix mMatrix = new Matrix();//用于背景缩放动画的变换矩阵
    //画笔信息
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//画笔
    private PorterDuffXfermode mBlendMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN); // 混合模式

    /**
     * Only onMeasure sets this, to (0, 0, width, height), so left and top are 0 here;
     * getAnchorPoint relies on that when it mixes width()>>1 with left and top.
     */
    private Rect mOriginalRect = new Rect();//View的原始点，尺寸大小
    private RectF mRectF = new RectF();//图层大小，用于图层saveLayer

    //缩放动画支持
    private volatile float mScaleIncremental = 0;//scale的增量（相对于初始的尺寸）
    private ValueAnimator mAnimator;//动画执行者
    private long mDuration = 3000;
    private TypeEvaluator<Number> mEvaluator;//自定义估值器，未设置时使用FloatEvaluator

    public RestlessView(Context context) {
        super(context);
        init();
    }

    public RestlessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RestlessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 设置背景bitmap，旧的bitmap会被回收
     *
     * @param bitmap bitmap
     */
    public void setBackgroundBitmap(Bitmap bitmap) {

        // Passing the held bitmap again, or null when none is held, changes nothing and recycles
        // nothing.
        if (isSame(mBackgroundBitmap, bitmap)) {
            return;
        }
        // The previous bitmap is recycled here, so a caller must not draw it again after handing
        // in a new one.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        mBackgroundBitmap = bitmap;
        if (mBackgroundBitmap != null) {
            addOps(OP_DRAW_BACKGROUND);
        }else{
            // A null bitmap turns off both background drawing and the background animation bit.
            deleteOps(OP_DRAW_BACKGROUND | OP_ANIM_BACKGROUND);
        }

        // postInvalidate lets this setter be called from a thread other than the UI thread.
        postInvalidate();
    }
      private boolean isSame(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap == null && bitmap2 == null) {
            return true;
        }
        if (bitmap == null || bitmap2 == null) {
            return false;
        }
        // sameAs compares size, config and pixels, so a different Bitmap object with identical
        // content makes the setter return early and keep the old one.
        return bitmap.sameAs(bitmap2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Drawing bounds and anchor points are all computed from this rect at the origin.
        mOriginalRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        //1. 绘制背景
        if (hasOp(OP_DRAW_BACKGROUND) && mBackgroundBitmap != null) {
            drawBackground(canvas);
        }
    }


    /**
     * 绘制背景图
     * @param canvas canvas
     */
    private void drawBackground(Canvas canvas) {
        boolean backgroundAnim = hasOp(OP_ANIM_BACKGROUND);
        // The scale below is the limit minus the increment; with the default limit of 1.2 it is
        // 1.2 at increment 0, 1.0 at 0.2, and 0.2 at 1.
        mRectF.set(mOriginalRect);
        //此处是为了实现颜色的混合效果
        int count = canvas.saveLayer(mRectF, null);
        mPaint.reset();
        //绘制背景层
        mRectF.set(mOriginalRect);
        mPaint.setXfermode(mBlendMode);
        if (backgroundAnim) {//围绕锚点缩放整个画布
            mMatrix.reset();
            PointF firstPoint = getAnchorPoint(mAnimBgAnchor);
            // Scaling about the anchor keeps that point fixed. For a 300x300 view with anchor 0
            // the pivot is (150,150), and at scale 1.2 the image spans -30 to 330 on each axis,
            // with the overhang clipped by the layer.
            mMatrix.preScale(mAnimLimitation - mScaleIncremental,
                    mAnimLimitation - mScaleIncremental,
                    firstPoint.x, firstPoint.y);
            // concat applies the scale on top of the current canvas matrix; restoring the layer
            // below brings back the saved matrix.
            canvas.concat(mMatrix);
        }
        // Drawn after the concat, so the bitmap picks up the anchor scale when animation is on.
        drawBackGroundBitmap(canvas, mBackgroundBitmap, mOriginalRect);
        mPaint.setXfermode(null);
        if (backgroundAnim)
            canvas.setMatrix(null);
        canvas.restoreToCount(count);
    }

    protected Path getPath(Rect mOriginalRect) {
        Path path = new Path();
        // The rect is built at the origin; drawBackGroundBitmap translates the canvas to the
        // target rect's left and top before it fills this path.
        RectF rect = new RectF(0, 0, mOriginalRect.width(), mOriginalRect.height());
        // Corners use the configured roundRadius.
        path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CCW);
        return path;
    }

    /**
     * 以centerCrop的方式将bitmap绘制到圆角区域内
     *
     * @param canvas 画布
     * @param bitmap bitmap
     * @param rectF 坐标
     */
    public void drawBackGroundBitmap(Canvas canvas, Bitmap bitmap, Rect rectF) {
        if (bitmap == null) {
            return;
        }
        Path path = getPath(rectF);
        path.setFillType(Path.FillType.EVEN_ODD);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        // CLAMP would stretch edge pixels beyond the bitmap, but the centre-crop scale below makes
        // the scaled bitmap cover the whole rect.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int dwidth = bitmap.getWidth();
        int dheight = bitmap.getHeight();
        int vwidth  = rectF.width();
        int vheight  = rectF.height();
        float dx = 0;
        float dy = 0;
        float sp = 0;
        // Cross-multiplying compares aspect ratios without dividing. For a 400x200 bitmap in a
        // 300x300 view, 120000 > 60000, so sp = 300/200 = 1.5, the bitmap becomes 600x300 and dx =
        // (300 - 600) * 0.5 = -150, which centres it and crops the sides. A taller bitmap is
        // scaled to the view width instead, and dy centres it vertically.
        if ( dwidth * vheight > vwidth * dheight) {
            sp = (float)vheight / (float) dheight;
            dx = (vwidth - dwidth * sp) * 0.5f;
        } else {
            sp = (float)vwidth / (float) dwidth;
            dy = (vheight - dheight * sp) * 0.5f;
        }
        Log.v(TAG, "drawBackGroundBitmap, dwidth:" + dwidth + ",dheight:" + dheight + ",vwidth: " + vwidth + ",vheight:" + vheight + ",scale:" + sp + ",dx:" + dx + ",dy:" + dy);

        matrix.setScale(sp, sp);
        // Offsets are rounded to whole pixels, so for example -150.5 becomes -150.
        dx = Math.round(dx);
        dy = Math.round(dy);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The shader matrix is relative to the path origin, so the canvas is moved to the rect and
        // moved back afterwards.
        canvas.translate(rectF.left, rectF.top);
        canvas.drawPath(path, paint);
        canvas.translate(-rectF.left, -rectF.top);
    }

    /**
     * drawBackground reads this on every frame, but a running animator keeps the end value it was
     * built with.
     */
    public void setAnimLimitation(float animLimitation) {
        mAnimLimitation = animLimitation;
    }

    /**
     * startAnim passes an Integer start and a Float end, and the update listener casts the result
     * to float, so the evaluator must return a Float.
     */
    public void setEvaluator(TypeEvaluator<Number> evaluator) {
        this.mEvaluator = evaluator;
    }

    /**
     * In milliseconds; it applies from the next startAnim.
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * 获得锚点坐标，未知的锚点会被重置为中心点
     *
     * @param anchor 锚点方位
     * @return 坐标
     */
    private PointF getAnchorPoint(int anchor) {
        float x, y;
        switch (anchor) {
            case 0://中心点
                // Half of the width and height, for example (150,100) for a 300x200 view, which is
                // the true centre because the rect starts at 0.
                x = mOriginalRect.width() >> 1;
                y = mOriginalRect.height() >> 1;
                break;
            case 1://左上
                x = mOriginalRect.left;
                y = mOriginalRect.top;
                break;
            case 2://左下
                x = mOriginalRect.left;
                y = mOriginalRect.bottom;
                break;
            case 3://右上
                x = mOriginalRect.right;
                y = mOriginalRect.top;
                break;
            case 4://右下
                x = mOriginalRect.right;
                y = mOriginalRect.bottom;
                break;
            case 5://左侧中点
                x = mOriginalRect.left;
                y = mOriginalRect.height() >> 1;
                break;
            case 6://顶部中点
                x = mOriginalRect.width() >> 1;
                y = mOriginalRect.top;
                break;
            case 7://底部中点
                x = mOriginalRect.width() >> 1;
                y = mOriginalRect.bottom;
                break;
            case 8://右侧中点
                x = mOriginalRect.right;
                y = mOriginalRect.height() >> 1;
                break;
            default:
                // An unknown code is written back as 0, so later frames take the centre case
                // directly.
                mAnimBgAnchor = 0;
                return getAnchorPoint(0);
        }
        return new PointF(x, y);
    }
    /**
     * 清除所有绘制和动画标记
     */
    public void onPause() {
        // onDraw then draws nothing until onResume, but a running animator sets every bit again on
        // its next frame.
        deleteOps(OP_DRAW_ALL | OP_ANIM_ALL);
    }

    /**
     * 恢复绘制标记，有背景时同时恢复动画标记
     */
    public void onResume() {
        // All draw bits come back even without a bitmap; onDraw still checks the bitmap for null.
        addOps(OP_DRAW_ALL);
        if (mBackgroundBitmap != null)
            addOps(OP_ANIM_ALL);
    }

    /**
     * 释放各种画笔，画布，bitmap
     */
    public void onDestroy() {
        release();
    }


    /**
     * 设置圆角弧度
     *
     * @param roundRadius 圆角弧度 px
     */
    public void setRoundRadius(float roundRadius) {
        // Read by getPath on the next draw; no redraw is requested here.
        this.roundRadius = roundRadius;
    }

    /**
     * 解绑
     */
    public void release() {
        //1. 回收显示的bitmap
        if (mBackgroundBitmap != null) {
            // A bitmap that was already recycled is skipped.
            if (!mBackgroundBitmap.isRecycled()) {
                mBackgroundBitmap.recycle();
            }
            mBackgroundBitmap = null;
        }
        //2. 回收动画执行者
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

        // With the bitmap nulled and the flags cleared, onDraw draws nothing afterwards.
        mMatrix = null;
        mPaint = null;
        mRectF = null;
        mDrawFlags = 0;
        mBlendMode = null;
    }


    private void init() {
    }

    private void addOps(int ops) {
        mDrawFlags |= ops;
    }

    private void deleteOps(int ops) {
        mDrawFlags &= (~ops);
    }

    private boolean hasOp(int ops) {
        // True when any of the given bits is set, not only when all of them are.
        return (mDrawFlags & ops) != 0;
    }

    /**
     * 开始背景的缩放动画
     */
    public void enterAnim() {
        // Without a bitmap, canAnimating clears the animation bits and no animator starts.
        if (canAnimating()) {
            addOps(OP_ANIM_BACKGROUND);
            startAnim(false);
        }
    }

    /**
     * 判断是否可以执行动画
     *
     * @return 是否可以
     */
    private boolean canAnimating() {
        boolean hasBg = mBackgroundBitmap != null;
        if (!hasBg) {
            deleteOps(OP_ANIM_ALL);
        }
        return hasBg;
    }

    /**
     * 设置背景缩放动画的锚点
     *
     * @param position 锚点方位
     */
    public void setAnimAnchor(int position) {
        this.mAnimBgAnchor = position;
    }

    private void startAnim(final boolean reset) {
        // Each call builds a new animator, so a running one is cancelled first.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        if (mEvaluator == null) {
            // Created on first use and kept for later calls.
            mEvaluator = new FloatEvaluator();
        }
        // With the default limit 1.2, the value runs from 0 to 0.2 over mDuration ms, so the drawn
        // scale eases from 1.2 to 1.0.
        mAnimator = ValueAnimator.ofObject(mEvaluator, 0, mAnimLimitation - 1);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScaleIncremental = (float) animation.getAnimatedValue();
                // Each frame sets every draw and animation bit again, overriding an earlier
                // onPause while the animator runs.
                addOps(OP_DRAW_ALL | OP_ANIM_ALL);
                invalidate();
            }
        });
        mAnimator.start();
    }


    /**
     * 离开动画：取消正在执行的动画，并将缩放增量置为1
     */
    public void exitAnimation() {
        if (mAnimator != null) {//如果cancel的时候动画未结束
            mAnimator.cancel();
        }
        // With the default limit 1.2, the next draw scales by 0.2; nothing is invalidated here, so
        // this shows only when the view next redraws.
        mScaleIncremental = 1;
    }


    /**
     * 重置动画，并将缩放增量置为mAnimLimitation - 1
     */
    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            // An increment of mAnimLimitation - 1 gives a scale of exactly 1, the animation's end
            // state. Nothing changes when no animator exists.
            mScaleIncremental = mAnimLimitation - 1;
            invalidate();
        }
    }

}
