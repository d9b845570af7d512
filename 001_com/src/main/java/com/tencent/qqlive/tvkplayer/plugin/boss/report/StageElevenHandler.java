/*
 * Ignores all event arguments and dispatches stage 11 with code 0, so nothing from the event
 * itself reaches that stage.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StageElevenHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   StageElevenHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      this.reporter.dispatchCommand(11, 0);
   }
}
