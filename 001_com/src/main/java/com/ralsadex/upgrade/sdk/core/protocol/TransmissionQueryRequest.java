/*
 * Turns the service's IQueryCallback response into an SDK QueryResult and result code. The single
 * Stub from getTransmissionCallback triggers the one-time report, then copies each AppUpgradeInfo
 * into a QueryResult.UpdateInfo when the query succeeded with data. The abstract onResult receives
 * the code and the converted result, or null.
 */
package com.ralsadex.upgrade.sdk.core.protocol;

import com.ralsadex.app.upgrade.service.AppUpgradeInfo;
import com.ralsadex.app.upgrade.service.IQueryCallback;
import com.ralsadex.upgrade.sdk.core.QueryRequest;
import com.ralsadex.upgrade.sdk.core.QueryResult;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TransmissionQueryRequest extends TransmissionRequest<QueryRequest, IQueryCallback.Stub> {

    private IQueryCallback.Stub callback = new IQueryCallback.Stub(){

        @Override
        public void onResponse(int state, List<AppUpgradeInfo> result) {
            report();
            LogUtil.d("TransmissionQueryRequest.onResponse state:"+state+" ,result:"+result);
            // -2 gives 2 and -1 gives 3; 1 with a non-empty list gives 100 with data, 1 with a
            // null or empty list gives 102, and any other state gives 101.
            switch (state){
                case -2:
                    onResult(2,null);
                    break;
                case -1:
                    onResult(3,null);
                    break;
                case 1:
                    if(result !=null && !result.isEmpty()){
                        QueryResult queryResult = new QueryResult();
                        ArrayList<QueryResult.UpdateInfo> updateInfoList = new ArrayList<>();
                        // The list is attached before it is filled, so it is the same list the
                        // loop adds to and order follows the service's list.
                        queryResult.setUpdateInfoList(updateInfoList);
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
                        onResult(100,queryResult);
                    }else{
                        onResult(102,null);
                    }
                    break;
                default:
                    onResult(101,null);
                    break;
            }
        }
    };


    public TransmissionQueryRequest(TransmissionRequestHeader header, QueryRequest request) {
        super(header, request);
    }

    @Override
    public IQueryCallback.Stub getTransmissionCallback() {
        return callback;
    }


    /**
     * queryResult is non-null only when result is 100.
     */
    public abstract void onResult(int result, QueryResult queryResult);

}
