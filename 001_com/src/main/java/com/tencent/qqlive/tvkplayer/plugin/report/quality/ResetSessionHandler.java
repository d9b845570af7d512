package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ResetSessionHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ResetSessionHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // The start time is the event's time, and all timeline nodes collected so far are dropped.
    this.impl.resolveInfo.stime = event.time;
    this.impl.timelineNodes.clear();
  }
}
