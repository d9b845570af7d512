/*
 * Holds one front patch ad as public fields with getters. The ad's two track URL lists and its
 * video's three lists start empty, and the video info starts as an empty AdVideoInfo, so a new
 * object can be read without null checks. PreAdSkipChecker compares the video's effective play
 * time in seconds with the watched time in milliseconds.
 */
package com.ss.android.ott.ottplayersdk.frontad.bean;

import java.util.ArrayList;
import java.util.List;

/** A front patch ad (an ad video played before the video) as the ad server describes it. */
public class FrontPatchAd {
    public long mAdId;
    public String mLogExtra;
    /** Seconds the ad is shown. */
    public int mDisplayTime;
    public boolean mShowPopupWindow;
    public String mWebUrl;
    public List<String> mTrackUrlList = new ArrayList<>();
    public List<String> mClickTrackUrlList = new ArrayList<>();
    /**
     * Starts non-null, so PreAdSkipChecker.canSkip can call getVideoInfo().getEffectivePlayTime()
     * on any non-null ad. Setting this field to null would make that call throw.
     */
    public AdVideoInfo mVideoInfo = new AdVideoInfo();

    public long getAdId() {
        return mAdId;
    }

    public String getLogExtra() {
        return mLogExtra;
    }

    public int getDisplayTime() {
        return mDisplayTime;
    }

    public List<String> getTrackUrlList() {
        return mTrackUrlList;
    }

    public List<String> getClickTrackUrlList() {
        return mClickTrackUrlList;
    }

    public AdVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /** The ad's video. */
    public static class AdVideoInfo {
        public String mVideoId;
        /** Seconds after which a play counts as effective. */
        public int mEffectivePlayTime;
        public List<String> mEffectivePlayTrackUrlList = new ArrayList<>();
        public List<String> mPlayTrackUrlList = new ArrayList<>();
        public List<String> mPlayoverTrackUrlList = new ArrayList<>();

        public String getVideoId() {
            return mVideoId;
        }

        /**
         * PreAdSkipChecker multiplies this by 1000L. A value of 5 allows a skip once 5000 ms have
         * been watched, and 0 allows it at once.
         */
        public int getEffectivePlayTime() {
            return mEffectivePlayTime;
        }

        public List<String> getEffectivePlayTrackUrlList() {
            return mEffectivePlayTrackUrlList;
        }

        public List<String> getPlayTrackUrlList() {
            return mPlayTrackUrlList;
        }

        public List<String> getPlayoverTrackUrlList() {
            return mPlayoverTrackUrlList;
        }
    }
}
