/*
 * Base for playlist rows: two flags mark whether a row is the selected one and whether it is
 * playing, and an untyped reference is attached and cleared by the bind and unbind pair.
 */
package com.ralsadex.cyberui.status.statusbar.impl.music.data;

public class ListItemData {
    private boolean currentPlay;
    private boolean playing;
    private Object obj;

    public boolean isCurrentPlay() {
        return currentPlay;
    }

    public void setCurrentPlay(boolean currentPlay) {
        this.currentPlay = currentPlay;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void bindViewHolder(Object obj) {
        this.obj = obj;
    }

    public void unBindViewHolder() {
        this.obj = null;
    }

    public Object getViewHolder() {
        return obj;
    }

    /**
     * Returns 0 for every instance, since neither shown subclass overrides it.
     */
    public int getId() {
        return 0;
    }
}
