package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/** On the UI thread: removes the logo surface and image views, then wakes the waiting reset. */
class StaticLogoRemoveTask implements Runnable {
    final StaticLogoController owner;

    StaticLogoRemoveTask(StaticLogoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.removeSurface();
            owner.removeImageView();
        } finally {
            synchronized (owner.waitLock) {
                owner.waitLock.notifyAll();
            }
        }
    }
}
