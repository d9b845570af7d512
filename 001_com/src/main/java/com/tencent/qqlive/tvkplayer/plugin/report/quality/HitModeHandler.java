package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class HitModeHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  HitModeHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // Overwrites any earlier value, so the last event received wins. No other event field is read.
    this.impl.hitMode = event.intArg1;
  }
}
