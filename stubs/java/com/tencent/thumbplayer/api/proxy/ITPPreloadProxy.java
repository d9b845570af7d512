/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.proxy;

/** Downloads the start of a video into the cache before it plays. */
public interface ITPPreloadProxy {
    void setPreloadListener(IPreloadListener listener);

    int startPreload(String fileId, TPDownloadParamData param);

    void stopPreload(int preloadId);

    interface IPreloadListener {
        void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeedKBs, long currentDownloadSize,
                long totalFileSize);

        void onPrepareError();

        void onPrepareSuccess();
    }
}
