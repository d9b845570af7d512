package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread: places the logos as image views in the container. */
class StaticLogoShowTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoShowTask(StaticLogoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showLogo();
    }
}
