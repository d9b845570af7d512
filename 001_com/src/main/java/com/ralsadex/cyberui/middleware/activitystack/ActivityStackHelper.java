/*
 * Process-wide entry point that activities call from their lifecycle callbacks. Each call is
 * forwarded to one EventDispatcher, which keeps a stack of activities and notifies observers. The
 * order of stack change and dispatch differs by callback, so observers see the stack in a set
 * state at each event.
 */
package com.ralsadex.cyberui.middleware.activitystack;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityStackHelper {
    private static ActivityStackHelper instance;
    private List<WeakReference<IActivityEventObsever>> mObservers;

    private static Object lock = new Object();

    private EventDispatcher mEventDispatcher = new EventDispatcher();

    private ActivityStackHelper() {

    }

    /**
     * Double-checked creation under lock, so concurrent first calls build one instance.
     */
    public static ActivityStackHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new ActivityStackHelper();
            }
        }
        return instance;
    }

    public void addObsever(IActivityEventObsever obsever) {
        mEventDispatcher.addObsever(obsever);
    }

    public void removeObsever(IActivityEventObsever obsever) {
        mEventDispatcher.removeObsever(obsever);
    }

    public void onCreate(Activity activity) {
        // The activity is pushed before CREATE is sent, so observers already see it as the top.
        mEventDispatcher.pushStack(activity);
        mEventDispatcher.dispatch(activity, ActivityEvent.CREATE);
    }

    public void onStart(Activity activity) {
        mEventDispatcher.dispatch(activity, ActivityEvent.START);
        // START is sent before the activity is moved to the top, so during START observers still
        // see the old order.
        mEventDispatcher.riseOrder(activity);
    }

    public void onResume(Activity activity) {
        mEventDispatcher.dispatch(activity, ActivityEvent.RESUME);
    }

    public void onPause(Activity activity) {
        mEventDispatcher.dispatch(activity, ActivityEvent.PAUSE);
    }

    public void onStop(Activity activity) {
        mEventDispatcher.dispatch(activity, ActivityEvent.STOP);
    }

    public void onDestroy(Activity activity) {
        // DESTROY is sent while the activity is still on the stack, and it is removed afterwards.
        mEventDispatcher.dispatch(activity, ActivityEvent.DESTROY);
        mEventDispatcher.popStack(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        mEventDispatcher.onWindowFocusChanged(activity, hasFocus);
    }

    public Activity getInnerTopActivty() {
        return mEventDispatcher.getTopActivty();
    }
    public void finishAll(){
        // Finishes every live activity on the stack and empties it.
        mEventDispatcher.clearStack();
    }
}
