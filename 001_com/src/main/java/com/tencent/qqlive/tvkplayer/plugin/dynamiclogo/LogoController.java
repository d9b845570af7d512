/*
 * Contract for a logo overlay: lifecycle calls, container and offset, alpha and delay setters,
 * logo info, and a draw returning success.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;

public interface LogoController {
    void init();

    void reset();

    void release();

    void setContainer(ViewGroup container);

    void setOffset(int x, int y);

    void setAlpha(int alpha);

    void setDelay(long delay);

    boolean draw();

    void stop();

    void setLogoInfo(LogoInfo logoInfo);
}
