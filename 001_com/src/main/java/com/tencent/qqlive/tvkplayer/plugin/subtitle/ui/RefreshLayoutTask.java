/*
 * Reapplies text size and margins through updateLayout, queued after setVideoSize stores new video
 * dimensions.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

class RefreshLayoutTask implements Runnable {
    private final SubtitleView owner;
    RefreshLayoutTask(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateLayout();
    }
}
