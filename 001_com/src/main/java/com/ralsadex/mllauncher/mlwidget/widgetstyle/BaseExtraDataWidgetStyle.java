/*
 * Base for cards that fetch extra data through the subclass's loadData, run by a single
 * loadRunnable on the view's message queue. Each scheduling point first removes any pending run,
 * so at most one load waits in the queue; pause, hide and detach cancel it. Resume schedules a
 * load after DELAY_LOAD milliseconds, but only while shown, and only if the view was detached
 * since the last resume or was paused for at least one second. needScrollDoneUpdate ties that
 * resume load to a following scroll: scrolling cancels the queued load, and onScrollDone posts it
 * again unless the scroll moved to the next page.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

/**
 * 具有额外数据加载和轮训更新的卡片基类
 * 方便实现子类卡片，具有统一的轮训机制
 */
public abstract class BaseExtraDataWidgetStyle extends BaseWidgetStyle {
    /**
     * Set on detach, so the next resume reloads regardless of how long the view was paused.
     */
    private boolean needUpdateExtraData = false;
    protected boolean show = true;
    protected static final int DELAY_LOAD = 550;
    /**
     * Time of the last pause in milliseconds; 0 means no pause is pending a check on resume.
     */
    private long pauseTime = 0L;
    private boolean needScrollDoneUpdate = false;  // 用于标识是否需要更新数据，解决桌面扫动和卡片中扫动的冲突问题，不应该重复获取数据的问题
    public BaseExtraDataWidgetStyle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void loadData();

    @Override
    protected void handleResource() {
        // Posted rather than called directly, so loading runs after the current message and drops
        // any load already queued.
        removeCallbacks(loadRunnable);
        post(loadRunnable);
    }

    protected Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
            // Cleared after loading; ObserverExtraDataWidgetStyle ignores delivered data while
            // recycled is true.
            recycled = false;
            needScrollDoneUpdate = false;  // 用于标识是否需要更新数据
        }
    };

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {
        super.onResume(lifecycleOwner);
        // Example: paused at 10000 ms and resumed at 10800 ms gives 800, which is under 1000, so
        // there is no reload unless a detach happened; resuming at 11200 reloads.
        if ((needUpdateExtraData || (pauseTime != 0L && System.currentTimeMillis() - pauseTime >= 1000)) && show) {
            needUpdateExtraData = false;
            pauseTime = 0L;
            removeCallbacks(loadRunnable);
            postDelayed(loadRunnable, DELAY_LOAD);
            // Marks that this resume load may be cancelled by a scroll and re-posted when the
            // scroll ends.
            needScrollDoneUpdate = true;
        }
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        super.onPause(lifecycleOwner);
        pauseTime = System.currentTimeMillis();
        removeCallbacks(loadRunnable);
        needScrollDoneUpdate = false;
    }

    @Override
    public void onScrolling(int dragOffset) {
        super.onScrolling(dragOffset);
        // Only the resume load is cancelled here; loads posted by onShow or handleResource are
        // left queued.
        if (needScrollDoneUpdate) {
            removeCallbacks(loadRunnable);
        }
    }

    @Override
    public void onScrollDone(boolean nextPage) {
        super.onScrollDone(nextPage);
        // A scroll that lands on the next page leaves the resume load cancelled; in every case the
        // flag is then cleared.
        if (!nextPage && needScrollDoneUpdate) {
            removeCallbacks(loadRunnable);
            postDelayed(loadRunnable, DELAY_LOAD);
        }
        needScrollDoneUpdate = false;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Without a lifecycle owner nothing happens, and show keeps its previous value.
        if (lifecycleOwner == null) return;
        removeCallbacks(loadRunnable);
        postDelayed(loadRunnable, DELAY_LOAD);
        show = true;
    }

    @Override
    public void onHide() {
        super.onHide();
        removeCallbacks(loadRunnable);
        show = false;
        needScrollDoneUpdate = false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        needUpdateExtraData = true;
        needScrollDoneUpdate = false;
        removeCallbacks(loadRunnable);
    }
}
