/*
 * Contract for a screen saver backend that can be started and stopped.
 */
package com.ralsadex.cyberui.middleware.screensaver;

public interface IScreenSaver {
    void startScreenSaver();

    void stopScreenSaver();
}
