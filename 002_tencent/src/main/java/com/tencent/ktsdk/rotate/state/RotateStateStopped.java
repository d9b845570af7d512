/*
 * Handles switchRotate while stopped and leaves every other call to the base versions. The call
 * always requests the local strategy and returns 0, except when the channel is not cached and the
 * definition is empty, which returns -1. A cached channel is played as asked; otherwise the
 * definition is stored and the data logic's current channel is used.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.rotate.control.RotateController;
import com.tencent.ktsdk.rotate.data.RotateNextVideoParams;

public class RotateStateStopped extends RotateStateBase {
    public RotateStateStopped() {
        stateName = "StateStopped";
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.info(stateName, "switchRotate channelId:" + channelId + ", definition:" + definition);
        // Unlike the base version, this check does not depend on whether channel data has been
        // fetched.
        if (machine.getDataLogic().isVideoCached(channelId)) {
            machine.getInfoLogic().setDefinition(definition);
            RotateNextVideoParams stateEnterObj = new RotateNextVideoParams();
            stateEnterObj.playingChannelId = channelId;
            machine.switchStrategy(this, RotateController.localStrategy, stateEnterObj);
        } else {
            if (TextUtils.isEmpty(definition)) {
                CommonLog.warn(stateName, "switchRotate failed");
                return -1;
            }
            machine.getInfoLogic().setDefinition(definition);
            RotateNextVideoParams stateEnterObj = new RotateNextVideoParams();
            // The uncached channelId is ignored here; the data logic's current channel is resumed
            // with the new definition.
            stateEnterObj.playingChannelId = machine.getDataLogic().getCurrentChannelId();
            machine.switchStrategy(this, RotateController.localStrategy, stateEnterObj);
        }
        return 0;
    }
}
