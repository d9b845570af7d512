/*
 * Enables the launcher's remote app-launch animation only when the platform supports it and a
 * system property allows it, then supplies ActivityOptions from a transition manager. The static
 * block sets isCanAnim once, when the class loads. init must run before getActivityLaunchOptions,
 * which otherwise returns null.
 */
package com.ralsadex.mllauncher.mlwidget.transitionsanim;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.view.View;

import com.android.launcher3.LauncherAppTransitionManagerImpl;
import com.android.launcher3.Utilities;
import com.ralsadex.cyberui.middleware.util.Logger;

public class TransitionsAnimHandler {

    private static final String TAG = "TransitionsAnimHandler";
    public static boolean isCanAnim = false;
    private static final String KEY_CAN_ANIM = "persist.tcl.feature.wmanim.launcher_remote_anim_enabled";


    static {
        // Both reflection checks must pass; if the field or the method is missing, the property is
        // not read and animation stays off.
        boolean hasTaskInfo = Utilities.hasField("android.view.RemoteAnimationTarget", "taskInfo");//检查基础api是否支持，支持才可以动画
        boolean hasBlue = Utilities.hasMethod("android.view.SurfaceControl", "setBackgroundBlur", boolean.class);
        if (hasTaskInfo && hasBlue) {
            String can = Utilities.getSystemProperty(KEY_CAN_ANIM, "false");
            // Only the exact string "true" enables it; the default "false" or any other value
            // disables it.
            if ("true".equals(can)) {
                isCanAnim = true;
            } else {
                isCanAnim = false;
            }
        } else {
            isCanAnim = false;
        }
        Logger.i(TAG, "isCanAnim " + isCanAnim + " " + hasTaskInfo + " " + hasBlue);
    }

    private LauncherAppTransitionManagerImpl mLaunchAppTransitionManager;

    public void init(Context context) {
        if (isCanAnim) {
            // The anonymous subclass makes composeViewContentAnimator return null instead of
            // building a content animator Runnable.
            mLaunchAppTransitionManager = new LauncherAppTransitionManagerImpl(context) {
                @Override
                protected Runnable composeViewContentAnimator(AnimatorSet contentAnimator, float[] alphas, float[] zs) {
                    return null;
                }
            };
            mLaunchAppTransitionManager.registerRemoteAnimations();
        }

    }

    //launcher对外提供的ActivityOptions
    public ActivityOptions getActivityLaunchOptions(Activity activity, View v) {
        if (isCanAnim && mLaunchAppTransitionManager != null) {
            return mLaunchAppTransitionManager.getActivityLaunchOptions(activity, v);
        } else {
            return null;
        }
    }
}
