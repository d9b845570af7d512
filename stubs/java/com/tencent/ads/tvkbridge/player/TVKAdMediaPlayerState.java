package com.tencent.ads.tvkbridge.player;

/**
 * Stand-in for the video ad SDK's ad player state (the ad SDK can't be had): 1 idle, 3 preparing,
 * 4 prepared, 5 playing, 6 paused, 7 complete, 8 stopped, 9 error.
 */
public class TVKAdMediaPlayerState {
    private volatile int state = 1;

    public int state() {
        return state;
    }

    public void changeState(int newState) {
        state = newState;
    }

    @Override
    public String toString() {
        return String.valueOf(state);
    }
}
