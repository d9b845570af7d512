/*
 * Polls two init service properties every 500 ms to tell whether a boot animation or startup video
 * is running, and passes the result to registered BootAdListener objects. startPolling posts a
 * Runnable that re-posts itself on a Handler, using the main looper if no Handler is given. Each
 * tick calls the static isBootAdPlaying and then calls onStart or onStop on every listener, so the
 * callbacks repeat on every tick rather than only when the state changes. stopPolling cancels the
 * task. Two static helpers read the configured ad types from Settings.Secure and do not depend on
 * polling.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringDef;

import com.ralsadex.cyberui.middleware.util.MSystemProperties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BootAdService {
    private final static String TAG = BootAdService.class.getSimpleName();

    /**
     * 标记可用广告类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AD_TYPE_ANIM, AD_TYPE_VIDEO, AD_TYPE_NONE, AD_TYPE_NULL})
    @interface AdType {
    }

    /**
     * 播放类型为开机动画
     */

    public static final String AD_TYPE_ANIM = "anim";
    /**
     * 播放类型为开机视频
     */
    public static final String AD_TYPE_VIDEO = "video";
    /**
     * 播放类型为关闭（不播放）
     */
    public static final String AD_TYPE_NONE = "none";

    /**
     * 未设置播放类型
     */
    public static final String AD_TYPE_NULL = "null";

    /**
     * \brief The correspond system property for boot animation status
     */
    public static final String PROP_BOOT_ANIM_STATUS = "init.svc.bootanim";

    /**
     * \brief The correspond system property for startup video status
     */
    public static final String PROP_STR_ANIM_STATUS = "init.svc.strbootvideo";

    /**
     * \brief String definition for animation, which indicates current playing of boot animation or startup video is running
     */
    public static final String STATUS_RUNNING = "running";

    /**
     * 开机动画广告类型
     */
    public static final String KEY_BOOT_AD = "com_ralsadex_bootadservice_bootADType";
    /**
     * 开机视频广告类型
     */
    public static final String KEY_SRT_AD = "com_ralsadex_bootadservice_strAdType";

    /**
     * 开机动画，视频播放状态轮询时间间隔
     */
    private final static long POLLING_TIME = 500;

    /**
     * 轮询开机状态的函数
     */
    private Runnable mPollingTask;
    /**
     * Null whenever polling is stopped; the task checks this field before re-posting, so clearing
     * it stops the loop.
     */
    private Handler mHandler;
    /**
     * Created by the first registration, so notifications do nothing until a listener is added.
     */
    private List<BootAdListener> mListenerRegistry;

    /**
     * 开启轮询查询开机动画，视频播放状态，通过 {@link BootAdListener}回调播放的开始与停止
     */
    public void startPolling() {
        startPolling(null);
    }

    /**
     * 开启轮询查询开机动画，视频播放状态，通过 {@link BootAdListener}回调播放的开始与停止
     *
     * @param handler 执行轮询的Handler，为null时使用主线程Handler
     */
    public void startPolling(Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Cancels a task left from an earlier call, on its old handler, before the fields are
        // replaced; otherwise two tasks could poll and notify at once.
        stopPolling();
        mHandler = handler;
        mPollingTask = new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    // Removing and then re-posting leaves one pending copy of this task, and the
                    // next tick is scheduled before the listeners run.
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, POLLING_TIME);
                }

                //判断开机广告是否播放
                if (isBootAdPlaying()) {
                    notifyListenerStart();
                } else {
                    notifyListenerStop();
                }

            }
        };
        // The first check comes 500 ms after starting, not immediately.
        handler.postDelayed(mPollingTask, POLLING_TIME);

    }

    private void notifyListenerStart() {
        if (mListenerRegistry != null) {
            for (BootAdListener bootAdListener : mListenerRegistry) {
                // A null listener can be registered once; it is skipped here.
                if (bootAdListener != null) {
                    bootAdListener.onStart();
                }
            }
        }
    }

    private void notifyListenerStop() {
        if (mListenerRegistry != null) {
            for (BootAdListener bootAdListener : mListenerRegistry) {
                if (bootAdListener != null) {
                    bootAdListener.onStop();
                }
            }

        }
    }

    /**
     * 结束播放打开开机动画，视频状态的轮询
     */
    public void stopPolling() {
        // Does nothing unless both fields are set, so a repeated call or a call before any start
        // has no effect.
        if (mHandler != null && mPollingTask != null) {
            mHandler.removeCallbacks(mPollingTask);
            mHandler = null;
            mPollingTask = null;
        }
    }

    /**
     * 注册一个开机动画监听器，当动画开始弹出显示，消失时，会得到回调,可通过该方法，弹一些浮窗，以不遮挡动画为前提，
     * 需要开启轮询轮询状态 {@link #startPolling()}、{@link #startPolling(Handler)}。
     *
     * @param bootAdListener 开机动画、视频的播放状态监听
     */
    public void registerBootAdListener(BootAdListener bootAdListener) {
        if (mListenerRegistry == null) {
            mListenerRegistry = new ArrayList<>();
        }
        // contains compares with equals, so registering the same listener twice keeps one entry,
        // and it is notified once per tick.
        if (!mListenerRegistry.contains(bootAdListener)) {
            mListenerRegistry.add(bootAdListener);
        }

    }

    /**
     * 取消注册一个开机动画监听器，
     * {@link #registerBootAdListener(BootAdListener bootAdListener)}
     *
     * @param bootAdListener 开机动画、视频的播放状态监听
     */
    public void unregisterBootAdListener(BootAdListener bootAdListener) {
        if (this.mListenerRegistry != null) {
            // Registration never stores duplicates, so one remove takes the listener out
            // completely; an unknown listener leaves the list unchanged.
            this.mListenerRegistry.remove(bootAdListener);
        }
    }

    /**
     * 获取当前动画播放类型
     *
     * @param context context
     * @return {@link #AD_TYPE_ANIM}、{@link #AD_TYPE_VIDEO}、
     * {@link #AD_TYPE_NONE}、{@link #AD_TYPE_NULL}
     */
    @AdType
    public static String getBootAdType(Context context) {
        String adType = Settings.Secure.getString(context.getContentResolver(),
                KEY_BOOT_AD);
        // A missing or empty setting maps to AD_TYPE_NULL; any other stored string is returned
        // unchanged, even if it is not one of the four constants.
        if (TextUtils.isEmpty(adType)) {
            adType = AD_TYPE_NULL;
        }
        return adType;
    }

    /**
     * 获取当前开机视频播放类型
     *
     * @param context context
     * @return {@link #AD_TYPE_ANIM}、{@link #AD_TYPE_VIDEO}、
     * {@link #AD_TYPE_NONE}、{@link #AD_TYPE_NULL}
     */
    @AdType
    public static String getStrAdType(Context context) {
        String adType = Settings.Secure.getString(context.getContentResolver(),
                KEY_SRT_AD);
        // Same fallback as getBootAdType, but read from the startup video key.
        if (TextUtils.isEmpty(adType)) {
            adType = AD_TYPE_NULL;
        }
        return adType;
    }

    /**
     * 判断是否有启动动画正在进行之中。
     *
     * @return true 开机动画或开机视频正在进行，否则false(没有播放开机动画，又没有播放开机启动视频)
     */
    public static boolean isBootAdPlaying() {
        String bootAnimStatus = MSystemProperties.getInstance().get(PROP_BOOT_ANIM_STATUS, null);
        String strAnimStatus = MSystemProperties.getInstance().get(PROP_STR_ANIM_STATUS, null);
        Log.d(TAG, "bootAnimStatus = " + bootAnimStatus + " strAnimStatus = " + strAnimStatus);
        // True if either service reports running; TextUtils.equals treats a null status as
        // unequal. For example, bootanim stopped and strbootvideo running gives true.
        return (TextUtils.equals(STATUS_RUNNING, bootAnimStatus) || (TextUtils.equals(STATUS_RUNNING, strAnimStatus)));
    }


    /**
     * 开机动类、视频播放状态监听器
     * {@link #registerBootAdListener(BootAdListener bootAdListener)}
     */
    public interface BootAdListener {

        /**
         * 每次轮询时，开机动画或视频正在播放
         */
        void onStart();

        /**
         * 每次轮询时，开机动画和视频都未在播放
         */
        void onStop();

    }


}
