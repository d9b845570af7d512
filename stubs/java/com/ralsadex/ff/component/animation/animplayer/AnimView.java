package com.ralsadex.ff.component.animation.animplayer;

import android.content.Context;
import android.view.View;

import com.ralsadex.ff.component.animation.animplayer.inter.IAnimListener;

import java.io.File;

/**
 * Stand-in for the alpha-video animation player's view. The player decodes an MP4 and renders it
 * with OpenGL, which is not rebuilt here: this view draws nothing, but keeps the player's state
 * (running, loop count) and tells its listener that a readable file started and that a stop
 * ended it, and that a missing file failed.
 */
public class AnimView extends View {

    private IAnimListener listener;
    private int loop = 1;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        if (file == null || !file.canRead()) {
            if (listener != null) {
                listener.onFailed(-1, "file can't read: " + file);
            }
            return;
        }
        running = true;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    public void stopPlay() {
        if (!running) {
            return;
        }
        running = false;
        if (listener != null) {
            listener.onVideoComplete();
        }
    }
}
