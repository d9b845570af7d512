/*
 * Slides grid widgets in from the left when switching scenes. prepareItem parks each picked
 * container 1900 to the left. doItemAnim returns one animator per container that moves it back to
 * zero, setting isAnim and calling the blur start and end hooks around the run.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

public class SwitchLeftWidgetScenesAnim extends BaseWidgetScenesAnim {

    private static final float TRANSLATION_X = -1900F;

    public SwitchLeftWidgetScenesAnim() {
        super(SCENES_ANIM_TYPE_SWITCH_LEFT);
    }

    @Override
    protected void prepareItem(WidgetContainer widgetContainer) {
        widgetContainer.setTranslationX(TRANSLATION_X);
    }

    @Override
    protected Animator doItemAnim(final WidgetContainer widgetContainer) {
        final Widget widget = widgetContainer.getWidget();
        // Duration falls by 50 per column: column 0 takes 650 and column 3 takes 500, all with no
        // start delay.
        return LauncherAnimFactory.createAnimator(650 - widget.position_x * 50, 0L, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Value 0 gives -1900, value 0.5 gives -950, and value 1 gives 0.
                widgetContainer.setTranslationX((1F - (float)animation.getAnimatedValue()) * TRANSLATION_X);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                widget.isAnim = true;
                widgetContainer.updateBlurForAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widget.isAnim = false;
                widgetContainer.updateBlurForAnimEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel clears the flag but skips the blur end hook.
                widget.isAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
