/*
 * Sends once, guarded by hasLoaded, and passes hasBuffered as read before the check, showing
 * whether that flag was already set, as StopFlagListener does.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StopFlagRetainListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   StopFlagRetainListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      boolean buffered = this.reporter.hasBuffered;
      if (!this.reporter.hasLoaded) {
         this.reporter.hasLoaded = true;
         this.reporter.sendReport(stage, code, buffered);
      }

   }
}
