/*
 * Turns media playback callbacks into calls on the layout it was built with. Playing and paused
 * show the music bar in that state, stopped schedules its removal, and track info changes go to
 * setMusicInfo. The layout posts each change to its view, so the work runs on the UI thread.
 */
package com.ralsadex.cyberui.status.statusbar.function;

import android.media.session.PlaybackState;
import android.os.Handler;

import com.ralsadex.cyberui.status.statusbar.impl.music.data.MusicInfoBean;
import com.ralsadex.cyberui.status.statusbar.impl.music.utils.MusicStateUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

public class StatusBarMoreFunctionLayoutHelper implements MusicStateUtils.MusicPlayStateChangedListener,
        MusicStateUtils.MusicPlayInfoChangedListener {

    private StatusBarMoreFunctionLayout mLayout;
    private final Handler mHandler;

    public StatusBarMoreFunctionLayoutHelper(StatusBarMoreFunctionLayout layout) {
        mLayout = layout;
        mHandler = ThreadUtils.getMainHandler();

        init();
    }

    private void init() {
    }

    @Override
    public void playStateChanged(int state) {
        switch (state) {
            case PlaybackState.STATE_PLAYING:
                mLayout.musicPlaying();
                break;
            case PlaybackState.STATE_PAUSED:
                mLayout.musicPause();
                break;
            case PlaybackState.STATE_STOPPED:
                mLayout.removeMusicStatusBar();
                break;
            // Buffering, connecting, error and other states leave the bar unchanged.
            default:
                break;
        }
    }

    @Override
    public void playInfoChanged(MusicInfoBean info) {
        mLayout.setMusicInfo(info);
    }
}
