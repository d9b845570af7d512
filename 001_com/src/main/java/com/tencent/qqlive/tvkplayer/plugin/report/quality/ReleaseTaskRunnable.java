/*
 * A Runnable that calls the implementation's release method when it runs.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReleaseTaskRunnable
  implements Runnable
{
  final TVKFeiTianQualityReportImpl impl;

  ReleaseTaskRunnable(TVKFeiTianQualityReportImpl impl)
  {
    this.impl = impl;
  }
  
  @Override
  public void run()
  {
    this.impl.release();
  }
}
