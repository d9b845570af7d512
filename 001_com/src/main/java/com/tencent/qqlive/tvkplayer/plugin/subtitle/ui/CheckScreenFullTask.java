/*
 * Recomputes the owner's screenFull flag from a container's current size, and is posted by
 * createViews once the views are attached.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.view.ViewGroup;

class CheckScreenFullTask implements Runnable {
    private final SubtitleView owner;
    private final ViewGroup container;

    CheckScreenFullTask(SubtitleView owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void run() {
        if (container == null) {
            return;
        }
        // While a layout pass is pending, width and height may be stale, so the flag keeps its old
        // value.
        if (!container.isLayoutRequested()) {
            owner.screenFull = owner.isScreenFull(container.getWidth(), container.getHeight());
        }
    }
}
