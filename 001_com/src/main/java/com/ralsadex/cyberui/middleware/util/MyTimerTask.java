package com.ralsadex.cyberui.middleware.util;

import java.util.TimerTask;

/** A task for MyTimer. */
public abstract class MyTimerTask extends TimerTask {
}
