package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportWithEmptyHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ReportWithEmptyHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // Reports with an empty tag. The event is passed unchanged to the static helper.
    TVKFeiTianQualityReportImpl.reportWithTag(this.impl, event, "");
  }
}
