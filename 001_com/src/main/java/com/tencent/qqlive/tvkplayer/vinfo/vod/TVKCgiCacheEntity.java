/*
 * Holds one cached TVKVideoInfo together with the DRM type, video codec and HDR value it was
 * fetched for, each stored as a plain int.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/** One cached video-info answer, with the DRM, codec and HDR of its definition for matching. */
public class TVKCgiCacheEntity {
    /**
     * Null until setVideoInfo is called, and the three ints start at 0; no setter checks its
     * argument.
     */
    private TVKVideoInfo videoInfo;
    private int drmType;
    private int videoCodec;
    private int hdr10EnHance;

    public TVKVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TVKVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getDrmType() {
        return drmType;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getHdr10EnHance() {
        return hdr10EnHance;
    }

    public void setHdr10EnHance(int hdr10EnHance) {
        this.hdr10EnHance = hdr10EnHance;
    }
}
