/*
 * Records the milliseconds since the reporter's step mark as createPlayerMs, then moves the mark
 * to now for the next step.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ElapsedHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  ElapsedHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    // Dividing nanoseconds by 1,000,000 gives milliseconds, so an elapsed 5,000,000 ns is stored
    // as 5.
    this.reporter.createPlayerMs = (System.nanoTime() - this.reporter.stepStartNs) / 1000000;
    this.reporter.stepStartNs = Long.valueOf(System.nanoTime());
  }
}
