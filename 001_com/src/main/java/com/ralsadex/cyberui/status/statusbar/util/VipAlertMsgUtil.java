/*
 * Builds the BlockResourceAction for a VIP alert button. It wraps the block action and its
 * behaviour in an AppUtilsActionBean and hands that to getVipAlertAction on a new AppUtilsManager.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class VipAlertMsgUtil {

	private static AppUtilsActionBean getAction(BlockActionBean block_action,
			String behavior) {
		AppUtilsActionBean actionBean = new AppUtilsActionBean();
		actionBean.blockActionBean = block_action;
		actionBean.behavior = behavior;
		return actionBean;
	}

	/**
	 * Creates a fresh AppUtilsManager on every call; VipAlertMsg caches the result itself.
	 */
	public static BlockResourceAction getActionBean(Context context, BlockActionBean block_action,
			String behavior){
		return new AppUtilsManager().getVipAlertAction(context,getAction(block_action, behavior));
	}
}
