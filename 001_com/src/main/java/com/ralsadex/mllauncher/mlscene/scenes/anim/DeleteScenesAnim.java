/*
 * Shrinks the picked widget containers to nothing when a scene is deleted, with no preparation
 * step and no per-widget listener.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

public class DeleteScenesAnim extends BaseWidgetScenesAnim {

    public DeleteScenesAnim() {
        super(SCENES_ANIM_TYPE_DELETE);
    }

    @Override
    protected void prepareItem(WidgetContainer widgetContainer) {

    }

    @Override
    protected Animator doItemAnim(final WidgetContainer widgetContainer) {
        return LauncherAnimFactory.createAnimator(500L, 0L, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This uses the animated fraction, so a fraction of 0.5 gives scale 0.5 and a
                // fraction of 1 gives 0.
                float value = 1F - animation.getAnimatedFraction();
                widgetContainer.setScaleX(value);
                widgetContainer.setScaleY(value);
            }
        }, null);
    }
}
