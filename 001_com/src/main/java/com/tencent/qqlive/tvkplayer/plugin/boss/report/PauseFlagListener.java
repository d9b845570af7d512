package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * Reports only the first command. hasPlayed is set before sending, so later commands are dropped.
 */
class PauseFlagListener implements PlaybackReporter.CommandHandler {
   final PlaybackReporter reporter;

   PauseFlagListener(PlaybackReporter reporter) {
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
