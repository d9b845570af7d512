package com.tencent.qqlive.tvkplayer.tools.utils;

/** The log of the player's plugins: their lines go to the player's log (Logger2). */
public class PlayerLogger {
    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }
}
