/*
 * A service whose onCreate only logs and whose onBind returns null, so a client that binds
 * receives no interface.
 */
package com.ralsadex.cyberui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class RestartService extends Service {
    private static final String TAG = "cyber.RestartService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
