package com.tencent.qqlive.tvkplayer.tools.utils;

/** Reads numbers from the texts of answers and settings. */
public class ParseUtils {
    /** The number in the text, or the default when it is null or not a number. */
    public static int toInt(String text, int defaultValue) {
        return FileUtils2.parseInt(text, defaultValue);
    }
}
