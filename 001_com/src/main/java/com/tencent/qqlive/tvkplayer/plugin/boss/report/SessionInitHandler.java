/*
 * Starts a new play session on the reporter from a PlayRequestInfo. The video id becomes playUrl,
 * serialNumber goes up by one, and a fresh random UUID string becomes the play serial number. The
 * user info and video info of the request are passed on, and no stage is dispatched.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;

import java.util.UUID;

class SessionInitHandler implements BossCmdVvReport.EventListener {
   final BossCmdVvReport reporter;

   SessionInitHandler(BossCmdVvReport reporter) {
      this.reporter = reporter;
   }

   @Override
   public void handleEvent(int type, int arg1, int arg2, String msg, Object obj) {
      PlayRequestInfo requestInfo = (PlayRequestInfo)obj;
      this.reporter.playUrl = requestInfo.videoId;
      this.reporter.serialNumber = this.reporter.serialNumber + 1;
      this.reporter.reportData.playSerialNumber = UUID.randomUUID().toString();
      this.reporter.updateUserInfo(requestInfo.userInfo);
      this.reporter.updatePlayerVideoInfo(requestInfo.videoInfo);
   }
}
