package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReleaseHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  ReleaseHandler(PlayerParamReporter paramPlayerParamReporter)
  {
    this.reporter = paramPlayerParamReporter;
  }
  
  @Override
  public void onMessage(Message paramMessage)
  {
    // Any message routed here triggers release. Its content is ignored.
    this.reporter.release();
  }
}
