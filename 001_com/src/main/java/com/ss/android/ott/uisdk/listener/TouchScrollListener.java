package com.ss.android.ott.uisdk.listener;

/**
 * A touch scroll of a list: it began, and it ended (whether the focused row is still the one at
 * the center, and whether the list was flung).
 */
public interface TouchScrollListener {
    void onTouchScrollStart();

    void onTouchScrollStop(boolean focusAtCenter, boolean fling);
}
