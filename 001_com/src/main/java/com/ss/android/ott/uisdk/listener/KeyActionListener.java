package com.ss.android.ott.uisdk.listener;

/** A key on a view: pressed, held long, released. */
public interface KeyActionListener {
    void onKeyDown(int keyCode);

    void onKeyLongPress(int keyCode);

    void onKeyUp(int keyCode);
}
