/*
 * Converts the service's query response about the calling app itself into an SDK QueryResult and
 * result code. It works like the general query, plus a -3 state that still carries update data.
 * The single Stub triggers the one-time report on response. The abstract onResult receives code 5,
 * 100, 102, 101, 2 or 3.
 */
package com.ralsadex.upgrade.sdk.core.protocol;

import com.ralsadex.app.upgrade.service.AppUpgradeInfo;
import com.ralsadex.app.upgrade.service.IQueryCallback;
import com.ralsadex.upgrade.sdk.core.QueryResult;
import com.ralsadex.upgrade.sdk.core.QuerySelfRequest;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TransmissionQuerySelfRequest extends TransmissionRequest<QuerySelfRequest, IQueryCallback.Stub> {
    private IQueryCallback.Stub callback = new IQueryCallback.Stub() {
        @Override
        public void onResponse(int state, List<AppUpgradeInfo> result) {
            report();
            LogUtil.d("TransmissionQuerySelfRequest.onResponse state:" + state + " ,result:" + result);
            switch (state) {
                // -3 always yields code 5 with a non-null QueryResult; its update list is set only
                // when the service sent a non-empty list, so with an empty list the caller gets a
                // QueryResult whose list was never assigned here.
                case -3:
                    QueryResult queryResult = new QueryResult();
                    if (result != null && !result.isEmpty()) {
                        ArrayList<QueryResult.UpdateInfo> updateInfoList = new ArrayList<>();
                        queryResult.setUpdateInfoList(updateInfoList);
                        // Copies the same seven fields per entry as the state-1 branch, keeping
                        // the service's order.
                        for (AppUpgradeInfo info : result) {
                            QueryResult.UpdateInfo updateInfo = new QueryResult.UpdateInfo();
                            updateInfo.setPackageName(info.getPackageName());
                            updateInfo.setVersionCode(info.getVersionCode());
                            updateInfo.setUpdateInfo(info.getUpdateInfo());
                            updateInfo.setUpdateMode(info.getUpdateMode());
                            updateInfo.setTaskId(info.getTaskId());
                            updateInfo.setVersionName(info.getVersionName());
                            updateInfo.setIcon(info.getIcon());
                            updateInfoList.add(updateInfo);
                        }
                    }
                    onResult(5, queryResult);
                    break;
                case -2:
                    onResult(2, null);
                    break;
                case -1:
                    onResult(3, null);
                    break;
                // Handled the same as the general query: a non-empty list gives 100, and a null or
                // empty list gives 102 with no QueryResult.
                case 1:
                    if (result != null && !result.isEmpty()) {
                        // A distinct name is needed because queryResult from the -3 case is still
                        // in scope for the whole switch block.
                        QueryResult queryResult1 = new QueryResult();
                        ArrayList<QueryResult.UpdateInfo> updateInfoList = new ArrayList<>();
                        queryResult1.setUpdateInfoList(updateInfoList);
                        for (AppUpgradeInfo info : result) {
                            QueryResult.UpdateInfo updateInfo = new QueryResult.UpdateInfo();
                            updateInfo.setPackageName(info.getPackageName());
                            updateInfo.setVersionCode(info.getVersionCode());
                            updateInfo.setUpdateInfo(info.getUpdateInfo());
                            updateInfo.setUpdateMode(info.getUpdateMode());
                            updateInfo.setTaskId(info.getTaskId());
                            updateInfo.setVersionName(info.getVersionName());
                            updateInfo.setIcon(info.getIcon());
                            updateInfoList.add(updateInfo);
                        }
                        onResult(100, queryResult1);
                    } else {
                        onResult(102, null);
                    }
                    break;
                // Any state not listed, 0 included, is reported as 101.
                default:
                    onResult(101, null);
                    break;
            }
        }
    };

    public TransmissionQuerySelfRequest(TransmissionRequestHeader header, QuerySelfRequest request) {
        super(header, request);
    }

    @Override
    public IQueryCallback.Stub getTransmissionCallback() {
        return callback;
    }


    /**
     * For code 5 queryResult is never null; for 100 it holds at least one entry.
     */
    public abstract void onResult(int result, QueryResult queryResult);
}
