/*
 * A caller starts a preload either from a video's info and user info or from a plain url. It
 * describes what to fetch and where to keep it in a CacheParam, and hears progress and the outcome
 * through an ICacheListener. Both start calls return an int, and stopPreloadById cancels by an int
 * request id.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

/** Preloads the start of a video into the download cache before it is played. */
public interface ITVKCacheMgr {

    /**
     * Takes the video as TVKPlayerVideoInfo and the viewer as TVKUserInfo, plus the wanted
     * definition. The listener gets only this request's events.
     */
    int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
            CacheParam cacheParam, ICacheListener listener);

    /**
     * The url variant takes no user or video info but adds an int dlType, passed on as given.
     */
    int preLoadVideoByUrl(Context context, String url, int dlType, String definition, CacheParam cacheParam,
            ICacheListener listener);

    void stopPreloadById(int requestId);

    /** Progress of one preload. */
    interface ICacheListener {
        /**
         * Each update gives playableDurationMs and downloadSpeedKBs as ints, and the current and
         * total sizes as longs.
         */
        void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeedKBs, long currentDownloadSize,
                long totalFileSize);

        void onPrepareError();

        void onPrepareSuccess();
    }

    /** What part of the video to preload, and where to keep it. */
    class CacheParam {
        /**
         * The numeric fields default to 0 and needEncryptCache to false. The three String fields
         * start as "", so their getters return non-null until a setter stores null.
         */
        private long starTimeMS;
        private long endTimeMS;
        private long preloadSize;
        private long preloadDuration;
        private long fileSize;
        private long fileDuration;
        private String savePath = "";
        private String bakUrl = "";
        private String fileMD5 = "";
        private boolean needEncryptCache;

        public long getStarTimeMS() {
            return starTimeMS;
        }

        public void setStarTimeMS(long starTimeMS) {
            this.starTimeMS = starTimeMS;
        }

        public long getEndTimeMS() {
            return endTimeMS;
        }

        public void setEndTimeMS(long endTimeMS) {
            this.endTimeMS = endTimeMS;
        }

        public long getPreloadSize() {
            return preloadSize;
        }

        public void setPreloadSize(long preloadSize) {
            this.preloadSize = preloadSize;
        }

        public long getPreloadDuration() {
            return preloadDuration;
        }

        public void setPreloadDuration(long preloadDuration) {
            this.preloadDuration = preloadDuration;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getFileDuration() {
            return fileDuration;
        }

        public void setFileDuration(long fileDuration) {
            this.fileDuration = fileDuration;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getBakUrl() {
            return bakUrl;
        }

        public void setBakUrl(String bakUrl) {
            this.bakUrl = bakUrl;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public void setFileMD5(String fileMD5) {
            this.fileMD5 = fileMD5;
        }

        public boolean isNeedEncryptCache() {
            return needEncryptCache;
        }

        public void setNeedEncryptCache(boolean needEncryptCache) {
            this.needEncryptCache = needEncryptCache;
        }

        /**
         * Prints only the start and end times, so log lines built from it leave out sizes, path,
         * url and MD5.
         */
        @Override
        public String toString() {
            return "CacheParam{start=" + starTimeMS + ", end=" + endTimeMS + "}";
        }
    }
}
