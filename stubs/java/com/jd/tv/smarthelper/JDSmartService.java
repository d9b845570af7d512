package com.jd.tv.smarthelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the service of JD's smart-home app (package com.jd.tv.smarthelper, another
 * program), where a user signs in to JD: nobody is signed in until a start of it with the extra
 * "user" signs that user in; one with "logout" true signs out. {@link JDSmartSDK} then reports
 * that state, and the user's devices. The launcher asks again when the home comes back.
 * The start installs it: see README.
 */
public class JDSmartService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("logout", false)) {
            JDSmartSDK.user = null;
        } else if (intent != null && intent.getStringExtra("user") != null) {
            JDSmartSDK.user = intent.getStringExtra("user");
        }
        return START_NOT_STICKY;
    }
}
