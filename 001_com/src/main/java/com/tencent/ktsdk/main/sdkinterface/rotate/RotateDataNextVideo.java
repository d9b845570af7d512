/*
 * Holds one answer for a channel's programs: the result text and retCode, a base time stamp, an
 * md5sum, a start index, a single rotateVideo and the videoList. The fields are independent.
 * Nothing here ties rotateVideo to an entry of videoList or checks startIndex against the list's
 * size.
 */
package com.tencent.ktsdk.main.sdkinterface.rotate;

import java.util.ArrayList;

/** The program list of a rotate channel, from its start index on. */
public class RotateDataNextVideo {
    private String result;
    private int retCode;
    /**
     * A long, unlike the int retCode and startIndex. It is 0 until setBaseTimeStamp runs.
     */
    private long baseTimeStamp;
    private String md5sum;
    private int startIndex;
    private RotateVideoInfo rotateVideo;
    /**
     * Null until setVideoList runs and then kept by reference, so callers must check it before
     * iterating, and later edits to the passed list show here.
     */
    private ArrayList<RotateVideoInfo> videoList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public long getBaseTimeStamp() {
        return baseTimeStamp;
    }

    public void setBaseTimeStamp(long baseTimeStamp) {
        this.baseTimeStamp = baseTimeStamp;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public RotateVideoInfo getRotateVideo() {
        return rotateVideo;
    }

    public void setRotateVideo(RotateVideoInfo rotateVideo) {
        this.rotateVideo = rotateVideo;
    }

    public ArrayList<RotateVideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<RotateVideoInfo> videoList) {
        this.videoList = videoList;
    }
}
