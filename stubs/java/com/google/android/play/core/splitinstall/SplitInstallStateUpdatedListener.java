package com.google.android.play.core.splitinstall;

/** Stand-in for the split-install framework's listener of session states (see SplitInstallService). */
public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
