/*
 * Handles a click on a block item by tagging its actions with source parameters and handing them
 * to AppUtilsManager. The device uuid from PlatformInfo, a click parameter string from
 * FromParamsUtil and an update-tip flag from the block's page go into one map. That map is added
 * to both the item's own action and its default action before dispatch.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.block.util.FromParamsUtil;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;

import java.util.HashMap;

public class ActionDealUtil {
    private static final String TAG = "ActionDealUtil";

    public static void actionDeal(Context context,BlockResourceBean mItemBean, String type, BlockBean blockBean) {
        if (mItemBean == null) {
            return;
        }
        // Every type passed on is prefixed, so "home" becomes "launcher_home".
        type = "launcher_" + type;

        // Only a page flag of exactly "0" or "1" is copied. Null or any other value, such as "2",
        // leaves the default "0".
        String localColumnType = "0";
        if (blockBean != null && blockBean.getPageBean() != null &&
                ("0".equals(blockBean.getPageBean().IsUpgradeTip()) ||  "1".equals(blockBean.getPageBean().IsUpgradeTip()))) {
            localColumnType = blockBean.getPageBean().IsUpgradeTip();
        }

        String fromuuId = "";
        fromuuId = PlatformInfo.getInstance().uuid;
        String fromparamsVlue = FromParamsUtil.getFromParamsOfClick(blockBean, mItemBean);
        HashMap<String, String> fromParamsMap = new HashMap<String, String>();
        fromParamsMap.put("fromuuid", fromuuId);
        fromParamsMap.put("fromparams", fromparamsVlue);
        fromParamsMap.put("isUpdateToast", localColumnType);
        // The same map instance is added to both actions. Either action may be null, and a null
        // one is skipped.
        BlockResourceAction mAction = mItemBean.getAction(context);
        if (mAction != null) {
            mAction.addExtras(fromParamsMap);
        }
        BlockResourceAction dAction = ResourceBeanUtil.getDefaultAction(context, mItemBean);
        if (dAction != null) {
            dAction.addExtras(fromParamsMap);
        }
        Log.v(TAG, "mAction:" + mAction + ",,,dAction:" + dAction);
        // When this check is true, the two actions trade places before being handed to
        // goToShopPage.
        if (isAdjustActionurlPriority()) { //如果优先跳转actionUrl
            BlockResourceAction tmp = dAction;
            dAction = mAction;
            mAction = tmp;
        }
        Log.v(TAG, "aciton:" + mAction + ",,,defalutAciton:" + dAction);

        AppUtilsManager appUtilsManager = new AppUtilsManager();
        appUtilsManager.goToShopPage(mAction, dAction, type);
    }

    private static boolean isAdjustActionurlPriority() {
        return false;
    }
}
