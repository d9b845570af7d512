/*
 * Process-wide singleton facade that passes ad loading, position lookup, exposure and click
 * reporting, exception upload and local data queries to one AdMaterialManagerCommonImp. The three
 * getInstance overloads differ only in which device details they push into AdUtil when the
 * instance is first created; later calls ignore those arguments. Every forwarding method first
 * checks that the delegate is non-null. The reporting methods uploadPV, uploadTm,
 * startVideoExposure and endVideoExposure are synchronized on the instance, so only one of them
 * runs at a time.
 */
package com.ralsadex.adsdk;

import android.content.Context;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.adsdk.biz.SdkVersionInfo;
import com.ralsadex.adsdk.callback.OnLoadAdPositionCallback;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.SelfLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdMaterialManagerImp {

    private static final String TAG = "AdMaterialManagerImp";
    
    private AdMaterialManagerCommonImp mAdMaterialManagerCommonImp;
    
    /**
     * The delegate is built only here, so the Context passed to whichever getInstance call comes
     * first is the one it keeps.
     */
    private AdMaterialManagerImp(Context ctx) {
        
        mAdMaterialManagerCommonImp = new AdMaterialManagerCommonImp(ctx, false);
    }
    /**
     * volatile so that a thread taking the unlocked fast path in getInstance sees a fully built
     * object.
     */
    private static volatile AdMaterialManagerImp adMaterialManager;
    
    /**
     * On first creation the device info is set to an empty string and the device type is left
     * untouched. If getInstance(ctx, json, 3) ran earlier, a later getInstance(ctx) keeps that
     * json and type.
     */
    public static AdMaterialManagerImp getInstance(Context context) {
        if (adMaterialManager == null) {
            synchronized (AdMaterialManagerImp.class) {
                if (adMaterialManager == null) {
                    adMaterialManager = new AdMaterialManagerImp(context);
                    AdUtil.setDeviceInfo("");
                }
            }
        }
        // Logged on every call, not only when the instance is created.
        SelfLog.show(TAG, "current version: " + SdkVersionInfo.getSdkVersionCode());
        return adMaterialManager;
    }

    /**
     * The device type set here is what Servers reads through AdUtil.getDeviceType to choose a
     * server URL.
     */
    public static AdMaterialManagerImp getInstance(Context context, String deviceInfoJson, int deviceType) {
        if (adMaterialManager == null) {
            synchronized (AdMaterialManagerImp.class) {
                if (adMaterialManager == null) {
                    adMaterialManager = new AdMaterialManagerImp(context);
                    AdUtil.setDeviceInfo(deviceInfoJson);
                    AdUtil.setDeviceType(deviceType);
                }
            }
        }
        SelfLog.show(TAG, "current version: " + SdkVersionInfo.getSdkVersionCode());
        return adMaterialManager;
    }

    /**
     * Sets device info but leaves the device type as AdUtil already holds it.
     */
    public static AdMaterialManagerImp getInstance(Context context, String deviceInfoJson) {
        if (adMaterialManager == null) {
            synchronized (AdMaterialManagerImp.class) {
                if (adMaterialManager == null) {
                    adMaterialManager = new AdMaterialManagerImp(context);
                    AdUtil.setDeviceInfo(deviceInfoJson);
                }
            }
        }
        SelfLog.show(TAG, "current version: " + SdkVersionInfo.getSdkVersionCode());
        return adMaterialManager;
    }
    
    /**
     * The delegate is assigned only in the constructor, so the null checks in this and the
     * following methods hold only until it is created.
     */
    public void setAdListener(AdMaterialManager.AdSDKListener sdkListener){
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.setAdListener(sdkListener);
        }
    }

    public void loadAd(String adId, int gender, int age, String videoType, AdMaterialManager.AdLoadListener adLoadListener){
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.loadAd(adId, gender, age, videoType, adLoadListener);
        }
    }
    
    public void loadAd(String adId, AdMaterialManager.AdLoadListener adLoadListener){
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.loadAd(adId, adLoadListener);
        }
    }
    
    public void loadAd(String adId, String appInfo, AdMaterialManager.AdLoadListener adLoadListener){
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.loadAd(adId, appInfo, adLoadListener);
        }
    }
    
    public void loadAd(String adId, int gender, int age, String videoType, String appInfo, AdMaterialManager.AdLoadListener adLoadListener){
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.loadAd(adId, gender, age, videoType, appInfo, adLoadListener);
        }
    }
    
    public void loadAdPosition(String styleId, String videoId, int devChannel, String devType, OnLoadAdPositionCallback callback) {
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.loadAdPosition(styleId, videoId, devChannel, devType, callback);
        }
    }
    
    /**
     * Synchronized on the singleton, so concurrent uploadPV calls are handled one at a time.
     */
    public synchronized void uploadPV(AdsInfo adInfo){
        SelfLog.show(TAG, "uploadPV in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.uploadPV(adInfo);
        }
    }
    
    /**
     * Logs the same text as uploadPV, so its log lines cannot be told apart from that method's.
     */
    public synchronized void uploadTm(JSONArray urlPvtpmArray, String ua) {
        SelfLog.show(TAG, "uploadPV in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
        	mAdMaterialManagerCommonImp.uploadTm(urlPvtpmArray, ua);
        }       
        return;
    }

    /**
     * Not synchronized, unlike uploadPV, so it may run alongside the locked reporting methods.
     */
    public void uploadPreviousPv(String adId){
        SelfLog.show(TAG, "uploadPreviousPv in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.uploadPreviousPv(adId);
        }
    }

    public synchronized void endVideoExposure(final AdsInfo adInfo){
        SelfLog.show(TAG, "endVideoExposure in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.endVideoExposure(adInfo);
        }
    }
    public synchronized void startVideoExposure(final AdsInfo adInfo){
        SelfLog.show(TAG, "startVideoExposure in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.startVideoExposure(adInfo);
        }
    }
    public void performPreviousClick(Context context, AdsInfo adInfo){
        SelfLog.show(TAG, "performPreviousClick in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.performPreviousClick(context, adInfo);
        }
    }
    public void performClick(Context context, AdsInfo adInfo){
        SelfLog.show(TAG, "performClick in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.performClick(context, adInfo);
        }
    }
    public void uploadException(AdsInfo adInfo, int errorCode, String errorMsg){
        SelfLog.show(TAG, "uploadException in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.uploadException(adInfo, errorCode, errorMsg);
        }
    }
    public void setAdFilePath(String adFilePath){
        if(mAdMaterialManagerCommonImp != null) {
            mAdMaterialManagerCommonImp.setAdFilePath(adFilePath);
        }
    }
    /**
     * Goes straight to AdUtil rather than the delegate, so the switch is process-wide state and
     * does not depend on the delegate.
     */
    public void setDebugServer(boolean debug){
        SelfLog.show(TAG, "setDebugServer in~~~~~~~~ " + debug);
        AdUtil.setDebugServer(debug);
    }
    /**
     * Returns null, not an empty list, when there is no delegate; callers must handle both.
     */
    public ArrayList<AdsInfo> getLocalData(String adId){
        SelfLog.show(TAG, "getLocalData in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            return mAdMaterialManagerCommonImp.getLocalData(adId);
        }
        return null;
    }
    /**
     * Returns false when there is no delegate.
     */
    public boolean needLoadAD(String scenario, String apkName){
        SelfLog.show(TAG, "needLoadAD in~~~~~~~~ ");
        if(mAdMaterialManagerCommonImp != null) {
            return mAdMaterialManagerCommonImp.needLoadAD(scenario, apkName);
        }
        return false;
    }
}
