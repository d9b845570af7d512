package com.ss.android.ott.uisdk.longvideo;

/** A feed request that the server answered without usable content; offset is the next page's. */
public class LVFeedException extends Exception {
    private final long offset;

    public LVFeedException(String message, long offset) {
        super(message);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
