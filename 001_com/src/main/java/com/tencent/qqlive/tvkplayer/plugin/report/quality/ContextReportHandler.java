/*
 * Unwraps the ReportEvent from the message and passes it to the static context-report helper,
 * along with the implementation and that implementation's own context field.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ContextReportHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ContextReportHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    TVKFeiTianQualityReportImpl.reportWithContext(this.impl, this.impl.context, event);
  }
}
