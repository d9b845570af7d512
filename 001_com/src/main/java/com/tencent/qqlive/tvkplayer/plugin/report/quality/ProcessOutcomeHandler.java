package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ProcessOutcomeHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ProcessOutcomeHandler(TVKFeiTianQualityReportImpl paramTVKFeiTianQualityReportImpl)
  {
    this.impl = paramTVKFeiTianQualityReportImpl;
  }
  
  @Override
  public void handle(Message paramMessage)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)paramMessage.obj;
    // updateCdnInfo runs before processOutcome for the same event. The outcome is processed with an
    // empty tag.
    this.impl.updateCdnInfo(event);
    TVKFeiTianQualityReportImpl.processOutcome(this.impl, event, "");
  }
}
