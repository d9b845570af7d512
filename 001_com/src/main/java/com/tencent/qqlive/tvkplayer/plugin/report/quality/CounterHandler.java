package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class CounterHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  CounterHandler(PlayerParamReporter paramPlayerParamReporter)
  {
    this.reporter = paramPlayerParamReporter;
  }
  
  @Override
  public void onMessage(Message paramMessage)
  {
    // Counts the messages routed here. No message content is read.
    this.reporter.eventCount += 1;
  }
}
