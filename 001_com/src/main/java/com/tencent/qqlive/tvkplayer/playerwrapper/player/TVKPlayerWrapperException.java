package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * An error inside the player wrapper, with what handling it needs. The wrapper's handleException
 * sends it by severity: 1 only reported, 2 playback stops and the error listener hears it, 3 a
 * programming error (thrown in debug builds, else handled as 2), 4 playback is retried from the
 * playback config it carries, 5 the state machine is put into error.
 */
public class TVKPlayerWrapperException extends RuntimeException {
    public final ExceptionDetail detail = new ExceptionDetail();
    public final CodeInfo codeInfo = new CodeInfo();
    public final ErrorExtra extra = new ErrorExtra();

    /** Severity, message, the state it happened in, and where playback was. */
    public static class ExceptionDetail {
        public int severity;
        public String message = "";
        public int state;
        public long positionMs;
        public int type;
        public int startMode;
    }

    /** Error category (module), main code and detail code, as the error listener hears them. */
    public static class CodeInfo {
        public int category;
        public int mainCode;
        public int subCode;
    }

    /** For a retry: the kind of retry, and the playback config to retry with. */
    public static class ErrorExtra {
        public int type;
        public final PlayerWrapperModels.PlaybackConfig playbackConfig = new PlayerWrapperModels.PlaybackConfig();
    }

    @Override
    public String getMessage() {
        return "severity:" + detail.severity + ", state:" + detail.state + ", code:" + codeInfo.category + "."
                + codeInfo.mainCode + "." + codeInfo.subCode + ", " + detail.message;
    }
}
