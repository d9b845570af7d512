package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Default values the player core shares. */
public class PlayerConstants {
    /** Decoder mode when the engine has reported none. */
    public static final int DEC_MODE_DEFAULT = 0;
    /** Value of a string-queue engine option that adds nothing. */
    public static final String[] DEFAULT_STRING_PARAM = new String[0];
}
