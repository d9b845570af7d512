package com.ralsadex.cyberui;

import android.animation.Animator;
import android.app.ActivityManager;
import android.util.Pair;
import android.view.View;

import com.android.launcher3.IAnimStatusListener;

/**
 * 描述：launcher启动动画的逻辑由这里实现
 */

public interface ITransitionsAnim {
    /**
     * 返回配置给launcher的桌面图标
     * 返回的图标就是启动动画的第一帧画面
     */
    View getLauncherView(ActivityManager.RunningTaskInfo runningTaskInfo);

    /**
     * 获取launcher的打开动画
     */
    Animator getLauncherAnimator(boolean isOpenAnim, View launcherView);

    /**
     * 获取其他app主动打开的动画
     * 其他app如果要使用平台提供的动画给launcher检查动画的第一帧和 launcher打开动画
     * 使用这个方法获取其他软件打开动画
     */
    Pair<Animator, IAnimStatusListener> getOpeningIconAnimator(View view);

    /**
     * 判断是否主动执行桌面退出动画。
     * 比如应用退出，需要暂时隐藏桌面，适合做淡出动画
     */
    boolean isCanCloseAnim(ActivityManager.RunningTaskInfo runningTaskInfo);
}
