/*
 * Detaches the subtitle root layout from its parent, and is posted by release.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.view.ViewGroup;

class RemoveViewTask implements Runnable {
    private final SubtitleView owner;
    RemoveViewTask(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.rootLayout != null) {
            if (owner.rootLayout.getParent() != null) {
                ((ViewGroup) owner.rootLayout.getParent()).removeView(owner.rootLayout);
            }
            // Clearing the field lets a later createViews build a new tree instead of returning
            // early; firstLine and secondLine keep their old references.
            owner.rootLayout = null;
        }
    }
}
