/*
 * Restarts the session clock at now and sets restarted. That flag makes the next flush skip
 * reporting once, and the flush then clears it.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class PlaybackStartHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  PlaybackStartHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    this.reporter.startTimeNs = Long.valueOf(System.nanoTime());
    this.reporter.restarted = true;
  }
}
