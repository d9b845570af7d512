package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class TimingResetHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  TimingResetHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    this.reporter.readHeadMs = 0L;
    // The clocks are in nanoseconds, the durations in milliseconds. For example, a start of
    // 1,000,000 and a now of 4,000,000 ns give 3 ms.
    this.reporter.openUrlToPremsMs = (System.nanoTime() - this.reporter.stepStartNs) / 1000000;
    this.reporter.totalMs = (System.nanoTime() - this.reporter.startTimeNs) / 1000000;
  }
}
