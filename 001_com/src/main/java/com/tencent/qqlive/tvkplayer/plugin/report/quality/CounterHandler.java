/*
 * Adds one to the reporter's shared eventCount for each message. The message contents are never
 * read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class CounterHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  CounterHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    this.reporter.eventCount += 1;
  }
}
