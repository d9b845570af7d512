/*
 * Process-wide singleton that keeps a list of listeners for changes to the
 * personalized-recommendation switch and calls each one when notifyChanged runs. Registration
 * ignores null and duplicates, and listeners are called in registration order on the calling
 * thread.
 */
package com.ralsadex.cyberui.middleware.settings;

import java.util.ArrayList;
import java.util.List;

public class OAIDStatusManager {
    /**
     * Holds each listener at most once, in the order it was registered.
     */
    private List<IOAIDStatusListener> mStatusListenerList = new ArrayList<>();
    private static OAIDStatusManager sManager;

    /**
     * Created lazily with a double check under the class lock.
     */
    public static OAIDStatusManager getInstance() {
        if (sManager == null) {
            synchronized (OAIDStatusManager.class) {
                if (sManager == null) {
                    sManager = new OAIDStatusManager();
                }
            }
        }
        return sManager;
    }

    public void unregisterListener(IOAIDStatusListener listener){
        if(listener != null && mStatusListenerList.contains(listener)){
            mStatusListenerList.remove(listener);
        }
    }

    public void registerListener(IOAIDStatusListener listener){
        if(listener != null && !mStatusListenerList.contains(listener)){
            mStatusListenerList.add(listener);
        }
    }

    /**
     * Listeners run synchronously, so one that throws stops the rest from being called.
     */
    public void notifyChanged(){
        if(mStatusListenerList != null){
            for(IOAIDStatusListener listener : mStatusListenerList){
                listener.onChanged();
            }
        }
    }

    public interface IOAIDStatusListener{
        void onChanged();
    }
}
