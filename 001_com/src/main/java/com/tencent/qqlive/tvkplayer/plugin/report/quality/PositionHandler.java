/*
 * Unwraps the ReportEvent and passes it to the implementation's updatePlayDuration method. The
 * handler keeps no state beyond the implementation reference.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class PositionHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  PositionHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    this.impl.updatePlayDuration(event);
  }
}
