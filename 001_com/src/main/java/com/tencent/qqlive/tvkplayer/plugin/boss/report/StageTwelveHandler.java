/*
 * Sets reportData.playStatus to 2 and then dispatches stage 12 with code 0, so the status is
 * already updated when that stage is handled.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StageTwelveHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   StageTwelveHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      this.reporter.reportData.playStatus = 2;
      this.reporter.dispatchCommand(12, 0);
   }
}
