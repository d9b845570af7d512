/*
 * Hides the owner's logo view when run, keeping its layout slot so LogoShowRunnable can restore
 * it.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.View;

class LogoHideRunnable implements Runnable {
    final DynamicLogoView owner;

    LogoHideRunnable(DynamicLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Hidden, but still taking layout space.
        owner.logoView.setVisibility(View.INVISIBLE);
    }
}
