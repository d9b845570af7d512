package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Which calls and engine callbacks the player wrapper takes in which play state. States: 0 new,
 * 1 reset after an error, 2 opened, 3 video info received, 4 preparing, 5 prepared, 6 playing,
 * 7 paused, 8 complete, 9 stopping, 10 stopped, 12 released. Calls are numbered as the wrapper
 * logs them (2 open, 7 start, 8 pause, 9 stop, 11 switch definition, 12 switch audio track,
 * 13 release, 14 seek, 33 prepare, 34 seek live, 37 select track, 39 deselect track, 41 preload).
 */
class TVKPlayerStateStrategy {

    private static boolean between(int state, int from, int to) {
        return state >= from && state <= to;
    }

    /** Nothing is taken after release; the calls below need their playback to be far enough. */
    static boolean validStateCall(int call, PlayerStateMachine stateMachine) {
        int state = stateMachine.getState();
        if (state == 12) {
            return false;
        }
        switch (call) {
            case 2:
                return state == 0 || state == 1 || state == 9 || state == 10;
            case 7:
                return between(state, 5, 8);
            case 8:
                return between(state, 5, 7);
            case 9:
                return between(state, 2, 8);
            case 11:
            case 12:
            case 37:
            case 39:
                return between(state, 3, 8);
            case 14:
            case 34:
                return between(state, 5, 8);
            case 33:
            case 41:
                return state == 3;
            default:
                return true;
        }
    }

    /** Engine callbacks count only while a playback is under way (opened to complete). */
    static boolean validStateCallback(int callback, PlayerStateMachine stateMachine) {
        return between(stateMachine.getState(), 2, 8);
    }
}
