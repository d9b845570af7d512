/*
 * Makes the owner's logo view visible again when run.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.View;

class LogoShowRunnable implements Runnable {
    final DynamicLogoView owner;

    LogoShowRunnable(DynamicLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Undoes LogoHideRunnable.
        owner.logoView.setVisibility(View.VISIBLE);
    }
}
