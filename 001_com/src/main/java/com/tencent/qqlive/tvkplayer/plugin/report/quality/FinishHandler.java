/*
 * Calls the implementation's reportRelease method for every message it receives, without reading
 * the message.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class FinishHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  FinishHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    this.impl.reportRelease();
  }
}
