/*
 * Starting state that acts only on initRotate; start and stop are logged and discarded,
 * switchRotate returns -1, and startRotate falls back to the base version, which returns null.
 * Valid init info is saved, then the controller switches to the vod strategy and is marked
 * initialized.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;

public class RotateStateIdle extends RotateStateBase {
    public RotateStateIdle() {
        stateName = "RotateStateIdle";
    }

    @Override
    public void initRotate(RotateInterface.RotateInitInfo rotateInitInfo) {
        CommonLog.info(stateName, "initRotate");
        if (!checkInitInfoValid(rotateInitInfo)) {
            return;
        }
        machine.saveInitInfo(rotateInitInfo);
        // The init info is saved before the switch, and the controller is marked initialized only
        // after the switch.
        machine.switchStrategy(this, RotateController.vodStrategy, null);
        machine.setInitialized(true);
    }

    @Override
    public void startPlayRotate() {
        CommonLog.warn(stateName, "stopPlayRotate discard");
    }

    @Override
    public void stopPlayRotate() {
        CommonLog.warn(stateName, "stopPlayRotate discard");
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.warn(stateName, "switchRotate discard");
        return -1;
    }

    /**
     * Requires non-null info with a non-empty mRoundPlayId; no other field is checked.
     */
    private boolean checkInitInfoValid(RotateInterface.RotateInitInfo rotateInitInfo) {
        if (rotateInitInfo == null || TextUtils.isEmpty(rotateInitInfo.mRoundPlayId)) {
            CommonLog.error(stateName, "checkInitInfoValid check fail.");
            return false;
        }
        return true;
    }
}
