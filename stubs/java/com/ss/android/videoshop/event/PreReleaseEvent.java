package com.ss.android.videoshop.event;

import com.ss.android.videoshop.entity.PlayEntity;

/** Stand-in for the video shop's pre-release event (type 115): the entity about to be released. */
public class PreReleaseEvent extends CommonLayerEvent {
    private final PlayEntity playEntity;

    public PreReleaseEvent(PlayEntity playEntity) {
        super(115);
        this.playEntity = playEntity;
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }
}
