/*
 * Copies a UrlPair event argument into the implementation's common info: the pair's key becomes
 * proto and its value becomes protoVersion.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.UrlPair;

class PlayerInfoHandler2
  implements TVKFeiTianQualityReportImpl.EventHandler2
{
  final TVKFeiTianQualityReportImpl impl;

  PlayerInfoHandler2(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void handle(Message message)
  {
    TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)message.obj;
    // An argument of any other type, or a null one, leaves both fields unchanged.
    if ((event.objectArg instanceof UrlPair))
    {
      this.impl.commonInfo.proto = ((UrlPair)event.objectArg).key;
      this.impl.commonInfo.protoVersion = ((UrlPair)event.objectArg).value;
    }
  }
}
