package com.tencent.qqlive.tvkplayer.aispeed.objects;

import java.util.ArrayList;
import java.util.List;

/** One segment's smart speed data: the speed ratio of each stretch of the video (ms). */
public class SmartSpeedResult {
    public String protocol;
    public String version;
    public String aiVersion;
    public String type;
    public String namespace;
    public final List<SmartSpeedSegment> segments = new ArrayList<>();

    public static class SmartSpeedSegment {
        public int startTime;
        public int endTime;
        public float speedRate;
    }
}
