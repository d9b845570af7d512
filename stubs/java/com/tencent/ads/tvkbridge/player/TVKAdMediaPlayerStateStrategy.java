package com.tencent.ads.tvkbridge.player;

/**
 * Stand-in for the video ad SDK's check of the ad player's calls against its state (the ad SDK
 * can't be had). Calls: 2 open, 3 audio, 4 surface, 5 start, 6 pause, 7 stop, 9 seek, 12
 * position. Callbacks: 1 prepared, 2 complete, 4 error, 5 seek complete, 6 video size.
 */
public class TVKAdMediaPlayerStateStrategy {
    private final TVKAdMediaPlayerState state;

    public TVKAdMediaPlayerStateStrategy(TVKAdMediaPlayerState state) {
        this.state = state;
    }

    public boolean validStateCall(int call) {
        int s = state.state();
        switch (call) {
            case 2:
                return s == 1 || s == 7 || s == 8 || s == 9;
            case 5:
                return s == 4 || s == 5 || s == 6;
            case 6:
                return s == 5 || s == 6;
            case 7:
                return s >= 3 && s <= 7;
            case 3:
            case 4:
            case 9:
            case 12:
                return s >= 3 && s <= 6;
            default:
                return false;
        }
    }

    public boolean validStateCallback(int callback) {
        int s = state.state();
        switch (callback) {
            case 1:
                return s == 3;
            case 2:
            case 5:
            case 6:
                return s >= 4 && s <= 6;
            case 4:
                return s >= 3 && s <= 6;
            default:
                return false;
        }
    }
}
