package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportByKeyHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ReportByKeyHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // Only the event time is used as the key. The helper is given no other event field.
    TVKFeiTianQualityReportImpl.reportByKey(this.impl, event.time);
  }
}
