/*
 * Receives the list of StoreAppInfo entries built by a store app-info query.
 */
package com.ralsadex.cyberui.downloadplatform;

import java.util.List;

/**
 * 说明: 查询商店的已下载应用与未下载应用
 *
 */
public interface QueryAppInfoCallback {

    void queryAppInfo(List<StoreAppInfo> storeAppInfo);

}
