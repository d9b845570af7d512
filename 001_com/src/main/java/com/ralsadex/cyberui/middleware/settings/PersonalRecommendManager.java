/*
 * Static facade for the personalized-recommendation switch that reads and writes it through the
 * device-info manager singleton. After a successful write it notifies OAIDStatusManager listeners.
 * With no application context it reports the switch as off and ignores writes.
 */
package com.ralsadex.cyberui.middleware.settings;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

public class PersonalRecommendManager{

    /**
     * 个性推荐开关状态
     * true 	打开
     * false	关闭
     */
    public static boolean getOAIDStatus(){
        if(ContextUtil.getContext() == null || TclDeviceInfoManager.getInstance(ContextUtil.getContext()) == null){
            return false;
        }
        return TclDeviceInfoManager.getInstance(ContextUtil.getContext()).getOAIDStatus();
    }

    /**
     * 设置个性推荐开关
     * true 	打开
     * false	关闭
     */
    public static void setOAIDStatus(boolean status){
        if(ContextUtil.getContext() == null || TclDeviceInfoManager.getInstance(ContextUtil.getContext()) == null){
            return ;
        }
        // Listeners are notified only when the settings write returns true.
        boolean result = TclDeviceInfoManager.getInstance(ContextUtil.getContext()).setOAIDStatus(status);
        if(result){
            OAIDStatusManager.getInstance().notifyChanged();
        }
    }
}
