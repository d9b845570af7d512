package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

class LogoShowRunnable implements Runnable {
    final DynamicLogoView owner;

    LogoShowRunnable(DynamicLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE, undoing LogoHideRunnable.
        owner.logoView.setVisibility(0);
    }
}
