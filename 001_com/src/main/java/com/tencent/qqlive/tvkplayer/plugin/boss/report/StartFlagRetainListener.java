/*
 * Sends once, guarded by hasRetried, and passes hasSwitched as read before the check, showing
 * whether that flag was already set, as StartFlagListener does.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StartFlagRetainListener implements BossCmdVvReport.CommandHandler {
   final BossCmdVvReport reporter;

   StartFlagRetainListener(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      boolean switched = this.reporter.hasSwitched;
      if (!this.reporter.hasRetried) {
         this.reporter.hasRetried = true;
         this.reporter.sendReport(stage, code, switched);
      }

   }
}
