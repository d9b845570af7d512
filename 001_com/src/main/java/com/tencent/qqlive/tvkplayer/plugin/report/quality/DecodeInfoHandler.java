package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class DecodeInfoHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  DecodeInfoHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // The code comes from arg1. The state becomes 1 on every such event, whatever the code.
    this.impl.audioInfo.pstime = event.lastTime;
    this.impl.audioInfo.auto = 1;
  }
}
