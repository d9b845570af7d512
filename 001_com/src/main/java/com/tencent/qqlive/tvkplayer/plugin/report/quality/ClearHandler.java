package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.text.TextUtils;

class ClearHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  ClearHandler(PlayerParamReporter paramPlayerParamReporter)
  {
    this.reporter = paramPlayerParamReporter;
  }
  
  @Override
  public void onMessage(Message paramMessage)
  {
    // Reports only when a token is set. Unlike the flush, the state is not reset afterwards.
    if (!TextUtils.isEmpty(this.reporter.flowId))
    {
      this.reporter.fillBaseInfo();
      this.reporter.reportParams();
    }
  }
}
