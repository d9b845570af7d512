/*
 * When a flow id is set, fills in the reporter's base info and then sends its parameters. Unlike
 * the flush path, it never resets the reporter's state afterwards.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.text.TextUtils;

class ClearHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  ClearHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    // A null or empty flowId skips both steps.
    if (!TextUtils.isEmpty(this.reporter.flowId))
    {
      this.reporter.fillBaseInfo();
      this.reporter.reportParams();
    }
  }
}
