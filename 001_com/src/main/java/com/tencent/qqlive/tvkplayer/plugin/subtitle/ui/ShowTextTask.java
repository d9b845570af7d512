/*
 * Carries one subtitle string from handleSubtitleText to displaySubtitle, so the views change
 * inside a task queued with TaskExecutor2.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

class ShowTextTask implements Runnable {
    private final SubtitleView owner;
    private final String text;
    ShowTextTask(SubtitleView subtitleView, String text) {
        this.owner = subtitleView;
        this.text = text;
    }

    @Override
    public void run() {
        owner.displaySubtitle(text);
    }
}
