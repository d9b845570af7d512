/*
 * Turns a topic resource's action bean and title into a BlockResourceAction. Both public methods
 * wrap the bean into an AppUtilsActionBean the same way. They differ only in which AppUtilsManager
 * method receives it: getSubjectAction or getSubjectDefaultAction. A new AppUtilsManager is
 * created on each call.
 */
package com.ralsadex.cyberui.subject.base.util;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

/** 资源享元工具（封装成 BlockResourceAction） */
public class SubjectBlockActionBeanUtil {

	/** 根据实体类的 ActionBean 获取 ActionBen */
	private static AppUtilsActionBean getAction(BlockActionBean mBlockActionBean, String mTitle) {
		AppUtilsActionBean mAction = new AppUtilsActionBean();
		mAction.title = mTitle;
		mAction.blockActionBean = mBlockActionBean;
		// Calls getBehavior on the bean, so the bean must be non-null. SubjectResourceBean checks
		// this before calling in.
		mAction.behavior = mBlockActionBean.getBehavior();
		return mAction;
	}

	/**
	 * 享元模式对象
	 * @param context
	 * @param mBlockActionBean 实体类
	 * @param title 文本
	 * @return BlockResourceAction
	 */
	public static BlockResourceAction getActionBean(Context context, BlockActionBean mBlockActionBean,String title) {
		AppUtilsManager mAppUtils = new AppUtilsManager();
		AppUtilsActionBean action = getAction(mBlockActionBean, title);
		return mAppUtils.getSubjectAction(context, action);
	}
	
	/**
	 * 默认享元模式对象,跳转到相关位置
	 * @param context
	 * @param mBlockActionBean 实体类
	 * @param title 文本
	 * @return BlockResourceAction
	 */
	public static BlockResourceAction getDefaultActionBean(Context context, BlockActionBean mBlockActionBean, String title){
		AppUtilsManager mAppUtils = new AppUtilsManager();
		AppUtilsActionBean action = getAction(mBlockActionBean, title);
		return mAppUtils.getSubjectDefaultAction(context, action);
	}
}
