/*
 * Shows a camera icon in the status bar while a camera is reported as plugged in. Two kinds of
 * event reach preDealEvent on the main thread: the asynchronous check in updateCameraStatus, and
 * plug-in or plug-out broadcasts that CameraStatusbarBroadcast turns into codes. preDealEvent
 * drops an event when StrStatusManager reports state 2, defers it while the main activity is
 * hidden, and otherwise debounces it by 500 ms through one UpdateRunnable. When the runnable
 * fires, update adds this view to StatusbarParentView or removes it, or only sets the shown flag
 * if that parent does not exist yet.
 */
package com.ralsadex.cyberui.status.statusbar.impl.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.StrStatusManager;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.util.CameraCompat;

public class CameraStatusbar extends StatItemView_F {

    private String TAG = "CameraStatusbar";

    /**
     * STATE_IN (0) and STATE_OUT (1) match the codes that CameraStatusbarBroadcast returns for the
     * plug-in and plug-out actions, so onReceive can compare the two directly.
     */
    private final int STATE_IN = 0;
    private final int STATE_OUT = 1;
    private static CameraStatusbar mCameraStatusbar = null;

    private Handler mHandler = null;
    private UpdateRunnable mRunnable = null;

    /**
     * Starts true so events apply until onMainActivityStateChanged says otherwise; hasStateEvent
     * marks an event that was dropped while the activity was hidden.
     */
    private boolean isMainActvityShow = true;
    private boolean hasStateEvent = false;

    /**
     * Lazy singleton with a double check; only the context from the first call is used, and later
     * arguments are ignored.
     */
    public static CameraStatusbar getInstance(Context context) {
        if (mCameraStatusbar == null) {
            synchronized (CameraStatusbar.class) {
                if (mCameraStatusbar == null) {
                    mCameraStatusbar = new CameraStatusbar(context);
                }
            }
        }
        return mCameraStatusbar;
    }

    /**
     * Reports whether getInstance has built the instance, without creating one.
     */
    public static boolean isInit() {
        return mCameraStatusbar != null;
    }

    protected CameraStatusbar(Context context) {
        super(context);
        setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_camera));
    }

    @Override
    public void startApp() {

    }

    public void init() {
        updateCameraStatus();
    }

    public void updateCameraStatus() {
        CameraCompat.checkConnectCameraAsync(mContext, isConnected -> {
                    Logger.d(TAG, "updateCameraStatus isConnected: " + isConnected);
                    // Posting to the main handler keeps preDealEvent and the view changes on the
                    // main looper, whichever thread runs the callback.
                    getMainHandler().post(() -> preDealEvent(isConnected ? STATE_IN : STATE_OUT));
                }
        );
    }

    /**
     * Created lazily on the main looper; NoLeakHandler's handleMessage is empty, so only posted
     * runnables do work on it.
     */
    public Handler getMainHandler() {
        if (mHandler == null) {
            mHandler = new NoLeakHandler(Looper.getMainLooper(), this);
        }
        return mHandler;
    }

    private void update(boolean isAdd) {
        Log.d(TAG, "isAdd..." + isAdd);
        // Any pending deferred event is cleared here because the state now being applied
        // supersedes it.
        setHasEvent(false);
        if (isAdd) {
            if (StatusbarParentView.instance != null) {
                // The indexOfChild check stops the same view from being added to statusGroup twice
                // when repeated plug-in events arrive.
                if (StatusbarParentView.instance.statusGroup.indexOfChild(this) == -1) {
                StatusbarParentView.instance.addState(this);
                }
            } else {
                setShownFlag(true);
            }

        } else {
            if (StatusbarParentView.instance != null) {
                StatusbarParentView.instance.removeState(this);
            } else {
                setShownFlag(false);
            }
        }
    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = CameraStatusbarBroadcast.getInstance().initIntentFilter();
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "..onCameraReceiver.." + action);
        // Actions that map to neither 0 nor 1, such as unknown ones that give -1, are ignored.
        if (CameraStatusbarBroadcast.getInstance().onReceiverBroadCast(action) == STATE_IN) {
            preDealEvent(STATE_IN);
        } else if (CameraStatusbarBroadcast.getInstance().onReceiverBroadCast(action) == STATE_OUT) {
            preDealEvent(STATE_OUT);
        }
    }

    private void preDealEvent(int state) {
        int SystemStrState = StrStatusManager.getInstance().getSystemStrState();
        Log.v(TAG, "SystemStrState: " + SystemStrState);
        if (SystemStrState == 2) {
            return;
        }

        // While hidden, the event itself is not kept; the status is read again when the activity
        // returns.
        if (!isMainActvityShow) {
            setHasEvent(true);
            Log.v(TAG, "Cyber MainActvity is not Top, so need not refresh Camera state");
            return;
        }

        // The runnable's state starts at -1, so the first event always gets posted; after that, an
        // event equal to the last scheduled state is dropped. Example: plug-in then plug-out
        // within 500 ms posts state 0, then removes it and posts state 1, so only the removal
        // runs.
        if (mRunnable == null) {
            mRunnable = new UpdateRunnable();
        }
        mHandler = getMainHandler();
        if (mHandler == null || mRunnable.getState() == state) {
            Log.v(TAG, mHandler == null ? "mHandler is null" : "preDealEvent,same state: " + state);
        } else {
            mHandler.removeCallbacks(mRunnable);
            mRunnable.setState(state);
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    public void onMainActivityStateChanged(boolean isMainActvityShow) {
        Log.v(TAG, "onMainActivityStateChanged isShow:" + isMainActvityShow + " hasStateEvent:" + hasStateEvent);

        this.isMainActvityShow = isMainActvityShow;

        // Re-queries the device instead of replaying the dropped event, and the result goes back
        // through preDealEvent.
        if (isMainActvityShow && hasStateEvent) {
            updateCameraStatus();
        }
    }

    private void setHasEvent(boolean hasEvent) {
        Log.v(TAG, "setHasEvent: hasEvent == " + hasEvent);
        hasStateEvent = hasEvent;
    }

    /**
     * Reflects the last scheduled state, which can be up to 500 ms ahead of what the view shows.
     */
    public boolean isCameraPlugIn() {
        return mRunnable != null && mRunnable.getState() == STATE_IN;
    }

    private static class NoLeakHandler extends WeakHandler<CameraStatusbar> {

        public NoLeakHandler(Looper mainLooper, CameraStatusbar owner) {
            super(mainLooper, owner);
        }

        @Override
        protected void handleMessage(CameraStatusbar owner, Message msg) {
        }
    }

    /**
     * Holds the most recently requested state; -1 means none has been requested yet.
     */
    private class UpdateRunnable implements Runnable {
        private int state = -1;

        void setState(int state) {
            this.state = state;
        }

        int getState() {
            return state;
        }

        @Override
        public void run() {
            Log.v(TAG, "UpdateRunnable: state == " + (state == STATE_IN));
            update(state == STATE_IN);
        }

    }
}
