/*
 * Stores obj as reportData.requestId when it is a String and otherwise keeps the previous id; only
 * after that is stage 14 dispatched with code 0.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StageFourteenHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   StageFourteenHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      if (obj != null && obj instanceof String) {
         this.reporter.reportData.requestId = (String)obj;
      }

      this.reporter.dispatchCommand(14, 0);
   }
}
