/*
 * Hosts a home screen whose UI is picked at creation time: when CurrentLauncherUtils reports
 * isBeidou() it builds com.ralsadex.mllauncher.mlscene.MiniUI by reflection, otherwise
 * com.ralsadex.cyberui.CyberUI, and keeps it in mHomeUI. Most lifecycle callbacks call the
 * superclass and then forward to mHomeUI, while back presses, input events and the immersion-view
 * actions are handed to it or to its KE dispatcher. The Launcher side adds a list of one-shot
 * resume callbacks, an activity-flag bitmask, and fixed or delegated answers for opening and
 * closing animations. mHomeUI is assigned in onCreate before super.onCreate, and every later
 * callback relies on it being set.
 */
package com.ralsadex.cyberui;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.launcher3.DepthController;
import com.android.launcher3.IAnimStatusListener;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.ViewCache;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.cyberui.widget.block.PIPVideoController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class MainActivity
        extends BaseActivity
        implements IImmersionViewAction, Launcher {

    private static final String TAG = "cyber.MainActivity";

    /**
     * Preferences file and key that record which home UI class last ran, read and written only by
     * clearFragmentState.
     */
    private static final String SP_CONFIG_MAIN = "config_main";
    private static final String KEY_LAST_LAUNCH_NAME = "last_launch_name";
    /**
     * Bundle key under which the fragment framework keeps saved fragment state; clearFragmentState
     * nulls it when the home UI class changes.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    private THomeUI mHomeUI;

    /**
     * Pending one-shot callbacks filled by addOnResumeCallback and drained in onResume.
     */
    private ArrayList<OnResumeCallback> mOnResumeCallbacks = new ArrayList<>();
    /**
     * Bitmask changed only through addActivityFlags and removeActivityFlags; bit 0x1 is what
     * isStarted reports.
     */
    private int mActivityFlags;
    private DepthController mDepthController = new DepthController(this);
    private final ViewCache mViewCache = new ViewCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("启动时间", "MainActivity: onCreate");

        // The class name chosen here both selects the home UI to instantiate and is compared with
        // the stored name in clearFragmentState.
        String currentLauncher;
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            currentLauncher = "com.ralsadex.mllauncher.mlscene.MiniUI";
        } else {
            currentLauncher = "com.ralsadex.cyberui.CyberUI";
        }

        // Must run before super.onCreate, which restores fragments from savedInstanceState;
        // clearing the entry afterwards would be too late to stop fragments of a different home UI
        // from being restored.
        clearFragmentState(savedInstanceState, currentLauncher);
        // Built before super.onCreate because its isRequireAppCompat answer is passed to
        // setAppCompatSupport ahead of the superclass setup.
        mHomeUI = new DefaultHomeUIFactory(currentLauncher)
                        .create(this);
        setAppCompatSupport(mHomeUI.isRequireAppCompat());
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate " + mHomeUI);
        mHomeUI.onCreate(savedInstanceState);
    }

    /**
     * 当前启动的界面与上次不同时，清空Fragment的状态保存
     */
    private void clearFragmentState(Bundle savedInstanceState, String currentLauncher) {
        // With no saved bundle nothing is restored, so both the check and the stored name are
        // skipped; the preference is therefore written only when a bundle exists and the name
        // differs. Example: the last run stored CyberUI, now isBeidou() is true and MiniUI is
        // chosen, so fragment state is dropped and MiniUI becomes the stored name.
        if (savedInstanceState != null) {
            final SharedPreferences spConfigMain = getSharedPreferences(SP_CONFIG_MAIN, Context.MODE_PRIVATE);
            String lastLauncher = spConfigMain.getString(KEY_LAST_LAUNCH_NAME, "");
            if (!TextUtils.equals(currentLauncher, lastLauncher)) {
                // A null value under this key leaves the framework no fragment state to restore.
                savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
                spConfigMain.edit().putString(KEY_LAST_LAUNCH_NAME, currentLauncher).apply();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.v(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        mHomeUI.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The superclass wallpaper setup is skipped when isBeidou() is true.
     */
    @Override
    public void setCommonWallpaper() {
        if (!CurrentLauncherUtils.INSTANCE.isBeidou()) {
            super.setCommonWallpaper();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.v(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        mHomeUI.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHomeUI.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "onStart");
        super.onStart();
        mHomeUI.onStart();
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy");
        super.onDestroy();
        mHomeUI.onDestroy();
    }

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");

        Log.d("启动时间", "MainActivity: onResume");
        super.onResume();
        mHomeUI.onResume();
        // Each callback added through addOnResumeCallback runs once, on the next resume; one added
        // while they run waits for the resume after.
        ArrayList<OnResumeCallback> callbacks = new ArrayList<>(mOnResumeCallbacks);
        mOnResumeCallbacks.clear();
        for (OnResumeCallback callback : callbacks) {
            callback.onLauncherResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.i(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        mHomeUI.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop");
        super.onStop();
        mHomeUI.onStop();
    }

    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause");
        super.onPause();
        mHomeUI.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged!");
        super.onConfigurationChanged(newConfig);
        mHomeUI.onConfigurationChanged(newConfig);
    }

    /**
     * Back is handled entirely by the home UI's dispatcher; super is never called, so the activity
     * is not finished here by default.
     */
    @Override
    public void onBackPressed() {
        Logger.v(TAG, "onBackPressed");
        mHomeUI.getKEDispatcher().onBackPressed();
    }

    /**
     * Generic motion events go to the dispatcher first and reach the default handling only when it
     * returns false.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if(mHomeUI.getKEDispatcher().dispatchGenericMotionEvent(event)){
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Key events skip super.dispatchKeyEvent here; the dispatcher's return value is passed
     * straight back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mHomeUI.getKEDispatcher().dispatchKeyEvent(event);
    }

    /**
     * Trackball and touch events are routed to the dispatcher only when isBeidou() is true;
     * otherwise the normal activity path runs.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            return mHomeUI.getKEDispatcher().dispatchTrackballEvent(ev);
        }
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            return mHomeUI.getKEDispatcher().dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When isBeidou() is true, touches that reach this method are reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onUserInteraction() {
        mHomeUI.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = "
                + resultCode + " intent = " + data);
        mHomeUI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 动态加载需要实现的接口
     */

    public static interface THomeUIFactory {
        THomeUI create(BaseActivity activity);
    }

    /**
     * This and the following IImmersionViewAction methods forward to mHomeUI only if it implements
     * that interface; otherwise they do nothing, or return false or null.
     */
    @Override
    public boolean isPanelVisible() {
        if (mHomeUI instanceof IImmersionViewAction) {
            return ((IImmersionViewAction)mHomeUI).isPanelVisible();
        }
        return false;
    }

    @Override
    public void updateBlockFullVisibleState() {
        if (mHomeUI instanceof IImmersionViewAction) {
            ((IImmersionViewAction)mHomeUI).updateBlockFullVisibleState();
        }
    }

    @Override
    public void initImmerPIPVideoView(ImmersionBlockView view, BlockBean bean) {
        if (mHomeUI instanceof IImmersionViewAction) {
            ((IImmersionViewAction)mHomeUI).initImmerPIPVideoView( view,  bean);
        }
    }

    @Override
    public PIPVideoController getImmerPIPVideoView(ImmersionBlockView bean) {
        if (mHomeUI instanceof IImmersionViewAction) {
            return ((IImmersionViewAction)mHomeUI).getImmerPIPVideoView(bean);
        }
        return null;
    }

    @Override
    public void resetImmerPIPVideoView(ImmersionBlockView view) {
        if (mHomeUI instanceof IImmersionViewAction) {
            ((IImmersionViewAction)mHomeUI).resetImmerPIPVideoView(view);
        }
    }

    @Override
    public View getImmersionMaskView(ImmersionBlockView view) {
        if (mHomeUI instanceof IImmersionViewAction) {
            return ((IImmersionViewAction)mHomeUI).getImmersionMaskView(view);
        }
        return null;
    }

    @Override
    public void changeImmerPIPVideoViewVisibility(ImmersionBlockView view, int visibility) {
        if (mHomeUI instanceof IImmersionViewAction) {
            ((IImmersionViewAction)mHomeUI).changeImmerPIPVideoViewVisibility(view, visibility);
        }
    }

    @Override
    public void checkToStartImmersivePosterAnim(boolean restart) {
        if (mHomeUI instanceof IImmersionViewAction) {
            ((IImmersionViewAction)mHomeUI).checkToStartImmersivePosterAnim(restart);
        }
    }

    /**
     * No duplicate check: adding the same callback twice runs it twice on the next resume.
     */
    @Override
    public void addOnResumeCallback(OnResumeCallback callback) {
        mOnResumeCallbacks.add(callback);
    }

    @Override
    public boolean isStarted() {
        // Tests only bit 0x1; for example, flags 0b11 after removeActivityFlags(1) become 0b10 and
        // this returns false.
        return (mActivityFlags & 1) != 0;
    }

    @Override
    public void addActivityFlags(int flags) {
        mActivityFlags |= flags;
    }

    @Override
    public void removeActivityFlags(int flags) {
        // Clears each bit set in flags and leaves the others, so removing a bit that is not set
        // changes nothing.
        mActivityFlags &= ~flags;
    }

    @Override
    public View getLauncherView(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return mHomeUI.getLauncherView(runningTaskInfo);
    }

    @Override
    public RectF getDefaultIconSize() {
        // A new 112 by 112 rectangle at the origin on every call, independent of the home UI.
        return new RectF(0, 0, 112, 112);
    }

    @Override
    public ViewGroup getContentRoot() {
        return getDecorView();
    }

    @Override
    public Pair<Animator, IAnimStatusListener> getOpeningIconAnimator(View iconView) {
        return mHomeUI.getOpeningIconAnimator(iconView);
    }

    @Override
    public boolean isCanCloseAnim(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return mHomeUI.isCanCloseAnim(runningTaskInfo);
    }

    @Override
    public boolean allowBlurringLauncher() {
        return false;
    }

    @Override
    public DepthController getDepthController() {
        return mDepthController;
    }

    @Override
    public ViewCache getViewCache() {
        return mViewCache;
    }

    @Override
    public FragmentActivity getActivityContext() {
        return this;
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public Animator getLauncherAnimator(boolean isOpening, View appView) {
        return mHomeUI.getLauncherAnimator(isOpening, appView);
    }

    /**
     * Instantiates the home UI by reflection from a class name, so the chosen class only has to be
     * present at run time.
     */
    static class DefaultHomeUIFactory implements THomeUIFactory {
        private final String homeUIClass;

        public DefaultHomeUIFactory(String homeUIClass) {
            this.homeUIClass = homeUIClass;
        }

        /**
         * Returns null on every failure path: class not found, no matching constructor, an
         * instance that is not a THomeUI, or any Throwable raised while loading or constructing,
         * which is logged.
         */
        @Override
        public THomeUI create(BaseActivity activity) {
            try {
                Class<?> cls = Class.forName(homeUIClass);
                Constructor<?> constructor = findConstructor(cls, FragmentActivity.class);
                if (constructor != null) {
                    // The activity is passed as the only argument, so the chosen constructor must
                    // take exactly one parameter for this call to succeed.
                    Object instance = constructor.newInstance(activity);
                    if (instance instanceof THomeUI) {
                        Logger.d(TAG, "THomeUI name: " + homeUIClass + " create success! ");
                        return (THomeUI) instance;
                    } else {
                        Logger.e(TAG, "THomeUI name: " + homeUIClass + " must instance of " + THomeUI.class.getName());
                    }
                } else {
                    Logger.d(TAG, "THomeUI name: " + homeUIClass + " not match constructor param instanceof FragmentActivity!");
                }
            } catch (Throwable t) {
                Logger.e(TAG, "Cannot find THomeUI class: " + homeUIClass + " create failed! msg: " + Logger.getStackTraceString(t));
            }
            return null;
        }

        /**
         * Scans public constructors only and returns the first whose first parameter type is
         * activityClass or a subtype of it; the order of getConstructors is not specified, so with
         * several matches the pick is not fixed.
         */
        private Constructor<?> findConstructor(Class<?> cls, Class<? extends Activity> activityClass) {
            Constructor<?>[] constructors = cls.getConstructors();
            for (Constructor<?> constructor : constructors) {
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                if (parameterTypes.length >= 1 && activityClass.isAssignableFrom(parameterTypes[0])) {
                    return constructor;
                }
            }
            return null;
        }
    }

}
