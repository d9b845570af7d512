/*
 * Turns a ShortCutInfo into an AppUtilsActionBean built from its action URL or its default action
 * URL, and passes that bean to AppUtilsManager to obtain a BlockResourceAction or that action's
 * string form.
 */
package com.ralsadex.cyberui.setting;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.setting.data.entity.ShortCutInfo;

public class ActionBeanUtils {
    /**
     * 获取block资源动作
     *
     * @param shortCutInfo 配置信息
     * @return 动作bean
     */
    private static AppUtilsActionBean getAction(ShortCutInfo shortCutInfo) {
        // Without an action URL there is nothing to run, so getActionBean passes null on to
        // AppUtilsManager.
        if (shortCutInfo == null || shortCutInfo.getAction_url() == null) {
            return null;
        }

        // A missing title becomes an empty string; for example, a shortcut with no title and
        // behavior b yields title "" and behavior b.
        String title = shortCutInfo.getTitle() == null ? "" : shortCutInfo.getTitle().getValue();
        String behavior = shortCutInfo.getAction_url().getBehavior();

        AppUtilsActionBean appActionBean = new AppUtilsActionBean();
        appActionBean.title = title;
        appActionBean.blockActionBean = shortCutInfo.getAction_url();
        appActionBean.behavior = behavior;
        return appActionBean;
    }

    /**
     * 获取 Action，可以根据Action执行相应的动作，
     * 具体使用见 BlockResourceAction 说明。
     *
     * @param context      上下文
     * @param shortCutInfo 需要执行动作的数据
     * @return Action
     */
    public static BlockResourceAction getActionBean(Context context, ShortCutInfo shortCutInfo) {
        // A new AppUtilsManager is created on each call, so no state is kept between calls.
        return new AppUtilsManager().getActionBean(context, getAction(shortCutInfo));
    }

    /**
     * 根据配置信息获取Action的字符串
     *
     * @param shortCutInfo 配置信息
     * @return Action的字符串
     */
    public static String getActionString(Context context, ShortCutInfo shortCutInfo) {
        // Feeds the BlockResourceAction from getActionBean into the manager's string lookup.
        return new AppUtilsManager().getActionStringByBlockRes(getActionBean(context, shortCutInfo));
    }

    /**
     * Same construction as getAction but from default_action_url, and public; it returns null when
     * that URL is absent.
     */
    public static AppUtilsActionBean getDefaultAction(ShortCutInfo shortCutInfo) {
        if (shortCutInfo == null || shortCutInfo.getDefault_action_url() == null) {
            return null;
        }

        String title = shortCutInfo.getTitle() == null ? null : shortCutInfo.getTitle().getValue();
        String behavior = shortCutInfo.getDefault_action_url().getBehavior();

        AppUtilsActionBean appActionBean = new AppUtilsActionBean();
        appActionBean.behavior = behavior;
        appActionBean.title = title == null ? "" : title;
        appActionBean.blockActionBean = shortCutInfo.getDefault_action_url();

        return appActionBean;
    }
}
