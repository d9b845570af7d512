/*
 * Bridges HTTP request callbacks to AISpeedDataManagerImpl by posting each result or error onto
 * the manager's handler. cacheSegment and onRequestError therefore run on the looper passed in at
 * construction, the same one on which TVKAISpeedManager calls getSpeedRatio, rather than on the
 * thread that delivers the HTTP reply.
 */
package com.tencent.qqlive.tvkplayer.aispeed.logic;

import com.tencent.qqlive.tvkplayer.aispeed.api.SegmentResultCallback;
import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;

class ManagerCallbackAdapter implements SegmentResultCallback {
    final AISpeedDataManagerImpl dataManager;

    ManagerCallbackAdapter(AISpeedDataManagerImpl owner) {
        dataManager = owner;
    }

    private void storeSegment(int index, SmartSpeedResult data) {
        dataManager.cacheSegment(index, data);
    }

    @Override
    public void onSegmentResult(int index, SmartSpeedResult result) {
        // index and result are captured by the lambda and applied later, in posting order.
        dataManager.handler.post(() -> storeSegment(index, result));
    }

    private void reportError(int index,
                             int responseCode,
                             int errCode,
                             String errMsg) {
        dataManager.onRequestError(index, responseCode, errCode, errMsg);
    }

    @Override
    public void onSegmentError(int index,
                               int responseCode,
                               int errCode, String errMsg) {
        dataManager.handler.post(() -> reportError(index, responseCode, errCode, errMsg));
    }
}
