/*
 * Passes the message's ReportEvent to the static reportWithTag helper with an empty tag string.
 * The tag-apply handler likewise always supplies an empty tag.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportWithEmptyHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ReportWithEmptyHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    TVKFeiTianQualityReportImpl.reportWithTag(this.impl, event, "");
  }
}
