package com.tencent.qqlive.tvkplayer.view;

import android.view.View;

/** Holds the view the picture is currently drawn on. */
public interface PlayerViewHolder {
    View getCurrentDisplayView();
}
