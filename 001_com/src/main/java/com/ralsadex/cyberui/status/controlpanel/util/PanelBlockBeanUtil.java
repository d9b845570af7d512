/*
 * Turns a template block action into a panel action. It wraps the action and a timestamp in an
 * action bean and hands that to a new AppUtilsManager; one entry point asks for the block's action
 * and the other for its default action.
 */
package com.ralsadex.cyberui.status.controlpanel.util;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class PanelBlockBeanUtil {

    /**
     * Puts timeStamp in the title field and copies the behavior out of the block action, so
     * blockActionBean must not be null.
     */
    private static AppUtilsActionBean getAction(BlockActionBean blockActionBean, String timeStamp) {
        AppUtilsActionBean appUtilsActionBean = new AppUtilsActionBean();
        appUtilsActionBean.title = timeStamp;
        appUtilsActionBean.blockActionBean = blockActionBean;
        String behavior = blockActionBean.getBehavior();
        appUtilsActionBean.behavior = behavior;
        return appUtilsActionBean;
    }

    public static BlockResourceAction getActionBean(Context context, BlockActionBean blockActionBean, String timeStamp) {
        // A new AppUtilsManager is created on each call; no manager is kept between calls.
        return new AppUtilsManager().getPanelBlockAction(context, getAction(blockActionBean, timeStamp));
    }

    public static BlockResourceAction getDefaultActionBean(Context context, BlockActionBean blockActionBean, String timeStamp) {
        return new AppUtilsManager().getPanelBlockDefaultAction(context, getAction(blockActionBean, timeStamp));
    }
}
