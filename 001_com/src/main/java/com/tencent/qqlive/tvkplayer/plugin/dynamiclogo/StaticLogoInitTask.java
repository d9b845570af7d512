package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread: adds the logo surface view, when logos are drawn on a surface. */
class StaticLogoInitTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoInitTask(StaticLogoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.addLogoView();
    }
}
