/*
 * Holds the parsed list of per-platform source entries and the client types that need a special
 * back color. It looks up the entry for the current client type and project.
 */
package com.ralsadex.cyberui.tv.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SourceListBean {
    public List<SourceBean> sourceList = new ArrayList<SourceBean>();
    public boolean useOptimizationDrawable = true;
    public List<String> useSpecBackColorList = new ArrayList<String>();
    public static final String TAG = "Cyber.SourceListBean";

    public SourceBean sourceBean;

    public SourceListBean() {

    }

    /**
     * Returns the first entry whose clientType equals curClientType and whose projectID list
     * contains curProjectID. For example, "A" with 5 matches an entry ("A", [3, 5]). If nothing
     * matches, it returns a fresh default entry. It returns null only when sourceList is null.
     */
    public SourceBean getPlatformSupportSource(String curClientType, int curProjectID) {
        if (sourceList == null) {
            return null;
        }
        for (SourceBean src : sourceList) {
            if (curClientType.equals(src.clientType)) {
                // The int is boxed to Integer, so contains compares values.
                if (src.projectID.contains(curProjectID)) {
                    Log.v(TAG, "get it!");
                    return src;
                }
            }
        }
        Log.v(TAG, "clientType:" + curClientType + ",projectID:" + curProjectID + ",in this platform ,we do not find proper support source list from /system/etc/cyberui_config.json,use default.");
        return new SourceBean(curClientType, curProjectID);
    }

    public boolean isNeedSpecialBackColor(String curClientType) {
        if (useSpecBackColorList.contains(curClientType)) {
            return true;
        } else {
            return false;
        }
    }
}
