/*
 * Packs a block action bean, a package name and a class name into an AppUtilsActionBean, then
 * passes it to a new AppUtilsManager to resolve either a wicket action or a default wicket action.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class WicketBeanUtil {
    private static AppUtilsActionBean getAction(BlockActionBean blockActionBean, String pkgName, String clsName){
        AppUtilsActionBean appUtilsActionBean = new AppUtilsActionBean();
        // The class name goes into name and the package name into behavior, the reverse of the
        // parameter order.
        appUtilsActionBean.name = clsName;
        appUtilsActionBean.blockActionBean = blockActionBean;
        appUtilsActionBean.behavior = pkgName;

        return appUtilsActionBean;
    }

    public static BlockResourceAction getActionBean(Context context,
        BlockActionBean blockActionBean, String pkgName, String clsName){
        return new AppUtilsManager().getWicketAction(
            context, getAction(blockActionBean, pkgName, clsName));
    }

    /**
     * Same packing as getActionBean; only the manager method differs, and each call builds a fresh
     * manager.
     */
    public static BlockResourceAction getDefaultActionBean(Context context,
        BlockActionBean blockActionBean, String pkgName, String clsName){
        return new AppUtilsManager().getWicketDefaultAction(
            context, getAction(blockActionBean, pkgName, clsName));
    }
}
