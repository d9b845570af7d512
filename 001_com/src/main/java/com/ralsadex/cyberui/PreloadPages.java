/*
 * Schedules one deferred preload of pages near the selected tab on a handler, and skips it while
 * the main activity is not on top or a key is held down. preload() checks its input, then reuses
 * or creates a single PreloadRunnable, refreshes its pager manager, position, delay, model and
 * current strategy, and posts it unless a key is repeating. When the runnable runs, it checks the
 * selected tab, the key repeat and the foreground state again, records an execute state, and
 * passes the work to the PreloadStrategy. dispatchKeyEvent tracks key repeats and, on key release,
 * asks again for a preload that a repeating key held back; clean() cancels any pending run.
 */
package com.ralsadex.cyberui;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.preload.PreloadStrategy;
import com.ralsadex.cyberui.preload.PreloadStrategyManager;

public class PreloadPages {
    /**
     * Delays in milliseconds, as passed to postDelayed; preload() compares the initial and resume
     * values to decide whether a resume request may replace a pending initial run.
     */
    public static final int DELAY_TIME_WHEN_INI = 5000;
    public static final int DELAY_TIME_WHEN_BACK_TO_RESUME = 1000;
    /**
     * Read from an integer resource in the static initializer, so ResourceManager must be ready
     * when this class is first loaded.
     */
    public static final int DELAY_TIME_WHEN_TAB_SWITCH = ResourceManager.getInstance()
            .getInt(R.integer.fragment_translate_time);
    private String TAG = "cyber.PreloadPages";
    private final int preTabSize = 1;
    private PreloadHandler mHandler = null;
    private PreloadRunnable mPreloadRunnable = null;
    private CyberUI mCyberUI;
    /**
     * Repeat count of the last key-down, reset to 0 on key-up and by clean(); while it is 1 or
     * more, nothing is posted and a run that fires stops early.
     */
    private int actionRepeatCount = 0;
    private FragmentManager mFragmentManager = null;
    private LauncherModel mLauncherModel = null;
    /**
     * INIT after scheduling or when the tab moved; COMPLETED once the run passed its checks;
     * UNEXECUTED_BY_KEYCODE when held back by a repeating key, which dispatchKeyEvent retries on
     * key-up; UNEXECUTED_BY_UIBACKGROUND when not in the foreground at run time.
     */
    private final int EXECUTE_STATE_INIT = -1;
    private final int EXECUTE_STATE_COMPLETEED = 1;
    private final int EXECUTE_STATE_UNEXECUTED_BY_KEYCODE = 2;
    private final int EXECUTE_STATE_UNEXECUTED_BY_UIBACKGROUND = 3;
    /**
     * Static flag shared by every instance and reached only through the static setter and getter.
     */
    private static boolean isAllowPreloadPages = true;

    public static void setAllowPreloadPages(boolean isAllow) {
        isAllowPreloadPages = isAllow;
    }

    public static boolean isAllowPreloadPages() {
        return isAllowPreloadPages;
    }

    public PreloadPages(CyberUI cyberUI, FragmentManager mFragmentManager, LauncherModel mModel) {
        mCyberUI = cyberUI;
        this.mFragmentManager = mFragmentManager;
        mLauncherModel = mModel;
    }

    public void preload(MainFragmentPagerManager vp, int selection) {
        preload(vp, selection, 0);
    }

    public void preload(final MainFragmentPagerManager vp, final int selection, int delay) {
        // A null manager or a negative position is dropped with no state change.
        if (vp == null || selection < 0) {
            Log.v(TAG, "preloadPage illegal");
            return;
        }
        // When not in the foreground, any queued run is cancelled and forgotten, so a later call
        // starts from scratch.
        if (!isMainActivityForeground()) {
            if (mPreloadRunnable != null) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(mPreloadRunnable);
                }
                mPreloadRunnable = null;
            }
            Log.v(TAG, "preload Task:isMainActivityForeground false,so return");
            return;
        }
        Log.v(TAG, "preloadPages delay: " + delay);
        // Example: preload(vp, 2, 5000) and then preload(vp, 2, 1000) from a resume before the
        // first run fires returns at the third branch and keeps the 5000 ms run; that branch does
        // not compare positions.
        if (mPreloadRunnable == null) {//first excute
            mPreloadRunnable = new PreloadRunnable();
        } else if (mPreloadRunnable.mCurItem == selection
                && mPreloadRunnable.executeSate == EXECUTE_STATE_COMPLETEED) {// curPos has excuted
            Log.v(TAG, "preloadPage task has excute");
            return;
        } else if (mPreloadRunnable.executeSate != EXECUTE_STATE_COMPLETEED
                && mPreloadRunnable.delayTime == DELAY_TIME_WHEN_INI
                && delay == DELAY_TIME_WHEN_BACK_TO_RESUME) {
            return;
        }
        // The handler is created lazily; otherwise the queued post of the same runnable is
        // removed, so one run stays queued and its delay restarts from now.
        if (mHandler == null) {
            mHandler = new PreloadHandler(this);
        } else {
            mHandler.removeCallbacks(mPreloadRunnable);
        }
        Log.v(TAG, "preloadPage step1 position:" + selection);

        try {
            if (mPreloadRunnable != null) {
                mPreloadRunnable.setFragmentPagerManager(vp);
                mPreloadRunnable.setSelectetPos(selection);
                mPreloadRunnable.setDelayTime(delay);
                mPreloadRunnable.setLauncherModel(mLauncherModel);
                // The strategy is taken now, so a strategy change after scheduling reaches this
                // run only if it is scheduled again.
                mPreloadRunnable.setPreloadStrategy(PreloadStrategyManager.getCurrentStrategy());
                mPreloadRunnable.executeSate = EXECUTE_STATE_INIT;
                Log.v(TAG, "preloadPage step2 actionRepeatCount:" + actionRepeatCount);
                // During a key repeat nothing is posted; the KEYCODE state lets dispatchKeyEvent
                // resubmit on key-up.
                if (actionRepeatCount < 1) {
                    mHandler.postDelayed(mPreloadRunnable, delay);
                } else {
                    mPreloadRunnable.executeSate = EXECUTE_STATE_UNEXECUTED_BY_KEYCODE;
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        }
    }

    /**
     * Inner class: it reads the outer actionRepeatCount, mFragmentManager and mCyberUI and clears
     * the outer mPreloadRunnable, while its own mLauncherModel shadows the outer one.
     */
    private class PreloadRunnable implements Runnable {
        int mCurItem = -1;
        int delayTime = 0;
        MainFragmentPagerManager vpm = null;
        public int executeSate = EXECUTE_STATE_INIT;
        private LauncherModel mLauncherModel = null;
        private PreloadStrategy preloadStrategy;

        public void setLauncherModel(LauncherModel mModel) {
            mLauncherModel = mModel;
        }

        public PreloadRunnable() {
        }

        public void setFragmentPagerManager(MainFragmentPagerManager vp) {
            vpm = vp;
        }

        public MainFragmentPagerManager getFragmentPagerManager() {
            return vpm;
        }

        public void setSelectetPos(int pos) {
            mCurItem = pos;
        }

        public void setDelayTime(int mDelayTime) {
            delayTime = mDelayTime;
        }

        public int getDelayTime() {
            return delayTime;
        }

        @Override
        public void run() {
            //the selected tab has changed
            if (null != mCyberUI) {
                int selection = mCyberUI.getSelectedTabIndex();
                // If the user moved to another tab after scheduling, the state goes back to INIT
                // and nothing is preloaded; the runnable is kept for the next preload() call.
                if (selection != mCurItem) {
                    executeSate = EXECUTE_STATE_INIT;
                    Log.v(TAG, "preloadPage，return. becauseof the pos " + mCurItem
                            + " has chaned to " + selection);
                    return;
                }
            }
            if (actionRepeatCount > 0) {
                Log.v(TAG, "continued action,actionRepeatCount : " + actionRepeatCount + "delay task");
                executeSate = EXECUTE_STATE_UNEXECUTED_BY_KEYCODE;
                return;
            }
            if (!isMainActivityForeground()) {
                executeSate = EXECUTE_STATE_UNEXECUTED_BY_UIBACKGROUND;
                Log.v(TAG, "preloadExecute:isMainActivityForeground false,so return");
                return;
            }
            // Marked completed before the null checks, so a run with a null manager still counts
            // as done for that position and keeps the runnable set.
            executeSate = EXECUTE_STATE_COMPLETEED;
            if (this.vpm == null) {
                return;
            }
            if (preloadStrategy != null) {
                preloadStrategy.preload(mFragmentManager, this.mLauncherModel, this.vpm, mCurItem);
            }
            // Dropping the outer reference makes the next preload() build a new runnable; the
            // already-executed check in preload() then only sees a runnable that stopped at the
            // null-manager check.
            mPreloadRunnable = null;
        }

        public void setPreloadStrategy(PreloadStrategy preloadStrategy) {
            this.preloadStrategy = preloadStrategy;
        }

        /**
         * Returns the tab selected now, not mCurItem, so a retry after key-up targets the current
         * tab; -1 without CyberUI, which preload() rejects.
         */
        public int getSelection() {
            if (null != mCyberUI) {
                return mCyberUI.getSelectedTabIndex();
            }
            return -1;
        }
    }

    /**
     * Cancels the queued run, forgets the runnable and clears the key repeat, so the next
     * preload() starts fresh.
     */
    public void clean() {
        if (null != mHandler && null != mPreloadRunnable) {
            mHandler.removeCallbacks(mPreloadRunnable);
        }
        mPreloadRunnable = null;
        actionRepeatCount = 0;
    }

    public void dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent == null) return;
        // ACTION_DOWN gives 0 for the first press and higher counts while the key is held.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            actionRepeatCount = keyEvent.getRepeatCount();
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            actionRepeatCount = 0;
            if (null != mPreloadRunnable && mPreloadRunnable.executeSate == EXECUTE_STATE_UNEXECUTED_BY_KEYCODE) {
                // Retries only if the held-back runnable is not already queued, reusing its
                // manager and delay; Handler.hasCallbacks(Runnable) needs Android 10 (API 29).
                if (null != mHandler && !mHandler.hasCallbacks(mPreloadRunnable)) {
                    preload(mPreloadRunnable.getFragmentPagerManager(),
                            mPreloadRunnable.getSelection(), mPreloadRunnable.getDelayTime());
                }
            }
        }
    }

    /**
     * True only when the top package is this app and the activity held by ContextUtil is
     * MainActivity; an exception while reading its component name gives false.
     */
    private boolean isMainActivityForeground() {
        String topPackage = PackageUtil.getTopPackage(ContextUtil.getContext());
        if ("com.ralsadex.cyberui".equals(topPackage)) {
            String className = MainActivity.class.getName();
            if (ContextUtil.getActivity() != null) {
                try {
                    Log.v(TAG, "currentActivityClassName: "
                            + ContextUtil.getActivity().getComponentName().getClassName());
                    if (className.equals(ContextUtil.getActivity().getComponentName().getClassName())) {
                        return true;
                    }
                } catch (Exception e) {
                    Logger.w(TAG, e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Keeps its owner weakly; work is posted as runnables, so no messages are handled.
     */
    public static class PreloadHandler extends WeakHandler<PreloadPages> {
        public PreloadHandler(PreloadPages owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(PreloadPages owner, Message msg) {

        }
    }
}
