package com.ixigua.lightrx.internal.util;

import com.ixigua.lightrx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for lightrx's SubscriptionList: clear ends the subscriptions it holds; unsubscribe
 * also ends every one added later.
 */
public final class SubscriptionList implements Subscription {
    private final List<Subscription> subscriptions = new ArrayList<>();
    private volatile boolean unsubscribed;

    public void add(Subscription s) {
        if (s == null || s.isUnsubscribed()) {
            return;
        }
        if (unsubscribed) {
            s.unsubscribe();
            return;
        }
        synchronized (this) {
            subscriptions.add(s);
        }
    }

    public void clear() {
        List<Subscription> copy;
        synchronized (this) {
            copy = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription s : copy) {
            s.unsubscribe();
        }
    }

    @Override
    public void unsubscribe() {
        unsubscribed = true;
        clear();
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
