package com.ralsadex.global.history.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.global.history.HistoryWindow;

/** Closes the history window when the user goes home (ENTER_HOME). */
public class HomeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HistoryWindow window = HistoryWindow.getInstance();
        if (window != null) {
            window.removeWindow();
        }
    }
}
