/*
 * Removes the owner's logo view from the container captured at construction, whenever the task is
 * run.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.ViewGroup;

class LogoRemoveRunnable implements Runnable {
    final DynamicLogoView owner;
    final ViewGroup container;

    LogoRemoveRunnable(DynamicLogoView owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void run() {
        container.removeView(owner.logoView);
    }
}
