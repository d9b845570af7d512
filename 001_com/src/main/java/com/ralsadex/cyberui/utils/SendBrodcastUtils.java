/*
 * Sends a broadcast off the caller's thread announcing a visibility event for the MainActivity
 * page. The event string is passed as the "event" extra, and the intent also reaches stopped
 * packages.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;

public class SendBrodcastUtils {
    private static String TAG = "SendBrodcastUtils";

    public static void sendBrodcastMethod(Context mContext, String eventValue) {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("SendBroadCast") {
            @Override
            protected void execute() {
                Log.d(TAG, "eventValue==========" + eventValue);
                // A null context is checked on the worker thread and ends the task silently. Send
                // failures are printed, not thrown.
                if (mContext == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.ralsadex.walleve.vui.third");
                intent.putExtra("page", "com.ralsadex.cyberui.MainActivity");
                intent.putExtra("type", "visibility");
                intent.putExtra("event", eventValue);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // include background receivers
                    intent.addFlags(16777216);
                }
                try {
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
