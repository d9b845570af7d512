/*
 * Keeps a list of listeners for each action string and calls each listener's onEvent when that
 * action is notified. The map is created lazily on the first registration. An action's list is
 * dropped once its last listener is removed. All three methods synchronize on the instance, so the
 * lists change only under that lock.
 */
package com.tencent.ktsdk.common.broadcast;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BroadcastObservable
 *
 * 被观察者。维护一系列监听某个广播消息的 {@link BroadcastListener 观察者}，
 * 在广播消息到达时通知感兴趣的观察者。
 */
class BroadcastObservable {
    // ----------
    // 当产生某个广播消息时，订阅者会收到通知（在 notifyObserver 方法中）。
    // 若相同的订阅者监听相同的广播，则会忽略注册消息。
    // ----------

    private Map<String, List<BroadcastListener>> observersByAction;

    /**
     * 注册广播观察者。
     *
     *  若相同的订阅者监听相同的广播，则忽略这个注册消息。
     */
    public synchronized void registerObserver(String action, BroadcastListener observer) {
        // Empty actions and null observers are ignored. Keys are matched exactly, so "SCREEN_ON"
        // and "screen_on" would be separate entries.
        if (TextUtils.isEmpty(action) || observer == null) {
            return;
        }

        if (observersByAction == null) {
            observersByAction = new HashMap<>();
        }

        List<BroadcastListener> observers = observersByAction.get(action);
        if (observers == null) {
            observers = new ArrayList<>();
        }

        // Duplicates are found with contains, that is by equals, so a listener is stored at most
        // once per action.
        if (observers.contains(observer)) {
            CommonLog.info("BroadcastObservable", "registerObserver observer already exist");
        } else {
            observers.add(observer);
            observersByAction.put(action, observers);
        }
    }

    /**
     * 注销广播观察者。订阅者不再监听相应的广播。
     *
     */
    public synchronized void unregisterObserver(String action, BroadcastListener observer) {
        if (TextUtils.isEmpty(action) || observer == null || observersByAction == null) {
            return;
        }

        List<BroadcastListener> observers = observersByAction.get(action);
        if (observers == null) {
            return;
        }

        if (observers.contains(observer)) {
            observers.remove(observer);

            // Removing the empty list means notifyObserver never finds a key with no listeners.
            if (observers.size() <= 0) {
                observersByAction.remove(action);
            }
        }
    }

    /**
     * 通知指定广播消息的观察者，当前广播消息已经到达。
     *
     *   注意：第二个参数用于附加数据，数据类型由各自的观察者约定。具体可以参考各个观察者的实现。
     */
    public synchronized void notifyObserver(String action, Object obj) {
        CommonLog.info("BroadcastObservable", "notifyObserver action: " + action + ", info: " + obj);

        if (observersByAction == null || observersByAction.isEmpty()) {
            return;
        }

        List<BroadcastListener> observers = observersByAction.get(action);
        if (observers == null || observers.isEmpty()) {
            return;
        }

        // The loop iterates over a copy, so a listener may register or unregister during onEvent
        // without disturbing it. The lock is reentrant, and this avoids a
        // ConcurrentModificationException on the live list.
        for (BroadcastListener observer : new ArrayList<>(observers)) {
            observer.onEvent(action, obj);
        }
    }
}
