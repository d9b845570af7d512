package com.tencent.qqlive.tvkplayer.tools.utils;

/**
 * The totals of one play that a quality report settles: loading, stalls and the error; the
 * on-demand quality report adds the player, the skips of the video and the audio, the second
 * buffers, the test, definition and codec of the answer, and the guid.
 */
public class PlayStatistics {
    private long loadingTime;
    private long blockDuration;
    private int blockCount;
    private String errorCode = "0";
    private String definition = "";
    private int playerType;
    private int videoJumpCount;
    private int audioJumpCount;
    private int secondBufferCount;
    private int testId;
    private int definitionId;
    private int codecType;
    private String guid = "";

    public void reset() {
        loadingTime = 0;
        blockDuration = 0;
        blockCount = 0;
        errorCode = "0";
        definition = "";
        playerType = 0;
        videoJumpCount = 0;
        audioJumpCount = 0;
        secondBufferCount = 0;
        testId = 0;
        definitionId = 0;
        codecType = 0;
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

    public void addBufferDuration(long duration) {
        this.blockDuration += duration;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setVideoJumpCount(int count) {
        this.videoJumpCount = count;
    }

    public void setAudioJumpCount(int count) {
        this.audioJumpCount = count;
    }

    public void setSecondBufferCount(int count) {
        this.secondBufferCount = count;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setDefinitionId(int definitionId) {
        this.definitionId = definitionId;
    }

    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** The error the play ended with, and the definition it played. */
    public void setErrorInfo(String errorCode, String definition) {
        this.errorCode = errorCode;
        this.definition = definition;
    }

    @Override
    public String toString() {
        return "loading:" + loadingTime + ", block:" + blockCount + "/" + blockDuration + "ms, error:" + errorCode
                + ", definition:" + definition + "/" + definitionId + ", player:" + playerType + ", jumps:"
                + videoJumpCount + "/" + audioJumpCount + ", second buffers:" + secondBufferCount + ", test:" + testId
                + ", codec:" + codecType + ", guid:" + guid;
    }
}
