/*
 * Calls the reporter's release method for each message, ignoring the message contents.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReleaseHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  ReleaseHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    this.reporter.release();
  }
}
