/*
 * Receives the app card details a lookup found; the list may be empty.
 */
package com.ralsadex.mlauncher.apps;

import java.util.List;

public interface AppsCardInfoCallback {
    /**
     * 应用信息的回调，不管有没有匹配到数据都会回调该接口
     */
    void onResponse(List<AppsCardBean> loadAppsInfo);
}
