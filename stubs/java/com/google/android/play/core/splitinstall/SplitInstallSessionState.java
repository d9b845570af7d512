/*
 * Carries one session's values, set once in the constructor and read through getters; only
 * splitVersion is a public, writable field.
 */
package com.google.android.play.core.splitinstall;

import java.util.List;

/**
 * Stand-in for the split-install framework's state of a session: its status (2 downloading,
 * 3 downloaded, 4 installing, 5 installed, 6 failed, 101 update check done), error code, splits,
 * bytes and the splits' version.
 */
public class SplitInstallSessionState {
    public String splitVersion;
    private final int sessionId;
    private final int status;
    private final int errorCode;
    private final List<String> moduleNames;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    public SplitInstallSessionState(int sessionId, int status, int errorCode, List<String> moduleNames,
                                    long bytesDownloaded, long totalBytesToDownload, String splitVersion) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.moduleNames = moduleNames;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.splitVersion = splitVersion;
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }
}
