package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ContextReportHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ContextReportHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // Uses the implementation's own context. The message supplies only the event.
    TVKFeiTianQualityReportImpl.reportWithContext(this.impl, this.impl.context, event);
  }
}
