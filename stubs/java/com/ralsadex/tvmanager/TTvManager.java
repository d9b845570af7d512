package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TV system service's TTvManager (a device service that can't be had here): keeps the handlers that get the TV's callback messages, by callback type (0 TV status, 2 set source).
 */
public class TTvManager {
    private static TTvManager sInstance;
    final Context mContext;

    private TTvManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvManager(context);
        }
        return sInstance;
    }

    private final Map<Integer, List<Handler>> mHandlers = new HashMap<>();

    public Context getContext() {
        return mContext;
    }

    public synchronized void setHandler(Handler handler, int type) {
        List<Handler> list = new ArrayList<>();
        list.add(handler);
        mHandlers.put(type, list);
    }

    public synchronized void addHandler(Handler handler, int type) {
        List<Handler> list = mHandlers.get(type);
        if (list == null) {
            mHandlers.put(type, list = new ArrayList<>());
        }
        list.add(handler);
    }

    public synchronized void removeHandler(Handler handler, int type) {
        List<Handler> list = mHandlers.get(type);
        if (list != null) {
            list.remove(handler);
        }
    }

    public synchronized void releaseHandler(int type) {
        mHandlers.remove(type);
    }

    /** Sends a callback message to the handlers of a type. */
    synchronized void notify(int type, int what) {
        List<Handler> list = mHandlers.get(type);
        if (list != null) {
            for (Handler h : list) {
                h.sendEmptyMessage(what);
            }
        }
    }
}
