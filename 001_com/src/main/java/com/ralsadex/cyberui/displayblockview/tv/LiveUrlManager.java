/*
 * Receives broadcasts with action "com.tv.live" and passes their "videoUrl" extra to a registered
 * Callbacks listener. The listener lives in a static field, so a listener set through any instance
 * also gets URLs that arrive at an instance the system created to deliver a broadcast.
 */
package com.ralsadex.cyberui.displayblockview.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LiveUrlManager extends BroadcastReceiver {

    private String TAG = "LiveUrlManager";

    private static LiveUrlManager mManager;

    private Context mContext;

    private static Callbacks mListener;

    public static LiveUrlManager singleIntance() {
        if (mManager == null) {
            mManager = new LiveUrlManager();
        }
        return mManager;
    }

    /**
     * Each construction overwrites mManager, so singleIntance returns the most recently
     * constructed instance and only creates one when none exists yet.
     */
    public LiveUrlManager(){
        mManager = this;
    }

    public void setListener(Callbacks listener){
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "LiveUrlManager onReceive...");

        String action = intent.getAction();
        if(action.equals("com.tv.live")) {
            mContext = context;
            String videoUrl = intent.getStringExtra("videoUrl");
            Log.d(TAG, "LiveUrlManager onReceive... videoUrl:" + videoUrl);

            // A null or empty extra is dropped here, so the listener only ever sees a non-empty
            // URL.
            if(videoUrl != null && !videoUrl.isEmpty()) {
                Log.d(TAG, "LiveUrlManager onReceive... send message,  "+mListener);
                if(mListener != null) {
                    mListener.setVideoUrl(videoUrl);
                }
            }
        }
    }

    public interface Callbacks{
        void setVideoUrl(String url);
    }
}
