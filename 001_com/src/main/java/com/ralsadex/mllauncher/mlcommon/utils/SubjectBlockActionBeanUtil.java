/*
 * Resolves a subject block into a jump action. The block action and the page title are wrapped in
 * an AppUtilsActionBean, which is handed to a new AppUtilsManager that returns a
 * BlockResourceAction. One entry asks for the subject action and the other for the default subject
 * action.
 */
package com.ralsadex.mllauncher.mlcommon.utils;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

/**
 * 专题块跳转动作工具
 */
public class SubjectBlockActionBeanUtil {
    private static AppUtilsActionBean getAction(BlockActionBean blockActionBean, String title) {
        AppUtilsActionBean actionBean = new AppUtilsActionBean();
        actionBean.title = title;
        actionBean.blockActionBean = blockActionBean;
        // blockActionBean must be non-null, or this dereference throws a NullPointerException;
        // behavior is read once, when the bean is built.
        actionBean.behavior = blockActionBean.getBehavior();
        return actionBean;
    }

    /**
     * 获取跳转动作
     * @param context 上下文
     * @param blockActionBean 跳转对象
     * @param title 页面title
     * @return 跳转Bean{@link BlockResourceAction}
     */
    public static BlockResourceAction getActionBean(Context context, BlockActionBean blockActionBean, String title) {
        // A new manager is created on every call, so this class keeps no state between calls.
        AppUtilsManager mAppUtilsManager = new AppUtilsManager();
        return mAppUtilsManager.getSubjectAction(context, getAction(blockActionBean, title));
    }

    /**
     * 获取默认跳转动作
     * @param context {@link Context}
     * @param blockActionBean 跳转对象
     * @param title 页面title
     * @return 跳转对象
     */
    public static BlockResourceAction getDefaultActionBean(Context context, BlockActionBean blockActionBean, String title) {
        AppUtilsManager mAppUtilsManager = new AppUtilsManager();
        return mAppUtilsManager.getSubjectDefaultAction(context, getAction(blockActionBean, title));
    }
}
