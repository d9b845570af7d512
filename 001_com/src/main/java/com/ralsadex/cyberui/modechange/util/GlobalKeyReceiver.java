/*
 * Turns app-wide key broadcasts into KeyEvents and hands them to an Activity, Dialog or Window.
 * Each receiver sends a DOWN or UP event through an optional interceptor and then to its listener,
 * which the bind helpers point at the target's dispatchKeyEvent. bindApplication installs one
 * static lifecycle callback. That callback asks an adapter for a receiver each time an Activity
 * starts and stops. bindActivity and bindWindow instead tie a private receiver to one Activity's
 * start and stop, or to one window's attach and detach. Activities bound through bindActivity are
 * recorded in a static list so that the application-wide callback leaves them alone.
 */
package com.ralsadex.cyberui.modechange.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * 基于Broadcast实现的App内部独立的全局按键事件接收器
 */
public class GlobalKeyReceiver extends BroadcastReceiver {

    /**
     * Action the sender must broadcast; register filters on this and ACTION_KEY_UP, and onReceive
     * compares against both to decide which events to build.
     */
    public static final String ACTION_KEY_DOWN = "com.ralsadex.userstate.keydown";
    public static final String ACTION_KEY_UP = "com.ralsadex.userstate.keyup";
    /**
     * Int extra holding the key code; a broadcast without it is read as code 0.
     */
    public static final String EXTRA_KEYCODE = "keycode";
    private static final String TAG = GlobalKeyReceiver.class.getSimpleName();


    /**
     * Receives every event the interceptor lets through; the bind helpers make it forward into
     * dispatchKeyEvent, and GlobalLifecycleCallback re-points it at each Activity that starts.
     */
    private OnKeyListener mListener;
    /**
     * Consulted before the listener; returning true from intercept drops the event.
     */
    private KeyInterceptor mInterceptor;

    /**
     * Guards register and unregister so each runs once per registration, because Android throws
     * when unregistering a receiver that is not registered.
     */
    private boolean isRegistered;
    /**
     * False by default: a DOWN broadcast then yields a DOWN and a synthesized UP, and UP
     * broadcasts are ignored.
     */
    private boolean isSupportUpEvent;
    /**
     * The single application-wide callback; set by bindApplication, cleared by unbindApplication,
     * and checked by bindActivity to refuse per-Activity binding while it exists.
     */
    private static GlobalLifecycleCallback sGlobalCallback;

    public static interface OnKeyListener {
        /**
         * notifyKeyEvent ignores the return value.
         */
        boolean onKey(GlobalKeyReceiver receiver, int keyCode, KeyEvent event);
    }

    public static interface KeyInterceptor {
        /**
         * Return true to swallow the event before it reaches the listener.
         */
        boolean intercept(KeyEvent event);
    }

    public GlobalKeyReceiver() {
    }

    public GlobalKeyReceiver(OnKeyListener listener) {
        setOnKeyListener(listener);
    }

    /**
     * 设置是否支持KeyUp事件
     *
     * @param support
     */
    public void setSupportUpEvent(boolean support) {
        // Read on every broadcast, so a change takes effect for the next key without registering
        // again.
        isSupportUpEvent = support;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            Logger.w(TAG, "invalid action!");
            return;
        }

        // A missing extra yields 0, and an event with that code is still built and dispatched.
        int code = intent.getIntExtra(EXTRA_KEYCODE, 0);

        String codeStr = KeyEvent.keyCodeToString(code);
        Logger.d(TAG, String.format(Locale.getDefault(), "Global key: action = %s, code = %s(%d)", action, codeStr, code));

        if (ACTION_KEY_DOWN.equals(action)) {
            // 收到KeyDown事件：直接分发KeyDown，取决于是否支持单击效果，确定是否需要分法KeyUp
            notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            // Example with support off: one DOWN broadcast for code 23 produces DOWN(23) and then
            // UP(23), each checked by the interceptor separately, so a single broadcast acts as a
            // full press.
            if (!isSupportUpEvent) {
                // 当不支持单击效果时，就直接将KeyDown事件转成KeyUp事件进行分发；
                // 注意：不要直接调用onKeyUp，可能存在应用已经拦住KeyDown不进行UP事件的消费，所以还是先将UP事件过一遍拦截器、再进行分发
                notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        } else if (ACTION_KEY_UP.equals(action)) {
            // 收到KeyUp事件
            if (isSupportUpEvent) { // 支持单击效果时，直接分发KeyUp事件
                // With support off this branch drops the UP, because the DOWN branch already
                // synthesized one; dispatching here as well would give two UPs per press.
                notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        }
    }

    /**
     * 按键事件分发逻辑
     *
     * @param event
     */
    private void notifyKeyEvent(KeyEvent event) {
        // The interceptor sees both real and synthesized events, so swallowing a DOWN does not
        // stop the following UP from being checked on its own.
        if (mInterceptor != null && mInterceptor.intercept(event)) {
            return;
        }
        // With no listener, for example after GlobalLifecycleCallback clears it on stop, the event
        // is dropped.
        if (mListener != null) {
            // keyCode == event.getKeyCode
            mListener.onKey(this, event.getKeyCode(), event);
        }
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mListener = listener;
    }

    /**
     * 设置按键事件拦截器
     *
     * @param interceptor
     */
    public void setInterceptor(KeyInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public void register(Context context) {
        if (!isRegistered) {
            // Both actions go in one filter so a single registration covers press and release.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_KEY_DOWN);
            filter.addAction(ACTION_KEY_UP);
            // From Android 13 on it is not exported: this app and the system reach it, other apps don't.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The application context is used here and in unregister so the pair matches even
                // when different Activity contexts are passed in, and the registration is not tied
                // to one Activity.
                context.getApplicationContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(this, filter);
            }
            // Set only after registerReceiver returns, so a throwing call leaves the flag false.
            isRegistered = true;
        }
    }

    public void unregister(Context context) {
        if (isRegistered) {
            context.getApplicationContext().unregisterReceiver(this);
            isRegistered = false;
        }
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////    针对单个App独立绑定按键监听的辅助方法
    ////
    ////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 在Application启动时调用，绑定生命周期，以确保注册和反注册功能的正常执行。
     * <p>
     * <B>建议在Application.onCreate方法中调用！</B>
     *
     * @param application
     */
    public static void bindApplication(Application application) {
        // The default adapter shares one receiver across all activities and sets no interceptor.
        bindApplication(application, new SingleReceiverAdapter());
    }

    public static void bindApplication(Application application, KeyInterceptor interceptor) {
        bindApplication(application, new SingleReceiverAdapter(interceptor));
    }

    public static void bindApplication(Application application, KeyReceiverAdapter adapter) {
        // 尝试先销毁
        unbindApplication(application);
        synchronized (GlobalKeyReceiver.class) {
            // Kept in a static field so unbindApplication and bindActivity can see it; the class
            // lock pairs with unbindApplication so the field and the registration change together.
            sGlobalCallback = new GlobalLifecycleCallback(adapter);
            application.registerActivityLifecycleCallbacks(sGlobalCallback);
        }
    }

    public static void unbindApplication(Application application) {
        synchronized (GlobalKeyReceiver.class) {
            if (sGlobalCallback != null) {
                // The adapter is destroyed before the callback is removed; with
                // SingleReceiverAdapter this unregisters the shared receiver.
                sGlobalCallback.destroy(application);
                application.unregisterActivityLifecycleCallbacks(sGlobalCallback);
                sGlobalCallback = null;
            }
        }
    }

    public static void bindDialog(Dialog dialog) {
        bindDialog(dialog, null);
    }

    /**
     * A null dialog is ignored; otherwise its context and window go to bindWindow, which still
     * does nothing if the window or its callback is null.
     */
    public static void bindDialog(Dialog dialog, KeyInterceptor interceptor) {
        if (dialog == null) {
            return;
        }

        Context context = dialog.getContext();
        Window window = dialog.getWindow();

        bindWindow(context, window, interceptor);
    }

    public static void bindWindow(Context context, Window window) {
        bindWindow(context, window, null);
    }

    public static void bindWindow(Context context, Window window, KeyInterceptor interceptor) {
        if (window == null) {
            return;
        }

        // The existing callback is captured before it is replaced, so the wrapper can forward to
        // it and the listener can feed received keys into it.
        Window.Callback callback = window.getCallback();
        if (callback == null) {
            return;
        }

        GlobalKeyReceiver receiver = new GlobalKeyReceiver();
        receiver.setInterceptor(interceptor);
        // Broadcast keys enter the window's normal key path through the original callback, not
        // through the wrapper.
        receiver.setOnKeyListener((keyReceiver, keyCode, event) -> callback.dispatchKeyEvent(event));
        // From here on the wrapper registers the receiver when the window attaches and unregisters
        // it on detach.
        window.setCallback(new WindowCallbackWrapper(context, receiver, callback));
    }

    public static void bindActivity(Activity activity) {
        bindActivity(activity, null);
    }

    public static void bindActivity(Activity activity, KeyInterceptor interceptor) {
        // Only one mode can be active: with an application binding present this returns before
        // creating a receiver or touching the white list.
        if (sGlobalCallback != null) {
            Logger.e(TAG, "bindApplication() has been call, bindActivity is invalid!");
            return;
        }

        GlobalKeyReceiver receiver = new GlobalKeyReceiver();
        receiver.setInterceptor(interceptor);
        receiver.setOnKeyListener((keyReceiver, keyCode, event) -> activity.dispatchKeyEvent(event));

        // Recorded so that GlobalLifecycleCallback skips this Activity if bindApplication is
        // called later, which avoids a second receiver for the same Activity.
        putWhiteList(activity);

        // FragmentActivity exposes a Lifecycle that can be observed directly; other activities are
        // tracked through application-wide callbacks filtered by identity.
        if (activity instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) activity).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onStart() {
                    // Registered only while started, so keys reach the Activity between onStart
                    // and onStop.
                    receiver.register(activity);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onStop() {
                    receiver.unregister(activity);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Removing the observer on destroy drops the lifecycle's reference to it and
                    // to the captured receiver.
                    lifecycle.removeObserver(this);
                }
            });
        } else {
            activity.getApplication().registerActivityLifecycleCallbacks(new EmptyLifecycleCallback() {

                @Override
                public void onActivityStarted(Activity a) {
                    // The callback sees every Activity of the app, and only this instance should
                    // drive the receiver.
                    if (a == activity) {
                        receiver.register(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity a) {
                    if (a == activity) {
                        receiver.unregister(activity);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a == activity) {
                        // Unregistered on destroy; otherwise the application would keep holding
                        // this callback and the Activity it captures.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    /**
     * Created lazily by bindActivity and read by GlobalLifecycleCallback; null means no Activity
     * was bound individually.
     */
    private static WhiteListFilter sActivityFilter;

    private static void putWhiteList(Activity activity) {
        if (sActivityFilter == null) {
            sActivityFilter = new WhiteListFilter();
        }
        sActivityFilter.addActivity(activity);
    }

    /**
     * Lifecycle回调抽象实现类，避免回调方法过多
     */
    static class EmptyLifecycleCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    /**
     * 不处理GlobalKeyReceiver注册/反注册的Activity列表
     */
    static class WhiteListFilter {
        /**
         * Null until the first addActivity, and accept treats null as an empty list.
         */
        private List<String> activityWhiteList;

        public boolean accept(Activity activity) {
            // Matches on class name plus hash code, so another instance of the same Activity class
            // is not matched.
            return activityWhiteList != null && activityWhiteList.contains(getActivityKey(activity));
        }

        public void addActivity(Activity activity) {
            if (activity == null) {
                return;
            }

            if (activityWhiteList == null) {
                activityWhiteList = new ArrayList<>();
            }

            activityWhiteList.add(getActivityKey(activity));
        }

        // 用类名+HashCode作为key
        private String getActivityKey(Activity activity) {
            // Example: an instance of class a.B with hashCode 42 gives the key a.B42.
            return activity.getClass().getName() + activity.hashCode();
        }
    }

    static class GlobalLifecycleCallback extends EmptyLifecycleCallback {
        private final KeyReceiverAdapter mAdapter;
        /**
         * Maps each receiver to the Activity that last started with it, so a stop from an older
         * Activity does not clear a receiver that a newer one has taken over.
         */
        private final Map<GlobalKeyReceiver, Activity> mOwners = new HashMap<>();

        public GlobalLifecycleCallback(KeyReceiverAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // White-listed Activities manage their own receiver through bindActivity.
            if (sActivityFilter != null && sActivityFilter.accept(activity)) {
                return;
            }

            if (mAdapter == null) {
                return;
            }

            // The adapter decides whether Activities share one receiver; SingleReceiverAdapter
            // returns the same instance every time.
            GlobalKeyReceiver receiver = mAdapter.getKeyReceiver(activity);
            if (receiver != null) {
                // Re-pointing the listener on each start sends broadcast keys to whichever
                // Activity started last.
                receiver.setOnKeyListener((keyReceiver, keyCode, event)
                        -> activity.dispatchKeyEvent(event));
                mOwners.put(receiver, activity);
                mAdapter.onBind(activity, receiver);
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (sActivityFilter != null && sActivityFilter.accept(activity)) {
                return;
            }

            if (mAdapter == null) {
                return;
            }

            GlobalKeyReceiver receiver = mAdapter.getKeyReceiver(activity);
            if (receiver != null) {
                // Example: A launches B, and B starts before A stops, so the shared receiver
                // already belongs to B; A's stop leaves the listener alone, but onUnbind still
                // runs.
                if (mOwners.get(receiver) == activity) {
                    receiver.setOnKeyListener(null);
                    mOwners.remove(receiver);
                }
                mAdapter.onUnbind(activity, receiver);
            }

        }

        /**
         * Only the adapter is told; the owner map stays as it is, and unbindApplication discards
         * the callback afterwards.
         */
        public void destroy(Application application) {
            if (mAdapter != null) {
                mAdapter.onDestroy(application);
            }
        }
    }

    /**
     * 提供用于绑定的GlobalKeyReceiver接口抽象，
     * 针对不同应用进行具体控制（见SingleReceiverAdapter实现类注释）
     */
    public static interface KeyReceiverAdapter {
        /**
         * 根据给定的Context或者Activity获取关联的GlobalKeyReceiver；
         * GlobalKeyReceiver的获取、创建和缓存逻辑由开发者自行管理。<br>
         *
         * <p>
         * 如果允许注册多个GlobalKeyReceiver，可在onBind中按照Activity与Receiver实例的关联关系进行注册；维护关联关系的Map要在onDestroy中显式解绑；
         *
         * @param context
         * @return
         */
        GlobalKeyReceiver getKeyReceiver(Context context);

        /**
         * 绑定到Activity的方法
         *
         * @param context
         * @param receiver
         */
        void onBind(Context context, GlobalKeyReceiver receiver);

        /**
         * 解绑Activity的方法
         *
         * @param context
         * @param receiver
         */
        void onUnbind(Context context, GlobalKeyReceiver receiver);

        /**
         * 销毁并解绑所有KeyReceiver的方法
         *
         * @param context
         */
        void onDestroy(Context context);
    }

    /**
     * 建议用于如下App类型：
     * - App内部不区分各个Activity，不同Activity间的按键处理逻辑一致
     * - 对按键事件的处理不需要区分不同的Activity
     */
    public static class SingleReceiverAdapter implements KeyReceiverAdapter {
        /**
         * Created on the first getKeyReceiver and shared by every Activity until onDestroy clears
         * it; a later call then creates a fresh one.
         */
        private GlobalKeyReceiver receiver;
        private KeyInterceptor interceptor;

        public SingleReceiverAdapter() {
        }

        public SingleReceiverAdapter(KeyInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public GlobalKeyReceiver getKeyReceiver(Context context) {
            if (receiver == null) {
                receiver = new GlobalKeyReceiver();
                // The interceptor is fixed at construction and applied once, to the shared
                // receiver.
                receiver.setInterceptor(this.interceptor);
            }
            return receiver;
        }

        @Override
        public void onBind(Context context, GlobalKeyReceiver globalKeyReceiver) {
            // Every Activity start reaches here, but only the first one registers, because
            // onUnbind never unregisters.
            if (!globalKeyReceiver.isRegistered()) {
                globalKeyReceiver.register(context);
            }
        }

        @Override
        public void onUnbind(Context context, GlobalKeyReceiver globalKeyReceiver) {
        }

        @Override
        public void onDestroy(Context context) {
            if (receiver == null) {
                return;
            }
            // unregister does nothing when the receiver is not registered.
            receiver.unregister(context);
            receiver = null;
        }
    }

    static class WindowCallbackWrapper implements Window.Callback {

        private final Context mContext;
        private final Window.Callback mCallback;
        private final GlobalKeyReceiver mReceiver;

        public WindowCallbackWrapper(Context context, GlobalKeyReceiver receiver, Window.Callback callback) {
            // The application context keeps the registration independent of the dialog or Activity
            // that owns the window.
            mContext = context.getApplicationContext();
            mCallback = callback;
            mReceiver = receiver;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Real key events go straight to the original callback; broadcast keys reach it
            // separately through the receiver's listener.
            return mCallback.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return mCallback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return mCallback.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return mCallback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return mCallback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return mCallback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return mCallback.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return mCallback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return mCallback.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return mCallback.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return mCallback.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            mCallback.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            mCallback.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            mCallback.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            mCallback.onAttachedToWindow();
            // Registered after the original callback runs, so the receiver is active only while
            // the window is attached.
            mReceiver.register(mContext);
        }

        @Override
        public void onDetachedFromWindow() {
            mCallback.onDetachedFromWindow();
            // Unregistered after the original callback runs; together with the attach step, attach
            // and detach pair up one registration.
            mReceiver.unregister(mContext);
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            mCallback.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return mCallback.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return mCallback.onSearchRequested(searchEvent);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return mCallback.onWindowStartingActionMode(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return mCallback.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            mCallback.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            mCallback.onActionModeFinished(mode);
        }
    }

}
