/*
 * Copies the request code into reportData.playerType only when it is 1 or 2; any other code leaves
 * the previous player type. Nothing is dispatched, so no report is sent here.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.plugin.RequestInfo;

class PlayTypeHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   PlayTypeHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      int code = ((RequestInfo)obj).code;
      if (code == 2) {
         this.reporter.reportData.playerType = 2;
      } else if (code == 1) {
         this.reporter.reportData.playerType = 1;
      }

   }
}
