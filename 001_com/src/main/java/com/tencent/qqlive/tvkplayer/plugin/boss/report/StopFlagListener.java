/*
 * The first call sets hasBuffered and sends the stage report with false; later calls do nothing
 * while hasBuffered remains true.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StopFlagListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   StopFlagListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      if (!this.reporter.hasBuffered) {
         this.reporter.hasBuffered = true;
         this.reporter.sendReport(stage, code, false);
      }

   }
}
