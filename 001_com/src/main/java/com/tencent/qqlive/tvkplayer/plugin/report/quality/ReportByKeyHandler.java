package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportByKeyHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ReportByKeyHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    // Only the event time is used as the key. The helper is given no other event field.
    TVKFeiTianQualityReportImpl.reportByKey(this.impl, event.time);
  }
}
