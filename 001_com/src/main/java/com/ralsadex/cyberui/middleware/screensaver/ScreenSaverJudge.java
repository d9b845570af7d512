/*
 * Veto hook: returning false from needScreenSaver keeps the screen saver stopped.
 */
package com.ralsadex.cyberui.middleware.screensaver;

public interface ScreenSaverJudge {

    boolean needScreenSaver();
}
