/*
 * Lazily created singleton that stores the recommendation switch in the Settings.System integer
 * "recommend_status", where 1 means on and 0 means off. The context given on the first getInstance
 * call is kept for every later call.
 */
package com.ralsadex.cyberui.middleware.settings;

import android.content.Context;
import android.provider.Settings;

public class TclDeviceInfoManager {
    private static final String TAG = "TclDeviceInfoManager";

    private static final int RECOMMEND_OPEN = 1;
    private static final int RECOMMEND_CLOSED = 0;
    private static final String SETTINGS_RECOMMEND_STATUS = "recommend_status";
    private static volatile TclDeviceInfoManager mTclDeviceInfoManager;
    private static final String SERVICE = "tcl_deviceinfomanager";
    private Context mContext;

    private TclDeviceInfoManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取单例
     */
    public static TclDeviceInfoManager getInstance(Context context) {
        if (mTclDeviceInfoManager == null) {
            synchronized (TclDeviceInfoManager.class) {
                if (mTclDeviceInfoManager == null) {
                    mTclDeviceInfoManager = new TclDeviceInfoManager(context);
                }
            }
        }
        return mTclDeviceInfoManager;
    }

    public boolean isSupported(){
        return false;
    }

    /**
     * An absent key counts as 1, so the switch stays on until something writes 0.
     */
    public boolean getOAIDStatus() {
        return Settings.System.getInt(mContext.getContentResolver(), SETTINGS_RECOMMEND_STATUS,RECOMMEND_OPEN) == RECOMMEND_OPEN;
    }

    /**
     * Returns the result of Settings.System.putInt, which is false when the write fails;
     * PersonalRecommendManager uses it to decide whether to notify listeners.
     */
    public boolean setOAIDStatus(boolean status) {
        return Settings.System.putInt(mContext.getContentResolver(), SETTINGS_RECOMMEND_STATUS, status ? RECOMMEND_OPEN : RECOMMEND_CLOSED);
    }

    public String getVAID() {
        return "000";
    }

    public String getAAID() {
        return "000";
    }

    public String getUDID() {
        return "000";
    }

    public String getOAID() {
        return "000";
    }

    public void resetOAID() {
    }

}
