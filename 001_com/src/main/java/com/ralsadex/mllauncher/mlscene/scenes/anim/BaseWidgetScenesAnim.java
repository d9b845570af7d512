/*
 * Runs one scene animation over the widget containers of a LauncherGridView. prepareAnim picks the
 * containers to animate and lets the subclass set their start state through prepareItem.
 * startScenesAnim then asks doItemAnim for one animator per picked container, plays them together,
 * reports start and end by type, and drops the picked list when the set ends. prepareAnim must
 * therefore be called before each startScenesAnim.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWidgetScenesAnim extends BaseScenesAnim {

    /**
     * Set by prepareAnim, read by startScenesAnim, and reset to null when the whole set ends.
     */
    private List<WidgetContainer> animViews;

    public BaseWidgetScenesAnim(int animType) {
        super(animType);
    }

    @Override
    public void prepareAnim(LauncherGridView launcherGridView) {
        animViews = new ArrayList<>();
        int count = launcherGridView.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a WidgetContainer, or this cast throws.
            WidgetContainer widgetContainer = (WidgetContainer) launcherGridView.getChildAt(i);
            // Only containers whose top is below 1080 are animated; the rest are made fully opaque
            // so they show at once.
            if (widgetContainer.getContainerSize().top < 1080) {
                animViews.add(widgetContainer);
                prepareItem(widgetContainer);
            } else {
                widgetContainer.setAlpha(1F);
            }
        }
    }

    @Override
    public void startScenesAnim(final IScenesAnimStatusChangeListener scenesAnimStatusChangeListener) {
        // Without a prior prepareAnim, or after a previous run has ended, there is nothing to
        // play.
        if (animViews == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        for (WidgetContainer widgetContainer : animViews) {
            animatorList.add(doItemAnim(widgetContainer));
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (scenesAnimStatusChangeListener != null) {
                    scenesAnimStatusChangeListener.onStart(animType);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scenesAnimStatusChangeListener != null) {
                    scenesAnimStatusChangeListener.onEnd(animType);
                }
                if (animViews != null) {
                    animViews.clear();
                }
                animViews = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    protected abstract void prepareItem(WidgetContainer widgetContainer);

    protected abstract Animator doItemAnim(WidgetContainer widgetContainer);
}
