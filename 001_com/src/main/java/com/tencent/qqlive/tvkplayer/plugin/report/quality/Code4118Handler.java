package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class Code4118Handler
  implements PlayerParamReporter.EventCallback2
{
  final PlayerParamReporter reporter;

  Code4118Handler(PlayerParamReporter paramPlayerParamReporter)
  {
    this.reporter = paramPlayerParamReporter;
  }
  
  @Override
  public int handleEvent(int paramInt1, int paramInt2, int paramInt3, String paramString, Object paramObject)
  {
    // Every argument and the reporter are ignored. The same code is always returned.
    return 4118;
  }
}
