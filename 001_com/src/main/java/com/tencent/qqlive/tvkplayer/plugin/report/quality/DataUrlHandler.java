/*
 * Parses the segment URL string carried by a SegmentInfo message into the reporter's integer
 * adPlayErr field.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.SegmentInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;

class DataUrlHandler
  implements PlayerParamReporter.MessageCallback
{
  final PlayerParamReporter reporter;

  DataUrlHandler(PlayerParamReporter reporter)
  {
    this.reporter = reporter;
  }
  
  @Override
  public void onMessage(Message message)
  {
    try
    {
      String segmentUrl = ((SegmentInfo)message.obj).segmentUrl;
      // 0 is passed as the second argument to the parse helper.
      this.reporter.adPlayErr = FileUtils2.parseInt(segmentUrl, 0);
    }
    catch (Exception e)
    {
      // Any exception here, such as an obj that is not a SegmentInfo, is logged, and adPlayErr
      // keeps its previous value because the assignment never ran.
      Logger2.printException("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
    }
  }
}
