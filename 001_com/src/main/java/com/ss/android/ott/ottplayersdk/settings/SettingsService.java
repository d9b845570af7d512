/*
 * Keeps one process-wide instance that decides when to start a SettingsFetchThread and applies the
 * result on the main looper. tryGetSettings throttles requests, and the thread posts 10008 or
 * 10009 back to the WeakHandler. handleMsg clears the requesting flag for both, and on success
 * applies the app settings and the log level.
 */
package com.ss.android.ott.ottplayersdk.settings;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.applog.AppLog;
import com.ss.android.ott.ottplayersdk.PlayerSDK;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;

public class SettingsService implements WeakHandler.IHandler {
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    protected long lastSettingsTime = 0;
    protected long lastRequestTime = 0;
    protected boolean pendingRetry = false;
    protected boolean requesting = false;
    private SettingsFetchThread.SettingsPayload lastResult;


    private static class InstanceHolder {
        static SettingsService INSTANCE = new SettingsService();
    }

    public static SettingsService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SettingsService(){

    }

    public void tryGetSettings(){
        long now = System.currentTimeMillis();
        // Only one fetch runs at a time, and requesting is cleared only in handleMsg.
        if(requesting) return;

        // No request is made without both install and server device ids. pendingRetry records that
        // a call was skipped for this reason and is cleared once a request starts.
        if( StringUtils.isEmpty(AppLog.getInstallId()) || StringUtils.isEmpty(AppLog.getServerDeviceId())){
            pendingRetry = true;
            return;
        }

        // Settings refresh at most once per hour (3,600,000 ms), and a new request also needs two
        // minutes (120,000 ms) since the last attempt. Example: a failure at time t leaves
        // lastSettingsTime unchanged, so the first call after t + 120,000 ms tries again. Since
        // lastSettingsTime starts at 0, the first call passes this check.
        boolean needUpdate = now - lastSettingsTime > 1000 * 60 * 60;
        if(needUpdate){
            if(NetworkUtilsCompat.isNetworkOn()){
                if(now - lastRequestTime > 1000 * 60 * 2){
                    Logger.d("SettingsService", "tryGetSettings");
                    lastRequestTime = now;
                    new SettingsFetchThread(PlayerSDK.getInstance().getContext(), handler, true).start();
                    requesting = true;
                    pendingRetry = false;
                }
            }
        }
    }

    void applySettings(SettingsFetchThread.SettingsPayload payload){
        lastSettingsTime = System.currentTimeMillis();
        // Only the app section is applied; defaultSettings is not read here.
        PlayerSettings.inst().updateSettingsFromServer(payload.appSettings);
        Logger.setLogLevel(clampLogLevel(PlayerSettings.inst().mLoggerLevel.get()));
    }

    private Integer clampLogLevel(Integer level){
        Logger.i("SettingsService", "LogLevel:" + level);
        // Keeps the level within 2 to 6: 1 becomes 2, 9 becomes 6, and 4 stays 4.
        if(level < 2) return 2;
        if(level > 6) return 6;
        return level;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case 10008: {
                requesting = false;
                if(msg.obj instanceof SettingsFetchThread.SettingsPayload){
                    SettingsFetchThread.SettingsPayload payload = (SettingsFetchThread.SettingsPayload) msg.obj;
                    this.lastResult = payload;
                    applySettings(payload);
                }
                break;
            }

            case 10009: {
                requesting = false;
                break;
            }
        }
    }
}
