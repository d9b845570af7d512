/*
 * Returns the fixed code 4111 for every event, whatever type, extras, message or data it is given,
 * and keeps a reference to its reporter.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class FixedCodeEventHandler implements PlayerParamReporter.EventCallback2 {
    final PlayerParamReporter owner;

    FixedCodeEventHandler(PlayerParamReporter owner) {
        this.owner = owner;
    }

    @Override
    public int handleEvent(int type, int extra1, int extra2, String msg, Object data) {
        return 4111;
    }
}
