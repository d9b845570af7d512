/*
 * Handles a video-info event: the net video info in the NetVideoState is copied into the reporter
 * first, then its extra string, parsed as an integer with 0 as the default argument, goes to
 * dispatchCommand as the code for stage 8.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;

class MediaInfoHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   MediaInfoHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      NetVideoState videoState = (NetVideoState)obj;
      this.reporter.fillNetVideoInfo(videoState.netVideoInfo);
      int code = FileUtils2.parseInt(videoState.extra, 0);
      this.reporter.dispatchCommand(8, code);
   }
}
