/*
 * Asks for a toast by sending a local, in-process broadcast with action ACTION_SHOW_TOAST and with
 * the type and content as extras. Showing the toast is left to a receiver registered for that
 * action with LocalBroadcastManager.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MainScenesToastUtils {

    public static final String ACTION_SHOW_TOAST = "com.ralsadex.mllauncher.mlscene.toast.mainscecnes.show";
    public static final String KEY_TOAST_TYPE = "key_type";
    public static final String KEY_TOAST_CONTENT = "key_content";

    public static void showToast(Context context, int type, String content) {
        Intent intent = new Intent(ACTION_SHOW_TOAST);
        intent.putExtra(KEY_TOAST_TYPE, type);
        intent.putExtra(KEY_TOAST_CONTENT, content);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
