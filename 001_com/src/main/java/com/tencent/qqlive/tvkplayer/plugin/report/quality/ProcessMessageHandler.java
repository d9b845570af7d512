package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ProcessMessageHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ProcessMessageHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // The whole event is passed to the static processor. This handler does nothing of its own.
    TVKFeiTianQualityReportImpl.processMessage(this.impl, event);
  }
}
