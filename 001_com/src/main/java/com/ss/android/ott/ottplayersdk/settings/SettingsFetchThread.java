/*
 * Fetches the settings JSON over an HTTP GET on its own thread and reports back through the given
 * Handler. On success it sends message 10008 carrying a SettingsPayload, and on every other path
 * it sends 10009 with an error code in arg1. The URL is the settings endpoint plus device,
 * provider and common parameters.
 */
package com.ss.android.ott.ottplayersdk.settings;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.ott.ottplayersdk.Utils;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.ottplayersdk.network.SDKURLConstants;

import org.json.JSONObject;

/**
 * 请求/settings数据
 */

public class SettingsFetchThread extends SuccessApiThread {

    final Context context;
    final Handler handler;
    final boolean fromUser;

    public SettingsFetchThread(Context context, Handler handler, boolean fromUser){
        this.context = context;
        this.handler = handler;
        this.fromUser = fromUser;
    }

    @Override
    public void run() {
        // 17 stays in place when the body is empty or isSuccess rejects it. Only the no-network
        // branch and thrown errors overwrite it.
        int error = 17;
        try {
            if(NetworkUtilsCompat.isNetworkOn()){
                Logger.d("GetSettingThread", "GetSettingThread run!");
                UrlBuilder builder = new UrlBuilder(SDKURLConstants.SETTINGS);
                builder.addParam("app", "1");
                builder.addParam("default", "1");
                builder.addParam("d_manufacturer", Build.MANUFACTURER);
                builder.addParam("d_board", Build.BOARD);
                builder.addParam("d_hardware", Build.HARDWARE);
                builder.addParam("package_type", ProviderConfig.provider);
                Utils.addCommonParam(builder);
                builder.addParam("aid", "YOUR_APP_ID");
                builder.addParam("app_name", "xianshijie");
                builder.addParam("platform_type_settings", "1");

                String result = NetworkUtilsCompat.executeGet(-1, builder.build(), false);
                if(!StringUtils.isEmpty(result)){
                    JSONObject jsonObject = new JSONObject(result);
                    if(isSuccess(jsonObject)){
                        JSONObject data = jsonObject.optJSONObject("data");
                        SettingsPayload payload = new SettingsPayload();
                        payload.valid = fromUser;
                        // If the response has no data object, data is null here. The
                        // NullPointerException is caught below and mapped to 18.
                        payload.defaultSettings = data.optJSONObject("default");
                        payload.appSettings = data.optJSONObject("app");
                        Message message = handler.obtainMessage(10008);
                        message.obj = payload;
                        handler.sendMessage(message);
                        // Returning here keeps the success path from also sending the failure
                        // message.
                        return;
                    }
                }
            } else {
                // no network connection
                error = 12;
            }
        } catch (Throwable t){
            // Parse errors, network exceptions and null dereferences land here and become an error
            // code instead of escaping the thread.
            error = ErrorCodeMapper.getErrorCode(context, t);
        }

        Message message = handler.obtainMessage(10009);
        message.arg1 = error;
        handler.sendMessage(message);
    }

    /**
     * Result handed to the handler. valid mirrors the fromUser flag, and the two objects are the
     * default and app sections of data, either of which may be null.
     */
    public static class SettingsPayload {
        public boolean valid;
        public JSONObject defaultSettings;
        public JSONObject appSettings;
    }
}
