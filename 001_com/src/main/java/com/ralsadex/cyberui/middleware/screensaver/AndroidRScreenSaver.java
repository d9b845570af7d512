/*
 * Toggles the keep-screen-on flag of the current activity's window on the main thread. Starting
 * the saver clears the flag so the system may turn the screen off on its usual timeout, and
 * stopping adds the flag back. Each call captures the activity when it is made and applies the
 * change in a later main-thread post.
 */
package com.ralsadex.cyberui.middleware.screensaver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.ref.WeakReference;

public class AndroidRScreenSaver implements IScreenSaver{

    private static final String TAG = "AndroidRScreenSaver";

    /**
     * Main-looper handler, created on the first start or stop.
     */
    private Handler mHandler;

    @Override
    public void startScreenSaver() {
        // The activity is captured at call time but held weakly, so a queued post does not keep a
        // finished activity alive; if it has been collected, the post does nothing.
        final WeakReference<Activity> reference = new WeakReference<>(ContextUtil.getActivity());
        initSelf();
        // Dropping pending posts means that only the latest start or stop takes effect when calls
        // arrive close together.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(() -> {
            Activity activity = reference.get();
            if (activity != null && isKeepScreenOn(activity)){
                Logger.v(TAG, "clearFlag " + activity);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void stopScreenSaver() {
        final WeakReference<Activity> reference = new WeakReference<>(ContextUtil.getActivity());
        initSelf();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(() -> {
            Activity activity = reference.get();
            if (activity != null){
                if (!isKeepScreenOn(activity)) {
                    Logger.v(TAG, "addFlags " + activity);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    private void initSelf(){
        if (mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    private boolean isKeepScreenOn(Activity activity) {
        // A nonzero result means the flag bit is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) > 0;
    }
}
