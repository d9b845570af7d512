/*
 * The first call sets hasPlayed and sends the stage report with false; later calls do nothing
 * while hasPlayed remains true.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class PauseFlagListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   PauseFlagListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      if (!this.reporter.hasPlayed) {
         this.reporter.hasPlayed = true;
         this.reporter.sendReport(stage, code, false);
      }

   }
}
