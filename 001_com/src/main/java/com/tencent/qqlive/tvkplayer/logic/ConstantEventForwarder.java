package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.PluginStub;

class ConstantEventForwarder implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    ConstantEventForwarder(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(final int what, final long info, final long content, final Object obj) {
        final PluginStub description = new PluginStub();

        final int EXIT_SUCCEED = 10200;
        manager.pushEvent(EXIT_SUCCEED, 0, 0, null, description);
    }

}
