package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * Reports once per hasLoaded, passing hasBuffered as the third argument without changing it.
 */
class StopFlagRetainListener implements PlaybackReporter.CommandHandler {
   final PlaybackReporter reporter;

   StopFlagRetainListener(PlaybackReporter reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleCommand(int stage, int code) {
      boolean buffered = this.reporter.hasBuffered;
      if (!this.reporter.hasLoaded) {
         this.reporter.hasLoaded = true;
         this.reporter.sendReport(stage, code, buffered);
      }

   }
}
