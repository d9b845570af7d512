/*
 * Collects device and user identity strings once, at construction, from an AdUserAgent built on
 * the given Context and from AdUtil's MAC lookup, then holds them for later reads. Each getter
 * returns the cached field, and most of them also write it to SelfLog under the DeviceInfo tag.
 * The setters let callers replace a value afterwards. Nothing is refreshed after construction, so
 * a value that changes on the device is seen only by a new instance or through a setter.
 */
package com.ralsadex.adsdk.info;

import android.content.Context;

import com.ralsadex.adsdk.core.AdUserAgent;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.SelfLog;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    /**
     * Fixed value with no setter, so every instance reports the same string.
     */
    private final String mBrowserVersion = "webkit";

    /**
     * The identity fields start as the empty string, so any field the constructor never reaches
     * keeps "" rather than null.
     */
    private String mClienttype = "";
    private String mSystemVersion = "";
    private String mDeviceNum = "";
    private String mDeviceToken = "";
    private String mDeviceId = "";
    private String mHuanId = "";
    private String mUserToken = "";

    private String mCountryCode = "";
    private String mCustomCode = "";

    /**
     * Preset brand string with no setter; the constructor never changes it.
     */
    private String mClientBrand = "TCL";

    private String mac = "";
    private AdUserAgent mAgent;


    public DeviceInfo(Context con) {
        // Any exception from the agent or the MAC lookup is only printed, and construction still
        // succeeds with whatever was assigned. For example, if getHuanID throws, the first five
        // fields are filled, while huan id, user token, country code, custom code and MAC stay
        // empty.
        try {
            if (mAgent == null) {
                mAgent = new AdUserAgent(con);
            }

            mClienttype = mAgent.getClientType();
            mSystemVersion = mAgent.getSystemVersion();
            mDeviceNum = mAgent.getDnum();
            mDeviceToken = mAgent.getDeviceToken();
            mDeviceId = mAgent.getDid();
            mHuanId = mAgent.getHuanID();
            mUserToken = mAgent.getUserToken();
            mCountryCode = mAgent.getAreaZone();
            mCustomCode =  mAgent.getCustomCode();
            mac = AdUtil.getMacAddress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getmClienttype() {
        SelfLog.show(TAG, "mClienttype = "+mClienttype);
        return mClienttype;
    }

    public void setmClienttype(String mClienttype) {
        this.mClienttype = mClienttype;
    }

    public String getmSystemVersion() {
        SelfLog.show(TAG, "mSystemVersion = "+mSystemVersion);
        return mSystemVersion;
    }

    public void setmSystemVersion(String mSystemVersion) {
        this.mSystemVersion = mSystemVersion;
    }

    public String getmDeviceNum() {
        SelfLog.show(TAG, "mDeviceNum = "+mDeviceNum);
        return mDeviceNum;
    }

    public void setmDeviceNum(String mDeviceNum) {
        this.mDeviceNum = mDeviceNum;
    }

    public String getmDeviceToken() {
        // Logs only that the token was asked for, not its value, unlike most getters here.
        SelfLog.show(TAG, "mDeviceToken requested");
        return mDeviceToken;
    }

    public void setmDeviceToken(String mDeviceToken) {
        this.mDeviceToken = mDeviceToken;
    }

    /**
     * Returns without logging, as getMac and getmBrowserVersion also do.
     */
    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getmHuanId() {
        SelfLog.show(TAG, "mHuanId = "+mHuanId);
        return mHuanId;
    }

    public void setmHuanId(String mHuanId) {
        this.mHuanId = mHuanId;
    }

    /**
     * Like the device token getter, logs the request but not the value.
     */
    public String getmUserToken() {

        SelfLog.show(TAG, "mUserToken requested");
        return mUserToken;
    }

    public void setmUserToken(String mUserToken) {
        this.mUserToken = mUserToken;
    }

    public String getmClientBrand() {
        SelfLog.show(TAG, "mClientBrand = "+mClientBrand);
        return mClientBrand;
    }

    public String getmCountryCode() {
        SelfLog.show(TAG, "mCountryCode = "+mCountryCode);
        return mCountryCode;
    }

    public void setmCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public String getmCustomCode() {
        SelfLog.show(TAG, "mCustomCode = "+mCustomCode);
        return mCustomCode;
    }

    public void setmCustomCode(String mCustomCode) {
        this.mCustomCode = mCustomCode;
    }

    public String getMac(){return mac;}

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getmBrowserVersion() {
        return mBrowserVersion;
    }
}
