package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread: gives the logo surface view the new video size. */
class StaticLogoOffsetTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoOffsetTask(StaticLogoController owner) {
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
