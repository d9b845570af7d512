/*
 * Operations for a logo display that is prepared, started, paused, faded, positioned, sized and
 * attached to a view group.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.ViewGroup;

public interface LogoDisplay {
    void prepare() throws IllegalStateException;

    void start();

    void pause();

    void setAlpha(int alpha);

    void setPosition(int x, int y);

    void setSize(int width, int height);

    void attach(ViewGroup viewGroup);
}
