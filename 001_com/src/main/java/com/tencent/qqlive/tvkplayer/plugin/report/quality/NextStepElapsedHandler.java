package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class NextStepElapsedHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  NextStepElapsedHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    // Duration since the last step mark, in milliseconds. The mark then moves to now for the
    // following step.
    this.reporter.prepareToStartMs = (System.nanoTime() - this.reporter.stepStartNs) / 1000000;
    this.reporter.stepStartNs = Long.valueOf(System.nanoTime());
  }
}
