/*
 * Two click hooks: a normal click carries the extra data and the clicked ApplicationInfo, and a
 * recommend click carries the extra data and a client ID string.
 */
package com.ralsadex.cyberui.apputil.core;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

import java.io.Serializable;

public interface IDownloadStrategyApi {

    void onAppNormalClick(Serializable extraData, ApplicationInfo applicationInfo);

    void onRecommendClick(Serializable extraData, String clientID);

}
