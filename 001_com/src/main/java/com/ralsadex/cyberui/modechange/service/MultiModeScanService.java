/*
 * A started service that runs the multi-mode scan once in onCreate. It stops itself at once when
 * the device has no multi-mode manager, and otherwise stays up while the asynchronous load runs.
 */
package com.ralsadex.cyberui.modechange.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsadex.cyberui.middleware.util.Logger;

public class MultiModeScanService extends Service {

    private static final String TAG = MultiModeScanService.class.getSimpleName();
    /** Held so that its mode-load callback lives until the load answers. */
    private MultiModeScanLogic logic;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        logic = new MultiModeScanLogic();
        boolean isSupportMultiModeManager = logic.scanMultiMode(this);
        Logger.d(TAG, "onCreate isSupportMultiModeManager " + isSupportMultiModeManager);
        if (!isSupportMultiModeManager) {
            stopSelf();
        }
    }
}
