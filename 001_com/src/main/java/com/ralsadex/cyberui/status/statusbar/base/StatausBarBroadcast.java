package com.ralsadex.cyberui.status.statusbar.base;

import android.content.IntentFilter;

/**
 * Lets a status item declare its broadcasts and map a received action to an int.
 */
public interface StatausBarBroadcast {
    IntentFilter initIntentFilter();

    int onReceiverBroadCast(String action);
}
