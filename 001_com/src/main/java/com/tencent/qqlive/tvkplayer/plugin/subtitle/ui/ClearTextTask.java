/*
 * Blanks the text of both subtitle lines and skips a line not yet created; visibility and line
 * counts stay as they are.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

class ClearTextTask implements Runnable {
    private final SubtitleView owner;
    ClearTextTask(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.firstLine != null) {
            owner.firstLine.setViewText("");
        }
        if (owner.secondLine != null) {
            owner.secondLine.setViewText("");
        }
    }
}
