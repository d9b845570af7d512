/*
 * Passes a report event's object argument to the implementation's string-parameter helper, but
 * only when that argument is a String. Any other type, and null, fails the instanceof test and is
 * ignored.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ApplyStringParamHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  ApplyStringParamHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    Object extra = ((TVKFeiTianQualityReportImpl.ReportEvent)message.obj).objectArg;
    if ((extra instanceof String)) {
      TVKFeiTianQualityReportImpl.applyStringParam(this.impl, (String)extra);
    }
  }
}
