/*
 * Drives the chain by default: it advances on QUERY_SUCCESS and on DOWNLOAD_FINISH, so update runs
 * query, then download, then install; install events are ignored.
 */
package com.ralsadex.upgrade.sdk.core;

import com.ralsadex.upgrade.sdk.core.internal.RequestChain;

public class UpdateCallback extends AbstractUpdateCallback {


    @Override
    public void onDownloadChanged(RequestChain chain, int status, long progress, long total, long id) {
        if (status == StatusCode.DOWNLOAD_FINISH) {
            //下载完成就调用安装
            chain.proceed();
        } else if (status == StatusCode.INSTALLING) {
            onInstallChanged(status, StatusCode.INSTALLING);
        }
    }

    @Override
    public void onResult(RequestChain chain, int status, QueryResult queryResult) {
        // Any other query status leaves the chain stopped, so no download is requested.
        if (status == StatusCode.QUERY_SUCCESS) {
            chain.proceed();
        }

    }

    @Override
    public void onInstallChanged(RequestChain chain, int status, int reason) {


    }
}
