package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

class LogoHideRunnable implements Runnable {
    final DynamicLogoView owner;

    LogoHideRunnable(DynamicLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 4 is View.INVISIBLE: hidden, but still taking layout space.
        owner.logoView.setVisibility(4);
    }
}
