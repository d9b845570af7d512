package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class FinishHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  FinishHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    // Any message routed here ends the report. Its content is ignored.
    this.impl.reportRelease();
  }
}
