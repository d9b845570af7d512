/*
 * Wraps a serializable block action bean and its block type into an AppUtilsActionBean and asks
 * AppUtilsManager to resolve the primary, secondary or default BlockResourceAction for it. Each
 * public method creates a new AppUtilsManager per call.
 */
package com.ralsadex.cyberui.apputil.core.util;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;

import java.io.Serializable;

public class BlockResourceActionUtil {
    /**
     * The block type goes into the title field, and the bean is stored as given.
     */
    private static AppUtilsActionBean getAction(Serializable blockActionBean, String blockType) {
        AppUtilsActionBean message = new AppUtilsActionBean();
        message.title = blockType;
        message.blockActionBean = blockActionBean;
        return message;
    }

    public static BlockResourceAction getActionBean(Context fromContext, Serializable blockActionBean, String blockType) {
        return new AppUtilsManager().getResourceBeanAction(fromContext, getAction(blockActionBean, blockType));
    }

    public static BlockResourceAction getSecActionBean(Context fromContext, Serializable blockActionBean, String blockType) {
        return new AppUtilsManager().getResourceBeanSecAction(fromContext, getAction(blockActionBean, blockType));
    }

    public static BlockResourceAction getDefaultActionBean(Context fromContext, Serializable blockActionBean, String blockType) {
        return new AppUtilsManager().getResourceBeanDefaultAction(fromContext, getAction(blockActionBean, blockType));
    }
}
