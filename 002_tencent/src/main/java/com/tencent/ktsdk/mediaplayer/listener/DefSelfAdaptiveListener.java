/*
 * Lets the underlying player ask which definition to use during adaptive playback. The target and
 * current definitions go to PlayDefinitionUtils.resolveDefinition, and its result is logged and
 * returned to the player as the answer.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class DefSelfAdaptiveListener extends BaseListener implements ITVKMediaPlayer.OnDefSelfAdaptiveListener {

    public DefSelfAdaptiveListener(KttvMediaPlayerInstance player) {
        super(player);
    }

    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer iplayer, String desDef, String currentDef) {
        String rstDef = PlayDefinitionUtils.resolveDefinition(desDef, currentDef);
        CommonLog.info(tag, "### onDefSelfAdaptive currentDef:" + desDef + ", desDef:" + currentDef + ", rstDef:" + rstDef);
        return rstDef;
    }


}
