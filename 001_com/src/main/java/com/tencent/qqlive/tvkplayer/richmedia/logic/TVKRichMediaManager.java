package com.tencent.qqlive.tvkplayer.richmedia.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia;
import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaResultCallback;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.richmedia.request.TVKRichMediaRequest;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns video info events into rich media requests and passes only the latest request's result to
 * the listener. Listener, release and results are all posted to one handler, so they are applied
 * in post order on its looper thread.
 */
public class TVKRichMediaManager
        implements ITVKRichMedia {
    private static final String TAG = "TVKRichMedia[TVKRichMediaManager.java]";

    private static final int MSG_INDEX = 0x100;
    private static final int MSG_SET_VIDEO_INFO = MSG_INDEX + 1;

    EventHandler2 mEventHandler;
    private RichMediaResultListener mRichMediaResultListener;
    private static final String URL_PREFIX = "richmedia.play.";

    /**
     * Static, so it is shared by every manager instance; it holds the most recently issued id
     * across all instances. It starts at 1000, so the first request gets 1001.
     */
    private static final AtomicInteger sRequestId = new AtomicInteger(1000);

    // Id of this instance's latest request; only read and written on the handler thread.
    private int mRequestId;

    public TVKRichMediaManager(Looper looper) {
        this.mEventHandler = new EventHandler2(looper);
    }

    /**
     * Only event 10602 with a TVKVideoInfo payload starts a request; other events and payloads are
     * ignored.
     */
    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        switch (eventId) {
            case TVKEventId.PLYAER_State_NetVideoInfo:
                if (extraObj instanceof TVKVideoInfo) {
                    setVideoInfo((TVKVideoInfo) extraObj);
                }
                break;
        }
    }

    @Override
    public void setOnRichMediaResultListener(RichMediaResultListener listener) {
        // Posted so the listener field is only read and written on the handler thread.
        mEventHandler.post(() -> applyResultListener(listener));
    }

    private void applyResultListener(RichMediaResultListener richMediaListener) {
        handleSetRichMediaResultListener(richMediaListener);
    }

    private void handleSetRichMediaResultListener(RichMediaResultListener listener) {
        mRichMediaResultListener = listener;
    }

    @Override
    public void release() {
        // Clearing is queued behind results already posted, so those still reach the old listener.
        mEventHandler.post(this::handleRelease);
    }

    public void handleRelease() {
        mRichMediaResultListener = null;
    }

    /**
     * Runs on the handler thread. A result is dropped unless its id equals the latest issued id,
     * so an older, slower response cannot replace a newer one. The latest id is tracked per
     * instance, so requests from other instances do not make this one's result stale.
     */
    void handleOnSuccess(int requestId, RichMediaResult result) {
        if (requestId != mRequestId) {
            Logger2.error(TAG, "handleOnSuccess error, requestId :" + requestId + "; mRequestId: " + mRequestId);
            return;
        }

        if (mRichMediaResultListener != null) {
            mRichMediaResultListener.onRichMediaResult(result);
        }
    }

    /**
     * Failures are only logged; the listener is never told.
     */
    void handleFailure(int requestId, int responseCode, int error, String errMsg) {
        Logger2.info(TAG, "handleFailure requestId :" + requestId + "; responseCode: " + responseCode +
                "; errCode: " + error + "; errMsg: " + errMsg);
    }

    private void setVideoInfo(TVKVideoInfo videoInfo) {
        mEventHandler.post(() -> applyVideoInfo(videoInfo));
    }

    private void applyVideoInfo(TVKVideoInfo videoInfo) {
        handleSetVideoInfo(videoInfo);
    }

    /**
     * videoInfo must be non-null; a null or empty rich URL sends no request.
     */
    private void handleSetVideoInfo(TVKVideoInfo videoInfo) {
        String url = videoInfo.getRichUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        sendRequest(getOttUrl(url));
    }

    // Replaces the host with the rich media host of the configured OTT domain, if one is set.
    private String getOttUrl(String url) {
        if (TextUtils.isEmpty(TVKConfig.ottDomain)) {
            return url;
        }

        String[] str = url.split("//");
        if (str.length <= 1 || TextUtils.isEmpty(str[1])) {
            return url;
        }

        int index = str[1].indexOf("/");
        // A host with no following path leaves the URL unchanged.
        if (index > 0) {
            url = str[0] + "//" + URL_PREFIX + TVKConfig.ottDomain + str[1].substring(index);
        }

        return url;
    }

    private void sendRequest(String url) {
        RichMediaResultCallback callback = new ManagerCallbackAdapter(this);
        // The id is taken before the request starts, so every response carries either the current
        // id or an older one.
        int requestId = sRequestId.incrementAndGet();
        mRequestId = requestId;
        TVKRichMediaRequest tvkRichMediaRequest = new TVKRichMediaRequest(requestId, url);
        tvkRichMediaRequest.setResultCallback(callback);
        tvkRichMediaRequest.executeRequest();
    }

    class EventHandler2 extends Handler {
        public EventHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleEventMessage(msg);
        }
    }

    private void handleEventMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_VIDEO_INFO:
                handleSetVideoInfo((TVKVideoInfo) msg.obj);
                break;
            default:
                break;
        }
    }
}
