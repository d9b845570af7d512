package com.android.launcher3;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.launcher3.util.ViewCache;

/**
 * Stand-in for the platform launcher's (launcher3) view of the launcher activity, as its app
 * transition manager uses it: the activity and its content, resume callbacks and flags, the depth
 * controller and the icon and launcher animations. The home activity implements it. Called
 * members only.
 */
public interface Launcher {
    /** Run once when the launcher next resumes. */
    interface OnResumeCallback {
        void onLauncherResume();
    }

    void addOnResumeCallback(OnResumeCallback callback);

    boolean isStarted();

    void addActivityFlags(int flags);

    void removeActivityFlags(int flags);

    View getLauncherView(ActivityManager.RunningTaskInfo runningTaskInfo);

    RectF getDefaultIconSize();

    ViewGroup getContentRoot();

    Pair<Animator, IAnimStatusListener> getOpeningIconAnimator(View iconView);

    boolean isCanCloseAnim(ActivityManager.RunningTaskInfo runningTaskInfo);

    boolean allowBlurringLauncher();

    DepthController getDepthController();

    ViewCache getViewCache();

    FragmentActivity getActivityContext();

    Context getAppContext();

    Animator getLauncherAnimator(boolean isOpening, View appView);
}
