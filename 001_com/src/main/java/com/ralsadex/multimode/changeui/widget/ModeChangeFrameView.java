/*
 * Shows a mode's bottom and center backgrounds using two stacked pairs of full-size image views:
 * one pair shows the current mode and the other receives the next. startFocusAnimation requests
 * the new item's backgrounds, slides the current views out, and brings the incoming views in from
 * the opposite side while crossfading. When the animation ends, the incoming drawables move into
 * the current views, which are reset, and the incoming views are hidden. The loader callbacks use
 * animationEnded and currentItem to decide whether a late image is applied or dropped.
 */
package com.ralsadex.multimode.changeui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;
import com.ralsadex.multimode.changeui.surface.PageEventHandlerWrapper;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;

import java.util.ArrayList;
import java.util.List;

public class ModeChangeFrameView extends FrameLayout {

    /**
     * Supplies the image loader used for URL backgrounds, so it must be set before such a
     * background is requested.
     */
    public PageEventHandlerWrapper pageWrapper;

    public StateListener stateListener;

    public ImageView bottomCurrentImage;
    public ImageView bottomNextImage;

    public ImageView centerCurrentImage;
    public ImageView centerNextImage;

    public int selectedIndex = -1;

    /**
     * The loader callbacks compare its UID with the item that made the request, so it must be
     * non-null before any image result arrives. This class never assigns it.
     */
    public BaseModeItem currentItem;

    /**
     * False while a switch animation runs and true after it ends. The loader callbacks read it to
     * decide between applying an image now and leaving it in the incoming view.
     */
    public boolean animationEnded;

    public AnimatorSet animatorSet;

    public ModeChangeFrameView(Context context) {
        this(context, null);
    }

    public ModeChangeFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeChangeFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initImageViews(context);
    }

    public final ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * The order sets stacking: views added later draw on top, so the incoming pair covers the
     * current pair.
     */
    public final void initImageViews(Context context) {
        bottomCurrentImage = createImageView(context);
        centerCurrentImage = createImageView(context);

        bottomNextImage = createImageView(context);
        centerNextImage = createImageView(context);
    }

    public final void startFocusAnimation(BaseModeItem modeItem, int keyCode) {
        Log.v("MultiModeUi_Frame", "onFocusChangeModeAnimator: duration " + keyCode);

        // Cancelling also fires onAnimationEnd, which commits the previous switch's incoming
        // images before the new requests overwrite them.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        // A local drawable reaches the incoming views immediately, while a URL load may finish
        // during or after the animation.
        modeItem.getBottomBackground(getContext().getPackageManager(), new BottomBackgroundCallback(this, modeItem));

        modeItem.getCenterBackground(getContext().getPackageManager(), new CenterBackgroundCallback(this, modeItem));

        ArrayList<Animator> animators = new ArrayList<>();
        // For the right key, the current images slide left, bottom by 120 and center by 240
        // pixels, and the incoming images arrive from the right. Any other key mirrors this.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            addCurrentImageAnimators( -120, -240, animators);
            addNextImageAnimators( 120,  240, animators);
        } else {
            addCurrentImageAnimators( 120,  240, animators);
            addNextImageAnimators( -120, -240, animators);
        }

        // Cleared after the cancel above, so results that arrive during the new animation only
        // fill the incoming views.
        animationEnded = false;

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (stateListener != null) {
                    stateListener.onStateChanged(StateListener.ANIMATION_START);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (stateListener != null) {
                    stateListener.onStateChanged(StateListener.ANIMATION_END);
                }

                animationEnded = true;
                // Commits whatever the incoming views now hold, which is null if no background has
                // arrived yet.
                applyBottomBackground(ModeChangeFrameView.this, bottomNextImage.getDrawable());
                applyCenterBackground(ModeChangeFrameView.this, centerNextImage.getDrawable());
            }
        });
        animatorSet.start();
    }

    public final void addCurrentImageAnimators(float bottomEndX,
                                               float centerEndX,
                                               List<Animator> list) {

        EaseCubicInterpolator interpolator =
                new EaseCubicInterpolator(0.12f, 1.0f, 0.66f, 1.0f);

        addTranslateAlphaAnimators(
                bottomCurrentImage,
                0, bottomEndX,
                1, 0,
                0, interpolator,
                list);

        addTranslateAlphaAnimators(
                centerCurrentImage,
                0, centerEndX,
                1, 0,
                0, interpolator,
                list);
    }

    /**
     * Slides the incoming pair from the given offsets back to zero while fading in, starting 200
     * ms late, so the whole switch lasts 800 ms.
     */
    public final void addNextImageAnimators(float bottomStartX,
                                            float centerStartX,
                                            List<Animator> list) {

        EaseCubicInterpolator interpolator =
                new EaseCubicInterpolator(0.12f, 1.0f, 0.66f, 1.0f);

        addTranslateAlphaAnimators(
                bottomNextImage,
                bottomStartX, 0,
                0, 1,
                200, interpolator,
                list);

        addTranslateAlphaAnimators(
                centerNextImage,
                centerStartX, 0,
                0, 1,
                200, interpolator,
                list);
    }

    /**
     * Adds two 600 ms animators on the target, one for TRANSLATION_X and one for ALPHA. Both share
     * the same interpolator and start delay. A delay of zero or less leaves the default start
     * delay in place.
     */
    public final void addTranslateAlphaAnimators(View target,
                                                 float startX, float endX,
                                                 float fromAlpha, float toAlpha,
                                                 long delay,
                                                 EaseCubicInterpolator interpolator,
                                                 List<Animator> outList) {

        final Animator animatorTrans =
                ObjectAnimator.ofFloat(target, TRANSLATION_X, startX, endX);

        animatorTrans.setInterpolator(interpolator);
        animatorTrans.setDuration(600);
        if (delay > 0) {
            animatorTrans.setStartDelay(delay);
        }
        animatorTrans.setInterpolator(interpolator);
        outList.add(animatorTrans);

        final Animator animatorAlpha =
                ObjectAnimator.ofFloat(target, ALPHA, fromAlpha, toAlpha);

        animatorAlpha.setInterpolator(interpolator);
        animatorAlpha.setDuration(600);
        if (delay > 0) {
            animatorAlpha.setStartDelay(delay);
        }
        animatorAlpha.setInterpolator(interpolator);
        outList.add(animatorAlpha);
    }

    public void setPageWrapper(PageEventHandlerWrapper pageWrapper) {
        this.pageWrapper = pageWrapper;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Shows the drawable as the current bottom background. It resets the current view to zero
     * offset and full opacity, and hides the incoming view so it is ready for the next switch.
     */
    public static void applyBottomBackground(ModeChangeFrameView viewWeakReference, Drawable drawable) {
        if (viewWeakReference.bottomCurrentImage != null) {
            viewWeakReference.bottomCurrentImage.setImageDrawable(drawable);
            viewWeakReference.bottomCurrentImage.setTranslationX(0);
            viewWeakReference.bottomCurrentImage.setAlpha(1f);
        }
        if (viewWeakReference.bottomNextImage != null) {
            viewWeakReference.bottomNextImage.setAlpha(0f);
        }
    }

    public static void applyCenterBackground(ModeChangeFrameView viewWeakReference, Drawable drawable) {
        if (viewWeakReference.centerCurrentImage != null) {
            viewWeakReference.centerCurrentImage.setImageDrawable(drawable);
            viewWeakReference.centerCurrentImage.setTranslationX(0);
            viewWeakReference.centerCurrentImage.setAlpha(1f);
        }
        if (viewWeakReference.centerNextImage != null) {
            viewWeakReference.centerNextImage.setAlpha(0f);
        }
    }

    /**
     * Codes passed to onStateChanged: 100 when the animation starts and 200 when it ends.
     */
    public interface StateListener {
        int ANIMATION_START = 100;
        int ANIMATION_END = 200;

        void onStateChanged(int code);
    }
}
