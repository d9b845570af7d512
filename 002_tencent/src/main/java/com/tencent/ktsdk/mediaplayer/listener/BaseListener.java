/*
 * Holds the wrapping player instance and the log tag shared by the player listener adapters that
 * extend it.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;

class BaseListener {
    KttvMediaPlayerInstance player;
    static String tag = "PlayerListener";

    BaseListener(KttvMediaPlayerInstance player) {
        this.player = player;
    }
}
