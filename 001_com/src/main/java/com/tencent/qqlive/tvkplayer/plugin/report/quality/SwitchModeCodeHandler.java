/*
 * Stores the first extra argument as the reporter's subDecMode, logs an info line, and returns the
 * event code 4098 whatever the mode is.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class SwitchModeCodeHandler
  implements PlayerParamReporter.EventCallback2
{
  final PlayerParamReporter reporter;

  SwitchModeCodeHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public int handleEvent(int type, int extra1, int extra2, String msg, Object data)
  {
    // The mode is saved before the log call, whatever its value.
    this.reporter.subDecMode = extra1;
    if (this.reporter.subDecMode != 1) {
      int mode = this.reporter.subDecMode;
    }
    Logger2.info("TVKReport-playerParam[TVKPlayerParamReport.java]", "TVKPlayerParamReport:report215302");
    return 4098;
  }
}
