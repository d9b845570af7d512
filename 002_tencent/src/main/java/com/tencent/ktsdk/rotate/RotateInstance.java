/*
 * Implements RotateInterface by forwarding each method to the RotateController singleton; the
 * class holds no state of its own. switchChannel and switchDefinition both go through queryState,
 * passing an empty string for the argument that is not being changed, and return its int result
 * unchanged.
 */
package com.tencent.ktsdk.rotate;

import android.view.View;

import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.control.RotateController;

import java.util.Map;

public class RotateInstance implements RotateInterface {
    /**
     * Being private, the constructor cannot be called from other classes.
     */
    private RotateInstance() {
    }

    @Override
    public void initRotate(RotateInitInfo initInfo) {
        RotateController.getInstance().init(initInfo);
    }

    @Override
    public View onCreate(String rVid, String rDef, Map<String, String> rPlayParams,
                         RotatePlayerInfoListener listener) {
        // Returns whatever view the controller creates; the listener is passed straight through to
        // it.
        return RotateController.getInstance().createPlayerView(rVid, rDef, rPlayParams, listener);
    }

    @Override
    public void onResume(String rVid, String rDef) {
        // Uses the same queryState call as the switch methods, but discards the int result.
        RotateController.getInstance().queryState(rVid, rDef);
    }

    @Override
    public void onStop() {
        RotateController.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        RotateController.getInstance().start();
    }

    @Override
    public int switchChannel(String rVid) {
        // The definition argument is empty here, so only the vid is supplied to queryState.
        return RotateController.getInstance().queryState(rVid, "");
    }

    @Override
    public int switchDefinition(String rDef) {
        // The vid argument is empty here, so only the definition is supplied to queryState.
        return RotateController.getInstance().queryState("", rDef);
    }

    @Override
    public void getRotateChannelsList(OnGetRotateDataListener listener) {
        RotateController.getInstance().requestRotateData(listener);
    }

    @Override
    public void getRotateChannelVidList(String rChannelId, OnGetRotateDataListener listener) {
        RotateController.getInstance().requestRotateDataById(rChannelId, listener);
    }

    @Override
    public RotatePlayInfo getRotatePlayInfo() {
        return RotateController.getInstance().getPlayInfo();
    }
}
