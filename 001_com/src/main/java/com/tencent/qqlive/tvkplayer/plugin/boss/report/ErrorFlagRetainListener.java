/*
 * Sends once while hasStopped is false, then sets it; the third argument is hasPaused as read
 * before the check, which shows whether that flag was already set, as ErrorFlagListener does.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ErrorFlagRetainListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   ErrorFlagRetainListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      boolean paused = this.reporter.hasPaused;
      if (!this.reporter.hasStopped) {
         this.reporter.hasStopped = true;
         this.reporter.sendReport(stage, code, paused);
      }

   }
}
