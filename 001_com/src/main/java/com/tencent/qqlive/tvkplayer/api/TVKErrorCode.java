package com.tencent.qqlive.tvkplayer.api;

/** Detail error codes the player reports itself, beside the ones the engine and the servers give. */
public class TVKErrorCode {
    /** The video-info answer listed no definition. */
    public static final int CGI_DEFLIST_EMPTY = 1300080;
    /** The engine did not finish preparing in time. */
    public static final int PLAYER_ERR_PREPARED_TIMEOUT = 111003;
    /** The engine stayed buffering for too long. */
    public static final int PLAYER_ERR_BUFFERING_TIMEOUT = 111004;
}
