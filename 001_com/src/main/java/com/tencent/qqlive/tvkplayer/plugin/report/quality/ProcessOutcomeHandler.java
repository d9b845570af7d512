package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ProcessOutcomeHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ProcessOutcomeHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    // updateCdnInfo runs before processOutcome for the same event. The outcome is processed with an
    // empty tag.
    this.impl.updateCdnInfo(event);
    TVKFeiTianQualityReportImpl.processOutcome(this.impl, event, "");
  }
}
