/*
 * Listener passed to setOnVideoTipsListener for focus and loading-state changes.
 */
package com.ralsadex.cyberui.widget.block;

public interface VideoTipsListener {

    public void onFocusChanged(boolean hasFocus);

    public void onLoadingStateChanged(boolean loading);
}
