package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * Only a String obj replaces extraInfo. Otherwise the previous value stays and stage 14 is still
 * dispatched.
 */
class StageFourteenHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   StageFourteenHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int module, int event, int param1, String param2, Object obj) {
      if (obj != null && obj instanceof String) {
         this.reporter.reportData.requestId = (String)obj;
      }

      this.reporter.dispatchCommand(14, 0);
   }
}
