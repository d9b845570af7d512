/*
 * Loads the channel list as soon as the state is entered. On success it saves the channels, marks
 * the data ready, reports them and hands off to the local strategy, passing the channel that the
 * data logic picks for the remembered play url. On failure it stops via stopPlayRotate and reports
 * error 103. Both callbacks lock the controller and check isRspValid first, so a reply to an older
 * request, or one arriving after the controller moved to another state, is ignored. switchRotate
 * is rejected while in this state.
 */
package com.tencent.ktsdk.rotate.state;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;
import com.tencent.ktsdk.rotate.data.ResultCallback;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateChannelsResponseHandler.RotateChannelsResult;
import com.tencent.qqlive.core.RespErrorData;

public class RotateStateFetchChannels extends RotateStateBase {
    public RotateStateFetchChannels() {
        stateName = "RotateStateFetchChannels";
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.warn(stateName, "switchRotate discard");
        return -1;
    }

    @Override
    public void enterState(Object o) {
        super.enterState(o);
        fetchChannels();
    }

    private void fetchChannels() {
        machine.notifyInfo(RotateInterface.RotateInfoType.ON_FETCHING_CHANNELS_DATA);
        // The tag is issued before loadChannels, so channelsReqTag already matches this callback
        // when the response arrives, even if it arrives synchronously.
        ChannelsCallback callback = new ChannelsCallback(generateReqTag(true));
        machine.getDataLogic().loadChannels(callback, false);
    }

    /**
     * The play url stored by RotateStateBase.switchRotate is handed to setChannelId and the
     * current channel id is read back, so the data logic, not the raw play url, decides the
     * starting channel.
     */
    private RotateNextVideoParams buildChannelRequest() {
        String playUrl = machine.getPlayUrl();
        machine.getDataLogic().setChannelId(playUrl);
        String defaultChannelId = machine.getDataLogic().getCurrentChannelId();
        RotateNextVideoParams params = new RotateNextVideoParams();
        params.playingChannelId = defaultChannelId;
        return params;
    }

    private class ChannelsCallback implements ResultCallback {
        private String reqTag;

        ChannelsCallback(String tag) {
            this.reqTag = tag;
            CommonLog.info(stateName, "setChannelsReqTag:" + tag);
        }

        @Override
        public void onResult(Object result, boolean isCache) {
            // The callbacks of all these states lock the same controller, so the validity check
            // and the strategy switch cannot interleave with another callback.
            synchronized (machine) {
                if (!isRspValid(true, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                // A null result leaves the state unchanged, with no notification and no error, so
                // nothing further happens until another call arrives.
                if (result == null) {
                    return;
                }
                RotateChannelsResult channelsResult = (RotateChannelsResult) result;
                machine.getDataLogic().saveChannels(channelsResult.getChannels());
                // Set before the switch; after this, RotateStateBase.switchRotate takes the
                // cached-channel branch instead of storing a play url.
                machine.setDataReady(true);
                machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNELS_DATA,
                        channelsResult.getResponseString(), channelsResult.getChannels());
                RotateNextVideoParams params = buildChannelRequest();
                machine.switchStrategy(RotateStateFetchChannels.this, RotateController.localStrategy, params);
            }
        }

        @Override
        public void onError(RespErrorData respErrorData) {
            synchronized (machine) {
                if (!isRspValid(true, reqTag, machine.getCurrentStrategy().stateName)) {
                    return;
                }
                // The base stopPlayRotate switches to the mini strategy and calls onBackground,
                // and only then is error 103 reported.
                stopPlayRotate();
                machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR,
                        103, "rotate fetch channels fail");
            }
        }
    }
}
