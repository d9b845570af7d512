package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class TimingResetHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  TimingResetHandler(PlayerParamReporter paramPlayerParamReporter)
  {
    this.reporter = paramPlayerParamReporter;
  }
  
  @Override
  public void onMessage(Message paramMessage)
  {
    this.reporter.extraCostNs = 0L;
    // Durations are in nanoseconds. For example, a start of 1,000,000 and a now of 4,000,000 give
    // 3,000,000.
    this.reporter.prepareStepNs = System.nanoTime() - this.reporter.stepStartNs;
    this.reporter.prepareTotalNs = System.nanoTime() - this.reporter.startTimeNs;
  }
}
