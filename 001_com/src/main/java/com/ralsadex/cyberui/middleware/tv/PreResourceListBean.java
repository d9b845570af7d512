/*
 * Maps a client type string to a configured resource name. On every call, getConfigFolderName
 * parses /system/etc/cyberui_config.json into this list through JsonUtils. It then asks
 * getPlatformPreResource to scan the beans for one whose clientTypes contains that type. A miss or
 * an exception at any step ends in null.
 */
package com.ralsadex.cyberui.middleware.tv;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PreResourceListBean {

    public static final String TAG = "Cyber."
            + PreResourceListBean.class.getSimpleName();

    public List<PreResourceBean> preresource = new ArrayList<PreResourceBean>();


    public PreResourceBean getPlatformPreResource(String currentClientType) {
        // Returns the first bean, in list order, whose clientTypes holds an exact, case-sensitive
        // match. With beans [a: X,Y] and [b: Y], the type Y yields a. A null list, a null type, no
        // match or a thrown exception all return null.
        try {
            if (preresource != null
                    && currentClientType != null) {
                for (PreResourceBean preResourceBean : preresource) {
                    if (preResourceBean.clientTypes != null) {
                        for (String clientType : preResourceBean.clientTypes) {
                            if (currentClientType.equals(clientType)) {
                                Log.v(TAG, "get it! clientType=" + currentClientType + ",resource=" + preResourceBean.resource);
                                return preResourceBean;
                            }
                        }

                    } else {
                        // A bean whose clientTypes is null is skipped, not treated as matching
                        // every type.
                        Log.v(TAG, "not config clientTypes in cyberui_config.xml for " + currentClientType);
                    }
                }
            }
            Log.v(TAG, "not found resource! clientType=" + currentClientType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getConfigFolderName(String currentClientType){

        try {
            // 初始赋值
            String configClientType = null;
            PreResourceListBean platformPreResource = JsonUtils.getResultFromJsonFile("/system/etc/cyberui_config.json", PreResourceListBean.class);
            if (platformPreResource != null) {
                PreResourceBean resource = platformPreResource.getPlatformPreResource(currentClientType);
                if (resource != null) {
                    // The matching bean's resource is returned as is, so a match whose resource is
                    // null also returns null.
                    configClientType = resource.resource;
                    return configClientType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "we not found preResource in platform,so load from json/clienttypes_map.properties。");
        return null;
    }


}
