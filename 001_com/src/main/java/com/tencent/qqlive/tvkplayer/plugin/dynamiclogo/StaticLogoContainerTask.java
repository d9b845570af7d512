package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread after the container changed: takes the logo views out of the old one and adds a surface view to the new one. */
class StaticLogoContainerTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoContainerTask(StaticLogoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removeSurface();
        owner.removeImageView();
        if (owner.state != 2001 && owner.state != 2006) {
            owner.addLogoView();
        }
    }
}
