package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * Reports only the first command. hasSwitched is set before sending, so later commands are dropped
 * while it stays true.
 */
class StartFlagListener implements PlaybackReporter.CommandHandler {
   final PlaybackReporter reporter;

   StartFlagListener(PlaybackReporter reporter) {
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
