/*
 * Expects a RotateNextVideoParams on entry. It replaces playingChannelId with the value
 * getVideoInfoById returns and requests next-video data under a fresh next-video tag. On success
 * it saves and reports the data, then switches to the full strategy; on failure it stops and
 * reports error 104. Any other entry object, null included, is logged and no request is sent.
 * switchRotate keeps the base behaviour here.
 */
package com.tencent.ktsdk.rotate.state;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;
import com.tencent.ktsdk.rotate.data.ResultCallback;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateNextVideoResponseHandler.RotateNextVideoResult;
import com.tencent.qqlive.core.RespErrorData;

public class RotateStateFetchNextVideo extends RotateStateBase {
    public RotateStateFetchNextVideo() {
        stateName = "RotateStateFetchNextVideo";
    }

    @Override
    public void enterState(Object o) {
        super.enterState(o);
        // instanceof is false for null as well, so a null entry object also ends here.
        if (!(o instanceof RotateNextVideoParams)) {
            CommonLog.error(stateName, "stateEnter param err.");
            return;
        }
        fetchNextVideo((RotateNextVideoParams) o);
    }

    private void fetchNextVideo(@NonNull RotateNextVideoParams params) {
        machine.notifyInfo(RotateInterface.RotateInfoType.ON_FETCHING_CHANNEL_START_VID_LIST_DATA);
        // Modifies the caller's params object in place before it is sent.
        params.playingChannelId = machine.getDataLogic().getVideoInfoById(params.playingChannelId);
        NextVideoCallback callback = new NextVideoCallback(generateReqTag(false));
        machine.getDataLogic().loadNextVideo(params, callback);
    }

    private class NextVideoCallback implements ResultCallback {
        private String reqTag;

        NextVideoCallback(String tag) {
            this.reqTag = tag;
            CommonLog.info(stateName, "setNextVideoReqTag:" + tag);
        }

        @Override
        public void onResult(Object result, boolean isCache) {
            synchronized (machine) {
                // Checked against the next-video tag kind, so only the latest next-video request
                // issued by this state object can pass.
                if (!isRspValid(false, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                if (result == null) {
                    return;
                }
                RotateNextVideoResult nextVideoResult = (RotateNextVideoResult) result;
                // Saves the data first, then notifies, then switches, so the full strategy starts
                // with the data already stored.
                machine.getDataLogic().saveNextVideo(nextVideoResult.getNextVideoData());
                machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNEL_START_VID_LIST_DATA,
                        nextVideoResult.getResponseString(), nextVideoResult.getNextVideoData());
                machine.switchStrategy(RotateStateFetchNextVideo.this, RotateController.fullStrategy, null);
            }
        }

        @Override
        public void onError(RespErrorData respErrorData) {
            synchronized (machine) {
                if (!isRspValid(false, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                // Stops before the error is reported, as the channel fetch does, but with code
                // 104.
                stopPlayRotate();
                machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR,
                        104, "rotate fetch vid list fail");
            }
        }
    }
}
