/*
 * Builds the animations for the history UI. A lazily created singleton keeps the last open, close
 * and delete AnimatorSet it made and ends that set before building a new one of the same kind. Two
 * static helpers return slide-in TranslateAnimations. Callers receive animations that are not
 * started and must start them themselves.
 */
package com.ralsadex.global.history.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;

public class AnimationUtils {


    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static AnimationUtils instance;
    /**
     * Each of these three fields holds the last set its method returned, so the next call can end
     * it.
     */
    private AnimatorSet openAnimator;
    private AnimatorSet closeAnimator;
    private AnimatorSet animatorSet;

    /**
     * The lock is taken only while instance is still null, so later calls return without
     * synchronizing.
     */
    public static AnimationUtils getInstance() {
        if (instance == null) {
            synchronized (AnimationUtils.class) {
                if (instance == null) {
                    instance = new AnimationUtils();
                }
            }
        }
        return instance;
    }

    public AnimatorSet openAnimator(View ObjectAlpha,View MainLayout) {
        // end() jumps a running set to its final values, so the views settle at the old end state
        // before the new set takes over.
        if (openAnimator != null){
            openAnimator.end();
            openAnimator = null;
        }
        openAnimator = new AnimatorSet();
        ObjectAnimator alphaIn = new ObjectAnimator();
        ObjectAnimator floatValuesTop = new ObjectAnimator();
        alphaIn.setTarget(ObjectAlpha);
        floatValuesTop.setTarget(MainLayout);
        alphaIn.setPropertyName("alpha");
        floatValuesTop.setPropertyName("translationY");
        alphaIn.setFloatValues(0f, 1.0f);
        // MainLayout slides from 560 pixels below its laid-out position up to 0, while ObjectAlpha
        // fades from transparent to opaque.
        floatValuesTop.setFloatValues(560,0);
        alphaIn.setDuration(300);
        floatValuesTop.setDuration(500);
        // A set's duration is applied to every child, so both animations run for 500 ms.
        openAnimator.setDuration(500);
        // with() starts the fade and the slide together.
        openAnimator.play(floatValuesTop).with(alphaIn);
        return openAnimator;
    }

    public AnimatorSet closeAnimator(View ObjectAlpha,View MainLayout) {
        if (closeAnimator != null){
            closeAnimator.end();
            closeAnimator = null;
        }
        closeAnimator = new AnimatorSet();
        ObjectAnimator alphaOut = new ObjectAnimator();
        ObjectAnimator floatValuesOut = new ObjectAnimator();
        alphaOut.setTarget(ObjectAlpha);
        floatValuesOut.setTarget(MainLayout);
        alphaOut.setPropertyName("alpha");
        floatValuesOut.setPropertyName("translationY");
        alphaOut.setFloatValues(1.0f, 0f);
        // Reverses openAnimator: the view slides 560 pixels down on an eased cubic curve and fades
        // out, with both children running 300 ms.
        floatValuesOut.setFloatValues(0,560);
        alphaOut.setDuration(300);
        floatValuesOut.setDuration(300);
        floatValuesOut.setInterpolator(new EaseCubicInterpolator(0.22f, 1.0f,0.36f,1.0f));
        closeAnimator.setDuration(300);
        closeAnimator.play(floatValuesOut).with(alphaOut);
        return closeAnimator;
    }

    /**
     * Shrinks the view from its current scale to 0.4 on both axes, then drops its alpha to 0.
     */
    public AnimatorSet deleteAnimation(View ObjectAlpha){
        if (animatorSet != null){
            animatorSet.end();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = new ObjectAnimator();
        ObjectAnimator scaleY = new ObjectAnimator();
        ObjectAnimator playUp = new ObjectAnimator();
        // ObjectAnimator finds setScaleX and setScaleY from these names.
        scaleX.setPropertyName("ScaleX");
        scaleY.setPropertyName("ScaleY");
        playUp.setPropertyName("alpha");
        playUp.setFloatValues(1.0f,0f);
        scaleX.setTarget(ObjectAlpha);
        scaleY.setTarget(ObjectAlpha);
        playUp.setTarget(ObjectAlpha);
        // Starting from the current scale keeps the shrink continuous; for example, a view at 1.1
        // goes from 1.1 to 0.4.
        float X = ObjectAlpha.getScaleX();
        float Y = ObjectAlpha.getScaleY();
        scaleX.setFloatValues(X,0.40f);
        scaleY.setFloatValues(Y,0.40f);
        scaleX.setDuration(195);
        scaleY.setDuration(195);
        playUp.setDuration(5);
        // The set's duration and interpolator replace the children's own 195 and 5 ms, so the
        // scale runs for 200 ms and the fade then runs for another 200 ms.
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new EaseCubicInterpolator(0.22f, 1.0f,0.36f,1.0f));
        // before() starts the fade only after both scale animators have ended.
        animatorSet.play(scaleX).with(scaleY).before(playUp);
        return animatorSet;
    }

    /**
     * Starts at -0.0625 of the view's own width (for example, -60 px for a 960 px view) and slides
     * to 0 over 800 ms. Y stays at 0 throughout.
     */
    public static TranslateAnimation moveFromLeft(){
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.0625f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(800);
        translateAnimation.setInterpolator(new EaseCubicInterpolator(0.16f, 1f,0.3f,1.0f));
        return translateAnimation;
    }

    /**
     * Mirror of moveFromLeft: starts 1/16 of the width to the right.
     */
    public static TranslateAnimation moveFromRight(){
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0625f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(800);
        translateAnimation.setInterpolator(new EaseCubicInterpolator(0.16f, 1f,0.3f,1.0f));
        return translateAnimation;
    }

}
