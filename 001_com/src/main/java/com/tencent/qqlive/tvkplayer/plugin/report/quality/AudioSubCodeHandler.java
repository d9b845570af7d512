/*
 * Stores the event's time in the implementation's audio info lstime field, replacing any earlier
 * value. No other event field is read, and obj must be a ReportEvent.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class AudioSubCodeHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  AudioSubCodeHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    this.impl.audioInfo.lstime = event.time;
  }
}
