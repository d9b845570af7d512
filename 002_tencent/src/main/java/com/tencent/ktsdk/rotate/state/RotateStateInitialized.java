/*
 * Handles the period after initialization. initRotate can be repeated to replace the saved info
 * without any strategy switch. startRotate prepares the controller and returns the view the info
 * logic then holds; it switches to the pip strategy only when that view exists. A null view
 * reports error 102, returns null and leaves the state unchanged. switchRotate is rejected, while
 * start and stop use the base versions.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;

import java.util.Map;

public class RotateStateInitialized extends RotateStateBase {
    public RotateStateInitialized() {
        stateName = "RotateStateInitialized";
    }

    @Override
    public void initRotate(RotateInterface.RotateInitInfo rotateInitInfo) {
        CommonLog.info(stateName, "initRotate");
        if (!checkInitInfoValid(rotateInitInfo)) {
            return;
        }
        // Unlike RotateStateIdle, no strategy switch happens here; only the saved info and the
        // initialized flag are updated.
        machine.saveInitInfo(rotateInitInfo);
        machine.setInitialized(true);
    }

    @Override
    public View startRotate(String startChannelId, String definition, Map<String, String> inPlayInfo,
                            RotateInterface.RotatePlayerInfoListener outPlayListener) {
        CommonLog.info(stateName, "startRotate startChannelId:" + startChannelId);
        if (!checkStartInfoValid(startChannelId, inPlayInfo, outPlayListener)) {
            return null;
        }
        machine.prepareRotate(startChannelId, definition, inPlayInfo, outPlayListener);
        // The view is read only after prepareRotate has received all four arguments.
        View result = machine.getInfoLogic().getView();
        if (result == null) {
            CommonLog.error(stateName, "rotate create view fail");
            machine.notifyRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR,
                    102, "rotate create view fail");
        } else {
            machine.switchStrategy(this, RotateController.pipStrategy, null);
        }
        return result;
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.warn(stateName, "switchRotate discard");
        return -1;
    }

    /**
     * Only the listener is required; startChannelId and inPlayInfo may be null or empty and are
     * passed to prepareRotate unchanged.
     */
    private boolean checkStartInfoValid(String startChannelId, Map<String, String> inPlayInfo,
                                        RotateInterface.RotatePlayerInfoListener outPlayListener) {
        if (outPlayListener == null) {
            CommonLog.error(stateName, "checkStartInfoValid check fail.");
            return false;
        }
        return true;
    }

    /**
     * The same rule as in RotateStateIdle: non-null info with a non-empty mRoundPlayId.
     */
    private boolean checkInitInfoValid(RotateInterface.RotateInitInfo rotateInitInfo) {
        if (rotateInitInfo == null || TextUtils.isEmpty(rotateInitInfo.mRoundPlayId)) {
            CommonLog.error(stateName, "checkInitInfoValid check fail.");
            return false;
        }
        return true;
    }
}
