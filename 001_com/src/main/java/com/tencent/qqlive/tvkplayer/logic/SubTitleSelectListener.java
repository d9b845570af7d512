/*
 * Handles a subtitle selection. It first reports info code 64 with the raw value, then pushes a
 * subtitle switch start event carrying the matched subtitle, or null when there is no match.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class SubTitleSelectListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    SubTitleSelectListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventCode, long param, long param2, Object value) {
        // This report is sent before any lookup, so it goes out even when the value matches
        // nothing.
        this.playerManager.mPlayerManagerCallBack.onInfo(this.playerManager.player, 64, value);
        TVKNetVideoInfo.SubTitle selectedSubtitle = null;
        // A lookup runs only when the manager has net video info and the value is a String. Any
        // other case falls through to the error log and a null subtitle.
        if (this.playerManager.mNetVideoInfo != null && value instanceof String) {
            String subtitleName = (String) value;
            for (TVKNetVideoInfo.SubTitle subTitle : this.playerManager.mNetVideoInfo.getSubTitleList()) {
                // The first subtitle whose language or name equals the value, ignoring case, wins.
                // For example, "EN" matches a language "en".
                if ((subTitle.getmLang() != null && subTitle.getmLang().equalsIgnoreCase(subtitleName))
                        || (subTitle.getmName() != null && subTitle.getmName().equalsIgnoreCase(subtitleName))) {
                    selectedSubtitle = subTitle;
                    break;
                }
            }
            // selectedSubtitle stays null when nothing matched. The return keeps the fallback push
            // below from also running.
            this.playerManager.pushEvent(TVKEventId.PLAYER_State_Subtitle_Switch_Start, 0, 0, null, selectedSubtitle);
            return;
        }
        // This path is also taken when net video info exists but the value is not a String.
        Logger2.error(this.playerManager.TAG, "netvideoinfo is null");
        this.playerManager.pushEvent(TVKEventId.PLAYER_State_Subtitle_Switch_Start, 0, 0, null, null);
    }
}
