/*
 * Maps a change-mode reply code to callbacks: 1 is success, 2 means already in the target mode, 3
 * means the target mode is missing and 4 means it is disabled. Any other code is a failure. The
 * plain success and failure hooks are empty, so subclasses override only what they need.
 */
package com.ralsadex.multimodemanager.sdk.listener;

import android.os.Bundle;

public abstract class ChangeModeListener extends ResponseListener {


    @Override
    public void requestSuccess(int code) {

    }

    @Override
    public void requestFail(int code, String message) {
    }

    @Override
    public void response(Bundle bundle) {
        // A missing code key reads as -1 and lands in the failure branch.
        int code = bundle.getInt("code", -1);
        switch(code) {
            case 1:
                requestSuccess(code);
                break;
            case 2:
                onSameMode();
                break;
            case 3:
                onDestModeNotExist();
                break;
            case 4:
                onDestModeDisable();
                break;
            default:
                requestFail(code,"change mode failure");
        }
    }

    /**
     * 要切换的模式不存在
     */
    public abstract void onDestModeNotExist();


    /**
     * 要切换的模式已经禁用
     */
    public abstract void onDestModeDisable();

    /**
     * 当前已经是想要的模式,不需要切换模式
     */
    public abstract void onSameMode();
}
