/*
 * Passes the implementation and the message's ReportEvent to the static processMessage helper. The
 * obj must be a ReportEvent, or the cast throws.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ProcessMessageHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ProcessMessageHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    TVKFeiTianQualityReportImpl.processMessage(this.impl, event);
  }
}
