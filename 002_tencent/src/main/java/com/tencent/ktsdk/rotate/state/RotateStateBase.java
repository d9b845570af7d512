/*
 * Holds the shared behaviour of the rotate states that a RotateController switches between. Each
 * state keeps a back-reference to the controller and answers init, start, stop and switch calls
 * with defaults: some log and discard the call, others ask the controller to switch strategy. It
 * issues one request tag per request kind and checks each response against the latest tag and the
 * controller's current state name, so a reply to a superseded request, or one arriving after the
 * state changed, is dropped. Subclasses set stateName in their constructor and override only the
 * calls they handle.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;

import java.util.Map;

public class RotateStateBase {

    /**
     * Serves as the log tag and is compared with the response's state name in isRspValid, so each
     * subclass must give it a distinct value.
     */
    public String stateName = "RotateStateBase";
    /**
     * Set through setMachine; every method here except the tag helpers and the entry and exit
     * logging dereferences it, so setMachine must run before those are called.
     */
    RotateController machine;
    /**
     * Shared by both tag kinds and grows by one per tag, so two tags made in the same millisecond
     * still differ.
     */
    private long requestSeq = 1000;
    /**
     * Until a tag of a kind is issued, any response carrying a non-empty tag of that kind is
     * rejected.
     */
    private String channelsReqTag = "";
    private String nextVideoReqTag = "";

    public RotateStateBase() {
    }

    public void setMachine(RotateController machine) {
        this.machine = machine;
    }

    public void initRotate(RotateInterface.RotateInitInfo rotateInitInfo) {
        CommonLog.warn(stateName, "initRotate discard");
    }

    public View startRotate(String startChannelId, String definition, Map<String, String> inPlayInfo,
                            RotateInterface.RotatePlayerInfoListener outPlayListener) {
        CommonLog.warn(stateName, "startRotate discard");
        return null;
    }

    /**
     * Switches to the vod strategy first and only then calls reset on the controller.
     */
    public void startPlayRotate() {
        machine.switchStrategy(this, RotateController.vodStrategy, null);
        machine.reset();
    }

    /**
     * The fetch callbacks in the subclasses call this on failure before they report the error.
     */
    public void stopPlayRotate() {
        machine.switchStrategy(this, RotateController.miniStrategy, null);
        machine.onBackground();
    }

    /**
     * Returns 0 when a strategy switch was requested, otherwise -1. Before channel data is ready,
     * the channelId is kept as the play url and the pip strategy takes over;
     * RotateStateFetchChannels later reads it back through getPlayUrl. Once data is ready, only a
     * cached channel is accepted.
     */
    public int switchRotate(String channelId, String definition) {
        int ret = -1;
        boolean isFetchedChannels = machine.isDataReady();
        CommonLog.info(stateName, "switchRotate channelId:" + channelId + ", definition:" + definition
                + ", isFetchedChannels:" + isFetchedChannels);
        // Runs before the empty check, so the definition is stored even when the call then returns
        // -1.
        machine.getInfoLogic().setDefinition(definition);
        // Only both empty is rejected; channelId "" with definition "hd" passes, and before data
        // is ready "" is stored as the play url.
        if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(definition)) {
            CommonLog.info(stateName, "switchRotate channelId and definition empty return");
            return ret;
        }
        if (!isFetchedChannels) {
            machine.setPlayUrl(channelId);
            machine.switchStrategy(this, RotateController.pipStrategy, null);
            ret = 0;
        } else {
            if (!machine.getDataLogic().isVideoCached(channelId)) {
                CommonLog.warn(stateName, "switchRotate channelId invalid:" + channelId);
                return ret;
            }
            RotateNextVideoParams stateEnterObj = new RotateNextVideoParams();
            stateEnterObj.playingChannelId = channelId;
            machine.switchStrategy(this, RotateController.localStrategy, stateEnterObj);
            ret = 0;
        }
        return ret;
    }

    public void enterState(Object o) {
        CommonLog.info(stateName, "################## StateEnter: " + stateName + ",  ##################");
    }

    public void leaveState() {
        CommonLog.info(stateName, "################## StateLeave: " + stateName + ",  ##################");
    }

    // Creates a new request tag and remembers it as the expected one for its request kind.
    synchronized String generateReqTag(boolean isChannelsTag) {
        // With currentTimeMillis 5000 and requestSeq 1000 the tag is "5000_1000", and the next
        // call gives "5000_1001".
        String tag = System.currentTimeMillis() + "_" + requestSeq;
        requestSeq++;
        if (isChannelsTag) {
            channelsReqTag = tag;
        } else {
            nextVideoReqTag = tag;
        }
        return tag;
    }

    // A response is accepted only if its tag and state still match the current ones.
    synchronized boolean isRspValid(boolean isChannelsRsp, String rspReqTag, String rspStateName) {
        // A null or empty response tag skips the tag check, and a null or empty state name skips
        // the state check. If tag "5000_1000" is issued and then "5000_1001" for the same kind, a
        // reply carrying "5000_1000" is discarded.
        String expectRspTag = isChannelsRsp ? channelsReqTag : nextVideoReqTag;
        if (!TextUtils.isEmpty(rspReqTag) && !rspReqTag.equals(expectRspTag)) {
            CommonLog.warn(stateName, "rsp discard. expectRspTag:" + expectRspTag
                    + ", currentRspTag:" + rspReqTag);
            return false;
        }
        if (!TextUtils.isEmpty(rspStateName) && !rspStateName.equals(stateName)) {
            CommonLog.warn(stateName, "rsp discard. expectState:" + stateName
                    + ", currentRspState:" + rspStateName);
            return false;
        }
        return true;
    }
}
