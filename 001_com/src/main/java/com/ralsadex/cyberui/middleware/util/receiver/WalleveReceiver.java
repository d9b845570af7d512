/*
 * Listens for the walleve state-change broadcast. When the change type is hand-free, it rereads
 * the state through WalleveUtils and passes it to observers only if it differs from the last value
 * seen. The observer set and the last value live in one static Observable shared by every receiver
 * instance.
 */
package com.ralsadex.cyberui.middleware.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.WalleveUtils;

import java.util.Observable;
import java.util.Observer;

public class WalleveReceiver extends BroadcastReceiver {

    public static final String ACTION_WALLEVE_CHANGE = "com.ralsadex.walleve.state.change";
    private static final String KEY_CHANGED_TYPE = "type";
    private static final String VALUE_HAND_FREE = "handfree";

    /**
     * Starts with a null value, so the first non-null state read always notifies observers.
     */
    protected static HandFreeStateListener sHandFreeStateListener = new HandFreeStateListener();

    /**
     * 注册监听
     * 注销监听{@link WalleveReceiver#unRegisterSelf(Context)}
     *
     */
    public static WalleveReceiver registerSelf(Context context) {
        WalleveReceiver receiver = new WalleveReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WALLEVE_CHANGE);
        // Registered on the application context, so unRegisterSelf must be called on the returned
        // instance; a second unregister throws IllegalArgumentException.
        context.getApplicationContext().registerReceiver(receiver, filter);

        return receiver;
    }

    public void unRegisterSelf(Context context) {
        context.getApplicationContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ACTION_WALLEVE_CHANGE)) {
            if (TextUtils.equals(intent.getStringExtra(KEY_CHANGED_TYPE), VALUE_HAND_FREE)) {
                // Other change types are ignored; the new state is passed to each observer as the
                // notifyObservers argument.
                sHandFreeStateListener.setHandFree(WalleveUtils.checkHandfreeState());
            }
        }
    }

    public static void addHandFreeObserver(Observer observer) {
        sHandFreeStateListener.addObserver(observer);
    }

    public static void removeHandFreeObserver(Observer observer) {
        sHandFreeStateListener.deleteObserver(observer);
    }

    private static class HandFreeStateListener extends Observable {

        private String mHandFree;

        public void setHandFree(String handFree) {
            if (!TextUtils.equals(mHandFree, handFree)) {
                mHandFree = handFree;
                setChanged();
                notifyObservers(mHandFree);
            }
        }
    }
}
