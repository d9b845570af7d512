/*
 * Ignores all event arguments and dispatches stage 10 with code 0, so nothing from the event
 * itself reaches that stage.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StageTenHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   StageTenHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      this.reporter.dispatchCommand(10, 0);
   }
}
