package com.ss.android.videoshop.event;

import android.view.KeyEvent;

/** Stand-in for the video shop's key click event (type 601): a remote key pressed on the player. */
public class KeyCodeClickEvent extends CommonLayerEvent {
    private final KeyEvent keyEvent;

    public KeyCodeClickEvent(KeyEvent keyEvent) {
        super(601);
        this.keyEvent = keyEvent;
    }

    public int getKeyCode() {
        return keyEvent.getKeyCode();
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
}
