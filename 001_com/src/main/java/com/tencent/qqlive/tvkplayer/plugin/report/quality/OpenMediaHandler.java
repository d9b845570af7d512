/*
 * Starts a reporting session from a PlayRequestInfo. It saves the request's cookie, saves its
 * token as flowId, and sets both the session clock and the step clock to now.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class OpenMediaHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  OpenMediaHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    // A null obj is logged, and the method returns before any reporter field changes.
    if (message.obj == null)
    {
      Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", "OPEN_MEDIA, obj is null, return");
      return;
    }
    PlayRequestInfo requestInfo = (PlayRequestInfo)message.obj;
    this.reporter.cookie = requestInfo.cookie;
    this.reporter.flowId = requestInfo.token;
    // Later handlers measure elapsed times from startTimeNs and stepStartNs, so both clocks must
    // be set here.
    this.reporter.startTimeNs = Long.valueOf(System.nanoTime());
    this.reporter.stepStartNs = Long.valueOf(System.nanoTime());
    TVKPlayerVideoInfo videoInfo = requestInfo.videoInfo;
    // When there is no video info, playType and vid keep their earlier values.
    if (videoInfo != null)
    {
      this.reporter.playType = videoInfo.getPlayType();
      this.reporter.vid = videoInfo.getVid();
    }
  }
}
