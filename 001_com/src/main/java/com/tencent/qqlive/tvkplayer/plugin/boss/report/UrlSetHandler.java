/*
 * Stores obj, cast to String, as reportData.url and then dispatches stage 5 with code 0; a null
 * obj sets the url to null.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class UrlSetHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   UrlSetHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      this.reporter.reportData.url = (String)obj;
      this.reporter.dispatchCommand(5, 0);
   }
}
