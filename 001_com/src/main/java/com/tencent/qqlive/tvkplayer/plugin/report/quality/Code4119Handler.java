/*
 * Ignores all its arguments and the reporter it holds, and always returns the event code 4119.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class Code4119Handler
  implements PlayerParamReporter.EventCallback2
{
  final PlayerParamReporter reporter;

  Code4119Handler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public int handleEvent(int type, int extra1, int extra2, String msg, Object data)
  {
    return 4119;
  }
}
