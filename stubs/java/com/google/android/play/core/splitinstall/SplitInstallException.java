package com.google.android.play.core.splitinstall;

/** Stand-in for the split-install framework's failure of a request, with its error code. */
public class SplitInstallException extends Exception {
    private final int errorCode;

    public SplitInstallException(int errorCode) {
        super("split install error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
