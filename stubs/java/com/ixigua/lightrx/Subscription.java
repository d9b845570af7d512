package com.ixigua.lightrx;

/** Stand-in for lightrx's Subscription: a running subscription that can be cancelled. */
public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
