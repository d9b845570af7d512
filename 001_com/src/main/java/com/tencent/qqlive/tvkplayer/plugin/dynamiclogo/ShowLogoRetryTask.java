/*
 * Runnable that redraws the plugin's logo controller with the view width, height and scale mode
 * read at run time, doing nothing when no controller is set.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/**
 * 显示logo
 */
class ShowLogoRetryTask implements Runnable {

    final DynamicLogoPlugin owner;

    ShowLogoRetryTask(DynamicLogoPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.logoController != null) {
            this.owner.logoController.draw(this.owner.viewWidth, this.owner.viewHeight, this.owner.scaleMode);
        }
    }
}
