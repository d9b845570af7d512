/*
 * Base activity that puts a wallpaper image view behind its content, forwards lifecycle events to
 * the activity stack helper and the screen saver manager, and runs memory housekeeping on a worker
 * thread. Unless app-compat support is switched on, the decor view's own children are removed in
 * onCreate and content views are added straight into the decor view, on top of the wallpaper view
 * at index 0. Wallpaper requests come in through setCommonWallpaper or setCurrentWallPaper and end
 * in setBackGroundDrawable, which keeps the current drawable in mDrawable. A worker thread is
 * shared by every instance: onStop schedules a trim-memory call and a repeating memory check
 * there, and onResume cancels them.
 */
package com.ralsadex.cyberui.middleware.base.frame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.ICommonRunnable;
import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.cyberui.middleware.activitystack.ActivityStackHelper;
import com.ralsadex.cyberui.middleware.base.widget.view.BackGroundImageView;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.CrashUtil;
import com.ralsadex.cyberui.middleware.util.IMMLeakUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.RebootUtil;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.middleware.util.WrapperProcessUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.WallpaperHolder;
import com.ralsadex.ui.wallpaper.data.TabWallPaperBean;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * base  activity
 */
public class BaseActivity extends FragmentActivity implements ITabWallPaperAction, WallpaperHolder {

    private static final String TAG = "cyber.BaseActivity";
    /**
     * Static, so every instance and both runnables share one queue; getWorkThread exposes it to
     * other code.
     */
    private static MyWorkerThread mWorkThread = new MyWorkerThread("check memoryinfo");
    /**
     * Delay in milliseconds for the memory check, 300000 ms being five minutes, as the log in
     * onStop says.
     */
    private static int POLLTIME = 300000;

    /**
     * Created lazily on the first setBackGroundDrawable call that finds the decor view, then
     * reused for this activity's life.
     */
    private BackGroundImageView mBackGroundImageView = null;
    /**
     * Last drawable accepted as background: used to skip duplicates and as the starting image of
     * an animated change; null means the next drawable is set directly.
     */
    private Drawable mDrawable;
    private final String fragmentTag = "android:support:fragments";
    private ViewGroup mDecorView;
    /**
     * When false, onCreate clears the decor view and every setContentView or addContentView adds
     * straight into the decor view, so it must be set before super.onCreate to have any effect
     * there.
     */
    private boolean isAppCompatSupport;
    /**
     * Common Handler Used for Delayed operations
     */
    protected Handler mHandler;

    /**
     * True only between onResume and onPause; onWindowFocusChanged ignores the screen saver while
     * it is false.
     */
    protected boolean isActivityResumed = false;

    /**
     * current tab wallpaper info, used for exposure report
     */
    private TabWallPaperBean mCurTabInfo;

    /**
     * Self-rescheduling check: while the app is not the top package and memory reads below 80
     * available with more than 120 app PSS (for example 70 and 130), it kills this process; 90
     * available leaves it running.
     */
    private static final Runnable checkMemoryKillProcess = new Runnable() {
        private String TAG = "checkMemoryKillProcess";

        @Override
        public void run() {
            boolean isTopPackage = PackageUtil.isTopPackage();
            Log.d(TAG, "checkMemoryKillProcess isTopPackage:"+ isTopPackage);
            if (!isTopPackage) {
                MemoryUtil.UserMemoryInfo memoryInfo = null;

                if (ContextUtil.getContext() != null) {
                    memoryInfo = MemoryUtil.getRunningMemory(ContextUtil.getContext());
                }

                if (memoryInfo != null) {
                    Log.v(TAG, "checkMemoryKillProcess availmem:" + memoryInfo.systemavailmem + " totalPss:" + memoryInfo.apptotalpss);

                    if (memoryInfo.systemavailmem < 80 && memoryInfo.apptotalpss > 120) {
                        // The stored reboot time is set to 0 before the kill, and written only if
                        // it is not 0 already.
                        if (RebootUtil.getRebootTime() != 0) {
                            RebootUtil.saveRebootTime(0);
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
            // Removing before posting keeps a single pending copy; the check repeats every
            // POLLTIME until onResume removes it or the process is killed.
            mWorkThread.removePost(this);
            mWorkThread.postDelayed(this, POLLTIME);
        }
    };

    /**
     * Posted one second after onStop; if the app is still not on top by then, it asks the window
     * manager to trim memory.
     */
    private Runnable checkNotPackageTopRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isTopPackage = PackageUtil.isTopPackage();
            Log.d(TAG, "checkNotPackageTopRunnable isTopPackage:" + isTopPackage);
            if (!isTopPackage) {
                initMethods();
            }
        }
    };

    /**
     * The handler is bound to the main looper in the constructor, so subclasses can post to it
     * even before onCreate.
     */
    public BaseActivity() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Treats drawables as equal when they are the same object, or when both are BitmapDrawables
     * whose live, unrecycled bitmaps match by Bitmap.sameAs; a null on either side never matches.
     */
    private boolean isSameWallpaperDrawable(Drawable drawable) {
        if (mDrawable != null && drawable != null && (mDrawable == drawable)) {
            Log.v(TAG, "same SetWallpaperEvent drawable:" + drawable);
            return true;
        }
        if (mDrawable != null && drawable != null && (mDrawable instanceof BitmapDrawable) && (drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled() && bitmap1 != null && !bitmap1.isRecycled()) {
                if (bitmap.sameAs(bitmap1)) {
                    Log.v(TAG, "same SetWallpaperEvent drawable(same bitmap):" + drawable);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dedups, creates the wallpaper view if needed, then clears it for null or shows a valid
     * drawable, directly the first time and through an animated WallPaperApi transition
     * afterwards.
     */
    protected void setBackGroundDrawable(Drawable drawable) {
        Log.v(TAG, "setBackGroundDrawable setWallpaperEvent:" + mDrawable + " ,drawable: " + drawable);
        if (isSameWallpaperDrawable(drawable)) {
            return;
        }
        if (mBackGroundImageView == null && checkDecorViewInit()) {
            mBackGroundImageView = new BackGroundImageView(getApplicationContext(), new ICommonRunnable() {
                @Override
                public Object run(Object... objects) {
                    return CA.of(WallPaperApi.class).managerApi().getCurrentDefaultWallpaperDrawable();
                }
            });
            mBackGroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBackGroundImageView.setId(R.id.middleware_wallpaper);
            // Index 0 puts the wallpaper under every other decor child, so content added later
            // draws above it.
            mDecorView.addView(mBackGroundImageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (drawable == null) {
            // If the view could not be created, a null drawable changes nothing, not even
            // mDrawable.
            if (mBackGroundImageView != null) {
                mBackGroundImageView.setImageDrawable(null);
                // Resetting mDrawable makes the next non-null drawable skip the transition and be
                // set directly.
                mDrawable = null;
            }
        } else if (mBackGroundImageView != null) {
            try {
                boolean isCheckSuccess = checkDrawable(drawable);
                if (isCheckSuccess) {
                    Log.v(TAG, "finally setBackGroundDrawable");
                    //如果mDrawable已经为空，直接设置，否则需要动画过渡
                    if (mDrawable == null) {
                        mBackGroundImageView.setImageDrawable(drawable);
                        // On API 26 and above the window background is dropped once the first
                        // wallpaper is shown, leaving only the view to paint behind the content.
                        if (getWindow() != null && Build.VERSION.SDK_INT >= 26) {
                            getWindow().setBackgroundDrawable(null);
                        }
                    } else {
                        // Animates from the previous drawable to the new one, at the level read
                        // from cloud config.
                        CA.of(WallPaperApi.class).directSetViewDrawable(mBackGroundImageView, mDrawable, drawable, CloudConfigUtils.getWallpaperAnimLevel());
                    }
                    // Updated only after a passing check, so a rejected drawable leaves the
                    // previous wallpaper in place.
                    mDrawable = drawable;
                }
            } catch (Exception e) {
                // Any exception is printed and ignored; if it occurs before the assignment above,
                // mDrawable keeps its old value.
                e.printStackTrace();
            }
        }
    }

    /**
     * Color and gradient drawables pass as they are; any other type is read as a BitmapDrawable
     * and passes only with a present, unrecycled bitmap.
     */
    private boolean checkDrawable(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof ColorDrawable) {
            return true;
        }
        if (drawable instanceof GradientDrawable) {
            return true;
        }
        if (((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TracesUtil.beginSection("Base create");
        // More than five recorded crashes skips all base setup (stack registration, decor
        // clearing, image loader, wallpaper) while the activity itself still runs.
        boolean isAppCrash = CrashUtil.getCrashTime() > 5;
        if (isAppCrash) {
            Log.d(TAG, "!!!!!!BaseActiity finish before!!!!!!!!");
            TracesUtil.endSection();
            return;
        }
        //子类要求直接结束时不再初始化
        if (willDirectFinish()) {
            TracesUtil.endSection();
            return;
        }
        //初始化Activity堆栈管理
        ActivityStackHelper.getInstance().onCreate(this);

        //移除所有View
        if (checkDecorViewInit() && !isAppCompatSupport) {
            // Clears the decor view's default children so the setContentView overrides below can
            // add content straight into it.
            mDecorView.removeAllViews();
        }

        //init the ImageLoader Config
        ImageLoaderUtil.initImageLoader(getApplicationContext());

        //需要装载common wallpaper
        if (needCommonWallpaper()) {
            // Subclasses opt out by overriding needCommonWallpaper, which returns true here.
            setCommonWallpaper();
        }
        Log.d(TAG, "oncreate end");
        TracesUtil.endSection();
    }

    @Override
    public void setContentView(View view) {
        if (isAppCompatSupport) {
            super.setContentView(view);
        } else {
            // Non-compat path fills the decor view by delegating to the two-argument overload with
            // MATCH_PARENT in both directions.
            setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isAppCompatSupport) {
            super.setContentView(layoutResID);
        } else {
            if (checkDecorViewInit()) {
                // Inflates straight into the decor view, then calls onContentChanged as the
                // framework's own setContentView would; nothing happens if the decor view is
                // unavailable.
                getLayoutInflater().inflate(layoutResID, mDecorView);
                final Window.Callback cb = getWindow().getCallback();
                // The callback is skipped once the activity is destroyed.
                if (cb != null && !isDestroyed()) {
                    cb.onContentChanged();
                }
            }
        }
    }

    public void setAppCompatSupport(boolean compatSupport) {
        isAppCompatSupport = compatSupport;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isAppCompatSupport) {
            super.setContentView(view, params);
        } else {
            if (checkDecorViewInit()) {
                // Appended after the wallpaper view, so it draws above it; repeated calls stack
                // views rather than replacing them.
                mDecorView.addView(view, params);
                final Window.Callback cb = getWindow().getCallback();
                if (cb != null && !isDestroyed()) {
                    cb.onContentChanged();
                }
            }
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (isAppCompatSupport) {
            super.addContentView(view, params);
        } else {
            // Without app-compat support adding and setting content behave the same: both append
            // to the decor view.
            setContentView(view, params);
        }
    }


    /**
     * Caches the decor view on first success and never refreshes it; returns false while the
     * window is null or the cast fails.
     */
    private boolean checkDecorViewInit() {
        //初始化DecorView
        if (mDecorView == null && getWindow() != null) {
            try {
                mDecorView = (ViewGroup) (getWindow().getDecorView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDecorView != null;
    }

    /**
     * 获取根视图
     */
    public ViewGroup getDecorView() {
        checkDecorViewInit();
        return mDecorView;
    }

    /**
     * 设置默认的wallpaper
     */
    public void setCommonWallpaper() {
        setCommonWallpaper(false);
    }

    /**
     * Reads the default wallpaper, treats it as a BitmapDrawable, and ignores it if its bitmap is
     * missing or recycled.
     */
    public void setCommonWallpaper(boolean forceUseWallAPI) {
        Drawable wallpaper = CA.of(WallPaperApi.class).managerApi().getCurrentDefaultWallpaperDrawable();
        if (wallpaper != null) {
            Log.d(TAG, "setBackgroundDrawable, wallpaper = " + wallpaper);
            final Bitmap newBitmap = ((BitmapDrawable) wallpaper).getBitmap();
            if (newBitmap != null && !newBitmap.isRecycled()) {
                //TV壁纸设置
                if (forceUseWallAPI || (this instanceof IHomeMainActivity && ((IHomeMainActivity) this).showTabPaper())) {
                    // A forced call, or a home activity that shows tab wallpaper, hands the
                    // drawable to the wallpaper manager; any other activity sets it on its own
                    // background view.
                    CA.of(WallPaperApi.class).managerApi().setWallPaper(this, WallPaperDrawableData.newBuilder().drawable(wallpaper)
                            .sourceFrom(0)
                            .build());
                } else {
                    //普通APP壁纸设置
                    setBackGroundDrawable(wallpaper);
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        Log.d(TAG, "onUserInteraction ");
        // With the app's own screen saver, every input restarts its wait time; with the system
        // one, this step is skipped.
        if (!ScreenSaverManager.useSystem()) {
            //更新屏保的等待时间
            ScreenSaverManager.getInstance().startScreenSaver(true);
        }
        super.onUserInteraction();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TracesUtil.beginSection("Base onstatr");

        ActivityStackHelper.getInstance().onStart(this);
        // Registered again in onResume, so the current activity follows whichever one last started
        // or resumed.
        ContextUtil.setCurrActivity(this);
        TracesUtil.endSection();
    }

    public static MyWorkerThread getWorkThread() {
        return mWorkThread;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStackHelper.getInstance().onStop(this);

        // Tells the wallpaper API this view's activity stopped; the view may still be null if no
        // wallpaper was ever set.
        CA.of(WallPaperApi.class).onStop(mBackGroundImageView);

        if (PackageUtil.isTVActivity()) {
            MSystemProperties.getInstance().set("persist.sys.storageSource", "true");
        }

        // Cancel before deciding, so only one trim check is pending across stops.
        mWorkThread.removePost(checkNotPackageTopRunnable);
        boolean isTopPackage = PackageUtil.isTopPackage();
        Log.v(TAG, "onStop,isTop: " + isTopPackage);
        if (!isTopPackage) {
            // Scheduled only when another package is already on top at stop time; the runnable
            // checks again one second later.
            mWorkThread.postDelayed(checkNotPackageTopRunnable, 1000);
        }

        String currProcessName = WrapperProcessUtil.getCurrentProcessName();
        Log.v(TAG, "onStop currProcessName:" + currProcessName);
        // The memory check is scheduled only in the process named exactly "com.ralsadex.cyberui" (case
        // ignored); other processes never self-kill.
        if ("com.ralsadex.cyberui".equalsIgnoreCase(currProcessName)) {
            mWorkThread.removePost(checkMemoryKillProcess);
            Log.v(TAG, "mWorkThread.postDelayed 5min");
            mWorkThread.postDelayed(checkMemoryKillProcess, POLLTIME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityStackHelper.getInstance().onResume(this);

        // When the boot flag property reads "true", the storage-source property that onStop and
        // onPause may set to "true" is set back to "false".
        if ("true".equals(MSystemProperties.getInstance().get("sys.cyberui.bootoui.flag", "false"))) {
            MSystemProperties.getInstance().set("persist.sys.storageSource", "false");
        }

        ContextUtil.setCurrActivity(this);
        TracesUtil.beginSection("Base resume");
        isActivityResumed = true;

        //更新屏保的等待时间
        ScreenSaverManager.getInstance().startScreenSaver(true);
        // Returning to the foreground within one second cancels the pending trim check.
        mWorkThread.removePost(checkNotPackageTopRunnable);

        String currProcessName = WrapperProcessUtil.getCurrentProcessName();
        Log.v(TAG, "onResume currProcessName:" + currProcessName);
        if ("com.ralsadex.cyberui".equalsIgnoreCase(currProcessName)) {
            // Cancels the memory check only in the same process where onStop scheduled it.
            mWorkThread.removePost(checkMemoryKillProcess);
        }
        TracesUtil.endSection();
        // Reports the current tab wallpaper again on each resume, if one is recorded.
        reportExposedTabWallpaper();

    }

    public boolean getActivityResumed() {
        return isActivityResumed;
    }


    /**
     * Through reflection, gets the WindowManagerGlobal instance and calls its trimMemory with 80;
     * any lookup or invocation failure is logged and the method returns without trimming.
     */
    public void initMethods() {
        Class<?> mClass = null;
        try {
            mClass = Class.forName("android.view.WindowManagerGlobal");
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "initMethods:" + e.getMessage());
            return;
        }
        Method mMethod = null;
        Method methodTrimMemory = null;
        try {
            mMethod = mClass.getDeclaredMethod("getInstance");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "initMethods:" + e.getMessage());
            return;
        }

        Object mObject = null;
        try {
            // getInstance is static, so the receiver passed to invoke is ignored.
            mObject = mMethod.invoke(mClass);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "initMethods:" + e.getMessage());
            return;
        } catch (InvocationTargetException e) {
            Log.w(TAG, "initMethods:" + e.getMessage());
            return;
        }

        try {
            methodTrimMemory = mClass.getDeclaredMethod("trimMemory", int.class);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "initMethods 2:" + e.getMessage());
            return;
        }
        try {
            methodTrimMemory.invoke(mObject, 80);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "initMethods 2:" + e.getMessage());
            return;
        } catch (InvocationTargetException e) {
            Log.w(TAG, "initMethods 2:" + e.getMessage());
            return;
        }
    }

    @Override
    protected void onPause() {
        // The whole body, super.onPause included, is wrapped so any Exception or Error is only
        // logged.
        try {
            super.onPause();
            Log.i(TAG, "onPause");
            ActivityStackHelper.getInstance().onPause(this);

            isActivityResumed = false;

            // Passes false where onResume passes true.
            ScreenSaverManager.getInstance().startScreenSaver(false);
            String aginst = PackageUtil.getTopPackage(ContextUtil.getContext());
            // The storage-source property is set only when the top package equals this exact name.
            if (TextUtils.equals(aginst, "com.ralsadex.tv")) {
                MSystemProperties.getInstance().set("persist.sys.storageSource", "true");
            }
        } catch (Exception | Error ignored) {
            Logger.w(TAG, ignored.getMessage());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged hasFocus=" + hasFocus + ";isActivityResumed=" + isActivityResumed);
        // The stack helper gets every focus change, even while paused.
        ActivityStackHelper.getInstance().onWindowFocusChanged(this, hasFocus);
        // Focus changes while not resumed must not touch the screen saver, so only resumed
        // activities pass focus on.
        if (!isActivityResumed) {
            return;
        }
        ScreenSaverManager.getInstance().startScreenSaver(hasFocus);
    }


    @Override
    protected void onDestroy() {
        // The input-method leak fix and stack removal run before super.onDestroy; the wallpaper
        // view is released after it.
        IMMLeakUtil.fixInputMethodManagerLeak(this);
        ActivityStackHelper.getInstance().onDestroy(this);
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        CA.of(WallPaperApi.class).releaseView(mBackGroundImageView);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void recyclerDrawable(Drawable drawable) {
        // Passes both the current wallpaper and the given drawable to the wallpaper API.
        CA.of(WallPaperApi.class).recycleDrawable(mDrawable, drawable);
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    @Override
    public void setCurrentWallPaper(WallPaperDrawableData data) {
        // A palette-sourced, non-null drawable skips the identity and bitmap checks here;
        // setBackGroundDrawable still drops duplicates.
        Drawable drawable = data.getDrawable();
        if (data.isSourceFromPalette() && drawable != null) {
            Log.d(TAG, "error SetWallpaperEvent drawable is null");
            setBackGroundDrawable(drawable);
            reportExposedTabWallpaper(data.getTabInfo());
            return;
        }
        //其他情况需要用户自己校验
        if (drawable == null || mDrawable == drawable) {
            return;
        }
        Bitmap newBitmap = ((BitmapDrawable) drawable).getBitmap();
        // A missing or recycled bitmap is dropped without touching the background or the report.
        if (newBitmap == null || newBitmap.isRecycled()) {
            return;
        }
        setBackGroundDrawable(drawable);
        reportExposedTabWallpaper(data.getTabInfo());
    }

    /**
     * Reports only when a different tab bean object arrives (reference comparison); the same bean
     * twice reports once, and a null bean is stored but not reported.
     */
    private void reportExposedTabWallpaper(TabWallPaperBean tabInfo) {
        if (tabInfo == mCurTabInfo) {
            return;
        }
        mCurTabInfo = tabInfo;
        reportExposedTabWallpaper();
    }

    /**
     * Nothing is sent without a tab bean or when its wallpaper type is 0; otherwise the event is
     * sent with the current date, system and app versions and the background id.
     */
    private void reportExposedTabWallpaper() {
        if (mCurTabInfo == null) {
            return;
        }
        if (mCurTabInfo.getWallpaperType() == 0) {
            return;
        }
        PlatformInfo src = PlatformInfo.getInstance();
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "30CE3E181E", 4, TimeUtil.getCurrentDate(), src.sys_version, src.app_version,
                String.valueOf(mCurTabInfo.getBackground_id()));
    }

    /**
     * Calls FragmentActivity's dispatchKeyEvent directly, bypassing any subclass override of
     * dispatchKeyEvent.
     */
    public boolean dispatchKeyEventWithSuper(KeyEvent event){
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hook checked in onCreate; returning false skips the common wallpaper.
     */
    protected boolean needCommonWallpaper() {
        return true;
    }

    /**
     * Hook checked in onCreate; returning true skips all base setup after the crash check.
     */
    protected boolean willDirectFinish() {
        return false;
    }


}
