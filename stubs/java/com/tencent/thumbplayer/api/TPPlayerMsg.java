/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** Objects that come with the engine's info events. */
public class TPPlayerMsg {
    /** Download progress of the playing source. */
    public static class TPDownLoadProgressInfo {
        public int playableDurationMS;
        public int downloadSpeedKBps;
        public long currentDownloadSize;
        public long totalFileSize;
    }

    /** The CDN server a source plays from. */
    public static class TPCDNURLInfo {
        public String url;
        public String cdnIp;
        public String uIp;
        public String errorStr;
    }

    /** The streaming protocol in use. */
    public static class TPProtocolInfo {
        public String protocolName;
        public String protocolVersion;
    }

    /** The picture area to show. */
    public static class TPVideoCropInfo {
    }
}
