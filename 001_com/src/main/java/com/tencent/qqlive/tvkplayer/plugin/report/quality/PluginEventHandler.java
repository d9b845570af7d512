/*
 * Records the milliseconds since the step mark as vinfoToPlayerMs and moves the mark to now. It
 * then stores the RequestInfo code as playerType.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.RequestInfo;

class PluginEventHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  PluginEventHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    this.reporter.vinfoToPlayerMs = (System.nanoTime() - this.reporter.stepStartNs) / 1000000;
    this.reporter.stepStartNs = Long.valueOf(System.nanoTime());
    this.reporter.playerType = ((RequestInfo)message.obj).code;
    // Only a code of 1 also copies the request's detail into sysRea. Any other code leaves sysRea
    // as it was.
    if (this.reporter.playerType == 1) {
      this.reporter.sysRea = ((RequestInfo)message.obj).detail;
    }
  }
}
