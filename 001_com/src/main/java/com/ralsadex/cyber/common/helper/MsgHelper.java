/*
 * Routes messages by string id to callbacks held in one shared registry. Callers register an
 * ICommonRunnable for an id, and notifyMsg runs it on the calling thread with the given arguments.
 */
package com.ralsadex.cyber.common.helper;

import com.ralsadex.cyberui.middleware.ICommonRunnable;

import java.util.HashMap;
import java.util.Map;

public class MsgHelper {
    private Map<String, ICommonRunnable> runnableMap = new HashMap<>();

    private static class Holder {
        private static MsgHelper mInstance = new MsgHelper();
    }

    public static MsgHelper instance() {
        return Holder.mInstance;
    }

    /**
     * Registering the same id a second time replaces the earlier callback.
     */
    public void register(String id, ICommonRunnable runnable) {
        runnableMap.put(id, runnable);
    }

    public void unRegister(String id) {
        runnableMap.remove(id);
    }

    /**
     * Does nothing when the id is unknown or its callback is null.
     */
    public void notifyMsg(String id, Object... objects) {
        if ((runnableMap.containsKey(id)) && (runnableMap.get(id) != null)) {
            runnableMap.get(id).run(objects);
        }
    }
}
