/*
 * A Runnable whose every run calls timingTask on the manager it was built with.
 */
package com.tencent.qqlive.tvkplayer.logic;

class TimingTaskRunnable implements Runnable {

    final TVKPlayerManager manager;

    TimingTaskRunnable(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.timingTask();
    }
}
