/*
 * Sends the stage report with false on every call while hasError is false; unlike the other flag
 * listeners, it sets no flag itself.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class SeekFlagListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   SeekFlagListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      if (!this.reporter.hasError) {
         this.reporter.sendReport(stage, code, false);
      }

   }
}
