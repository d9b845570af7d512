/*
 * Base presenter that keeps a view reference and collects subscriptions in a list. The list is
 * created lazily, and BaseSubscriber adds itself to it through addSubscription when it starts. The
 * lifecycle callbacks do nothing except onPause, which clears the list, and onDestroy, which calls
 * showLoading to unsubscribe it.
 */
package com.ss.android.ott.uisdk.mvp;

import androidx.lifecycle.LifecycleOwner;

import com.ixigua.lightrx.Subscription;
import com.ixigua.lightrx.internal.util.SubscriptionList;

/**
 * Presenter 基类
 */
public abstract class BasePresenter<T extends MvpView> implements PresenterLifecycle {

    protected T view;
    private SubscriptionList subscriptions;

    /**
     * 清除之前的订阅
     */
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * 取消所有订阅
     */
    public void showLoading() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 添加订阅
     */
    protected void addSubscription(Subscription s) {
        // The list is created on the first add, so both clearing methods must accept null when
        // nothing was ever subscribed.
        if (subscriptions == null) {
            subscriptions = new SubscriptionList();
        }
        subscriptions.add(s);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        clearSubscriptions();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        showLoading();
    }
}
