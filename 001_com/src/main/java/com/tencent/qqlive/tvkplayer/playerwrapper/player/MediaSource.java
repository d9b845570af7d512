/*
 * Holds what the engine is to play, as one of three source types fixed at construction. A type 1
 * source starts with empty addresses and gets them only when prepare is given a video-info answer.
 * A type 3 source has its address, and optionally a start position, from the start, and a type 2
 * source carries only the file descriptor. isValid decides whether the source can be opened by
 * checking the file for type 2 and a non-empty address otherwise.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * What the engine is to play. Type 1: a video by vid, whose address comes from its video-info
 * answer (prepare); type 2: an open file; type 3: an address the app gave.
 */
public class MediaSource {
    private final int sourceType;
    private final TVKPlayerVideoInfo playerVideoInfo;
    private final ParcelFileDescriptor fd;
    private final Map<String, String> headers;
    /**
     * Starts empty, so a type 1 source fails isValid until prepare sets an address; the URL
     * constructor maps null to empty.
     */
    private String url = "";
    /**
     * Set to the main address wherever no separate backup is given.
     */
    private String backupUrl = "";
    /**
     * Only the type 3 constructors set this; it stays 0 for the others.
     */
    private long seekPositionMs;
    private String extraInfo = "";
    /**
     * Built by prepare and null until then, so getVideoInfo returns null on a type 2 or type 3
     * source.
     */
    private TPVideoInfo videoInfo;

    public MediaSource(TVKPlayerVideoInfo videoInfo) {
        sourceType = 1;
        playerVideoInfo = videoInfo;
        fd = null;
        headers = new HashMap<>();
    }

    public MediaSource(ParcelFileDescriptor pfd) {
        sourceType = 2;
        playerVideoInfo = null;
        fd = pfd;
        headers = new HashMap<>();
    }

    public MediaSource(String url, Map<String, String> headers) {
        // Delegates with start position 0.
        this(url, 0, headers);
    }

    public MediaSource(String url, long seekPositionMs, Map<String, String> headers) {
        sourceType = 3;
        playerVideoInfo = null;
        fd = null;
        this.url = url == null ? "" : url;
        this.backupUrl = this.url;
        this.seekPositionMs = seekPositionMs;
        // A null header map becomes an empty one; a given map is stored as the same object, so
        // later changes to it by the caller show here.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    /** Takes the address to play from the video-info answer of a type 1 source. */
    public void prepare(TVKPlayerVideoInfo videoInfo, TVKUserInfo userInfo, TVKNetVideoInfo netVideoInfo,
            long startPositionMs, long skipEndPositionMs, int requestId) {
        // Only these two answer kinds are handled; any other netVideoInfo, including null, leaves
        // url and backupUrl as they were.
        if (netVideoInfo instanceof TVKVideoInfo) {
            TVKVideoInfo vod = (TVKVideoInfo) netVideoInfo;
            url = vod.getPlayUrl();
            // Uses the first backup address; with an empty backup array the backup repeats the
            // main address.
            backupUrl = vod.getBackupUrl().length > 0 ? vod.getBackupUrl()[0] : url;
        } else if (netVideoInfo instanceof TVKLiveVideoInfo) {
            url = ((TVKLiveVideoInfo) netVideoInfo).getPlayUrl();
            backupUrl = url;
        }
        // Runs for every answer kind, even one that set no address; a null videoInfo gives an
        // empty file id.
        this.videoInfo = new TPVideoInfo.Builder()
                .fileId(videoInfo == null ? "" : videoInfo.getVid())
                .build();
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public ParcelFileDescriptor getFd() {
        return fd;
    }

    /** The open file of the source; only a type 2 source has one. */
    public ParcelFileDescriptor getPrimaryFd() {
        return fd;
    }

    /** Sources here are single addresses, never compositions. */
    public ITPMediaAsset getAsset() {
        return null;
    }

    public TPVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isValid() {
        // Example: a type 2 source with an open file is valid even though its url is empty, while
        // a type 3 source built with a null url is not.
        return sourceType == 2 ? fd != null : !TextUtils.isEmpty(url);
    }
}
