/*
 * Process-wide observable that fans out SDK state changes to registered observers, held through
 * weak references so registration alone does not keep an observer alive. It also remembers the
 * latest GUID-obtained or GUID-changed state with its GUID, and replays it to each newly
 * registered observer, so late registrants still learn the GUID. Every public method is
 * synchronized on the instance, so observer callbacks run while that monitor is held.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UniSdkStateObservable implements UniSDKShell.UniSdkObservable {
    /**
     * Created on the first registration; entries whose referent has been collected are pruned
     * during notifyObserver.
     */
    private List<WeakReference<UniSDKShell.UniSdkObserver>> observers;
    private static volatile UniSdkStateObservable instance = null;
    /**
     * Changed only by cacheState, so it stays ON_STATE_IDLE until a GUID state has been notified.
     */
    private UniSDKShell.UniSdkState state = UniSDKShell.UniSdkState.ON_STATE_IDLE;
    private String guid = "";

    static public UniSdkStateObservable getInstance() {
        if (instance == null) {
            synchronized (UniSdkStateObservable.class) {
                if (instance == null) {
                    instance = new UniSdkStateObservable();
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void registerObserver(UniSDKShell.UniSdkObserver observer) {
        if (null == observer) {
            return;
        }

        if (null == observers) {
            observers = new ArrayList<>();
        }

        for (int i = 0; i < observers.size(); ++i) {
            WeakReference<UniSDKShell.UniSdkObserver> weakReference = observers.get(i);

            if (null != weakReference) {
                if (observer == weakReference.get()) {
                    Log.i("UniSdkStateObservable", "### registerObserver had register return.");
                    return;
                }
            }
        }

        WeakReference<UniSDKShell.UniSdkObserver> o = new WeakReference<>(observer);
        observers.add(o);

        // The replay happens only for a newly added observer, after it is already in the list.
        notifyCurrentState(observer);
    }

    @Override
    public synchronized void removeObserver(UniSDKShell.UniSdkObserver observer) {
        if (null == observer || null == observers || observers.isEmpty()) {
            return;
        }

        // Walks backwards so a removal does not shift entries not yet visited. WeakReference keeps
        // identity equality, so remove(weakReference) removes this very entry.
        for (int i = observers.size() - 1; i >= 0; --i) {
            WeakReference<UniSDKShell.UniSdkObserver> weakReference = observers.get(i);

            if (null != weakReference) {
                if (observer == weakReference.get()) {
                    observers.remove(weakReference);
                }
            }
        }
    }

    @Override
    public synchronized void notifyObserver(UniSDKShell.UniSdkState uniSdkState,
                                            Object arg1, Object arg2, Object arg3) {
        if (null == observers || observers.isEmpty()) {
            return;
        }

        // Iterating from the end lets remove(i) drop collected entries without skipping any, so
        // observers are updated in reverse registration order.
        for (int i = observers.size() - 1; i >= 0; --i) {
            WeakReference<UniSDKShell.UniSdkObserver> weakReference = observers.get(i);

            if (null != weakReference) {
                UniSDKShell.UniSdkObserver target = weakReference.get();

                if (null != target) {
                    target.update(uniSdkState, arg1, arg2, arg3);
                } else {
                    observers.remove(i);
                }
            }
        }

        // The state is cached after the fan-out, so an observer registered from inside an update
        // callback on this thread is replayed the previous GUID state, not this one.
        cacheState(uniSdkState, arg1, arg2, arg3);
    }

    private void cacheState(UniSDKShell.UniSdkState uniSdkState,
                            Object arg1, Object arg2, Object arg3) {
        // Other states are not cached, so the last GUID state persists. For GUID states arg1 must
        // be a String, or the cast throws out of notifyObserver after every observer was updated.
        switch (uniSdkState) {
            case ON_STATE_GUID_OBTAINED:
            case ON_STATE_GUID_CHANGED:
                state = uniSdkState;
                guid = (String)arg1;
                break;

            default:
                break;
        }
    }

    private void notifyCurrentState(UniSDKShell.UniSdkObserver observer) {
        if (null == observer) {
            return;
        }

        // Replays with the cached GUID as arg1 and null for the other two arguments.
        if (state == UniSDKShell.UniSdkState.ON_STATE_GUID_OBTAINED
                || state == UniSDKShell.UniSdkState.ON_STATE_GUID_CHANGED) {
            observer.update(state, guid, null, null);
        }
    }
}
