/*
 * Runnable that has the owner report its saved messages once across all ReportBase instances,
 * under a class-wide lock. The flag is set only after that call returns, so a throw leaves it
 * unset for a later run.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class InitOnce implements Runnable {
    final ReportBase owner;

    InitOnce(ReportBase mBossCmdReportBase) {
        this.owner = mBossCmdReportBase;
    }

    @Override
    public void run() {
        synchronized(ReportBase.class) {
            if (!ReportBase.initialized) {
                owner.reportSavedMessages(owner.context);
                ReportBase.initialized = true;
            }

        }
    }
}
