package com.ss.android.ott.ottplayersdk;

/** The network client the player engine is given for its own requests. */
public class TTMediaPlayerNetClient {
    private static final TTMediaPlayerNetClient INSTANCE = new TTMediaPlayerNetClient();

    private TTMediaPlayerNetClient() {
    }

    public static TTMediaPlayerNetClient getInstance() {
        return INSTANCE;
    }
}
