/*
 * Applies tab mode changes through the multi-mode manager service instead of writing the setting
 * itself. setTabMode first updates the in-memory mode, then asks a fresh ModeManager to switch,
 * and the listener logs the outcome. checkTabMode leaves the mode as it is.
 */
package com.ralsadex.cyberui.modechange.platform.state;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.multimodemanager.sdk.ModeManager;
import com.ralsadex.multimodemanager.sdk.listener.ChangeModeListener;

public class TRomModeStateManagerImpl extends AbstractModeStateManagerImpl {
    private static final String TAG = TRomModeStateManagerImpl.class.getSimpleName();

    @Override
    public void setTabMode(Context context, String mode) {
        super.setTabMode(context, mode);

        Logger.d(TAG, "setTabMode: mode " +mode);

        // A new ModeManager is created on every call. It is released in each result
        // callback below.
        ModeManager modeManager = new ModeManager(context);
        Logger.d(TAG, "setTabMode: modeManager " +modeManager);
        // The request is asynchronous, and super has already set the in-memory mode, so getTabMode
        // reports the new mode even when a callback later signals failure, the same mode, or a
        // missing or disabled target.
        modeManager.changeMode(mode, null, false, new ChangeModeListener() {
            @Override
            public void requestSuccess(int code) {
                // The superclass handler runs before logging and release, and requestFail follows
                // the same order.
                super.requestSuccess(code);
                Logger.d(TAG, "setTabMode: requestSuccess code " +code);
                if (modeManager !=null){
                    modeManager.release();
                }
            }

            @Override
            public void onSameMode() {
                Logger.d(TAG, "setTabMode: onSameMode " +mode);
                if (modeManager !=null){
                    modeManager.release();
                }
            }

            @Override
            public void onDestModeNotExist() {
                Logger.d(TAG, "setTabMode: onDestModeNotExist " +mode);
                if (modeManager !=null){
                    modeManager.release();
                }
            }

            @Override
            public void onDestModeDisable() {
                Logger.d(TAG, "setTabMode: onDestModeDisable " +mode);
                if (modeManager !=null){
                    modeManager.release();
                }
            }

            @Override
            public void requestFail(int code, String error) {
                super.requestFail(code, error);
                Logger.d(TAG, "setTabMode: requestFail code " +code + ",error "+error);
                if (modeManager !=null){
                    modeManager.release();
                }
            }
        });
    }

    /**
     * Unlike the regular manager, this does not reset to the normal mode, so a non-launcher mode
     * stays in place.
     */
    @Override
    public void checkTabMode() {
        // do nothing
    }
}
