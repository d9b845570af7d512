/*
 * Callback interface with one notice for video start and one for video stop.
 */
package com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces;

public interface ContentStateListener {
    void onVideoStart();

    void onVideoStopp();
}
