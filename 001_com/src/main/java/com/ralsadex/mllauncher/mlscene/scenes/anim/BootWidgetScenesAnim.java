/*
 * Plays the boot-time entrance of grid widgets, or nothing at all in the fake form. The real form
 * works like the add animation: each container starts invisible, at 1.5 scale and offset by column
 * and row. One staggered animator per container then brings it back to rest, with isAnim set and
 * the blur refreshed at start and end. The fake form skips both preparing and starting, so it only
 * carries its own type code.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

public class BootWidgetScenesAnim extends BaseWidgetScenesAnim {

    private static final float SCALE = 1.5F;

    /**
     * Chosen at construction, this also selects the type code: BOOT_FAKE when true, BOOT
     * otherwise.
     */
    private boolean fake;

    public BootWidgetScenesAnim(boolean fake) {
        super(fake ? SCENES_ANIM_TYPE_BOOT_FAKE : SCENES_ANIM_TYPE_BOOT);
        this.fake = fake;
    }

    @Override
    public void prepareAnim(LauncherGridView launcherGridView) {
        // Returning early leaves the picked list null, which on its own would also stop the base
        // startScenesAnim.
        if (fake) {
            return;
        }
        super.prepareAnim(launcherGridView);
    }

    @Override
    protected void prepareItem(final WidgetContainer widgetContainer) {
        if (fake) {
            return;
        }

        widgetContainer.setAlpha(0F);

        Widget widget = widgetContainer.getWidget();
        // Columns 0 and 3 are pushed farther out than columns 1 and 2; any other column keeps its
        // horizontal translation.
        if (widget.position_x == 0) {
            widgetContainer.setTranslationX(-400F);
        } else if (widget.position_x == 1) {
            widgetContainer.setTranslationX(-130F);
        } else if (widget.position_x == 2) {
            widgetContainer.setTranslationX(130F);
        } else if (widget.position_x == 3) {
            widgetContainer.setTranslationX(400F);
        }

        // Row 0 starts 25 up and row 2 starts 25 down, while row 1 keeps its vertical translation.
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
        if (fake) {
            return null;
        }

        // The delay grows by 100 per leftTopIndex, so index 2 starts after 200.
        long startDelay = widgetContainer.getWidget().leftTopIndex * 100;
        final Widget widget = widgetContainer.getWidget();
        // These are read after prepareItem has run, so the animation knows the offsets it must
        // bring back to zero.
        final float tranX = widgetContainer.getTranslationX();
        final float tranY = widgetContainer.getTranslationY();

        return LauncherAnimFactory.createAnimator(1000L, startDelay, new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                widgetContainer.setAlpha(value);

                widgetContainer.setTranslationX(tranX * (1F - value));
                widgetContainer.setTranslationY(tranY * (1F - value));

                // Value 0 gives scale 1.5, value 0.5 gives 1.25, and value 1 gives full size 1.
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
                widget.isAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void startScenesAnim(IScenesAnimStatusChangeListener scenesAnimStatusChangeListener) {
        if (fake) {
            return;
        }
        super.startScenesAnim(scenesAnimStatusChangeListener);
    }

    public boolean isFake() {
        return fake;
    }
}
