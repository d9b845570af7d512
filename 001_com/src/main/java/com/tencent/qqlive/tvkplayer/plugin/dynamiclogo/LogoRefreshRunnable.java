/*
 * Re-lays out and shows the owner's logo when run, but only while the owner is marked attached.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class LogoRefreshRunnable implements Runnable {
    private static final String TAG = "TVKDynamicsLogo[TVKDynamicLogoImageView]";

    final DynamicLogoView owner;

    LogoRefreshRunnable(DynamicLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Holding the owner's monitor keeps the attached check and both calls together as one
        // step.
        synchronized (owner) {
            if (owner.attached) {
                Logger2.info(TAG, "updateViewWH flush");
                owner.refreshLayout();
                owner.showLogo();
            }
        }
    }
}
