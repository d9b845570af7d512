/*
 * Records the milliseconds since the session start as adCgiMs, and parses the PluginEvent value
 * into adErrCode.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.PluginEvent;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;

class PluginInfoHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  PluginInfoHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    // This is measured from startTimeNs, not from the step mark, and the mark is not moved, so the
    // next step's timing is unaffected.
    this.reporter.adCgiMs = (System.nanoTime() - this.reporter.startTimeNs) / 1000000;
    String value = ((PluginEvent)message.obj).value;
    this.reporter.adErrCode = FileUtils2.parseInt(value, 0);
  }
}
