package com.tencent.qqlive.tvkplayer.tools.utils;

/** The totals of one play that a quality report settles: loading, stalls and the error. */
public class PlayStatistics {
    private long loadingTime;
    private long blockDuration;
    private int blockCount;
    private String errorCode = "0";
    private String definition = "";

    public void reset() {
        loadingTime = 0;
        blockDuration = 0;
        blockCount = 0;
        errorCode = "0";
        definition = "";
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    public void setBlockDuration(long blockDuration) {
        this.blockDuration = blockDuration;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    /** The error the play ended with, and the definition it played. */
    public void setErrorInfo(String errorCode, String definition) {
        this.errorCode = errorCode;
        this.definition = definition;
    }

    @Override
    public String toString() {
        return "loading:" + loadingTime + ", block:" + blockCount + "/" + blockDuration + "ms, error:" + errorCode
                + ", definition:" + definition;
    }
}
