/*
 * Animates a tilted band of light across a view. A 64-stop LinearGradient with Gaussian alpha
 * gives the band, and an ObjectAnimator drives its horizontal offset. On each frame the listener
 * rebuilds the shader matrix: it rotates by the tilt, then translates by the offset plus padding.
 * It then invalidates the attached view and that view's parent. setupAndPlayAnimation derives the
 * sweep range and duration from the view size, tilt and speed, then starts. stopAnimation cancels
 * and detaches the view, and getAlpha fades the band once it passes 22% of the view width.
 */
package com.ralsadex.shimmer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.view.View;

/**
 * shining animator!!!
 */
public class FocusedShimmerGradient {
    private static final String TAG = null;
    private static final int SHIMMER_EFFECT_REPEAT_COUNT = 15;
    /**
     * Computed once at class load; isLowPerformance returns false, so this is true.
     */
    private static boolean IS_ENABLED = !isLowPerformance();
    private static final int sGaussianNumControlPoints = 64;
    private static final float sGaussianWidth = 0.0F;

    private final AnimatorSet mAnimations;
    private final ObjectAnimator mTranslationAnimator;
    /**
     * Speed in pixels per second; it divides sweep distance to give seconds.
     */
    private float mAverageSpeed;
    private float mTheta;
    private float mGlowWidth;
    private LinearGradient mGradient = null;
    private final Matrix mMatrix;
    private final int[] mAlphaGaussian;
    private static final float sFadeStartPercentage = 0.22F;
    private float mFadeStartPos = 0.0F;
    private static final float sFadeSpeedModifier = 1.6F;
    /**
     * Peak alpha on the 0 to 255 byte scale; it is shifted into the top byte of each stop.
     */
    private float mMaxAlpha = 25.0F;
    private float mLeftCanvasPadding = 0.0F;
    private float mTopCanvasPadding = 0.0F;
    private float mXTranslation = 0.0F;
    /**
     * The band's horizontal extent, which is the glow width divided by cos(tilt).
     */
    private float mTopEdgeWidth;
    private float mRightEdgeHeight;
    private View mAttachedView = null;
    private static final float sInflectionPoint = 0.142F;
    private int mShimmerColor;

    public FocusedShimmerGradient(float glowWidth, float tilt, float maxAlpha, float avgSpeed, View sourceView) {
        mAnimations = new AnimatorSet();
        mMatrix = new Matrix();
        mTheta = tilt;
        mGlowWidth = glowWidth;
        mAttachedView = sourceView;
        mAverageSpeed = avgSpeed;
        mMaxAlpha = maxAlpha;

        // The animator finds setXTranslation and getXTranslation by the property name
        // "XTranslation", so renaming those methods breaks the animation.
        mTranslationAnimator = ObjectAnimator.ofFloat(this, "XTranslation", new float[]{0.0F, 1.0F});
        mTranslationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mTranslationAnimator.setRepeatCount(-1);
        mTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueanimator) {
                FocusedShimmerGradient.this.setupGradientMatrix();
                if (mAttachedView != null && IS_ENABLED) {
                    mAttachedView.postInvalidateOnAnimation();
                    ((FocusedShimmerView) mAttachedView).invalidParentView();
                }
            }
        });
        mAnimations.play(mTranslationAnimator);
        // The interpolator set here applies to the translation animator inside the set.
        mAnimations.setInterpolator(new DecelerateAccelerateInterpolator());

        mAlphaGaussian = new int[sGaussianNumControlPoints];
        setupColorGaussian(mMaxAlpha);
        mGradient = new LinearGradient(0.0F, 0.0F, mGlowWidth, 0.0F, mAlphaGaussian, null,
                Shader.TileMode.CLAMP);
    }

    public void setAnimRepeatCount(int repeatCount) {
        // repeatCount is the total number of plays, so 1 becomes 0 repeats and a negative value
        // becomes infinite.
        mTranslationAnimator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount - 1);
    }

    public float getAlpha() {
        if (mXTranslation > mFadeStartPos) {
            // For example, with a width of 600 the fade starts at 132. At speed 8000 and offset
            // 1132 the alpha is 1 - 1000*1.6/8000 = 0.8, and the result is clamped to 0..1.
            return  Math.min(Math.max(1.0F - (mXTranslation - mFadeStartPos) * sFadeSpeedModifier / mAverageSpeed, 0F), 1F);
        } else {
            return 1F;
        }
    }

    public View getAttachedView() {
        return mAttachedView;
    }

    public Shader getGradient() {
        return mGradient;
    }

    public float getRightEdgeHeight() {
        return mRightEdgeHeight;
    }

    public float getTopEdgeWidth() {
        return mTopEdgeWidth;
    }

    public float getXTranslation() {
        return mXTranslation;
    }

    public static boolean isEnabled() {
        return IS_ENABLED;
    }

    private static boolean isLowPerformance() {
        return false;
    }

    public void setXTranslation(float xTranslation) {
        mXTranslation = xTranslation;
    }

    public void setupAndPlayAnimation(View targetView, float tiltAngle, float shimmerWidth, float maxAlpha,
                                      float averageSpeed, float leftPadding, float topPadding, int shimmerColor) {
        // Cancel first so that a second call restarts the sweep instead of stacking on it.
        mAnimations.cancel();
        if (!IS_ENABLED) {

            return;
        }
        mTheta = tiltAngle;
        mAverageSpeed = averageSpeed;
        mLeftCanvasPadding = leftPadding;
        mTopCanvasPadding = topPadding;
        boolean colorChanged = mShimmerColor != shimmerColor;
        mShimmerColor = shimmerColor;

        // This runs before mMaxAlpha is updated, so both conditions compare against the old alpha;
        // mMaxAlpha must be assigned only inside the next block.
        if (mMaxAlpha != maxAlpha || colorChanged) {
            setupColorGaussian(maxAlpha);
        }

        // The gradient takes its colors when it is built, so a new shader is needed when width,
        // alpha or color change.
        if (mGlowWidth != shimmerWidth || mMaxAlpha != maxAlpha || colorChanged) {

            mGlowWidth = shimmerWidth;
            mMaxAlpha = maxAlpha;
            mGradient = new LinearGradient(0.0F, 0.0F, mGlowWidth, 0.0F, mAlphaGaussian, null,
                    Shader.TileMode.CLAMP);
        }

        int viewWidth = targetView.getWidth();
        int viewHeight = targetView.getHeight();

        mAttachedView = targetView;
        // A view 600 wide starts fading at an offset of 132.
        mFadeStartPos = sFadeStartPercentage * (float) viewWidth;

        float theta = (float) Math.toRadians(mTheta);
        // At 45 degrees with a width of 600, this is about 848.5.
        mTopEdgeWidth = (float) ((double) mGlowWidth / Math.cos(theta));
        // The band must clear the bottom edge too; a 600 by 200 view at 45 degrees ends at 800.
        float animationEndPosition =
                (float) viewWidth + (float) viewHeight / (float) Math.tan(theta);
        // This is in seconds, with a minimum of one: (800 + 848.5) / 8000 is about 0.21, so it
        // becomes 1000 ms.
        float currentHorizontalAnimDuration =
                Math.max((animationEndPosition + mTopEdgeWidth) / mAverageSpeed, 1.0F);
        // The band starts fully left of the view, so its first frame shows nothing.
        mXTranslation = -mTopEdgeWidth;
        setupGradientMatrix();

        mTranslationAnimator.setFloatValues(
                new float[]{-mTopEdgeWidth, animationEndPosition});
        mTranslationAnimator.setDuration((long) (currentHorizontalAnimDuration * 1000F));
        mTranslationAnimator.setStartDelay(30L);
        mRightEdgeHeight = (float) ((double) mGlowWidth / Math.sin(theta));

        startAnimation();
    }

    private void setupColorGaussian(float maxAplha) {
        for (int i = 0; i < sGaussianNumControlPoints; i++) {
            // x runs from -32 to 31 around the center stop.
            double x = (double) (i - sGaussianNumControlPoints / 2);
            double exponentTop = -Math.pow(x, 2D);
            // fixed denominator of the gaussian exponent
            double exponentBottom = 190D;
            // alpha = maxAlpha*exp(-x²/190): the center gets the full value and x = ±32 gets about
            // 0.5%. Adding the alpha assumes mShimmerColor has no alpha bits.
            mAlphaGaussian[i] =
                    mShimmerColor + ((int) (maxAplha * Math.exp(exponentTop / exponentBottom)) << 24);
        }
        // With CLAMP tiling the end colors extend past the band, so zeroing them leaves the rest
        // of the view untouched.
        mAlphaGaussian[0] = 0;
        mAlphaGaussian[sGaussianNumControlPoints - 1] = 0;
    }

    private void setupGradientMatrix() {
        mGradient.getLocalMatrix(mMatrix);
        // Rotation comes first and translation after, so the offset moves along the canvas x axis,
        // not along the tilted axis.
        mMatrix.setRotate(mTheta);
        mMatrix.postTranslate(mXTranslation + mLeftCanvasPadding,
                mTopCanvasPadding);
        mGradient.setLocalMatrix(mMatrix);
    }

    public void startAnimation() {
        if (!IS_ENABLED) {
            return;
        }
        if (mAttachedView == null) {
            // This is reached, for example, after stopAnimation has cleared the view.
            throw new IllegalStateException("startAnimation() called with no view attached");
        } else {
            // Reset to the start position so that frames during the 30 ms start delay show no
            // band.
            setXTranslation(-mTopEdgeWidth);
            setupGradientMatrix();
            mAnimations.start();
            mAttachedView.postInvalidateOnAnimation();
            return;
        }
    }

    public void stopAnimation() {
        mAnimations.cancel();

        setXTranslation(-mTopEdgeWidth);
        setupGradientMatrix();

        // Once this is cleared, startAnimation throws until setupAndPlayAnimation attaches a view
        // again.
        mAttachedView = null;
    }
}
