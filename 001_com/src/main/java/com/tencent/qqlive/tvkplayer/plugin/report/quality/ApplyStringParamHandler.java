package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ApplyStringParamHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ApplyStringParamHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    Object extra = ((TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj).objectArg;
    // Extras that are not a String, null included, are dropped silently.
    if ((extra instanceof String)) {
      TVKFeiTianQualityReportImpl.applyStringParam(this.impl, (String)extra);
    }
  }
}
