/*
 * Passes the ReportEvent in the message's obj to the implementation's tag helper, always with an
 * empty tag string. An obj that is not a ReportEvent makes the cast throw.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ApplyTagHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ApplyTagHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    TVKFeiTianQualityReportImpl.applyTag(this.impl, event, "");
  }
}
