/*
 * Runnable that calls the owning DynamicLogoPlugin's hideLogo() when run, so hiding can be
 * scheduled as a task.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/**
 * 隐藏logo
 */
class HideLogoTask implements Runnable {

    final DynamicLogoPlugin owner;

    HideLogoTask(DynamicLogoPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.hideLogo();
    }
}
