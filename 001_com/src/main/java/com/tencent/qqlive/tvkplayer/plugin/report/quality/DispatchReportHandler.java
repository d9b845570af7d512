package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class DispatchReportHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  DispatchReportHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // No extra object is passed, and false is given as the last flag. The implementation's own
    // context is used.
    this.impl.reportFirstFrame(this.impl.context, event, null, false);
  }
}
