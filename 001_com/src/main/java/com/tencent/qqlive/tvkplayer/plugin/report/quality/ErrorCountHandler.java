package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ErrorCountHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ErrorCountHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    // Adds one per message routed here. The message content is never read.
    this.impl.playExitInfo.videoJump += 1;
  }
}
