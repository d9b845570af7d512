package com.ixigua.commonui.click;

import android.view.View;

/** Stand-in for the ixigua click listener: a click listener that ignores quick repeat clicks. */
public abstract class OnViewClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    public abstract void onViewClick(View v);

    @Override
    public final void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }
}
