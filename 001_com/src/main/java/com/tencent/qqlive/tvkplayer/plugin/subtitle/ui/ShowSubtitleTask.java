/*
 * Recomputes the subtitle layout for the new surface size, then shows both lines again after
 * SurfaceListener hid them.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.view.View;

class ShowSubtitleTask implements Runnable {
    private final SurfaceListener owner;
    ShowSubtitleTask(SurfaceListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.updateLayout();
        owner.owner.firstLine.setVisibility(View.VISIBLE);
        owner.owner.secondLine.setVisibility(View.VISIBLE);
    }
}
