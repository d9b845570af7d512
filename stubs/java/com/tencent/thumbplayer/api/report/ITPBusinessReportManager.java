/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.report;

/** Where the engine gets the app's details for its own reports. */
public interface ITPBusinessReportManager {
    void setReportInfoGetter(TPVodReportInfo info);
}
