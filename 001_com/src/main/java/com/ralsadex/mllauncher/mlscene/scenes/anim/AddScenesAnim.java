/*
 * Fades, slides and shrinks grid widgets into place after a scene is added. prepareItem makes each
 * picked container invisible, 1.5 times its size and offset by its grid column and row. doItemAnim
 * reads those offsets and builds an animator that returns alpha, translation and scale to rest,
 * staggered by leftTopIndex. The widget's isAnim flag is set and its blur refreshed at start and
 * end.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

public class AddScenesAnim extends BaseWidgetScenesAnim {

    private static final float SCALE = 1.5F;

    public AddScenesAnim() {
        super(SCENES_ANIM_TYPE_ADD);
    }

    @Override
    protected void prepareItem(final WidgetContainer widgetContainer) {
        widgetContainer.setAlpha(0F);

        Widget widget = widgetContainer.getWidget();
        // Columns 0 and 3 start farther out than columns 1 and 2; any other column keeps its
        // current horizontal translation.
        if (widget.position_x == 0) {
            widgetContainer.setTranslationX(-400F);
        } else if (widget.position_x == 1) {
            widgetContainer.setTranslationX(-130F);
        } else if (widget.position_x == 2) {
            widgetContainer.setTranslationX(130F);
        } else if (widget.position_x == 3) {
            widgetContainer.setTranslationX(400F);
        }

        // Row 0 starts 25 up and row 2 starts 25 down, while row 1 keeps its current vertical
        // translation.
        if (widget.position_y == 0) {
            widgetContainer.setTranslationY(-25F);
        } else if (widget.position_y == 1) {

        } else if (widget.position_y == 2) {
            widgetContainer.setTranslationY(25F);
        }

        widgetContainer.setScaleX(SCALE);
        widgetContainer.setScaleY(SCALE);
    }

    @Override
    protected Animator doItemAnim(final WidgetContainer widgetContainer) {
        // Each leftTopIndex step adds 100 of start delay, so index 3 waits 300.
        long startDelay = widgetContainer.getWidget().leftTopIndex * 100;
        final Widget widget = widgetContainer.getWidget();
        // These are read once here, so prepareItem must already have set the offsets that the
        // update step scales down to zero.
        final float tranX = widgetContainer.getTranslationX();
        final float tranY = widgetContainer.getTranslationY();

        return LauncherAnimFactory.createAnimator(1000L, startDelay, new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                widgetContainer.setAlpha(value);

                widgetContainer.setTranslationX(tranX * (1F - value));
                widgetContainer.setTranslationY(tranY * (1F - value));

                // Value 0 gives scale 1.5, value 0.5 gives 1.25, and value 1 gives 1.
                float scale = (1F - value) * (SCALE - 1F) + 1F;
                widgetContainer.setScaleX(scale);
                widgetContainer.setScaleY(scale);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                widget.isAnim = true;
                widgetContainer.updateBlur();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widget.isAnim = false;
                widgetContainer.updateBlur();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel clears the flag but does not refresh the blur.
                widget.isAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
