/*
 * Routes string-action events from a host fragment activity to handlers that focus or animate the
 * tab bar, switch the screen saver, reload a failed fragment, forward fragment-switch animation
 * progress to a tab-switch listener, and show or hide the status bar and top view. A lifecycle
 * observer drives setup: on create it looks up the views and installs a screen saver hook, and on
 * destroy it drops the activity, tab view and listener and clears the restore queue. Each handler
 * answers through the callback, with onHandled or with onError and a code, and the event is freed
 * after dispatch. Tab animations queue ViewRestoreTask snapshots, which restoreChangedView later
 * drains.
 */
package com.ralsadex.cyberui.provider;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.tcl.cyberui.provider.event.Event;
import android.tcl.cyberui.provider.event.EventCallback;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.fragment.LoadErrorInfo;
import android.tcl.cyberui.provider.launcher.ScreenSaver;
import android.tcl.cyberui.provider.util.LogUtil;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ralsadex.cyberui.CyberUI;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverJudge;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverManager;
import android.tcl.cyberui.provider.activity.CyberActivityFeatureDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Handles events for the main host activity.
 *
 */
public class MainEventHandler implements EventHandler {
    private static final String TAG = MainEventHandler.class.getSimpleName();
    /**
     * Set to null on destroy, after which findViewById returns null and the reload handler reports
     * a missing manager.
     */
    private FragmentActivity mHostActivity;
    private ITabSwitchedListener mTabSwitchedListener;
    /**
     * Holds the ViewStub until it inflates, then the inflated view; handlers work on whichever
     * object it holds at that moment.
     */
    private View mTabView;
    /**
     * Like mTabView, this may be a ViewStub until inflation swaps in the real status bar.
     */
    private View mStatusBar;

    /**
     * task queue to restore the views changed by tab animations.
     */
    private final Queue<Runnable> mRestoreTaskQueue = new ArrayDeque<>();
    /**
     * Refreshed on every reload request, not only on the first one.
     */
    private MainFragmentPagerManager mFragmentManager;
    /**
     * Created once and reused, so the instance removed when enabling is the same one added when
     * disabling.
     */
    private ScreenSaverJudge mJudge;
    private CyberUI mCyberUI;

    /**
     * LifecycleRegistry replays ON_CREATE to an observer added after creation, so init runs
     * whether this handler is built before or after the activity's onCreate.
     */
    public MainEventHandler(FragmentActivity activity, CyberUI cyberUI) {
        this.mHostActivity = activity;
        this.mCyberUI = cyberUI;
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void onCreate() {
                // The CyberUI instance also serves as the tab-switch listener that the fragment
                // animation events report to.
                init(mCyberUI);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                MainEventHandler.this.mTabView = null;
                MainEventHandler.this.mHostActivity = null;
                MainEventHandler.this.mTabSwitchedListener = null;
                mRestoreTaskQueue.clear();
            }
        });
    }

    /**
     * Must run after the activity's content view exists, since both lookups go through the
     * activity; before that they return null.
     */
    private void init(ITabSwitchedListener tabSwitchedListener) {
        this.mTabView = findViewById(R.id.tabsView);
        mStatusBar = findViewById(R.id.stub_main_top);
        this.mTabSwitchedListener = tabSwitchedListener;
        // Until the stub inflates, handlers act on the stub itself; the listener swaps the field
        // so later events reach the inflated view.
        if (mTabView instanceof ViewStub) {
            ((ViewStub) mTabView).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mTabView = inflated;
                }
            });
        }
        if (mStatusBar instanceof ViewStub) {
            ((ViewStub) mStatusBar).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mStatusBar = inflated;
                }
            });
        }
        // Lets the activity feature delegate switch the screen saver without going through an
        // event; unlike setScreenSaverEnable, it does not add or remove the judge.
        CyberActivityFeatureDelegate.setScreenSaver(new ScreenSaver() {
            @Override
            public void setEnable(boolean enable) {
                ScreenSaverManager.getInstance().startScreenSaver(enable);
            }
        });
    }

    /**
     * Finds view by target id.
     *
     * @param idRes view id.
     * @param <T>   the view type.
     * @return the target view or null.
     */
    public <T extends View> T findViewById(int idRes) {
        // The result is cast to T without a check, so asking for the wrong type fails with
        // ClassCastException at the caller's assignment.
        if (mHostActivity == null) {
            return null;
        }
        return mHostActivity.findViewById(idRes);
    }

    @Override
    public void onSafeHandle(Event event, EventCallback callback) {
        // Handlers call the callback before returning, so it always runs before the event is
        // freed; an unknown action is only logged and gets no callback.
        switch (event.getAction()) {
            case "com.ralsadex.cyberui.action.V50.REQUEST_TAB_FOCUS":
                handleTabFocus(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.REQUEST_SCREEN_SAVER":
                handleApplyOptions(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.REQUEST_TAB_START_ANIM":
                handleTabAnim(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.TAB_IGNORE_NEXT_FOCUS_CHANGED":
                handleDeprecatedEvent(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.RELOAD_FRAGMENT":
                handleReloadFragment(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.FRAGMENT_ANIM_START":
                handleFragmentAnimStart(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.ANIM_UPDATE":
                handleFragmentAnimUpdate(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.FRAGMENT_ANIM_END":
                handleFragmentAnimUpdateEnd(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V50.SET_STATUS_BAR":
                handleSetStatusBar(event, callback);
                break;
            case "com.ralsadex.cyberui.action.V51.REQUEST_TOP_VIEW_VISIBLE":
                handleTopViewVisible(event, callback);
                break;
            default:
                LogUtil.e(TAG, "un support handle action: " + event.getAction());
                break;
        }
        // Runs for every action, including failed ones, so no handler may keep the event after it
        // returns.
        Event.free(event);
    }

    private void handleTabFocus(Event event, EventCallback callback) {
        if (mTabView == null) {
            callback.onError(event, -1, "not found tabView!");
            return;
        }
        // Focus is requested on a later UI pass, so onHandled is reported before the tab view
        // actually takes focus.
        mTabView.post(() -> mTabView.requestFocus());
        callback.onHandled(event);
    }

    private void handleTabAnim(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            callback.onError(event, -268107768, "not found animatorId!");
            return;
        }
        // A missing key gives -1, which matches no resource; loading then throws, the catch
        // swallows it, and the request ends with the not-found-animator error.
        int animeId = bundle.getInt("KEY_ANIMATOR_RES", -1);
        Animator animator = null;
        try {
            animator = AnimatorInflater.loadAnimator(mHostActivity, animeId);
        } catch (Resources.NotFoundException e) {
            // do nothing
        }
        if (animator == null) {
            callback.onError(event, -268107767, "not found animator!");
            return;
        }
        // A baseline is recorded only while the queue is empty. It holds the status bar's and the
        // tab view's transforms from before the first tab animation since the last
        // restoreChangedView, so later animations in a row don't overwrite it with a
        // half-animated state.
        boolean noTask = mRestoreTaskQueue.isEmpty();
        if (noTask) {
            // The status bar is queued before the tab view, so restoring runs in that order; a
            // null view still gets a task, which does nothing when run.
            mRestoreTaskQueue.offer(new ViewRestoreTask(mStatusBar));
            mRestoreTaskQueue.offer(new ViewRestoreTask(mTabView));
        }
        if (mStatusBar != null) {
            // One Animator can drive only one target, so the status bar gets a clone and the
            // original goes to the tab view.
            Animator cloneAnim = animator.clone();
            cloneAnim.setTarget(mStatusBar);
            cloneAnim.start();
        } else {
            LogUtil.e(TAG, "not found statusBar!");
        }
        if (mTabView != null) {
            animator.setTarget(mTabView);
            animator.start();
        } else {
            LogUtil.e(TAG, "not found tabView!");
        }
        callback.onHandled(event);
    }

    private void handleApplyOptions(Event event, EventCallback callback) {
        Bundle data = event.getBundle();
        if (data == null) {
            callback.onError(event, -1, "bundle is null", null);
            return;
        }
        // A bundle without the key turns the screen saver on.
        boolean screenSaverEnable = data.getBoolean("KEY_SCREEN_SAVER_ENABLE", true);
        setScreenSaverEnable(screenSaverEnable);
        callback.onHandled(event);
    }

    private void setScreenSaverEnable(boolean enable) {
        if (mJudge == null) {
            // The judge always answers false; it is registered while the screen saver is disabled
            // and removed when it is enabled again.
            mJudge = () -> false;
        }
        ScreenSaverManager instance = ScreenSaverManager.getInstance();
        instance.startScreenSaver(enable);
        if (enable) {
            instance.removeScreenSaverJudge(mJudge);
        } else {
            instance.addScreenSaverJudge(mJudge);
        }
    }

    private void handleDeprecatedEvent(Event event, EventCallback callback) {
        // Always fails with -268107769 and never reports handled.
        callback.onError(event, -268107769, "api has removed!");
    }

    /**
     * Reload target fragment.<br>
     *
     * @param event    the event.
     * @param callback callback result to the caller.
     */
    public void handleReloadFragment(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            LogUtil.e(TAG, "bundle is null!");
            callback.onError(event, -268107768, "bundle is null!");
            return;
        }
        LoadErrorInfo errorInfo = bundle.getParcelable("KEY_ERROR_INFO");
        if (errorInfo == null) {
            LogUtil.e(TAG, "load error info is null!");
            callback.onError(event, -268107767, "load error info is null!");
            return;
        }
        mFragmentManager = getPageFragmentManager();
        if (mFragmentManager == null) {
            LogUtil.e(TAG, "mFragmentManager is null!");
            callback.onError(event, -1, "not found mFragmentManager!");
            return;
        }
        // Read before the load, so the same tab is selected again afterwards.
        int tabId = mFragmentManager.getSelectionTabId();
        if (mFragmentManager.getWidgetManager()
                .loadFragment(errorInfo.getWidgetName(), errorInfo.getFragmentName()) == null) {
            LogUtil.e(TAG, "loadFragment is fail!");
            callback.onError(event, -268107772, "reload fail!");
            return;
        }
        if (mCyberUI == null || mFragmentManager == null) {
            callback.onError(event, -1, "reload fail!");
            return;
        }
        // The reset flag is set before setSelection, so the reselection of tab tabId with 0 sees
        // it.
        mFragmentManager.setNeedReset(true);
        mCyberUI.setSelection(tabId, 0);
        callback.onHandled(event);
    }


    /**
     * Returns null once the activity is destroyed or when no CyberUI was given.
     */
    private MainFragmentPagerManager getPageFragmentManager() {
        if (mHostActivity == null) {
            LogUtil.e(TAG, "mHostActivity is null!");
            return null;
        }
        if (mCyberUI != null) {
            return mCyberUI.getPageFragmentManager();
        }
        return null;
    }

    /**
     * Restore the changed views.
     */
    public void restoreChangedView() {
        // Polls in FIFO order and leaves the queue empty, so the next tab animation records a
        // fresh baseline; it only sets view properties and does not stop running animators.
        while (!mRestoreTaskQueue.isEmpty()) {
            Runnable runnable = mRestoreTaskQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public Object getObjectByEvent(Event event) {
        // No event maps to an object here; every call returns null.
        return null;
    }

    private void handleFragmentAnimStart(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            callback.onError(event, -268107768, "bundle can not be null!");
            return;
        }
        // A missing key reads as false, so the listener receives true.
        boolean isEnterAnimation = bundle.getBoolean("KEY_ANIMATOR_ENTER", false);
        if (mTabSwitchedListener != null) {
            // The listener gets the negated flag: an enter animation reports false and an exit
            // animation reports true; the update and end handlers do the same.
            mTabSwitchedListener.onTabSwitchedStart(!isEnterAnimation);
        }
        callback.onHandled(event);
    }

    private void handleFragmentAnimUpdate(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            callback.onError(event, -268107768, "bundle can not be null!");
            return;
        }
        boolean isEnterAnimation = bundle.getBoolean("KEY_ANIMATOR_ENTER", false);
        // Only a Float value is used; an absent key or any other type, such as an Integer, leaves
        // value at 0.
        Object animatedValue = bundle.get("KEY_ANIMATED_VALUE");
        float value = 0;
        if (animatedValue instanceof Float) {
            value = (Float) animatedValue;
        }
        float fraction = bundle.getFloat("KEY_ANIM_FRACTION", 0f);
        // Absent fraction and duration come through as 0 and 0, and the listener is still called.
        long duration = bundle.getLong("KEY_ANIM_DURATION", 0);
        if (mTabSwitchedListener != null) {
            mTabSwitchedListener.onTabSwitching(!isEnterAnimation, value, fraction, duration);
        }
        callback.onHandled(event);
    }

    private void handleFragmentAnimUpdateEnd(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            callback.onError(event, -268107768, "bundle can not be null!");
            return;
        }
        boolean isEnterAnimation = bundle.getBoolean("KEY_ANIMATOR_ENTER", false);
        if (mTabSwitchedListener != null) {
            mTabSwitchedListener.onTabSwitchedCompleted(!isEnterAnimation);
        }
        callback.onHandled(event);
    }

    private void handleSetStatusBar(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            callback.onError(event, -268107768, "bundle can not be null!");
            return;
        }
        // Checked after the bundle, so an event with no bundle gets -268107768 even when no status
        // bar exists.
        if (mStatusBar == null) {
            callback.onError(event, -1, "status bar is null!");
            return;
        }
        boolean isShow = bundle.getBoolean("KEY_IS_SHOW", false);
        // INVISIBLE keeps the status bar's layout space, and alpha is set together with it so a
        // bar left at alpha 0 by a tab animation shows fully again.
        mStatusBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mStatusBar.setAlpha(isShow ? 1.0f : 0.0f);
        callback.onHandled(event);
    }

    private void handleTopViewVisible(Event event, EventCallback callback) {
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            callback.onError(event, -268107768, "bundle can not be null!");
            return;
        }
        // A bundle without the key makes the top view visible.
        boolean isShow = bundle.getBoolean("KEY_VISIBLE", true);
        if (mCyberUI != null) {
            mCyberUI.setTopViewVisible(isShow);
            callback.onHandled(event);
        } else {
            callback.onError(event, -1, "host activity not impl this action!");
        }
    }


    /**
     * Reverse the animator of view .
     */
    static class AnimReverser implements Runnable {
        private Animator animator;
        /**
         * Weak, so a pending reverser does not keep the view alive; once it is collected, get
         * returns null and the identity check skips every animator.
         */
        private WeakReference<Object> target;

        public AnimReverser(View target, Animator animator) {
            this.animator = animator;
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            reverseAnim(animator);
        }

        @SuppressWarnings("SuspiciousMethodCalls")
        private void reverseAnim(Animator animator) {
            if (animator == null) {
                return;
            }
            if (animator instanceof AnimatorSet) {
                for (Animator item : ((AnimatorSet) animator).getChildAnimations()) {
                    reverseAnim(item);
                }
            } else if (animator instanceof ObjectAnimator) {
                Object target = ((ObjectAnimator) animator).getTarget();
                // Compared by reference, not equals, so a different view with equal state is never
                // reversed.
                if (target == null || target != this.target.get()) {
                    return;
                }
                long duration = animator.getDuration();
                // With zero duration the reverse lands on the start values at once; the old
                // duration is put back so the animator plays at full length if started again, e.g.
                // 300 ms becomes 0 for the reverse and then 300 ms again.
                animator.setDuration(0);
                ((ValueAnimator) animator).reverse();
                animator.setDuration(duration);
                LogUtil.d(TAG, "reserve anim: " + animator);
            } else {
                // Any other kind of Animator, such as a plain ValueAnimator, is logged and left
                // unchanged.
                LogUtil.e(TAG, "un support reserve the animator of " + animator.getClass().getName());
            }
        }

    }

    /**
     * Restores the transform properties a view had when this task was created.
     */
    static class ViewRestoreTask implements Runnable {
        private float alpha;
        private float translationX;
        private float translationY;
        private float translationZ;
        private float scaleX;
        private float scaleY;
        private float rotationX;
        private float rotationY;
        private float pivotX;
        private float pivotY;
        /**
         * Weak, so a queued task does not keep a destroyed activity's view alive; run then does
         * nothing.
         */
        private WeakReference<View> mViewRef;

        public ViewRestoreTask(View view) {
            this.mViewRef = new WeakReference<>(view);
            // With a null view every field stays 0, but run returns early because the reference is
            // empty, so no zeros are applied.
            if (view == null) {
                return;
            }
            alpha = view.getAlpha();
            translationX = view.getTranslationX();
            translationY = view.getTranslationY();
            // translationZ exists only from API 21; on older devices it is recorded as 0 and run
            // skips it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                translationZ = view.getTranslationZ();
            } else {
                translationZ = 0;
            }
            scaleX = view.getScaleX();
            scaleY = view.getScaleY();
            rotationX = view.getRotationX();
            rotationY = view.getRotationY();
            pivotX = view.getPivotX();
            pivotY = view.getPivotY();
        }

        @Override
        public void run() {
            final View targetView = this.mViewRef.get();
            if (targetView == null) {
                return;
            }
            // Only the ten recorded properties are written back; visibility and other state
            // changed meanwhile stay as they are.
            targetView.setAlpha(alpha);
            targetView.setTranslationX(translationX);
            targetView.setTranslationY(translationY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                targetView.setTranslationZ(translationZ);
            }
            targetView.setScaleX(scaleX);
            targetView.setScaleY(scaleY);
            targetView.setRotationX(rotationX);
            targetView.setRotationY(rotationY);
            targetView.setPivotX(pivotX);
            targetView.setPivotY(pivotY);
        }
    }
}
