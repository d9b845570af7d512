package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class QualityInfoHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  QualityInfoHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // The event is forwarded unchanged. This handler reads none of its fields.
    this.impl.reportDataRate(event);
  }
}
