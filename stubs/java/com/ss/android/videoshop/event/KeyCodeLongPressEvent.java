package com.ss.android.videoshop.event;

import android.view.KeyEvent;

/** Stand-in for the video shop's key long-press event (type 602). */
public class KeyCodeLongPressEvent extends CommonLayerEvent {
    private final KeyEvent keyEvent;

    public KeyCodeLongPressEvent(KeyEvent keyEvent) {
        super(602);
        this.keyEvent = keyEvent;
    }

    public int getKeyCode() {
        return keyEvent.getKeyCode();
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
}
