/*
 * Writes one debug line under ML_TAG for each activity lifecycle step, naming the activity by its
 * local class name. The callbacks run only after this object is registered with the Application.
 */
package com.ralsadex.mlbase.ext.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlbase.ext.ML_TAG

/**
 * Logs each activity's lifecycle steps.
 */
class KtxLifeCycleCallBack : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // localClassName drops the app's package prefix, so an activity from another package shows
        // its full class name.
        LogUtils.d(ML_TAG, "onActivityCreated: ${activity.localClassName}")
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.d(ML_TAG, "onActivityStarted: ${activity.localClassName}")
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.d(ML_TAG, "onActivityResumed: ${activity.localClassName}")
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.d(ML_TAG, "onActivityPaused: ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.d(ML_TAG, "onActivityStopped: ${activity.localClassName}")
    }

    /**
     * Left empty: saving instance state is the one callback here that logs nothing.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.d(ML_TAG, "onActivityDestroyed: ${activity.localClassName}")
    }
}
