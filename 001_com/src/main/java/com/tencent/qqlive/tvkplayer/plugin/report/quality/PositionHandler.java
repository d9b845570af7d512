package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class PositionHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  PositionHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // The event is forwarded unchanged. This handler reads none of its fields.
    this.impl.updatePlayDuration(event);
  }
}
