/*
 * Callback interface that reports a vertical scroll state as an int.
 */
package com.ralsadex.cyberui.application.utils;

public interface ScrollListener {
    void onVScrollState(int state);
}
