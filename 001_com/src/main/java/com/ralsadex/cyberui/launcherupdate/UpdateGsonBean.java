/*
 * Holds a parsed update response: an error code and message, the main update entry, related apps
 * and a list of all app names. There are no setters, and fields are only read here.
 * getBindUpdateInfos is the only method with logic.
 */
package com.ralsadex.cyberui.launcherupdate;

import android.util.Log;

import java.util.ArrayList;

public class UpdateGsonBean {

    private UpdateInfoBean data;
    private int error_code;
    private String error_msg;
    private UpdateInfoBean[] other_apps;
    private String[] all_apps;

    public int getErrorCode() {
        return error_code;
    }

    public UpdateInfoBean getUpdateInfo() {
        return data;
    }

    /**
     * Returns an empty list if there are no other apps. It returns null if any entry is null, is
     * not an update or has no download URL. For example, with three entries where the second lacks
     * a URL, the result is null, not a one-item list.
     */
    public ArrayList<UpdateInfoBean> getBindUpdateInfos() {
        ArrayList<UpdateInfoBean> apps = new ArrayList<>();
        if (other_apps == null || other_apps.length <= 0) {
            return apps;
        }
        for (int i = 0; i < other_apps.length; i++) {
            if (other_apps[i] == null || !other_apps[i].isUpdate() || other_apps[i].download_url == null) {
                //服务器异常
                Log.d("LauncherUpdateService", "getBindUpdateInfos===>server has error:");
                apps = null;
                // Clearing data here also makes getUpdateInfo return null from then on.
                data = null;
                break;
            }
            apps.add(other_apps[i]);
        }
        return apps;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public String[] getAllVideoApps() {
        return all_apps;
    }

}
