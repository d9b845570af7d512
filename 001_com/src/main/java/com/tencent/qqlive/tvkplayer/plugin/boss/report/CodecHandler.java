/*
 * Turns a plugin event into stage 7 of the reporter: the code string of the PluginEvent in obj is
 * parsed by FileUtils2.parseInt with 0 as its default argument and passed to dispatchCommand.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.plugin.PluginEvent;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;

class CodecHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   CodecHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      PluginEvent pluginEvent = (PluginEvent)obj;
      int code = FileUtils2.parseInt(pluginEvent.code, 0);
      this.reporter.dispatchCommand(7, code);
   }
}
