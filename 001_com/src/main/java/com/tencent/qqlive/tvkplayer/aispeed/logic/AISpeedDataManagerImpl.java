/*
 * Maps a playback position to a speed ratio, using per-segment data that is fetched over HTTP and
 * cached by segment index. The segment length and base URL come from the media result's index info
 * when the object is built. getSpeedRatio divides the position by that length, reads the cached
 * segment, and requests the segment it needs, or the next one, through TVKAISpeedRequest. Replies
 * return through ManagerCallbackAdapter, which posts them to this object's handler, where they
 * reach cacheSegment or onRequestError; both remove the index from pendingRequests so it can be
 * requested again.
 */
package com.tencent.qqlive.tvkplayer.aispeed.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.aispeed.api.AISpeedCache;
import com.tencent.qqlive.tvkplayer.aispeed.api.AISpeedDataManager;
import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;
import com.tencent.qqlive.tvkplayer.aispeed.request.TVKAISpeedRequest;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class AISpeedDataManagerImpl implements AISpeedDataManager {
    /**
     * Indexes with a request in flight; only the key is ever read, so each index is requested at
     * most once until its reply or error arrives.
     */
    private final Map<Integer, String> pendingRequests = new HashMap<>();
    private int segmentLength;
    private String segmentUrl;
    DataManagerHandler handler;
    private AISpeedCache cache;

    public AISpeedDataManagerImpl(Looper looper, RichMediaResult result) {
        handler = new DataManagerHandler(looper);
        initSegmentInfo(result);
    }

    /**
     * Runs on the handler's looper; it clears the in-flight mark before storing so an index is
     * never both pending and cached.
     */
    final void cacheSegment(int index, SmartSpeedResult data) {
        pendingRequests.remove(index);
        cache.put(index, data);
    }

    @Override
    public void release() {
        cache.clear();
        pendingRequests.clear();
    }

    /**
     * Falls back to a segment length of 60000 when index info is missing or its length is not
     * positive, so the division in getSpeedRatio never divides by zero. An empty detail URL is
     * only logged; requestSegment then skips every fetch, and getSpeedRatio keeps returning 1.0.
     */
    private void initSegmentInfo(RichMediaResult mediaResult) {
        cache = new TVKAISpeedCache();
        RichMediaResult.MasterPlaylist.MasterIndexInfo masterIndexInfo = mediaResult.getIndexInfo();
        if (masterIndexInfo != null) {
            segmentLength = masterIndexInfo.segmentLength;
            if (segmentLength <= 0) {
                Logger2.error("TVKRichMedia[ITVKAISpeedDataManager.java]",
                        "error: mSegmentLength <= 0");
                segmentLength = 60000;
            }
            segmentUrl = masterIndexInfo.detail;
            if (TextUtils.isEmpty(segmentUrl)) {
                Logger2.error("TVKRichMedia[ITVKAISpeedDataManager.java]",
                        "error: mSegmentUrl is null");
            }
        } else {
            Logger2.error("TVKRichMedia[ITVKAISpeedDataManager.java]",
                    "indexInfo is Null");
            segmentLength = 60000;
        }
    }

    @Override
    public float getSpeedRatio(int pos, int duration) {
        // Example: pos 125000 with a segment length of 60000 gives index 2.
        int index = pos / segmentLength;
        SmartSpeedResult result = cache.get(index);
        float ratio = 1.0f;
        if (result != null) {
            ratio = findRatio(pos, result);
            // prefetch the next segment while the current one is cached
            index++;
            if (!cache.containsKey(index)) {
                // The next segment is requested only if it starts before the end; with index 3 and
                // length 60000 that requires 180000 < duration.
                if (segmentLength * index < duration) {
                    requestSegment(index);
                }
            }
        } else {
            // On a miss the neutral ratio 1.0 is returned while the segment is fetched, and the
            // caller may report that 1.0 to its listener.
            requestSegment(index);
        }
        return ratio;
    }

    /**
     * Returns the speed of the first segment whose half-open range [startTime, endTime) holds pos,
     * compared in the same absolute units; it returns -1 when none matches, a value
     * TVKAISpeedManager ignores.
     */
    private float findRatio(int pos, SmartSpeedResult result) {
        if (result == null) return -1.f;
        float ratio = -1.f;
        for (SmartSpeedResult.SmartSpeedSegment segment : result.segments) {
            if (segment != null && pos >= segment.startTime && pos < segment.endTime) {
                ratio = segment.speedRate;
                break;
            }
        }
        return ratio;
    }

    private void requestSegment(int index) {
        if (TextUtils.isEmpty(segmentUrl)) {
            return;
        }
        if (pendingRequests.containsKey(index)) {
            return;
        }
        pendingRequests.put(index, "");
        TVKAISpeedRequest request = new TVKAISpeedRequest(segmentUrl, index);
        request.setResultCallback(new ManagerCallbackAdapter(this));
        request.executeRequest();
    }

    /**
     * Removing the mark lets the next position update that falls in this segment retry the
     * request.
     */
    final void onRequestError(int index,
                              int responseCode,
                              int errCode, String errMsg) {
        pendingRequests.remove(index);
        Logger2.error("TVKRichMedia[ITVKAISpeedDataManager.java]",
                "index: " + index + "; responseCode: " + responseCode
                        + "; errCode: " + errCode + "; errMsg: " + errMsg);
    }

    /**
     * Used only to post callbacks onto the looper; handleMessage defers to the base class.
     */
    static class DataManagerHandler extends Handler {
        public DataManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
