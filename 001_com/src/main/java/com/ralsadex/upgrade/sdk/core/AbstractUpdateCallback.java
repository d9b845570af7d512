/*
 * Passes the SDK's query, download and install callbacks on to chain-aware handlers only when the
 * attached RequestChain sits at that stage's index: 1 for query results, 2 for download events and
 * 3 for install events. It also keeps the first update entry of each query result, which later
 * chain steps read to build their requests.
 */
package com.ralsadex.upgrade.sdk.core;

import com.ralsadex.upgrade.sdk.core.internal.RequestChain;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;

/**
 * 1.维持一个链路handler的对象
 * 2.依据链路当前index过滤回调
 */

abstract class AbstractUpdateCallback implements QueryCallback, DownloadCallback, InstallCallback {
    private RequestChain handler;

    public boolean filter(int index) {

        // RequestChain.proceed raises its index before running a step, so while the first step
        // runs the index is 1; with no chain attached every event is dropped.
        boolean result = handler != null && index == handler.getCurrentIndex();
        LogUtil.d("chainIndex:" + index + ",filter:" + result);
        return result;
    }

    @Override
    public void onDownloadChanged(int status, long progress, long total, long id) {
        LogUtil.d("AbsUpdateCallback onDownloadChanged:" + status);

        if (filter(2)) {
            onDownloadChanged(handler, status, progress, total, id);
        }


    }

    @Override
    public void onInstallChanged(int status, int reason) {

        if (filter(3)) {
            onInstallChanged(null, status, reason);
        }

    }

    @Override
    public void onResult(int status, QueryResult queryResult) {
        LogUtil.d("AbsUpdateCallback onResult:" + status);
        // The entry is stored before filtering, so even a dropped result replaces it; a null or
        // empty result gives a blank entry whose taskId is 0.
        if (queryResult == null || queryResult.getUpdateInfoList() == null || queryResult.getUpdateInfoList().isEmpty()) {
            mUpdateInfo = new QueryResult.UpdateInfo();
        } else {
            mUpdateInfo = queryResult.getUpdateInfoList().get(0);
        }
        if (filter(1)) {
            onResult(handler, status, queryResult);
        }
    }

    public void setRequestChain(RequestChain requestChain) {
        
        this.handler = requestChain;
    }

    public QueryResult.UpdateInfo mUpdateInfo;

    public abstract void onDownloadChanged(RequestChain chain, int status, long progress, long total, long id);

    public abstract void onInstallChanged(RequestChain chain, int status, int reason);

    public abstract void onResult(RequestChain chain, int status, QueryResult queryResult);
}
