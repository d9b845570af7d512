package com.ralsadex.cyberui.apputil.core.util;

import android.content.Context;

import com.ralsadex.cyberui.apputil.core.data.action.AdBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.action.AppBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.action.SubjectBlockResourceAction;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class Util {
    /**
     * Maps the bean's behavior string to an action. "topic" gives a subject action, "ad" gives an
     * ad action without fromPackage, and "activity", "broadcast" or "service" give an app action.
     * A null bean or any other behavior returns null, so callers must check the result.
     */
    public static BlockResourceAction getAction(Context context, BlockActionBean actionBean, String fromPackage) {
        BlockResourceAction action = null;
        if (actionBean != null) {
            if ("topic".equals(actionBean.getBehavior())) {
                action = new SubjectBlockResourceAction(context, actionBean, fromPackage);
            } else if ("ad".equals(actionBean.getBehavior())) {
                action = new AdBlockResourceAction(context, actionBean);
            } else if ("activity".equals(actionBean.getBehavior())
                    || "broadcast".equals(actionBean.getBehavior())
                    || "service".equals(actionBean.getBehavior())) {
                action = new AppBlockResourceAction(context, actionBean, fromPackage);
            }
        }
        return action;
    }
}
