package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread before a surface draw: adds the logo surface view when there is none yet, so a retry finds it. */
class StaticLogoDrawTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoDrawTask(StaticLogoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.logoView == null && owner.state != 2006) {
            owner.addLogoView();
        }
    }
}
