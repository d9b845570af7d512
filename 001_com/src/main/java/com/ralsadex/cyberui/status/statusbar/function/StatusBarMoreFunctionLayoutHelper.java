package com.ralsadex.cyberui.status.statusbar.function;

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
        // musicPlaying and musicPause post their view work to the UI thread. Any other state code
        // is ignored.
        switch (state) {
            case 3: // playing
                mLayout.musicPlaying();
                break;
            case 2: // paused
                mLayout.musicPause();
                break;
            case 1: // stopped
                mLayout.removeMusicStatusBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void playInfoChanged(MusicInfoBean info) {
        // The layout applies the info only once the music item exists.
        mLayout.setMusicInfo(info);
    }
}
