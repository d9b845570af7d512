package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * Only a String obj replaces extraInfo. Otherwise the previous value stays and stage 13 is still
 * dispatched.
 */
class StageThirteenHandler implements PlaybackReporter.EventListener {
   final PlaybackReporter reporter;

   StageThirteenHandler(PlaybackReporter reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int module, int event, int param1, String param2, Object obj) {
      if (obj != null && obj instanceof String) {
         this.reporter.reportData.extraInfo = (String)obj;
      }

      this.reporter.dispatchCommand(13, 0);
   }
}
