package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ResetSessionHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ResetSessionHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    // The start time is the event's time, and all timeline nodes collected so far are dropped.
    this.impl.resolveInfo.stime = event.time;
    this.impl.timelineNodes.clear();
  }
}
