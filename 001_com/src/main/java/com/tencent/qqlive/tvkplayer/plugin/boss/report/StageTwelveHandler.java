package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * state is set to 2 before dispatch, so it already holds when stage 12 is handled.
 */
class StageTwelveHandler implements PlaybackReporter.EventListener {
   final PlaybackReporter reporter;

   StageTwelveHandler(PlaybackReporter reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int module, int event, int param1, String param2, Object obj) {
      this.reporter.reportData.state = 2;
      this.reporter.dispatchCommand(12, 0);
   }
}
