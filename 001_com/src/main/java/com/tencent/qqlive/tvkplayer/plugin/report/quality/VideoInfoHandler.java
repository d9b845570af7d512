/*
 * Derives reporter fields from a TVKVideoInfo response. It times the step since the last mark into
 * vinfoResponseMs, then sets the logo type, the definition and render mode, the codec type with a
 * reason when it is not HEVC, and the download type. The step timing and the move of the mark
 * happen before the obj is checked, so they run even when the obj is unusable.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

class VideoInfoHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  VideoInfoHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    this.reporter.vinfoResponseMs = (System.nanoTime() - this.reporter.stepStartNs) / 1000000;
    this.reporter.stepStartNs = Long.valueOf(System.nanoTime());
    TVKVideoInfo videoInfo = null;
    try
    {
      videoInfo = (TVKVideoInfo)message.obj;
    }
    catch (Exception e)
    {
      // obj is not a TVKVideoInfo
    }
    // A null obj, or one that failed the cast, ends the method here and leaves every later field
    // as before.
    if (videoInfo == null) {
      return;
    }
    // An action URL takes priority over logos: 2 if an action URL is present, else 1 if the logo
    // list has entries, else 0.
    if (!TextUtils.isEmpty(videoInfo.getActionUrl())) {
      this.reporter.logoType = 2;
    } else if ((videoInfo.getLogoList() != null) && (videoInfo.getLogoList().size() > 0)) {
      this.reporter.logoType = 1;
    } else {
      this.reporter.logoType = 0;
    }
    if (videoInfo.getCurDefinition() != null)
    {
      this.reporter.extraInfo = videoInfo.getCurDefinition().getDefn();
      try
      {
        // renderMode is set only for the hdr10 definition: 2 when the codec is not 3 and the
        // enhance flag is 1, otherwise 1. Any throwable raised here, such as a null definition
        // name, is logged, and extraInfo keeps what was already stored.
        if (videoInfo.getCurDefinition().getDefn().equals("hdr10")) {
          if ((videoInfo.getCurDefinition().getVideoCodec() != 3) && (videoInfo.getCurDefinition().getHdr10EnHance() == 1)) {
            this.reporter.renderMode = 2;
          } else {
            this.reporter.renderMode = 1;
          }
        }
      }
      catch (Throwable t)
      {
        Logger2.printException("TVKReport-playerParam[TVKPlayerParamReport.java]", t);
      }
    }
    if (videoInfo.isHevc())
    {
      this.reporter.vencType = 2;
      this.reporter.noHevcRea = 0L;
    }
    else
    {
      this.reporter.vencType = 1;
      // The reason for no HEVC is checked in order: 3 if invalidFlag is set, else 2 if the cookie
      // parses to a positive number, else 1.
      if (this.reporter.invalidFlag) {
        this.reporter.noHevcRea = 3L;
      } else if (FileUtils2.parseInt(this.reporter.cookie, 0) > 0) {
        this.reporter.noHevcRea = 2L;
      } else {
        this.reporter.noHevcRea = 1L;
      }
    }
    this.reporter.playerTypeCode = videoInfo.getDownloadType();
  }
}
