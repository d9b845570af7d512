/*
 * Fetches a list of apps from a server and publishes it through mutableAppData. requestData runs
 * the blocking POST on an IO thread and parses the JSON into an InstallListBean. It then sets the
 * LiveData in onSuccess, and observers get null when the response is empty or cannot be parsed.
 */
package com.ralsadex.cyberui.application.management;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.application.bean.InstallListBean;
import com.ralsadex.cyberui.application.utils.WorkerThread;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class InstallNecessaryViewModel extends ViewModel {

    private static final String TAG = InstallNecessaryViewModel.class.getSimpleName();
    private static final String TYPE = "5";

    /**
     * Receives null as well as real results, so observers must check for it.
     */
    public final MutableLiveData<InstallListBean> mutableAppData = new MutableLiveData<InstallListBean>();

    public void requestData() {
        ThreadUtils.executeByIo(new WorkerThread<InstallListBean>() {
            @Override
            public InstallListBean doInBackground() {
                return getData();
            }

            @Override
            public void onSuccess(InstallListBean result) {
                super.onSuccess(result);
                // LiveData allows setValue only on the main thread, so this relies on WorkerThread
                // delivering onSuccess there.
                mutableAppData.setValue(result);
            }
        });
    }

    private InstallListBean getData() {
        Map<String, String> requestFormBodyColumn = getRequestFormBody();
        // Blocking call that must stay off the main thread; requestData ensures this.
        String responses = HttpUtils.postHttpSync(requestFormBodyColumn, Const.ServerUrl.GET_LOFT_APPS, null);
        if (TextUtils.isEmpty(responses)) {
            Logger.d(TAG, "emptyResponse");
            return null;
        }
        InstallListBean installListBean = null;
        // A parse failure is logged and swallowed, leaving null as the result.
        try {
            installListBean = GsonFormatUtil.getResultFromJsonString(
                    responses, InstallListBean.class);
        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
            e.printStackTrace();
        }
        return installListBean;
    }


    private Map<String, String> getRequestFormBody() {
        Map<String, String> map = new HashMap<>();
        PlatformInfo info = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + info.areaId);
        // Example: client_type A with areaId 7 is sent as A_7; with no area id, client_type is
        // sent alone.
        if(!TextUtils.isEmpty(info.areaId)){
            map.put("client_type", info.client_type + "_" + info.areaId);
        }else{
            map.put("client_type", info.client_type);
        }
        map.put("dnum", info.dnum);
        map.put("mac", info.mac);
        map.put("app_version", info.app_version);
        map.put("sys_version", info.sys_version);
        // TYPE is the same constant on every request.
        map.put("type", TYPE);
        return map;
    }
}
