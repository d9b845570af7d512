/*
 * Opens the target of a ResourceBean after its app is installed, but only when the bean asks for
 * an automatic jump. It adds the device uuid and an update-tip flag as extras to the bean's own
 * action. It then runs that action, falling back to a default action, or to the package's launch
 * intent when neither action exists.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

import java.util.HashMap;

/**
 * 打开其他应用程序的工具类
 */
public class OpenApplication {
    
    private static final String TAG = "launcher_" + OpenApplication.class.getSimpleName();
    
    /**
     * 根据包名启动其他应用程序
     * @param mContext Context
     * @param packageName 包名
     * @param clickParam click param
     * @param bean 对应的resouceBean
     */
    public static void openTargetUI(Context mContext, String packageName, String clickParam, ResourceBean bean) {
        Log.d(TAG, "openTargetUI: ");
        if (null == bean || !bean.isAutoJumpToAfterAppInstalled()) {
            Log.v(TAG, "openTargetUI failed...");
            return;
        }
        BlockResourceAction aciton = bean.getAction(mContext);
        BlockResourceAction defalutAciton = ResourceBeanUtil.getDefaultAction(mContext, bean);

        Log.v(TAG, "aciton:" + aciton + ",,," + "defalutAciton:" + defalutAciton);
        // Stays "0" unless the page bean's upgrade tip is exactly "0" or "1".
        String isUpdateToast = "0";
        //获取 上层updatetoast字段
        if (bean != null && bean.getBlockBean() != null && bean.getBlockBean().getPageBean() != null) {
            Log.v(TAG, "bean.getPageBean().IsUpgradeTip():" + bean.getBlockBean().getPageBean().IsUpgradeTip());
            if ("0".equals(bean.getBlockBean().getPageBean().IsUpgradeTip())
                    || "1".equals(bean.getBlockBean().getPageBean().IsUpgradeTip())) {
                isUpdateToast = bean.getBlockBean().getPageBean().IsUpgradeTip();
            }
        }
        Log.v(TAG, "isUpdateToast:" + isUpdateToast);
        String fromAppUid = PlatformInfo.getInstance().uuid;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fromuuid", fromAppUid);
        map.put("isUpdateToast", isUpdateToast);
        if (aciton != null) {
            // Extras go only to the bean's own action, not to the default action.
            aciton.addExtras(map);
        }

        // If the package has no launch intent, nothing is started; the action checks below then do
        // nothing, since both actions are null.
        if (aciton == null && defalutAciton == null) {
            Log.v(TAG, "open by getLaunchIntentForPackage"); 
            if (packageName != null) {
                Intent intent = mContext.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        }
        // The default action runs only when the bean's action is missing or its onClick returns
        // false; a failed default action is only logged.
        if (aciton != null && aciton.onClick(clickParam)) {
            return;
        }
        if (defalutAciton != null && !defalutAciton.onClick(clickParam)) {
            Log.v(TAG, "openTargetUI failed");
        }
    }
}
