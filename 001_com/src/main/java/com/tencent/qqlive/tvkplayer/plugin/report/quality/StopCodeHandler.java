/*
 * Marks that an ad is playing by setting isPlayAd. It ignores every argument and returns -1 rather
 * than an event code.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class StopCodeHandler
  implements PlayerParamReporter.EventCallback2
{
  final PlayerParamReporter reporter;

  StopCodeHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public int handleEvent(int type, int extra1, int extra2, String msg, Object data)
  {
    this.reporter.isPlayAd = true;
    return -1;
  }
}
