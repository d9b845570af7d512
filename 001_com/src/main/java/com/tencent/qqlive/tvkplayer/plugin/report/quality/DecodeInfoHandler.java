/*
 * Copies the event's lastTime into the audio info pstime field and sets the audio info auto flag
 * to 1. Repeated events overwrite the time and leave the flag at 1.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class DecodeInfoHandler
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  DecodeInfoHandler(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    this.impl.audioInfo.pstime = event.lastTime;
    this.impl.audioInfo.auto = 1;
  }
}
