/*
 * No-op base LifecycleListener; its shared NONE instance only logs each callback.
 */
package com.ralsadex.ff.component.download.lifecycle;

import com.ralsadex.ff.component.utils.common.LogUtils;

public class ActivityLifecyleListener implements LifecycleListener {

    private static final String TAG = ActivityLifecyleListener.class.getSimpleName();

    /**
     * Default listener for DownloadFragment's no-arg constructor. Android uses that constructor
     * when it recreates a fragment, so a recreated fragment only logs.
     */
    public static ActivityLifecyleListener NONE = new ActivityLifecyleListener() {
        @Override
        public void onStart() {
            super.onStart();
            LogUtils.d(TAG, "onStart");
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils.d(TAG, "onStop");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtils.d(TAG, "onDestroy");
        }
    };

    public ActivityLifecyleListener() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
