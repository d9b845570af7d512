package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ApplyTagHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ApplyTagHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // An empty tag is passed, and the event goes through unchanged to the static helper.
    TVKFeiTianQualityReportImpl.applyTag(this.impl, event, "");
  }
}
