/*
 * Ignores all arguments and returns 4106, which PlayerParamReporter.onEvent queues with the event
 * data for the message callback registered under 4106.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class Event4106Code implements PlayerParamReporter.EventCallback2 {
    final PlayerParamReporter reporter;

    Event4106Code(PlayerParamReporter outer) {
        this.reporter = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.PlayerParamReporter.EventCallback2
    public int handleEvent(int type, int extra1, int extra2, String msg, Object data) {
        return 4106;
    }
}
