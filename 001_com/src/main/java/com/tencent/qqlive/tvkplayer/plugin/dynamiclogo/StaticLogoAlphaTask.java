package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread: gives the logo surface view the new alpha. */
class StaticLogoAlphaTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoAlphaTask(StaticLogoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StaticLogoView view = owner.logoView;
        if (view != null) {
            view.setLogoParams(owner.offsetX, owner.offsetY, owner.alpha);
        }
    }
}
