package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Names of the engine's info codes for the log. */
class TVKPlayerWrapperMsg {
    static String StringDefine(int what) {
        return "player info " + what;
    }
}
