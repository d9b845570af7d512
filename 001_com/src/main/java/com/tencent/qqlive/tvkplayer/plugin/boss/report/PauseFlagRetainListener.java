/*
 * Sends once, guarded by hasCompleted, and passes hasPlayed as read before the check, showing
 * whether the flag PauseFlagListener sets was already set.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class PauseFlagRetainListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   PauseFlagRetainListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      boolean played = this.reporter.hasPlayed;
      if (!this.reporter.hasCompleted) {
         this.reporter.hasCompleted = true;
         this.reporter.sendReport(stage, code, played);
      }

   }
}
