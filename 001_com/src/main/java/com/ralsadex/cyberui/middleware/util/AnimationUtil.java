/*
 * Static helpers that start view effects, using either legacy Animation objects or Animator-based
 * colour, shake and scale animations. The fade and slide methods all pass through doInAnimation,
 * doOutAnimation or doInvisibleAnimation. These load an XML animation with ContextUtil's Context,
 * apply the duration, the listener and the interpolator chosen by addInterpolator, then set
 * visibility. The colour methods share getColorAnimator. Every method starts its effect at once
 * except shakeAnimator, which returns an unstarted ObjectAnimator.
 */
package com.ralsadex.cyberui.middleware.util;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.uicompat.TCLTextView;

public class AnimationUtil {

    public static void scaleView(View v) {
        // Grows the view from 1x to 1.5x about its centre over 300 ms, then snaps back because
        // fill-after is off.
        Animation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setFillAfter(false);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Clearing first cancels any running animation, so a repeated call restarts from 1x.
        v.clearAnimation();
        v.startAnimation(anim);
    }

    public static void scaleView(View v, float fromx, float fromy, float fromz, float toz) {
        // The four floats go to ScaleAnimation in order as fromX, toX, fromY, toY, so the second
        // argument is the end X scale despite its name. The pivot is the view centre and the
        // duration is 300 ms.
        Animation anim = new ScaleAnimation(fromx, fromy, fromz, toz,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setFillAfter(false);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(anim);
    }

    public static void rotateView(View v, int fromDegrees, int toDegrees, long duration) {
        // Rotates linearly about the view centre and returns to the original angle when done,
        // since fill-after is off.
        Animation anim = new RotateAnimation(
                fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(false);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        v.startAnimation(anim);
    }


    /**
     * 渐显动画
     *
     * @param view 要进行动画的实例
     */
    public static void doFadeInAnimation(View view) {
        // Defaults are 300 ms, no listener and a decelerating interpolator.
        doFadeInAnimation(view, 300, null, InterpolatorType.DEC);
    }

    /**
     * 渐显动画
     *
     * @param view 要进行动画的实例
     */
    public static void doFadeInAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        // Uses the fade_in resource through doInAnimation, so the view is made visible before the
        // fade starts.
        doInAnimation(view, duration, R.anim.fade_in, listener, type);
    }

    /**
     * 渐隐动画并且隐藏
     *
     */
    public static void doFadeOutAnimation(View view) {
        doFadeOutAnimation(view, 300, null, InterpolatorType.DEC);
    }

    /**
     * 渐隐动画并且隐藏
     *
     * @param view 要进行动画的实例
     */
    public static void doFadeOutAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        doOutAnimation(view, duration, R.anim.fade_out, listener, type);
    }

    /**
     * 渐隐动画并且隐藏
     */
    public static void doFadeInvisibleAnimation(View view) {
        doFadeInvisibleAnimation(view, 300, null, InterpolatorType.DEC);
    }

    /**
     * 渐隐动画并且隐藏
     *
     * @param view 要进行动画的实例
     */
    public static void doFadeInvisibleAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        // The type argument is not passed on, so the fade to INVISIBLE always runs with a linear
        // interpolator.
        doInvisibleAnimation(view, duration, R.anim.fade_out, listener, InterpolatorType.NONE);
    }

    /**
     * 向右滑出动画，视图保持可见
     *
     * @param view 要进行动画的实例
     */
    public static void doTranslateOutAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        // Because doInAnimation is used, visibility is forced to VISIBLE, and the interpolator is
        // linear whatever type is passed.
        doInAnimation(view, duration, R.anim.slide_out_right, listener, InterpolatorType.NONE);
    }

    public static void doSlideInFromBottomAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        // Every slide helper passes NONE instead of the given type, so all slides are linear.
        // In-slides show the view, and out-slides hide it through doOutAnimation.
        doInAnimation(view, duration, R.anim.slide_in_from_bot, listener, InterpolatorType.NONE);
    }

    public static void doSlideOutToBottomAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        doOutAnimation(view, duration, R.anim.slide_out_to_bot, listener, InterpolatorType.NONE);
    }


    public static void doSlideInFromRightAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        doInAnimation(view, duration, R.anim.slide_in_right, listener, InterpolatorType.NONE);
    }

    public static void doSlideOutToRightAnimation(View view, int duration, Animation.AnimationListener listener, InterpolatorType type) {
        doOutAnimation(view, duration, R.anim.slide_out_right, listener, InterpolatorType.NONE);
    }

    private static void doInAnimation(View view, int duration, int res, Animation.AnimationListener listener, InterpolatorType type) {
        // A null view is ignored by all three shared helpers.
        if (view == null) {
            return;
        }
        // Visibility is set before the animation starts, so the view is drawn for the whole run.
        view.setVisibility(View.VISIBLE);
        Animation in = AnimationUtils.loadAnimation(ContextUtil.getContext(), res);
        // A negative duration keeps the duration from the XML resource; zero and above override
        // it.
        if (duration >= 0) {
            in.setDuration(duration);
        }
        if (listener != null) {
            in.setAnimationListener(listener);
        }
        addInterpolator(in, type);
        view.startAnimation(in);
    }

    public static void doOutAnimation(View view, int duration, int res, Animation.AnimationListener listener, InterpolatorType type) {
        // Hides the view with View.GONE and plays the resource animation. A null view, or one
        // already GONE, returns early, so a second call replays neither the animation nor its
        // listener.
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Visibility changes at the start of the animation, not when it ends.
        view.setVisibility(View.GONE);
        Animation out = AnimationUtils.loadAnimation(ContextUtil.getContext(), res);
        if (duration >= 0) {
            out.setDuration(duration);
        }
        if (listener != null) {
            out.setAnimationListener(listener);
        }
        addInterpolator(out, type);
        view.startAnimation(out);
    }

    private static void doInvisibleAnimation(View view, int duration, int res, Animation.AnimationListener listener, InterpolatorType type) {
        // Works like doOutAnimation but uses INVISIBLE, which keeps the view's layout space. The
        // early return skips views that are already INVISIBLE.
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.INVISIBLE) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
        Animation out = AnimationUtils.loadAnimation(ContextUtil.getContext(), res);
        if (duration >= 0) {
            out.setDuration(duration);
        }
        if (listener != null) {
            out.setAnimationListener(listener);
        }
        addInterpolator(out, type);
        view.startAnimation(out);
    }

    public static void doBackgroundColorAnimation(final View target, int duration, boolean isReverse, int startColor, int endColor) {
        if (target == null) {
            return;
        }
        final ValueAnimator animator = getColorAnimator(duration, isReverse, startColor, endColor);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads from the captured animator, the same object as the callback's argument.
                // The Integer cast holds because getColorAnimator builds the animator from int
                // colours.
                target.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static void doTextColorAnimation(final TCLTextView target, int duration, boolean isReverse, int startColor, int endColor) {
        if (target == null) {
            return;
        }
        final ValueAnimator animator = getColorAnimator(duration, isReverse, startColor, endColor);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Text-colour counterpart of the background colour animation, applied to a
                // TCLTextView.
                target.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    private static ValueAnimator getColorAnimator(int duration, boolean isReverse, int startColor, int endColor) {
        ValueAnimator animator;
        // ArgbEvaluator blends each channel separately. isReverse swaps the ends, so the animation
        // runs from endColor back to startColor.
        if (isReverse) {
            animator = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        } else {
            animator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        }
        // A negative duration falls back to 500 ms; zero is kept as given.
        if (duration >= 0) {
            animator.setDuration(duration);
        } else {
            animator.setDuration(500);
        }
        return animator;
    }

    public static void doShakeAnimation(View view, int y, int width, int duration, int repeatCount) {
        // Swings from +5 to -5 degrees about a pivot at half the given width and at the given y,
        // both in pixels from the view's top-left corner.
        RotateAnimation animation = new RotateAnimation(5f, -5f, width / 2f, y);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(duration);
        // With REVERSE mode each repeat swings the other way, so repeatCount 2 gives three swings:
        // +5 to -5, -5 to +5, then +5 to -5.
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(Animation.REVERSE);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.startAnimation(animation);
    }

    private static void addInterpolator(Animation animation, InterpolatorType type) {
        // Maps each InterpolatorType to a new interpolator instance; NONE and any unlisted value
        // get a linear one.
        switch (type) {
            case ACC:
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case DEC:
                animation.setInterpolator(new DecelerateInterpolator());
                break;
            case ACC_DEC:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case BOUNCE:
                animation.setInterpolator(new BounceInterpolator());
                break;
            case OVERSHOOT:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            case NONE:
            default:
                animation.setInterpolator(new LinearInterpolator());
                break;
        }
    }

    public static void expandAnimation(final View targetView, final int startHeight, final int endHeight, int duration,
                                       Animation.AnimationListener listener) {
        // Animates the layout height from startHeight to endHeight by writing LayoutParams.height
        // on every frame, so the view must already have LayoutParams.
        Animation animation = new Animation() {
            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the view's bounds change during the
                // animation.
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int incrementHeight;
                // At time 1 the exact endHeight is used, avoiding the int truncation in the else
                // branch. For example, start 100, end 300 and time 0.5 give 100 + 200 * 0.5 = 200.
                if (interpolatedTime == 1) {
                    incrementHeight = endHeight;
                } else {
                    incrementHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
                }
                targetView.getLayoutParams().height = incrementHeight;
                // requestLayout after each change makes the parent re-measure with the new height.
                targetView.requestLayout();
            }
        };
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        targetView.clearAnimation();
        targetView.startAnimation(animation);
    }

    /**
     * 刷新图标动画
     */
    public static void refreshImageAnimation(Context ctx, View view, Animation.AnimationListener listener) {

        // Loads rotate_cw_360 with the given Context, then sets it to one linear 500 ms pass with
        // no repeat, replacing those settings from the resource.
        Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.rotate_cw_360);
        anim.setFillAfter(false);
        anim.setDuration(500);
        anim.setRepeatCount(0);
        anim.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        view.startAnimation(anim);
    }

    public static ObjectAnimator shakeAnimator(View v, int translationX, long duration, int repeatCount) {
        // Moves translationX from 0 to the given offset. In REVERSE mode the next repeat brings it
        // back, so repeatCount 1 goes out and back once. The caller must start the returned
        // animator.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", 0, translationX).setDuration(duration);
        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(ObjectAnimator.REVERSE);

        return anim;
    }

    public static enum InterpolatorType {
        /**
         * Chooses the interpolator in addInterpolator. Since the helpers always set one, NONE
         * means linear, not the resource's own interpolator.
         */
        NONE, ACC, DEC, ACC_DEC, BOUNCE, OVERSHOOT
    }

    public static void startShrinkAnim(View avatarView, View root) {
        //缩小和放大动画效果
        if (root != null && avatarView != null) {
            // Both views pulse from 1 to 0.97 and back to 1 on each axis, together, over 300 ms.
            // Nothing runs if either view is null.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.97f, 1f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.97f, 1f);

            ObjectAnimator avatarAnim = ObjectAnimator.ofPropertyValuesHolder(avatarView, pvhX, pvhY);
            ObjectAnimator rootAnim = ObjectAnimator.ofPropertyValuesHolder(root, pvhX, pvhY);

            avatarAnim.setDuration(300);
            rootAnim.setDuration(300);

            AnimatorSet ani = new AnimatorSet();
            ani.playTogether(avatarAnim, rootAnim);
            ani.start();
        }

    }
}
