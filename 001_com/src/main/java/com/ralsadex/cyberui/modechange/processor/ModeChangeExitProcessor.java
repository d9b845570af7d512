/*
 * Launcher processor that is always supported and starts the guide with the exit flag set.
 */
package com.ralsadex.cyberui.modechange.processor;

public class ModeChangeExitProcessor extends ModeChangeLauncherProcessor {
    @Override
    protected boolean isExitMode() {
        return true;
    }

    @Override
    public boolean isSupportMode() {
        return true;
    }
}
