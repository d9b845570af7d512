/*
 * Sends the reporter's parameters and then resets its state, but only when no restart was flagged
 * and a flow id is set.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.text.TextUtils;

class FlushHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  FlushHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    if ((!this.reporter.restarted) && (!TextUtils.isEmpty(this.reporter.flowId)))
    {
      this.reporter.fillBaseInfo();
      this.reporter.reportParams();
      this.reporter.resetState();
    }
    // The restart flag is cleared in every case, so a flag set at playback start suppresses just
    // one flush.
    this.reporter.restarted = false;
  }
}
