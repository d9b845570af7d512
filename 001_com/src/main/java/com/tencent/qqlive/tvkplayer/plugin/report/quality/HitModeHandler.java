/*
 * Stores the event's first integer argument as the implementation's hitMode, replacing any earlier
 * value. No other field of the event is used.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class HitModeHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  HitModeHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    this.impl.hitMode = event.intArg1;
  }
}
