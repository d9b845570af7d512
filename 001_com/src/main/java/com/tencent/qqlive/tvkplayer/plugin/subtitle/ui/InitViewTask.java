/*
 * Builds the subtitle views through createViews, which does nothing if the root layout already
 * exists.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

class InitViewTask implements Runnable {
    private final SubtitleView owner;
    InitViewTask(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.createViews(owner.context);
    }
}
