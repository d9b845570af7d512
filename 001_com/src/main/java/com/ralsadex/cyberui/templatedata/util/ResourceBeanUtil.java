/*
 * Resolves the default, primary and secondary actions of a ResourceBean into BlockResourceAction
 * objects. Each public method takes the matching BlockActionBean from the resource and points it
 * back at that resource. It picks a label: the main title, or the speech title when the main title
 * is empty. It then passes these to a static method of BlockResourceActionUtil, which is found by
 * name at run time through reflection.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

import java.io.Serializable;
import java.lang.reflect.Method;

public class ResourceBeanUtil {
    private static final String TAG = "cyber.ResourceBeanUtil";

    /**
     * When default_action_url is null this returns whatever mDefaultAction already holds;
     * otherwise the resolved action, which may be null, is stored in mDefaultAction first.
     */
    public static BlockResourceAction getDefaultAction(Context context, ResourceBean resourceBean){
        // default action url
        BlockActionBean defaultActionBean = resourceBean.default_action_url;
        if (defaultActionBean != null){
            defaultActionBean.setResource(resourceBean);
            Log.v(TAG, "zbo default_action_url.getBehavior() ==== " + defaultActionBean.getBehavior());
            String title = resourceBean.getMainTitle();
			resourceBean.mDefaultAction = getActionByReflect("getDefaultActionBean", context, defaultActionBean, TextUtils.isEmpty(title) ? resourceBean.getSpeechTitle() : title);
        }
        return resourceBean.mDefaultAction;
    }

	public static BlockResourceAction getAction(Context context, ResourceBean resourceBean) {
		// action url
		BlockActionBean actionBean = resourceBean.action_url;
		// Starting from the stored mAction means a bean without action_url returns that field;
		// unlike getDefaultAction, a newly resolved action is not written back.
		BlockResourceAction resourceAction = resourceBean.mAction;
		if (actionBean != null){
			actionBean.setResource(resourceBean);
			String title = resourceBean.getMainTitle();
			resourceAction = getActionByReflect("getActionBean", context, actionBean, TextUtils.isEmpty(title) ? resourceBean.getSpeechTitle() : title);
		}
		return resourceAction;
	}

	public static BlockResourceAction getSecAction(Context context, ResourceBean resourceBean) {
		// secondary action url
		BlockActionBean actionBean = resourceBean.sec_action_url;
		// Same pattern as getAction, falling back to the stored mSecondtAction, which is also not
		// updated here.
		BlockResourceAction resourceAction = resourceBean.mSecondtAction;
		if (actionBean != null){
			actionBean.setResource(resourceBean);
			String title = resourceBean.getMainTitle();
			resourceAction = getActionByReflect("getSecActionBean", context, actionBean, TextUtils.isEmpty(title) ? resourceBean.getSpeechTitle() : title);
		}
		return resourceAction;
	}

	/**
	 * The class is loaded without static initialization (false) through this class's loader, and
	 * the method must be public with parameters (Context, Serializable, String). It is invoked
	 * with a null receiver, so it must be static; any failure, including a missing class or
	 * method, an exception in the target, or a bad cast, is logged and yields null.
	 */
	private static BlockResourceAction getActionByReflect(String methodName, Context context, BlockActionBean actionBean, String bttn){
		BlockResourceAction resourceAction = null;
		try {
			Class cls = Class.forName("com.ralsadex.cyberui.apputil.core.util.BlockResourceActionUtil", false, ResourceBeanUtil.class.getClassLoader());
			Method method = cls.getMethod(methodName, Context.class,Serializable.class,String.class);
			resourceAction = (BlockResourceAction) method.invoke(null, context, actionBean, bttn);
		} catch (Exception ex){
			Logger.w(TAG, Logger.getStackTraceString(ex));
		}
		return resourceAction;
	}
}
