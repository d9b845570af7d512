package com.ralsadex.cyberui.middleware.util;

import java.util.Timer;

/** A timer of the launcher's own, on a daemon thread, so that it never keeps the process alive. */
public class MyTimer extends Timer {
    public MyTimer() {
        super(true);
    }
}
