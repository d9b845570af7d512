/*
 * Launcher processor for the standard mode; it is always supported.
 */
package com.ralsadex.cyberui.modechange.processor;

public class ModeChangeStandardProcessor extends ModeChangeLauncherProcessor {
    @Override
    public boolean isSupportMode() {
        return true;
    }
}
