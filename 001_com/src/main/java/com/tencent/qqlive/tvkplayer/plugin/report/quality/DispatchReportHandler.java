/*
 * Hands the ReportEvent to the implementation's first-frame report method. It passes the
 * implementation's context, null as the third argument and false as the final flag.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class DispatchReportHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  DispatchReportHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    this.impl.reportFirstFrame(this.impl.context, event, null, false);
  }
}
