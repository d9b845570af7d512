/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.report;

/** The app's details sent with the engine's reports. */
public class TPVodReportInfo {
    public int scenesId;
    public String configId;
    public long platform;
    public String guid;
    public String appVersion;
}
