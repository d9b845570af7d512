package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class AudioSubCodeHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  AudioSubCodeHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // Only the sub code changes. The code and state set by other events are left as they are.
    this.impl.audioInfo.lstime = event.time;
  }
}
