package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class StopCodeHandler
  implements PlayerParamReporter.EventCallback2
{
  final PlayerParamReporter reporter;

  StopCodeHandler(PlayerParamReporter paramPlayerParamReporter)
  {
    this.reporter = paramPlayerParamReporter;
  }
  
  @Override
  public int handleEvent(int paramInt1, int paramInt2, int paramInt3, String paramString, Object paramObject)
  {
    // Only sets the flag. All arguments are ignored and -1 is always returned.
    this.reporter.isPlayAd = true;
    return -1;
  }
}
