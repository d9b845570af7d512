package com.ss.android.videoshop.api;

/** Stand-in for the video shop's key callback: the remote keys pressed on a full-screen player. */
public interface IKeyEventCallback {
    void onKeyCodeClick(int keyCode);

    void onKeyCodeLongPress(int keyCode);
}
