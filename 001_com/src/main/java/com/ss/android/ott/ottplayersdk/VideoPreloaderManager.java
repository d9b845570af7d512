/*
 * Keeps a small, time-limited cache of play-auth results keyed by group id and uses them to warm
 * the video engine's preloader. preloadVideo requests auth only when no fresh entry exists. Each
 * response is cached and, when the data-loader cache path setting is on, turned into a VideoModel
 * and queued with TTVideoEngine for a partial download. Entries expire by comparing their
 * currentTime stamp with a validity window read once from PlayerSettings. clearAllCache deletes
 * the on-disk cache folders on a background thread.
 */
package com.ss.android.ott.ottplayersdk;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.storage.file.FileUtils;
import com.ixigua.utility.ProtobufUtils;
import com.ss.android.ott.ottplayersdk.playauth.PlayAuthBean;
import com.ss.android.ott.ottplayersdk.playauth.PlayAuthRequest;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoModelPb;
import com.ss.ttvideoengine.model.VideoRef;

public class VideoPreloaderManager {

    /**
     * The LRU holds at most four beans; adding a fifth evicts the least recently used one.
     */
    private static final int CACHE_MAX_SIZE = 4;
    /**
     * Fallback preload size of 300000, used when the setting is zero or negative.
     */
    private static final int DEFAULT_PRELOAD_SIZE = 300 * 1000;
    /**
     * Read once when the class is initialized, so later setting changes do not alter expiry.
     */
    private static final long VIDEO_PRELOAD_VALID_TIME = PlayerSettings.inst().mVideoPreloadValidTimeOut.get() ;

    private static LruCache<String, PlayAuthBean> videoLoaderCache = new LruCache<>(CACHE_MAX_SIZE);

    public static PlayAuthBean getPlayAuthBean(String gid) {
        try {
            PlayAuthBean authBean = videoLoaderCache.get(gid);
            if (authBean != null) {
                long currentTime = System.currentTimeMillis();
                // Example with a 60000 ms window: a bean stamped at 1000 is removed at any time
                // after 61000 and null is returned, so preloadVideo fetches again.
                if (currentTime - authBean.currentTime > VIDEO_PRELOAD_VALID_TIME) {
                    videoLoaderCache.remove(gid);
                    return null;
                }
            }
            return authBean;
        } catch (Exception e) {
        }
        // Any exception during lookup is swallowed and treated as a miss.
        return null;
    }
    public static void addVideoToCache(String gid, PlayAuthBean authBean){
        Logger.d("PlayerSDK","addVideoToCache gid="+ gid);
        // Replaces any earlier bean for the same gid and makes it the most recently used.
        videoLoaderCache.put(gid, authBean);
    }

    // 开始预加载视频
    public static void preloadVideo(PlayVideoInfo playVideoInfo){
        String gid=playVideoInfo.getGid();
        // A fresh cached bean skips the whole request, so repeat calls within the validity window
        // send nothing.
        if (getPlayAuthBean(gid) == null) {
            // 没有缓存,开启预加载
            new PlayAuthRequest().request(playVideoInfo).subscribe(new Subscriber<PlayAuthBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {

                }

                @Override
                public void onNext(PlayAuthBean playAuthResponse) {
                    // Cached under the response's own groupId, not the gid passed in, so lookups
                    // only hit when the two match.
                    addVideoToCache(playAuthResponse.groupId, playAuthResponse);
                    if (PlayerSettings.inst().mVideoDataLoaderEnableCachePath.enable()) {
                        VideoModel videoModel = generateVideoModel(playAuthResponse);
                        if (videoModel != null) {
                            int preloadSize = getVideoPreloadSize();
                            // The resolution comes from the caller's PlayVideoInfo, and the size
                            // comes from settings with the default fallback.
                            PreloaderVideoModelItem modelItem = new PreloaderVideoModelItem(videoModel, playVideoInfo.getResolution(), preloadSize, null);
                            modelItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                                @Override
                                public void preloadItemInfo(PreLoaderItemCallBackInfo callBack) {
                                    if (callBack != null) {
                                        // Only key 2 is acted on, and only by logging a successful
                                        // preload end; other keys are ignored.
                                        if (callBack.getKey() == 2) {
                                            Logger.d("PlayerSDK", "PRELOAD_END_SUCCEED ");
                                        }
                                    }
                                }
                            });
                            // P2P is switched off for this task before it is handed to the engine.
                            modelItem.mForbidP2p = true;
                            TTVideoEngine.addTask(modelItem);
                        }
                    }
                }
            });
        }
    }
    private static VideoModel generateVideoModel(PlayAuthBean authResponse) {
        VideoModel videoModel = null;
        try {
            // The play info string is parsed into a protobuf VideoInfo, which is then loaded into
            // a VideoRef.
            String base64PlayInfo = authResponse.dataBean.videoPlayInfo;
            VideoRef videoRef = new VideoRef();
            VideoModelPb.VideoInfo videoInfo = ProtobufUtils.parseFrom(base64PlayInfo, new VideoModelPb.VideoInfo());
            videoRef.parseFromPb(videoInfo);
            // key 2 holds the video id
            if (TextUtils.isEmpty(videoRef.getValueStr(2))) {
                // Fills the id from the auth data when the parsed info left it empty.
                videoRef.setValue(2, authResponse.dataBean.vid);
            }
            videoModel = new VideoModel();
            videoModel.setVideoRef(videoRef);
        } catch (Throwable e) {
            // Any parse failure returns null, which makes the caller skip the preload while the
            // bean stays cached.
            e.printStackTrace();
            return null;
        }
        return videoModel;
    }
    private static int getVideoPreloadSize() {
        int size = PlayerSettings.inst().mVideoPreloadSize.get();
        if (size <= 0) {
            size = DEFAULT_PRELOAD_SIZE;
        }
        return size;
    }

    public static void clearAllCache() {
        // Runs on a ThreadPlus so that file deletion stays off the calling thread.
        new ThreadPlus() {
            @Override
            public void run() {
                // Nothing is deleted unless the video cache path is set; the data-loader folder is
                // deleted under the same check.
                if (!TextUtils.isEmpty(InitService.VIDEO_CACHE_PATH)) {
                    FileUtils.deleteFiles(InitService.VIDEO_CACHE_PATH);
                    FileUtils.deleteFiles(InitService.VIDEO_DATA_LOADER_CACHE_PATH);
                    Logger.d("PlayerSDK", "clearAllCache");
                }
            }
        }.start();
    }
}
