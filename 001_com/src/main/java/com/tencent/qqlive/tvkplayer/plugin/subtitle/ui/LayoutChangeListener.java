package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.view.View;

/** The player's view changed its size: whether it fills the screen, and the subtitles' layout, follow. */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final SubtitleView owner;

    LayoutChangeListener(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            owner.screenFull = owner.isScreenFull(right - left, bottom - top);
            owner.updateLayout();
        }
    }
}
