package com.ralsadex.multimode.changeui.surface.event;

import android.app.Activity;
import android.os.Bundle;

import com.ralsadex.multimode.changeui.surface.EventSender;

/**
 * 模式切区页面生命周期&事件
 */
public interface ModeLifeCycle {

    /**
     * init
     */
    void onInit(EventSender sender);

    /**
     * onCreate
     *
     * @param savedInstanceState if the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onModePageSaveInstanceState}. <b><i>Note: Otherwise it is null.</i></b>
     * @see #onModePageDestroyed
     * @see #onModePageStarted
     */
    void onModePageCreated(Activity activity, Bundle savedInstanceState);

    /**
     * onDestroy
     *
     * @see #onModePageCreated
     */
    void onModePageDestroyed(Activity activity);

    /**
     * onPause
     *
     * @see #onModePageResumed
     */
    void onModePagePaused(Activity activity);

    /**
     * onResume
     *
     * @see #onModePagePaused
     */
    void onModePageResumed(Activity activity);

    /**
     * onSaveInstanceState
     *
     * @see #onModePageCreated
     */
    void onModePageSaveInstanceState(Activity activity, Bundle outState);

    /**
     * onStart
     *
     * @see #onModePageStopped
     */
    void onModePageStarted(Activity activity);

    /**
     * onStop
     *
     * @see #onModePageStarted
     */
    void onModePageStopped(Activity activity);
}
