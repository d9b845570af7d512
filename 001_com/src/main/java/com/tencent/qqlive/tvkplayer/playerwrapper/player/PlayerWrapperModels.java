/*
 * Holds the mutable per-playback state that the wrapper reads and writes: parsed media properties,
 * the track list, a request id counter, state counters and the playback config. It also holds the
 * net video info, from which the HDR, super-resolution, DRM and audio-only answers are derived.
 * Getters hand out live references, so callers share these objects with the model. recycle and
 * reset both run resetState, which swaps in fresh nested objects and sets several scalar fields
 * back to their starting values. After a reset, references taken earlier no longer follow the
 * model.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.thumbplayer.api.TPPlayerMsg;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements logContext and recycle for the PlayerCallback and LooperHolder roles. logTag stays
 * null until logContext runs.
 */
class PlayerWrapperModels implements PlayerCallback, LooperHolder {
    private String logTag;

    /*media info*/
    private MediaInfo2 mediaInfo;

    /*track list*/
    private ArrayList<TVKTrackInfo> trackInfos;

    private StateCounters stateCounters;
    private int lastStatus;
    private long lastPosition;
    /**
     * The source of request ids, starting at 1. This object lives across resets, which only set
     * its value back to 1.
     */
    private AtomicInteger requestIdGenerator;
    private TVKNetVideoInfo netVideoInfo;
    /**
     * Written only through setSourceType. It is separate from mediaSource's own type, which is
     * what isOfflinePlay reads.
     */
    private int sourceType;

    private long durationMs;
    private long timestamp;
    private String streamUrl;
    private String sessionId;
    private boolean ready;
    private boolean prepared;
    private int playMode;

    private PlaybackConfig playbackConfig;
    private int startMode;
    private int errorCount;
    private int typeId;
    private int streamIndex;
    private int viewMode;
    private long cacheThreshold;
    private long timeOffset;
    private MediaSource mediaSource;
    private TPPlayerMsg.TPVideoCropInfo cropInfo;
    /**
     * Final and created once, so resetState never replaces it and its fields survive recycle.
     */
    private final ReportInfo reportInfo = new ReportInfo();
    private int downloadProgress;
    private int downloadSpeed;
    private long seekPosition;
    private int seekMode;
    private TVKTrackInfo audioTrackInfo;
    private TVKTrackInfo subtitleTrackInfo;

    PlayerWrapperModels() {
        // Must be created before resetState runs, because resetState calls set(1) on it; in the
        // other order that call would throw NullPointerException.
        requestIdGenerator = new AtomicInteger(1);
        resetState();
    }

    /**
     * Swaps in new objects instead of clearing the old ones: mediaInfo, stateCounters,
     * netVideoInfo, playbackConfig and trackInfos are replaced, so anything still holding an old
     * instance keeps the old data. startMode returns to 1, lastStatus and cacheThreshold to -1,
     * and the request counter to 1.
     */
    private void resetState() {
        mediaInfo = new MediaInfo2();
        stateCounters = new StateCounters();
        sourceType = 0;
        mediaSource = null;
        startMode = 1;
        netVideoInfo = new TVKNetVideoInfo();
        playbackConfig = new PlaybackConfig();
        timestamp = 0;
        streamUrl = null;
        lastStatus = -1;
        typeId = 0;
        lastPosition = 0;
        errorCount = 0;
        cacheThreshold = -1;
        playMode = 0;

        requestIdGenerator.set(1);
        prepared = false;
        cropInfo = null;

        trackInfos = new ArrayList<>();
        timeOffset = 0;
    }

    void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    int getLastStatus() {
        return lastStatus;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    /**
     * Returns the live list that addTrackInfo appends to. resetTrackList and resetState swap in a
     * new list instead of clearing this one.
     */
    public ArrayList<TVKTrackInfo> getTrackInfos() {
        return trackInfos;
    }

    /**
     * getAndIncrement returns the value before adding one. The first call after construction or a
     * reset gives 1, the next gives 2, so ids repeat after any reset.
     */
    public int nextRequestId() {
        return requestIdGenerator.getAndIncrement();
    }

    /**
     * True only when the current definition is named "hdr10" and its video codec value is 3. It is
     * false when either the info or the current definition is null.
     */
    boolean isHdr10() {
        if (netVideoInfo != null && netVideoInfo.getCurDefinition() != null
                && netVideoInfo.getCurDefinition().getDefn().equals("hdr10")
                && netVideoInfo.getCurDefinition().getVideoCodec() == 3) {
            return true;
        }
        return false;
    }

    boolean isReady() {
        return ready;
    }

    boolean isPrepared() {
        return prepared;
    }

    long getDurationMs() {
        return durationMs;
    }

    @Override
    public void logContext(LogFormatter formatter) {
        logTag = LogFormatter.format(formatter);
    }

    int getSourceType() {
        return sourceType;
    }

    MediaInfo2 getMediaInfo() {
        return mediaInfo;
    }

    MediaSource getMediaSource() {
        return mediaSource;
    }

    /**
     * True when the current definition reports a super-resolution value above 0. A null info or
     * definition gives false.
     */
    boolean isSuperResolution() {
        return (netVideoInfo != null && netVideoInfo.getCurDefinition() != null
                && netVideoInfo.getCurDefinition().getSuperResolution() > 0);
    }

    TVKNetVideoInfo getNetVideoInfo() {
        return netVideoInfo;
    }

    StateCounters getStateCounters() {
        return stateCounters;
    }

    /**
     * The same reset as reset(), with a log line added.
     */
    @Override
    public void recycle() {
        resetState();
        Logger2.log(logTag, "wrapper models recycle : wrapper info recycled");
    }

    PlaybackConfig getPlaybackConfig() {
        return playbackConfig;
    }

    public void resetRequestId() {
        requestIdGenerator.set(1);
    }

    int getErrorCount() {
        return errorCount;
    }

    long getLastPosition() {
        return lastPosition;
    }

    int getTypeId() {
        return typeId;
    }

    /**
     * Replaces the track list and media info and restarts request ids at 1. All other state is
     * left as it is, including the net video info and config.
     */
    public void resetTrackList() {
        trackInfos = new ArrayList<>();
        mediaInfo = new MediaInfo2();
        requestIdGenerator.set(1);
    }

    void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    void setNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        this.netVideoInfo = netVideoInfo;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    long getCacheThreshold() {
        return cacheThreshold;
    }

    /**
     * Returns the current definition's file size minus maxBufferLen, or -1 when no definition is
     * known. For example, a file size of 50000000 with maxBufferLen 20000000 gives 30000000. A
     * result of 0 or less means the file size is no greater than maxBufferLen.
     */
    long computeFileSizeGap(long maxBufferLen) {
        if (null == netVideoInfo || null == netVideoInfo.getCurDefinition()) {
            return -1;
        }
        long fileSize = netVideoInfo.getCurDefinition().getFileSize();
        Logger2.log(logTag, "frameRateCmp, fileSize:" + fileSize + ", threshold:" + maxBufferLen);
        return fileSize - maxBufferLen;
    }

    void setCacheThreshold(long cacheThreshold) {
        this.cacheThreshold = cacheThreshold;
    }

    void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setCropInfo(TPPlayerMsg.TPVideoCropInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    /**
     * Public twin of recycle, without the log line.
     */
    public void reset() {
        resetState();
    }

    /**
     * Appends to the current list. After resetTrackList, new entries go to the new list and not to
     * a list a caller fetched earlier.
     */
    public void addTrackInfo(TVKTrackInfo trackInfo) {
        trackInfos.add(trackInfo);
    }

    /** What the playback report says of the open: flow, definition, format and type of the video. */
    static class ReportInfo {
        private String flowId = "";
        private String definition = "";
        private String videoFormat = "";
        private int videoType;

        void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        void setDefinition(String definition) {
            this.definition = definition;
        }

        void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        void setVideoType(int videoType) {
            this.videoType = videoType;
        }
    }

    ReportInfo getReportInfo() {
        return reportInfo;
    }

    /** The DRM type of the definition played, or -1 when it is not protected. */
    int drmType() {
        // Values of 0 or below count as unprotected: drm 0 gives -1 and drm 3 gives 3. A missing
        // info or definition also gives -1.
        if (netVideoInfo == null || netVideoInfo.getCurDefinition() == null) {
            return -1;
        }
        int drm = netVideoInfo.getCurDefinition().getDrm();
        return drm <= 0 ? -1 : drm;
    }

    /** A video whose answer has no definition with a picture plays sound only. */
    boolean isAudioOnly() {
        // Decided only by whether the current definition is named exactly "audio". A null info or
        // definition gives false.
        return netVideoInfo != null && netVideoInfo.getCurDefinition() != null
                && "audio".equals(netVideoInfo.getCurDefinition().getDefn());
    }

    /** A video played from a local file. */
    boolean isOfflinePlay() {
        // Reads the type held by mediaSource, not this model's sourceType field. It is false when
        // mediaSource is null, as it is after every resetState.
        return mediaSource != null && mediaSource.getSourceType() == 2;
    }

    /**
     * Returns the same value as getDownloadProgress; no separate buffer figure is kept.
     */
    int getBufferPercent() {
        return downloadProgress;
    }

    int getDownloadProgress() {
        return downloadProgress;
    }

    void setDownloadProgress(int progress) {
        downloadProgress = progress;
    }

    void setDownloadSpeed(int speedKBps) {
        downloadSpeed = speedKBps;
    }

    int getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * Only records the target; the seek itself happens elsewhere.
     */
    void seekPosition(long positionMs) {
        seekPosition = positionMs;
    }

    void seekMode(int mode) {
        seekMode = mode;
    }

    /**
     * Writes into the playbackConfig current at call time. resetState replaces that object, so the
     * value does not carry over a reset.
     */
    void setStartPosition(long startPositionMs) {
        playbackConfig.setStartPositionMs(startPositionMs);
    }

    /**
     * Like setStartPosition, this goes to the current config object and is lost on reset.
     */
    void setAudioTrack(String track) {
        playbackConfig.setAudioTrack(track);
    }

    void setSubtitleTrack(String track) {
        playbackConfig.setSubtitleTrack(track);
    }

    void setAudioTrackInfo(TVKTrackInfo info) {
        audioTrackInfo = info;
    }

    void setSubtitleTrackInfo(TVKTrackInfo info) {
        subtitleTrackInfo = info;
    }

    /**
     * Holds counters with a limit, an index and a pending flag. limit and count start at
     * PlayerStateDefaults.DEFAULT_STATE, index at 0 and trackIndex at -1, and each resetState
     * builds a new instance.
     */
    static class StateCounters {
        private int limit;
        private int index = 0;
        private int count;
        private boolean pending;
        private int videoDecoderType;
        private int audioDecoderType;
        private int trackIndex = -1;

        {
            // This instance initializer runs for every new StateCounters, so limit and count
            // always start equal.
            limit = count = PlayerStateDefaults.DEFAULT_STATE;
        }

        void setVideoDecoderType(int type) {
            videoDecoderType = type;
        }

        void setAudioDecoderType(int type) {
            audioDecoderType = type;
        }

        void setTrackIndex(int index) {
            trackIndex = index;
        }

        int getLimit() {
            return limit;
        }

        void setIndex(int index) {
            this.index = index;
        }

        void setCount(int count) {
            this.count = count;
        }

        int getCount() {
            return count;
        }

        void setLimit(int limit) {
            this.limit = limit;
        }

        boolean isPending() {
            return pending;
        }

        int getIndex() {
            return index;
        }

        void setPending(boolean pending) {
            this.pending = pending;
        }
    }

    /**
     * Media properties as reported by the player, filled mainly by parseProperties. duration,
     * width, height and debugInfo also have setters.
     */
    static class MediaInfo2 {
        private String containerFormat;
        private String videoCodec;
        private String videoProfile;
        private int width;
        private int height;
        private String audioCodec;
        private String audioProfile;
        private int channels;
        private long videoBitRate;
        private long audioBitRate;
        private long sampleRate;
        private long duration;
        private String rawProperties;
        private String debugInfo;

        private int bitDepth;
        private int rotation;
        private String vid = "";

        int getVideoRotation() {
            return rotation;
        }

        void setVid(String vid) {
            this.vid = vid;
        }

        /**
         * Parses key=value text with java.util.Properties. Missing string keys default to empty,
         * except AudioCodec, which becomes null. Numeric keys have no default, so a missing or
         * non-numeric one throws inside the try: fields assigned before it keep their new values,
         * later fields keep their old ones, and rawProperties becomes an empty string. For
         * example, text with Width=1920 and Height=1080 but no VideoBitRate sets the width and
         * height, then fails. Null data also lands in the catch.
         */
        void parseProperties(String data) {
            try {
                // Stored before parsing, so a successful parse keeps the source text; the catch
                // overwrites it with an empty string.
                rawProperties = data;

                Properties properties = new Properties();
                ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes(Charset.forName("UTF-8")));
                properties.load(in);

                containerFormat = properties.getProperty("ContainerFormat", "");
                videoCodec = properties.getProperty("VideoCodec", "");
                videoProfile = properties.getProperty("VideoProfile", "");
                width = Integer.valueOf(properties.getProperty("Width"));
                height = Integer.valueOf(properties.getProperty("Height"));
                videoBitRate = Long.valueOf(properties.getProperty("VideoBitRate"));

                audioCodec = properties.getProperty("AudioCodec");
                audioProfile = properties.getProperty("AudioProfile", "");
                audioBitRate = Long.valueOf(properties.getProperty("AudioBitRate"));
                channels = Integer.valueOf(properties.getProperty("Channels"));
                sampleRate = Long.valueOf(properties.getProperty("SampleRate"));
            } catch (Exception e) {
                rawProperties = "";
            }
        }

        void setWidth(int width) {
            this.width = width;
        }

        String getAudioProfile() {
            return audioProfile;
        }

        int getChannels() {
            return channels;
        }

        String getContainerFormat() {
            return containerFormat;
        }

        long getDuration() {
            return duration;
        }

        String getRawProperties() {
            return rawProperties;
        }

        long getSampleRate() {
            return sampleRate;
        }

        long getVideoBitRate() {
            return videoBitRate;
        }

        String getVideoCodec2() {
            return videoCodec;
        }

        int getHeight() {
            return height;
        }

        String getVideoProfile() {
            return videoProfile;
        }

        int getBitDepth() {
            return bitDepth;
        }

        int getWidth() {
            return width;
        }

        String getAudioCodec() {
            return audioCodec;
        }

        void setDebugInfo(String debugInfo) {
            this.debugInfo = debugInfo;
        }

        void setHeight(int height) {
            this.height = height;
        }

        long getAudioBitRate() {
            return audioBitRate;
        }

        void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * Options for one playback request. Besides the initializer below, audioTrack, subtitleTrack
     * and flowId start empty and hevcAllowed and drmEnabled start true. The other fields start at
     * zero, false or null.
     */
    static class PlaybackConfig {
        private String videoId;
        private int retryLimit;
        private String coverId;
        private boolean loop;
        private boolean muted;
        private String definition;
        private int priority;
        private boolean preload;
        private long startPositionMs;
        private String token;
        private String audioTrack = "";
        private String subtitleTrack = "";
        private String flowId = "";
        private boolean hevcAllowed = true;
        private boolean switchingDefinition;
        private boolean drmEnabled = true;
        private int drmCapLevel;
        private boolean dolbyEnabled;
        private boolean demuxExtractorEnabled;
        private long skipEndPositionMs;
        private long taskId;

        {
            // Runs for every new instance, including the one copy() builds, giving loop, muted and
            // preload true, priority -1, retryLimit 0, and empty ids and definition.
            setVideoId("");
            setRetryLimit(0);
            setCoverId("");
            setLoop(true);
            setMuted(true);
            setDefinition("");
            setPriority(-1);
            setPreload(true);
        }

        String getDefinition() {
            return definition;
        }

        void setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        String getCoverId() {
            return coverId;
        }

        void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        int getPriority() {
            return priority;
        }

        long getStartPositionMs() {
            return startPositionMs;
        }

        String getToken() {
            return token;
        }

        String getVideoId() {
            return videoId;
        }

        int getRetryLimit() {
            return retryLimit;
        }


        boolean isLoop() {
            return loop;
        }

        boolean isPreload() {
            return preload;
        }

        boolean isMuted() {
            return muted;
        }

        void setMuted(boolean muted) {
            this.muted = muted;
        }

        void setLoop(boolean loop) {
            this.loop = loop;
        }

        void setToken(String token) {
            this.token = token;
        }

        void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Builds a new config and overwrites all 21 fields: ten by direct assignment and eleven
         * through copyExtraFrom. String fields are shared with the source. copy and copyFrom both
         * end in copyExtraFrom, so a field added there reaches both.
         */
        PlaybackConfig copy() {
            PlaybackConfig config = new PlaybackConfig();
            config.videoId = this.videoId;
            config.retryLimit = this.retryLimit;
            config.coverId = this.coverId;
            config.loop = this.loop;
            config.muted = this.muted;
            config.definition = this.definition;
            config.priority = this.priority;
            config.preload = this.preload;
            config.startPositionMs = this.startPositionMs;
            config.token = this.token;
            config.copyExtraFrom(this);

            return config;
        }

        void setStartPositionMs(long startPositionMs) {
            this.startPositionMs = startPositionMs;
        }

        /**
         * Copies all fields, the first ten through the setters. The strings are shared, not
         * duplicated.
         */
        void copyFrom(PlaybackConfig config) {
            setVideoId(config.videoId);
            setRetryLimit(config.retryLimit);
            setCoverId(config.coverId);
            setLoop(config.loop);
            setMuted(config.muted);
            setDefinition(config.definition);
            setPriority(config.priority);
            setPreload(config.preload);
            setStartPositionMs(config.startPositionMs);
            setToken(config.token);
            copyExtraFrom(config);
        }

        /**
         * The shared tail of copy and copyFrom. It copies these eleven fields by plain assignment
         * on both paths.
         */
        private void copyExtraFrom(PlaybackConfig config) {
            audioTrack = config.audioTrack;
            subtitleTrack = config.subtitleTrack;
            flowId = config.flowId;
            hevcAllowed = config.hevcAllowed;
            switchingDefinition = config.switchingDefinition;
            drmEnabled = config.drmEnabled;
            drmCapLevel = config.drmCapLevel;
            dolbyEnabled = config.dolbyEnabled;
            demuxExtractorEnabled = config.demuxExtractorEnabled;
            skipEndPositionMs = config.skipEndPositionMs;
            taskId = config.taskId;
        }

        String getAudioTrack() {
            return audioTrack;
        }

        void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        String getSubtitleTrack() {
            return subtitleTrack;
        }

        void setSubtitleTrack(String subtitleTrack) {
            this.subtitleTrack = subtitleTrack;
        }

        void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        boolean isHevcAllowed() {
            return hevcAllowed;
        }

        void setSwitchingDefinition(boolean switchingDefinition) {
            this.switchingDefinition = switchingDefinition;
        }

        void setDrmEnabled(boolean drmEnabled) {
            this.drmEnabled = drmEnabled;
        }

        void setDrmCapLevel(int drmCapLevel) {
            this.drmCapLevel = drmCapLevel;
        }

        void setDolbyEnabled(boolean dolbyEnabled) {
            this.dolbyEnabled = dolbyEnabled;
        }

        void setDemuxExtractorEnabled(boolean demuxExtractorEnabled) {
            this.demuxExtractorEnabled = demuxExtractorEnabled;
        }

        /**
         * Writes the same field as setStartPositionMs.
         */
        void setStartPosition(long startPositionMs) {
            this.startPositionMs = startPositionMs;
        }

        /** The switch task this config was queued for, 0 when none. */
        long getTaskId() {
            return taskId;
        }

        void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        void setSkipEndPosition(long skipEndPositionMs) {
            this.skipEndPositionMs = skipEndPositionMs;
        }

        void setDefinition(String definition) {
            this.definition = definition;
        }

        void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        void setPreload(boolean preload) {
            this.preload = preload;
        }
    }

    /** One switch in flight: its id, its type (0 definition, 1 audio, 2 subtitle, 3 self-adaptive) and target. */
    static class SwitchTask {
        /**
         * The config is held by reference, so later writes to that PlaybackConfig show through
         * getName and getPayload.
         */
        private final long taskId;
        private final int type;
        private final PlaybackConfig config;

        SwitchTask(long taskId, int type, PlaybackConfig config) {
            this.taskId = taskId;
            this.type = type;
            this.config = config;
        }

        /** The target a switch of the type names: the track for audio and subtitles, else the definition. */
        static String nameOf(int type, PlaybackConfig config) {
            // Type 1 reads audioTrack and type 2 reads subtitleTrack. Any other type, such as 0, 3
            // or an unknown value, reads the definition. A null result becomes "".
            String name = type == 1 ? config.getAudioTrack() : type == 2 ? config.getSubtitleTrack() : config.getDefinition();
            return name == null ? "" : name;
        }

        long getTaskId() {
            return taskId;
        }

        int getType() {
            return type;
        }

        PlaybackConfig getConfig() {
            return config;
        }

        String getName() {
            return nameOf(type, config);
        }

        /** The definition the switch goes to. */
        String getPayload() {
            // Returns the definition whatever the type. For an audio switch, getName gives the
            // audio track while this method still gives the definition.
            return config.getDefinition();
        }

        /** The track the switch selects, as the info listener hears it. */
        String getTrackInfo() {
            // Returns the same value as getName.
            return getName();
        }
    }
}
