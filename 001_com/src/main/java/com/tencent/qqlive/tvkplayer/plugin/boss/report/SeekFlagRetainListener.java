/*
 * Sends once, guarded by hasSeeked, and passes hasError as read before the check; later calls do
 * nothing while hasSeeked stays true.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class SeekFlagRetainListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   SeekFlagRetainListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      boolean error = this.reporter.hasError;
      if (!this.reporter.hasSeeked) {
         this.reporter.hasSeeked = true;
         this.reporter.sendReport(stage, code, error);
      }

   }
}
