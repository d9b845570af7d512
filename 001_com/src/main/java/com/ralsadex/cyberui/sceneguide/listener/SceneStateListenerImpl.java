/*
 * Listener bound to one event type at construction that forwards it to the SceneStateManager
 * singleton on finish. BaseActionImpl calls onFinish when no item exists and from its default
 * five-argument doAction.
 */
package com.ralsadex.cyberui.sceneguide.listener;

import android.util.Log;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.logic.SceneStateManager;

public class SceneStateListenerImpl implements ISceneStateListener{

    private final static String TAG = SceneStateListenerImpl.class.getSimpleName();
    private int eventType;

    public SceneStateListenerImpl(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public void onFinish() {
        Log.v(TAG, "onFinish: eventType " + eventType);
        SceneStateManager.getInstance().notifyFinish(eventType);
    }

}
