package com.ss.android.ott.uisdk.longvideo.utils.report;

import com.ss.android.videoshop.event.CommonLayerEvent;

/** An event the feed sends to the player's layers: 10043 previous, 10044 next, 10048 chosen. */
public class PlayerLayerEvent extends CommonLayerEvent {
    public PlayerLayerEvent(int type) {
        super(type);
    }
}
