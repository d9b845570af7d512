/*
 * Holds scene-state listeners, keyed by event type, in one lazily created shared instance. Callers
 * add listeners per type, notifyFinish calls onFinish on each one, and clearEvent drops the whole
 * list. SceneGuideLogicImpl calls notifyFinish before clearEvent, so each listener hears once
 * before removal.
 */
package com.ralsadex.cyberui.sceneguide.logic;

import android.util.Log;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.SceneStateListenerApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SceneStateManager implements SceneStateListenerApi {
    private static final String TAG = SceneStateManager.class.getSimpleName();
    /**
     * Each list is a CopyOnWriteArrayList made on the first add for its type. This lets
     * notifyFinish iterate a snapshot while listeners are added or removed during onFinish.
     */
    private Map<Integer, List<ISceneStateListener>> map = new HashMap<>();
    private static SceneStateManager mInstance;

    public static SceneStateManager getInstance() {
        // The instance is created on the first call; the inner check stops a second thread from
        // creating another one.
        if (mInstance == null) {
            synchronized (SceneStateManager.class) {
                if (mInstance == null) {
                    mInstance = new SceneStateManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void addListener(int eventType, ISceneStateListener listener) {
        Log.v(TAG, "addListener: eventType " + eventType);
        if (map != null) {
            // Duplicates are not filtered: a listener added twice gets onFinish twice.
            if (map.containsKey(eventType)) {
                List<ISceneStateListener> getListeners = map.get(eventType);
                if (getListeners != null) {
                    getListeners.add(listener);
                }
            } else {
                List<ISceneStateListener> addListeners = new CopyOnWriteArrayList<>();
                addListeners.add(listener);
                map.put(eventType, addListeners);
            }
        }
    }

    @Override
    public void removeListener(int eventType, ISceneStateListener listener) {
        Log.v(TAG, "removeListener: eventType " + eventType);

        if (map != null && map.containsKey(eventType)) {
            List<ISceneStateListener> getListeners = map.get(eventType);
            if (getListeners != null && getListeners.contains(listener)) {
                // Removes only the first occurrence of the listener.
                getListeners.remove(listener);
            }
        }
    }

    @Override
    public List<ISceneStateListener> getSceneStateListeners(int eventType) {
        if (map != null) {
            // Returns the live list, not a copy, or null when the type has no listeners.
            return map.get(eventType);
        }
        return null;
    }

    @Override
    public void notifyFinish(int eventType) {
        List<ISceneStateListener> listeners = getSceneStateListeners(eventType);
        Log.v(TAG, "notifyFinish: listeners " + listeners + " eventType:" + eventType);
        if (listeners != null) {
            for (ISceneStateListener listener : listeners) {
                listener.onFinish();
            }
        }
    }

    @Override
    public void clearEvent(int eventType) {
        Log.v(TAG, "clearEvent: eventType " + eventType);
        if (map != null) {
            // Drops every listener for the type; later notifyFinish calls do nothing until
            // addListener runs again.
            map.remove(eventType);
        }
    }
}
