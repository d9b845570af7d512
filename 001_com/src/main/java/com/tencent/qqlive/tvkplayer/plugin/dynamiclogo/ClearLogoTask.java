/*
 * Runnable that tears down a DynamicLogoPlugin's logos, drops its controller and then wakes every
 * thread waiting on the plugin's releaseLock.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

/**
 * 清除logo资源
 */
class ClearLogoTask implements Runnable {

    final DynamicLogoPlugin owner;

    ClearLogoTask(DynamicLogoPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.removeLogos(this.owner.logoList);
        this.owner.reset();
        if (this.owner.logoList != null) {
            this.owner.logoList.clear();
        }
        this.owner.logoController = null;
        // notifyAll needs the monitor held, otherwise IllegalMonitorStateException is thrown;
        // waiters wake only after the list and controller above are cleared.
        synchronized (this.owner.releaseLock) {
            this.owner.releaseLock.notifyAll();
        }
    }
}
