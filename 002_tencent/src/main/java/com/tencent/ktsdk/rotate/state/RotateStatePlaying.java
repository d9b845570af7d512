/*
 * Runs active playback. On each entry it tells the info logic to start playing and requests a
 * channel refresh. fetchNextVideoList preloads next-video data; on success it saves the data,
 * updates the next loop info and issues another refresh, so each preload is followed by a refresh.
 * A failed preload stops play with error 104, while refresh errors are dropped. switchRotate
 * either hands a cached channel to the local strategy or reopens the current video with the given
 * definition. All callbacks lock the controller and check isRspValid.
 */
package com.tencent.ktsdk.rotate.state;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;
import com.tencent.ktsdk.rotate.data.ResultCallback;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateChannelsResponseHandler.RotateChannelsResult;
import com.tencent.ktsdk.rotate.data.RotateNextVideoResponseHandler.RotateNextVideoResult;
import com.tencent.qqlive.core.RespErrorData;

public class RotateStatePlaying extends RotateStateBase {
    public RotateStatePlaying() {
        stateName = "RotateStatePlaying";
    }

    @Override
    public void enterState(Object o) {
        super.enterState(o);
        fetchRefreshChannels();
    }

    private void fetchRefreshChannels() {
        // The fetched next video starts playing on every entry into this state, before the refresh is requested.
        machine.getInfoLogic().startPlayRotate();

        // Issuing a new channels tag makes any refresh reply still pending from an earlier request
        // fail isRspValid.
        RefreshChannelsCallback callback = new RefreshChannelsCallback(generateReqTag(true));
        machine.getDataLogic().loadChannels(callback, true);
    }

    /**
     * Public entry for preloading. The params are sent as given, without the getVideoInfoById
     * translation that RotateStateFetchNextVideo applies, and the new tag supersedes any earlier
     * pending preload.
     */
    public void fetchNextVideoList(@NonNull RotateNextVideoParams params) {
        machine.notifyInfo(RotateInterface.RotateInfoType.ON_FETCHING_CHANNEL_NEXT_VID_LIST_DATA);
        PreloadNextVideoCallback callback = new PreloadNextVideoCallback(generateReqTag(false));
        machine.getDataLogic().loadNextVideo(params, callback);
    }

    /**
     * A cached channel returns 0 after the switch. Otherwise the call returns openVideo's result,
     * or -1 when the definition is empty. Example: channel "c1" not cached with definition "hd"
     * returns openVideo("hd"). Only the cached branch calls setDefinition.
     */
    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.info(stateName, "switchRotate channelId:" + channelId + ", definition:" + definition);
        int ret = -1;
        if (machine.getDataLogic().isVideoCached(channelId)) {
            machine.getInfoLogic().setDefinition(definition);
            RotateNextVideoParams stateEnterObj = new RotateNextVideoParams();
            stateEnterObj.playingChannelId = channelId;
            machine.switchStrategy(this, RotateController.localStrategy, stateEnterObj);
            ret = 0;
        } else {
            if (TextUtils.isEmpty(definition)) {
                CommonLog.warn(stateName, "switchRotate failed");
                return ret;
            }
            ret = machine.getInfoLogic().openVideo(definition);
        }
        return ret;
    }

    private class RefreshChannelsCallback implements ResultCallback {
        private String reqTag;

        RefreshChannelsCallback(String tag) {
            this.reqTag = tag;
            CommonLog.info(stateName, "setRefreshChannelsReqTag:" + tag);
        }

        @Override
        public void onResult(Object result, boolean isCache) {
            // The lock and the tag check keep a stale refresh from overwriting channels after a
            // newer request or a state change.
            synchronized (machine) {
                if (!isRspValid(true, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                if (result == null) {
                    return;
                }
                RotateChannelsResult channelsResult = (RotateChannelsResult) result;
                // When hasChannels returns false for the new list, nothing is notified or saved.
                if (!machine.getDataLogic().hasChannels(channelsResult.getChannels())) {
                    return;
                }
                // Listeners are notified before saveChannels runs.
                machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_CHANNELS_DATA_UPDATE,
                        channelsResult.getResponseString(), channelsResult.getChannels());
                machine.getDataLogic().saveChannels(channelsResult.getChannels());
            }
        }

        @Override
        public void onError(RespErrorData respErrorData) {
            // refresh errors are ignored
        }
    }

    private class PreloadNextVideoCallback implements ResultCallback {
        private String reqTag;

        PreloadNextVideoCallback(String tag) {
            this.reqTag = tag;
            CommonLog.info(stateName, "setPreloadNextVideoReqTag:" + tag);
        }

        @Override
        public void onResult(Object result, boolean isCache) {
            synchronized (machine) {
                if (!isRspValid(false, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                if (result == null) {
                    return;
                }
                RotateNextVideoResult nextVideoResult = (RotateNextVideoResult) result;
                // Tested before saveNextVideo, so hasNextVideo sees the data logic as it was
                // before this result, and that picks between the update notification and the plain
                // fetched one.
                if (machine.getDataLogic().hasNextVideo(nextVideoResult.getNextVideoData())) {
                    machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA_UPDATE,
                            nextVideoResult.getResponseString(), nextVideoResult.getNextVideoData());
                } else {
                    machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA,
                            nextVideoResult.getResponseString(), nextVideoResult.getNextVideoData());
                }
                // Save, then the next loop info, then a fresh refresh whose new channels tag
                // supersedes any refresh still pending.
                machine.getDataLogic().saveNextVideo(nextVideoResult.getNextVideoData());
                machine.getInfoLogic().setNextLoopVideoInfo();
                RefreshChannelsCallback callback = new RefreshChannelsCallback(generateReqTag(true));
                machine.getDataLogic().loadChannels(callback, true);
            }
        }

        @Override
        public void onError(RespErrorData respErrorData) {
            synchronized (machine) {
                if (!isRspValid(false, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                // Only a current preload failure stops play; the refresh callback drops its
                // errors.
                stopPlayRotate();
                machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR,
                        104, "rotate fetch vid list fail");
            }
        }
    }
}
