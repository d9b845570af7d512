package com.ralsadex.cyberui.status.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver a status bar item registers for its intent filter: it hands each broadcast on to
 * the items listening to it.
 */
public class StatusbarReceiver extends BroadcastReceiver {

    public interface OnReceiveListener {
        void onReceive(Intent intent);
    }

    private final List<OnReceiveListener> mReceiverList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        for (OnReceiveListener listener : mReceiverList) {
            listener.onReceive(intent);
        }
    }

    public void addReceiverListener(OnReceiveListener listener) {
        if (!mReceiverList.contains(listener)) {
            mReceiverList.add(listener);
        }
    }
}
