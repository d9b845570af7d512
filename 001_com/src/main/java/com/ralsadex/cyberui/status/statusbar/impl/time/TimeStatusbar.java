/*
 * Shows an HH:mm clock in the status bar, driven by a server-synced time instead of the device
 * clock. A sync is scheduled 3 s after init or after a connectivity broadcast. When
 * GET_TIME_SCCUSS arrives, the server time becomes the base in the static field time, and a timer
 * starts. The timer's first tick is aligned to the next minute, and then each tick adds 60 s to
 * time and posts UPDATE_TIME for display. Once more than two hours have passed since the base, a
 * new sync is started. The timer thread and the main handler share time, originalTime and
 * mTimerTask under the TimeStatusbar.class lock.
 */
package com.ralsadex.cyberui.status.statusbar.impl.time;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MyTimer;
import com.ralsadex.cyberui.middleware.util.MyTimerTask;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.Const;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_U;
import com.ralsadex.cyberui.status.statusbar.util.NtpMessage;
import com.ralsadex.cyberui.status.statusbar.util.TimeUtils;
import com.ralsadex.cyberui.statusbar.StatusConst;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeStatusbar extends StatItemView_U {
    private static final String TAG = "TimeStatusbar";
    private static TimeStatusbar mTimeStatusbar = null;
    // 显示时间的更新频率
    private static final int UPDATE_FREQUENCE = 60 * 1000;

    //从服务器同步时间的间隔
    private static final int GET_TIME_FREQUENCE = 7200000;

    /**
     * Displayed clock in epoch milliseconds; 0 means no sync yet, so formatTime returns "" and
     * nothing is shown.
     */
    public static long time = 0;

    private MyTimer mTimer = null;
    private MyTimerTask mTimerTask = null;
    /**
     * Retry bookkeeping for an unavailable network: at most 3 retries, and try_index is reset to 0
     * whenever the network is found available.
     */
    private int MAX_Retry = 3;
    private int try_index = 0;
    private long originalTime = 0;

    private final Runnable mSyncTimeFromServerRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "timeRunnable===");
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                try_index = 0;//重置重试次数
                TimeUtils.getInstance().syncServerTime(mHandle, mContext);
                Log.d(TAG, "correctTime ===timeBar CommonUtil.is_network_available == true");
            } else {
                if (try_index < MAX_Retry) {
                    try_index++;//重试次数递增 1,2,3
                    // The delay grows with each attempt: 2000, 4000 and 6000 ms for tries 1, 2 and
                    // 3, after which no further retry is posted.
                    mHandle.sendEmptyMessageDelayed(RETRY_GET_TIME, try_index * 2000);
                }
            }

        }
    };
    private SimpleDateFormat sdf = null;
    //重新请求时间
    public static final int RETRY_GET_TIME = 1;
    //更新显示的时间
    public static final int UPDATE_TIME = 2;
    //时间请求成功
    public static final int GET_TIME_SCCUSS = 3;

    /**
     * Bound to the main Looper, so all message handling and the delayed sync runnable run on the
     * main thread, even when the timer thread sends them.
     */
    public Handler mHandle = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETRY_GET_TIME:
                    // Sets the sync flag to 4 first, because startSyncTimeFromServer returns early
                    // when the flag is 2 or 3.
                    StatusConst.isTimeHasSync = 4;
                    startSyncTimeFromServer();//重新请求
                    break;
                case UPDATE_TIME:
                    String time = (String) msg.obj;
                    Log.d(TAG, "time:" + time + " visible:" + getVisibility());
                    // An empty string hides the clock; a non-empty one makes it visible and adds
                    // it to the parent group once.
                    if (!TextUtils.isEmpty(time))
                    {
                        if (getVisibility() != View.VISIBLE && StatusbarParentView.instance != null && StatusbarParentView.instance.statusGroup != null) {
                            setVisibility(View.VISIBLE);
                            if (StatusbarParentView.instance.statusGroup.indexOfChild(TimeStatusbar.this) == -1)
                                StatusbarParentView.instance.addState(TimeStatusbar.this);
                        }
                        setText(time);
                    } else {
                        if (getVisibility() == View.VISIBLE) {
                            setVisibility(View.GONE);
                        }
                    }
                    break;
                case GET_TIME_SCCUSS://以服务器时间为基准
                    // Takes the same lock as the timer task, since that thread also reads and
                    // advances time.
                    synchronized (TimeStatusbar.class) {
                        TimeStatusbar.time = NtpMessage.milliSecond;
                        originalTime = TimeStatusbar.time;
                        startTimer();
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Lazily created singleton; init relies on this static field being set.
     */
    public static TimeStatusbar getInstance(Context context) {
        if (mTimeStatusbar == null) {
            synchronized (TimeStatusbar.class) {
                if (mTimeStatusbar == null) {
                    mTimeStatusbar = new TimeStatusbar(context);
                }
            }
        }
        return mTimeStatusbar;
    }

    protected TimeStatusbar(Context context) {
        super(context);
        Log.d(TAG, " --- > getInstance TimeStatusbar == null");
        // Starts hidden and becomes visible only once a non-empty time has been formatted.
        setVisibility(View.GONE);
        setTextColor(context.getResources().getColor(R.color.status_bar_text));
        setAlpha(Const.STATUS_ALPHA);
    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * 重新设置时间
     *
     * @param action
     */
    private void onResetTime(String action) {
        // Only connectivity changes trigger a resync.
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            startSyncTimeFromServer();
        }
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent != null) {
            onResetTime(intent.getAction());
        }
    }

    /**
     * Forces the flag to a value the guard allows, then schedules the first sync through the
     * static instance.
     */
    public void init() {
        StatusConst.isTimeHasSync = 4;
        mTimeStatusbar.startSyncTimeFromServer();
    }

    public void startSyncTimeFromServer() {
        Log.d(TAG, "initTime--->");
        // Each call that passes the guard posts its own delayed runnable, and earlier posts are
        // not removed.
        if (StatusConst.isTimeHasSync == 2 || StatusConst.isTimeHasSync == 3) {
            return;
        } else {
            mHandle.postDelayed(mSyncTimeFromServerRunnable, 3000);
        }
    }

    /**
     * The delay before the first tick is 60 minus the second value from TimeUtils. For example, 45
     * gives a first tick after 15 s, and then one every 60 s. If time is 0, second stays 0,
     * nothing is shown, and the first tick is 60 s away. Math.abs turns 70 into 10.
     */
    private void startTimer() {
        int second = 0;
        if (time != 0) {
            second = TimeUtils.getInstance().getSecond();
            Log.d(TAG, " --- >second == " + second);
            String date = formatTime(time);
            if (!TextUtils.isEmpty(date)) {
                Log.d(TAG, "startTimer......" + this.getVisibility());
                if (this.getVisibility() != View.VISIBLE && StatusbarParentView.instance != null && StatusbarParentView.instance.statusGroup != null) {
                    this.setVisibility(View.VISIBLE);
                    if (StatusbarParentView.instance.statusGroup.indexOfChild(this) == -1)
                        StatusbarParentView.instance.addState(this);
                }
                setText(date);
            } else {
                Log.d(TAG, "startTimer......getVisibility() == View.VISIBLE" + this.getVisibility());
                if (this.getVisibility() == View.VISIBLE) {
                    this.setVisibility(View.GONE);
                }
            }
        }

        // 60表示一分钟，30表示半分钟，依次类推
        int delayTime = 60 - second;
        Log.d(TAG, " --- >startTimer delayTime == " + Math.abs(delayTime));
        // This delay is in seconds; initTimer converts it to milliseconds.
        initTimer(Math.abs(delayTime));
    }

    /**
     * Cancels and drops any previous timer and task before scheduling, so only one task keeps
     * ticking.
     */
    private void initTimer(int second) {
        int delayTime = second * 1000;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimer = new MyTimer();
        mTimerTask = new MyTimerTaskForTimeStatus(this);
        mTimer.schedule(mTimerTask, delayTime, UPDATE_FREQUENCE);
    }

    /**
     * Holds the view through a WeakReference, so the timer thread does not keep a discarded status
     * bar alive.
     */
    static class MyTimerTaskForTimeStatus extends MyTimerTask {

        WeakReference<TimeStatusbar> mTimeStatusBarRef;

        public MyTimerTaskForTimeStatus(TimeStatusbar mTimeStatusbar) {
            mTimeStatusBarRef = new WeakReference<TimeStatusbar>(mTimeStatusbar);
        }

        @Override
        public void run() {
            String timer = "";
            if (mTimeStatusBarRef == null || mTimeStatusBarRef.get() == null) {
                Logger.i(TAG, "weakRef is null or weakRef get is null");
                return;
            }
            TimeStatusbar tBar = mTimeStatusBarRef.get();
            if (tBar != null && tBar.getHandle() != null) {
                synchronized (TimeStatusbar.class) {
                    // A task already running when initTimer replaced it is no longer mTimerTask,
                    // so it returns without advancing time a second time.
                    if (tBar.mTimerTask != this) {
                        return;
                    }
                    Message msg = tBar.getHandle().obtainMessage(UPDATE_TIME);
                    // The clock advances by a fixed minute per tick rather than by reading a
                    // clock. For example, a base of 10:00:45 with a first tick after 15 s becomes
                    // 10:01:45, which displays as 10:01.
                    time = time + UPDATE_FREQUENCE;
                    timer = tBar.formatTime(time);
                    msg.obj = timer;
                    tBar.getHandle().sendMessage(msg);

                    // Triggers when more than 7,200,000 ms (two hours) of ticks have passed since
                    // the last base; it resets the base and requests a new sync.
                    if (time - tBar.originalTime > GET_TIME_FREQUENCE) {
                        Log.d(TAG, "get time from server every two hour...");
                        tBar.originalTime = time;
                        StatusConst.isTimeHasSync = 4;
                        tBar.startSyncTimeFromServer();
                    }
                }
            }
        }
    }

    public Handler getHandle() {
        return mHandle;
    }

    /**
     * Returns "" for 0. The format object is created once and reused, and it always uses the
     * Asia/Shanghai zone, whatever the device zone is.
     */
    private String formatTime(long time) {
        if (time == 0) {
            return "";
        }
        // 避免重复创建对象
        if (sdf == null) {
            sdf = new SimpleDateFormat("HH:mm");//显示时间到分
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        }
        String date = sdf.format(new Date(time));
        Log.d(TAG, "date " + date);
        return date;
    }

    /**
     * Runs only while the clock is visible and TimeUtils reports a format change; it replaces the
     * text without touching the timer, and any exception is only logged.
     */
    public void onResume() {
        try {
            if (getVisibility() == View.VISIBLE) {
                TimeUtils mTimeUtils = TimeUtils.getInstance();
                boolean isTimeFormatChanged = mTimeUtils.isTimeFormatChanged(mContext);
                Log.d(TAG, "isTimeFormatChanged == " + isTimeFormatChanged);
                if (isTimeFormatChanged) {
                    Log.d(TAG, " --- need reSet time because time format!");
                    String time = mTimeUtils.getTimeForAndroidTV(true);
                    if (time != null) {
                        mTimeStatusbar.setText(time);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "onResume() error: " + e);
        }

    }
}
