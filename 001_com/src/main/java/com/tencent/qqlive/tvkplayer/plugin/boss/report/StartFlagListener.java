/*
 * The first call sets hasSwitched and sends the stage report with false; later calls do nothing
 * while hasSwitched remains true.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StartFlagListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   StartFlagListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      if (!this.reporter.hasSwitched) {
         this.reporter.hasSwitched = true;
         this.reporter.sendReport(stage, code, false);
      }

   }
}
