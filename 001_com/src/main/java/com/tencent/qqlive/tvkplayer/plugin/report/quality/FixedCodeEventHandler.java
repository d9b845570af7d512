package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class FixedCodeEventHandler implements PlayerParamReporter.EventCallback2 {
    final PlayerParamReporter owner;

    FixedCodeEventHandler(PlayerParamReporter owner) {
        this.owner = owner;
    }

    @Override
    public int handleEvent(int event, int code, int value, String content, Object extra) {
        return 4111;
    }
}
