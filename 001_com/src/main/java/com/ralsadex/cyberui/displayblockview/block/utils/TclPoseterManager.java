/*
 * Process-wide singleton that re-runs checkTimeRefreshRunnable on a background HandlerThread to
 * test the time strings in mTimerList and tell registered poster listeners when one of them
 * matches. checkAndInitRegisterListener must run first: it installs the two callbacks behind
 * notifyTimeRefreshBlock, which posts the check at once, and notifyStartTimeRefreshBlock, which
 * posts it after getStartTime() ms. Each pass resets the interval to REFRESHTIMER when a timer
 * matches, or shortens it when a timer starts sooner, and then reschedules itself.
 * checkNeedRefreshListener decides which blocks' listeners to register. onDestroy stops the
 * thread, and getThreadHandler recreates it lazily on the next use.
 */
package com.ralsadex.cyberui.displayblockview.block.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TclPoseterManager {
    /**
     * Default interval between checks, in milliseconds (60 s).
     */
    public static final int REFRESHTIMER = 60000;
    private static final String TAG = TclPoseterManager.class.getSimpleName();
    /**
     * Delay before the next check. The runnable shortens it when a timer starts sooner and
     * restores REFRESHTIMER once a timer matches.
     */
    private long startTime = REFRESHTIMER;
    /**
     * Duplicates are kept out by addTimer, and the list is iterated by the runnable under the
     * class lock.
     */
    private List<String> mTimerList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Notified in registration order by notifyRefresh; addTimeStampRefreshListener skips listeners
     * that are already present.
     */
    private List<ITclPosterRefreshListener> tclPoseterListeners = new ArrayList<>();
    private ITimeRefreshBlock mTimeRefreshBlock;
    private IStartTimeRefreshBlock mStartTimeRefreshBlock;
    /**
     * Set to true once the immediate-refresh callback has started checking; cleared by onDestroy.
     */
    private boolean isTimeRefreshBlock;
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isTimeRefreshBlock() {
        return isTimeRefreshBlock;
    }

    public void setStartTimeRefresh(IStartTimeRefreshBlock listener) {
        this.mStartTimeRefreshBlock = listener;
    }

    public void setBlockTimeRefresh(ITimeRefreshBlock listener) {
        this.mTimeRefreshBlock = listener;
    }

    public void setTimeRefreshBlock(boolean timeRefreshBlock) {
        isTimeRefreshBlock = timeRefreshBlock;
    }

    private static TclPoseterManager mTclPoseterManager;

    /**
     * The instance is created on the first call, under the class lock.
     */
    public static TclPoseterManager getInstance() {
        if (mTclPoseterManager == null) {
            synchronized (TclPoseterManager.class) {
                if (mTclPoseterManager == null) {
                    mTclPoseterManager = new TclPoseterManager();
                }
            }
        }
        return mTclPoseterManager;
    }

    /**
    * 添加定时时间
    */
    public void addTimer(String timer) {
        // Uses the same class lock as the runnable, so contains and add are atomic together and
        // never overlap a pass over the list.
        synchronized (TclPoseterManager.class) {
            if (!mTimerList.contains(timer)) {
                mTimerList.add(timer);
            }
        }
    }

    /**
    * 获取TIME列表
    */
    public List<String> getTimerList() {
        Logger.d(TAG, "addTimer newList === " + mTimerList.size());
        // Returns the live list, not a copy, so changes made through it affect later checks.
        return mTimerList;
    }

    /**
    * 初始化监听事件
    */
    public void checkAndInitRegisterListener() {
        // The runnable is removed before each post so that only one copy is ever pending; this
        // path runs a check immediately.
        setBlockTimeRefresh(() -> {
            Logger.i(TAG, "setmTimeRefreshBlock");
            getThreadHandler().removeCallbacks(checkTimeRefreshRunnable);
            getThreadHandler().post(checkTimeRefreshRunnable);
            setTimeRefreshBlock(true);
        });

        setStartTimeRefresh(() -> {
            Logger.i(TAG, "setStartTimeRefresh");
            getThreadHandler().removeCallbacks(checkTimeRefreshRunnable);
            // Delays the check by getStartTime(), which the runnable may have just shortened.
            getThreadHandler().postDelayed(checkTimeRefreshRunnable, getStartTime());
        });
    }

    /**
    * 销毁触发
    */
    public void onDestroy() {
        // Holds the lock of the check runnable, so a running pass never sees half-cleared fields.
        synchronized (TclPoseterManager.class) {
            if (mHandlerThread != null) {
                // quitSafely lets messages that are already due finish but drops delayed ones; the
                // handler is then cleared so that getThreadHandler builds a new one.
                mHandlerThread.quitSafely();
                mHandlerThread = null;
            }
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacksAndMessages(null);
                mWorkHandler = null;
            }
            // The next block with a period starts the checks again.
            isTimeRefreshBlock = false;
        }
    }

    /**
    * 检查是否需要刷新定时
    */
    public void checkNeedRefreshListener(BlockBean blockBean, ITclPosterRefreshListener posterListener) {
        // Only supported display types with more than one resource qualify, and a null block or
        // resource list never does.
        boolean isNeedRefresh = blockBean != null
                && blockBean.getResourceBean() != null
                && blockBean.getResourceBean().size() > 1
                && isSupportRefreshDisplayType(blockBean.getDisplayType());
        if (isNeedRefresh) {
            // 只要有一个资源带有效期即需要刷新
            isNeedRefresh = false;
            for (BlockResourceBean bean : blockBean.getResourceBean()) {
                if (!StringUtils.isEmpty(bean.getEffective_period())) {
                    isNeedRefresh = true;
                    break;
                }
            }
        }
        // A null listener is ignored even when a refresh is needed.
        if (isNeedRefresh && posterListener != null) {
            addTimeStampRefreshListener(posterListener);
        }
    }

    /**
    * 支持刷新定时的BLOCK类型
    */
    public boolean isSupportRefreshDisplayType(int displayType) {
        return BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT == displayType
                || BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT == displayType
                || BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM == displayType;
    }

    /**
    * 添加监听
    */
    public void addTimeStampRefreshListener(ITclPosterRefreshListener posterListener) {
        Logger.d(TAG, "setTimeStampRefreshListener : " + posterListener
                + ", tclPoseterListeners.size = " + tclPoseterListeners.size());
        if (!tclPoseterListeners.contains(posterListener)) {
            tclPoseterListeners.add(posterListener);
        }
    }

    public interface ITclPosterRefreshListener {
        /**
        * 刷新海报
        */
        void onTclPosterRefresh(String showTime);
    }

    public interface ITimeRefreshBlock {
        void onTimeRefreshBlock();
    }

    public interface IStartTimeRefreshBlock {
        void onStartTimeRefreshBlock();
    }

    /**
    * 通知所有监听刷新海报
    */
    public void notifyRefresh(String showTime) {
        if (tclPoseterListeners == null || tclPoseterListeners.isEmpty()) {
            return;
        }
        for (ITclPosterRefreshListener listener : tclPoseterListeners) {
            listener.onTclPosterRefresh(showTime);
        }
    }

    /**
    * 移除监听
    */
    public void removeListener(ITclPosterRefreshListener posterListener) {
        Logger.d(TAG, "ITclPosterRefreshListener" + posterListener);
        if (tclPoseterListeners == null || tclPoseterListeners.isEmpty()) {
            return;
        }
        // Removes every entry that is the same object (==), not entries that are merely equal.
        synchronized (tclPoseterListeners) {
            Iterator<ITclPosterRefreshListener> iterator = tclPoseterListeners.iterator();
            while (iterator.hasNext()) {
                ITclPosterRefreshListener posterRefreshListener = iterator.next();
                if (posterRefreshListener == posterListener) {
                    Logger.d(TAG, "removeListener : " + posterListener
                            + ", tclPoseterListeners.size = " + tclPoseterListeners.size());
                    iterator.remove();
                }
            }
        }
    }

    public void notifyTimeRefreshBlock() {
        if (null != mTimeRefreshBlock) {
            mTimeRefreshBlock.onTimeRefreshBlock();
        }
    }


    public void notifyStartTimeRefreshBlock() {
        if (null != mStartTimeRefreshBlock) {
            mStartTimeRefreshBlock.onStartTimeRefreshBlock();
        }
    }
    public Runnable checkTimeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (TclPoseterManager.class) {
                // When the network is unavailable the pass skips all timers but still reschedules
                // below.
                if (CommonUtil.is_network_available(ContextUtil.getContext())) {
                    Logger.d(TAG, "checkTimeRefreshRunnable run...");
                    List<String> timeList = getTimerList();
                    if (timeList != null && !timeList.isEmpty()) {
                        for (String timer : timeList) {
                            // For a matching timer, notifyRefresh(timer) is posted through
                            // ThreadUtils.post2UI and the interval goes back to 60000 ms.
                            if (TimeUtil.isContainsTime(timer)) {
                                ThreadUtils.post2UI(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyRefresh(timer);
                                    }
                                });
                                if (getStartTime() != REFRESHTIMER) {
                                    setStartTime(REFRESHTIMER);
                                }
                            } else {
                                // Example: a difference of 15000 ms sets startTime to 15000, and
                                // the start callback reposts this runnable after 15 s. With
                                // several timers under the limit, the last one in list order sets
                                // the value.
                                long startTime = TimeUtil.getStartTimeDifference(timer);
                                if (startTime < REFRESHTIMER) {
                                    setStartTime(startTime);
                                    notifyStartTimeRefreshBlock();
                                }
                            }
                        }
                    }
                }
                // The runnable reposts itself even when the network is unavailable, so checking
                // keeps going at the current interval. Only one pending copy is kept.
                getThreadHandler().removeCallbacks(this);
                getThreadHandler().postDelayed(this, getStartTime());
            }
        }
    };

    /**
     * The thread and handler are created together on first use, at minimum priority, so any post
     * made after onDestroy starts a new thread.
     */
    public Handler getThreadHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("TclPoseterManager");
            mHandlerThread.setPriority(Thread.MIN_PRIORITY);
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkHandler;
    }
}
