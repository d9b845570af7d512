package com.ss.ttm.player;

/** Stand-in for the TTM player's PlaybackParams: the playback speed. */
public class PlaybackParams {
    private float speed = 1f;

    public float getSpeed() {
        return speed;
    }

    public PlaybackParams setSpeed(float speed) {
        this.speed = speed;
        return this;
    }
}
