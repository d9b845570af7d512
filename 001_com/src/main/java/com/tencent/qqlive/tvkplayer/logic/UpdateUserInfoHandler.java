/*
 * Hands the TVKUserInfo in msg.obj to the host callback's handleUpdateUserInfo. msg.obj must be of
 * that type or null, otherwise the cast throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

class UpdateUserInfoHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    UpdateUserInfoHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleUpdateUserInfo((TVKUserInfo) msg.obj);
    }
}
