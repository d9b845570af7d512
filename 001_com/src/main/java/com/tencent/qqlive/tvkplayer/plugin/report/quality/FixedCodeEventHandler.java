package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class FixedCodeEventHandler implements SetAudioGainHandler.EventCallback2 {
    final SetAudioGainHandler owner;

    FixedCodeEventHandler(SetAudioGainHandler owner) {
        this.owner = owner;
    }

    @Override
    public int handleEvent(int event, int code, int value, String content, Object extra) {
        return 4111;
    }
}
