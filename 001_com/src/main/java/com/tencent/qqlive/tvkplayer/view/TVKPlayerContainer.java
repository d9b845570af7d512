/*
 * Keeps one display view at child index 0 so that views added later draw above it.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The player's frame: the display view at the bottom, overlays above it. */
public class TVKPlayerContainer extends FrameLayout implements PlayerViewHolder {
    private View displayView;

    public TVKPlayerContainer(Context context) {
        super(context);
    }

    protected void setDisplayView(View view) {
        // Removing the previous view first means a replacement never leaves two display views in
        // the frame.
        if (displayView != null) {
            removeView(displayView);
        }
        displayView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getCurrentDisplayView() {
        return displayView;
    }
}
