/*
 * Appends the event's Integer argument to the implementation's decodeMode string, with a dot
 * between entries.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.text.TextUtils;

class SegmentAppender2
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  SegmentAppender2(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    // The dot is added only when text is already present. For example, codes 1 and then 2 build
    // "1" and then "1.2".
    if (!TextUtils.isEmpty(this.impl.reportExtra.decodeMode)) {
      this.impl.reportExtra.decodeMode += ".";
    }
    this.impl.reportExtra.decodeMode += (Integer)event.objectArg;
  }
}
