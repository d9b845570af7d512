package com.tencent.ktsdk.rotate.control;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ktcp.tencent.volley.VolleyLog;
import com.tencent.ktsdk.common.common.NetworkSetting;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.request.VolleyLogListener;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.rotate.data.ResultCallback;
import com.tencent.ktsdk.rotate.data.RotateChannelsRequest;
import com.tencent.ktsdk.rotate.data.RotateChannelsResponseHandler;
import com.tencent.ktsdk.rotate.data.RotateDataManager;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateNextVideoRequest;
import com.tencent.ktsdk.rotate.data.RotateNextVideoResponseHandler;
import com.tencent.ktsdk.rotate.data.RotateUrlBuilder;
import com.tencent.qqlivetv.GlobalManager;

/**
 * Manages rotate data requests and delegates channel/video data handling
 * to {@link RotateDataManager}.
 */
public class RotateDataLogic {

    private static final String TAG = "RotateDataLogic";

    /** Network request tag for rotate data. */
    private static final String ROTATE_DATA_REQUEST_TAG = "rotate_data_request";

    @NonNull
    private RotateController rotateController;

    @NonNull
    private RotateDataManager dataManager;

    private String nextVideoUrl;
    private String channelsUrl;

    RotateDataLogic(@NonNull RotateController controller) {
        this.rotateController = controller;
        this.dataManager = new RotateDataManager(this);
        // GlobalManager is initialized at most once per process, and only when nothing else has
        // done it already. Volley logging is configured first so the request layer logs from its
        // first use.
        if (!GlobalManager.isInit()) {
            VolleyLog.initVolleyLog(new VolleyLogListener(), CommonLog.isDebugMode());
            GlobalManager.init(UniSDKShell.getContext(), 4, false, null,
                    NetworkSetting.isProxyEnabled(), null);
        }
    }

    /** Returns the parent rotate controller. */
    @NonNull
    public RotateController getRotateController() {
        return rotateController;
    }

    /** Resets data logic based on reset type. */
    void onReset(int resetType) {
        switch (resetType) {
            case 0:
                // Cancel pending requests and clear cached URLs
                GlobalManager.getInstance().getRequestQueue().cancelAll(ROTATE_DATA_REQUEST_TAG);
                channelsUrl = null;
                nextVideoUrl = null;
                break;
            default:
                break;
        }
        dataManager.resetByType(resetType);
    }

    /** Fetches rotate channel data in a forced-refresh manner. */
    void fetchRotateData(RotateInterface.OnGetRotateDataListener listener) {
        if (!checkNotInit(listener)) {
            // This path always uses refresh mode and is gated by the init check. loadChannels lets
            // the caller choose the mode and has no init check.
            requestChannelData(new RotateChannelsResponseHandler(listener), true);
        }
    }

    /** Fetches next video data for the given channel id. */
    void fetchNextVideoData(String channelId, RotateInterface.OnGetRotateDataListener listener) {
        if (!checkNotInit(listener)) {
            RotateNextVideoParams params = new RotateNextVideoParams();
            // Only the channel id is set; svid, video type and play time keep
            // RotateNextVideoParams' defaults.
            params.playingChannelId = channelId;
            requestNextVideoData(params, new RotateNextVideoResponseHandler(listener));
        }
    }

    /** Returns the current playback info. */
    RotateInterface.RotatePlayInfo getPlayInfo() {
        return dataManager.getRotatePlayInfo();
    }

    // ==================== Public Data Loading ====================

    /**
     * Requests rotate channel data and reports it to the given callback.
     *
     * @param callback callback to receive the result
     * @param isRefresh selects the refresh request mode instead of the normal one
     */
    public void loadChannels(ResultCallback callback, boolean isRefresh) {
        requestChannelData(new RotateChannelsResponseHandler(callback), isRefresh);
    }

    /**
     * Requests next video data for the given request params and reports it to the given callback.
     *
     * @param requestParams params containing playing channel id, svid, video type and play time
     * @param callback callback to receive the result
     */
    public void loadNextVideo(@NonNull RotateNextVideoParams requestParams,
            ResultCallback callback) {
        requestNextVideoData(requestParams, new RotateNextVideoResponseHandler(callback));
    }

    // ==================== Data Cache Management ====================

    /** Saves channel data to the data manager. */
    public void saveChannels(RotateDataChannels channels) {
        dataManager.setChannelsData(channels);
    }

    /** Saves next video data to the data manager. */
    public void saveNextVideo(RotateDataNextVideo nextVideo) {
        dataManager.setNextVideoData(nextVideo);
    }

    /** Checks the given channel data against the data manager. */
    public boolean hasChannels(RotateDataChannels channels) {
        return dataManager.isChannelsChanged(channels);
    }

    /** Checks the given next video data against the data manager. */
    public boolean hasNextVideo(RotateDataNextVideo nextVideo) {
        return dataManager.isNextVideoChanged(nextVideo);
    }

    /** Checks the given channel id against the data manager. */
    public boolean isVideoCached(String channelId) {
        return dataManager.isChannelIdValid(channelId);
    }

    /** Sets the active channel id. */
    public void setChannelId(String channelId) {
        dataManager.correctActiveChannelId(channelId);
    }

    /** Returns the currently tracked active channel id. */
    public String getCurrentChannelId() {
        return dataManager.getActiveChannelId();
    }

    /** Resolves a channel id through the data manager. */
    public String getVideoInfoById(String channelId) {
        return dataManager.resolveActiveChannelId(channelId);
    }

    /** Returns the current channel info. */
    RotateChannelInfo getChannelInfo() {
        return dataManager.getActiveChannelInfo();
    }

    /** Builds request params for the next video from current data. */
    @NonNull
    RotateNextVideoParams getNextVideoParams() {
        return dataManager.buildNextReqParams();
    }

    /** Returns the stored next video data. */
    RotateDataNextVideo getNextVideo() {
        return dataManager.getNextVideoData();
    }

    // ==================== Internal Helpers ====================

    private boolean checkNotInit(RotateInterface.OnGetRotateDataListener listener) {
        if (!rotateController.isInitialized()) {
            CommonLog.error(TAG, "rotate not init");
            if (listener != null) {
                // Uninitialized calls fail immediately with code 101. Returning true makes the
                // caller skip the request.
                listener.onFailure(101,
                        "rotate not init");
            }
            return true;
        }
        return false;
    }

    private void requestChannelData(@NonNull final RotateChannelsResponseHandler handler,
            final boolean isRefresh) {
        // The URL cache and the request dispatch run on the UI handler, so the request is sent
        // later than this call returns.
        ThreadPoolMng.getInstance().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // The channels URL is built once, from the roundPlayId current at that moment, and
                // then reused for every request until onReset(0) clears it.
                if (TextUtils.isEmpty(channelsUrl)) {
                    channelsUrl = RotateUrlBuilder.buildNextVideoUrl(rotateController.getRoundPlayId());
                }
                CommonLog.info(TAG, "requestRotateDataChannels isRefresh:" + isRefresh
                        + ", url = " + channelsUrl);
                RotateChannelsRequest request = new RotateChannelsRequest(channelsUrl);
                // Request mode 3 on refresh, 2 otherwise
                if (isRefresh) {
                    request.setRequestMode(3);
                } else {
                    request.setRequestMode(2);
                }
                // The tag is what onReset(0) cancels by; requests without it would survive a full
                // reset.
                request.setTag(ROTATE_DATA_REQUEST_TAG);
                GlobalManager.getInstance().getAppEngine().get(request, handler);
            }
        });
    }

    private void requestNextVideoData(@NonNull final RotateNextVideoParams params,
            @NonNull final RotateNextVideoResponseHandler handler) {
        // An empty or null channel id returns without posting anything, so the handler's listener
        // or callback is never invoked.
        if (TextUtils.isEmpty(params.playingChannelId)) {
            return;
        }
        ThreadPoolMng.getInstance().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(nextVideoUrl)) {
                    nextVideoUrl = RotateUrlBuilder.buildBaseUrl();
                }
                // Only the base part is cached; the channel id, svid, video type and play time are
                // appended fresh for each request.
                String url = RotateUrlBuilder.buildVideoUrl(nextVideoUrl,
                        params.playingChannelId, params.svid,
                        params.videoType, params.playTime);
                CommonLog.info(TAG, "requestNextVideoDataUrl  url = " + url);
                RotateNextVideoRequest request = new RotateNextVideoRequest(url);
                // Next-video requests always use mode 3, the same mode as a channel refresh.
                request.setRequestMode(3);
                request.setTag(ROTATE_DATA_REQUEST_TAG);
                GlobalManager.getInstance().getAppEngine().get(request, handler);
            }
        });
    }

    /** Clears the video queue in the data manager. */
    void clearRotateData() {
        dataManager.clearQueue();
    }

    /** Enqueues a video info object in the data manager. */
    void updateVideoInfo(RotateVideoInfo videoInfo) {
        dataManager.enqueueVideo(videoInfo);
    }

    /** Queries the video queue state in the data manager. */
    boolean hasPendingVideo() {
        return !dataManager.isQueueEmpty();
    }

    /** Dequeues and returns the next video info. */
    RotateVideoInfo getVideoInfo() {
        return dataManager.pollNextVideo();
    }

    /** Sets the currently playing video info. */
    void saveVideoInfo(RotateVideoInfo videoInfo) {
        dataManager.setPlayingVideo(videoInfo);
    }

    /** Returns the currently playing video info. */
    RotateVideoInfo getCurrentVideoInfo() {
        return dataManager.getPlayingVideo();
    }
}
