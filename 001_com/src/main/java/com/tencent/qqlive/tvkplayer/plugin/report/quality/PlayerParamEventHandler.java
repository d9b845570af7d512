/*
 * Stores the decode mode carried by a player-parameter event on the reporter. It returns 4098,
 * with a log line, when the mode differs from the default, and -1 when it is the default. The
 * event type and extra arguments are not consulted.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerConstants;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class PlayerParamEventHandler implements PlayerParamReporter.EventCallback2 {
    private final static String TAG = "TVKReport-playerParam[TVKPlayerParamReport.java]";
    final PlayerParamReporter owner;

    PlayerParamEventHandler(PlayerParamReporter owner) {
        this.owner = owner;
    }

    @Override
    public int handleEvent(int type, int extra1, int extra2, String msg, Object data) {
        // decMode is stored even when default; data must be a non-null Integer.
        owner.decMode = (Integer) data;
        if (owner.decMode != PlayerConstants.DEC_MODE_DEFAULT) {
            Logger2.info(TAG, "TVKPlayerParamReport:report115300");
            return 4098;
        }
        return -1;
    }
}
