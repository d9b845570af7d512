/*
 * Runnable that asks the plugin's logo controller, when one is set, to draw with the view size and
 * scale mode current when it runs.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/**
 * 显示logo
 */
class ShowLogoTask implements Runnable {

    final DynamicLogoPlugin owner;

    ShowLogoTask(DynamicLogoPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.logoController != null) {
            this.owner.logoController.draw(this.owner.viewWidth, this.owner.viewHeight, this.owner.scaleMode);
        }
    }
}
