package com.ss.android.videoshop.utils;

/** Stand-in for the video shop's clarity names: the label of a definition such as "720p". */
public final class VideoClarityUtils {
    private VideoClarityUtils() {
    }

    public static String getDefinitionStr(String definition) {
        if (definition == null) {
            return "";
        }
        switch (definition.toLowerCase()) {
            case "360p":
                return "流畅";
            case "480p":
                return "标清";
            case "720p":
                return "高清";
            case "1080p":
                return "超清";
            case "2k":
            case "4k":
                return "蓝光";
            default:
                return "";
        }
    }
}
