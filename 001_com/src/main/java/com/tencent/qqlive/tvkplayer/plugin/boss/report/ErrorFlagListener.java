/*
 * Sends a stage report at most once: the first call sets hasPaused and sends with false, and later
 * calls do nothing while hasPaused stays true.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ErrorFlagListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   ErrorFlagListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      if (!this.reporter.hasPaused) {
         this.reporter.hasPaused = true;
         this.reporter.sendReport(stage, code, false);
      }

   }
}
