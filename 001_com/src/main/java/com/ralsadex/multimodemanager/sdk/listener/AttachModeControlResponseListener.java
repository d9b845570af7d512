/*
 * Ties a mode-control request to a broadcast that reports an invalid session. The constructor
 * registers a receiver on the given activity. When a broadcast names this listener's session id,
 * the receiver unregisters itself and asks onSessionInvalid whether to stop; otherwise it finishes
 * the activity. A success or failure result also unregisters the receiver, so the activity stops
 * listening once the request ends.
 */
package com.ralsadex.multimodemanager.sdk.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralsadex.multimodemanager.sdk.utils.LogUtil;

public abstract class AttachModeControlResponseListener extends ResponseListener {

    private static final String TAG = LogUtil.getTag(AttachModeControlResponseListener.class.getSimpleName());

    private final String mSessionId;

    private final Activity mControlActivity;


    /**
     * Registers at once, so the activity must be able to take receivers when the listener is
     * built; unregistering happens on a result, on session invalid, or by an explicit call.
     */
    public AttachModeControlResponseListener(Activity mControlActivity, String sessionId) {
        this.mControlActivity = mControlActivity;
        this.mSessionId = sessionId;
        this.registerSessionInvalidBroadCast();
    }



    @Override
    public void requestSuccess(int code) {
        unRegisterSessionInvalidBroadCast();
    }

    @Override
    public void requestFail(int code, String message) {
        unRegisterSessionInvalidBroadCast();
    }


    private BroadcastReceiver mReceiver;

    /**
     * Clearing mReceiver after unregistering makes repeat calls do nothing, which matters because
     * both the result path and the broadcast path reach here.
     */
    public void unRegisterSessionInvalidBroadCast() {
        if (null != mReceiver) {
            mControlActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void registerSessionInvalidBroadCast() {
        LogUtil.i(TAG, "");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsadex.intent.action.multimodemanager.MODE_CHANGE_SESSION_INVALID");
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.i(TAG, "");
                    // Broadcasts with no session id, or with another listener's id, are ignored
                    // and leave the receiver registered.
                    String sessionId = intent.getStringExtra("session_id");
                    if (TextUtils.isEmpty(sessionId)) {
                        LogUtil.w(TAG, "sessionId is empty!!!");
                        return;
                    }
                    if (!sessionId.equals(mSessionId)) {
                        return;
                    }
                    LogUtil.i(TAG, "session invalid");
                    unRegisterSessionInvalidBroadCast();
                    // The receiver is already gone when the subclass callback runs; returning true
                    // keeps the activity open.
                    boolean intercept = onSessionInvalid();
                    if (intercept) {
                        LogUtil.i(TAG, "intercept follow-up process");
                        return;
                    }
                    final Activity activity = mControlActivity;
                    if (activity != null) {
                        LogUtil.i(TAG, "finish current control activity");
                        activity.finish();
                    }
                }
            };
        }
        mControlActivity.registerReceiver(this.mReceiver,filter);
    }

    public abstract boolean onSessionInvalid();
}
