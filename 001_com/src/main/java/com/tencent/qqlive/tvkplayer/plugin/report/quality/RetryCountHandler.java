/*
 * Adds one to the implementation's playExitInfo.audioJump counter for each message. The message
 * contents are ignored.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class RetryCountHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  RetryCountHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    this.impl.playExitInfo.audioJump += 1;
  }
}
