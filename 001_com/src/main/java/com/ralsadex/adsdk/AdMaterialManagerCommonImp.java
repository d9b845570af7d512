/*
 * Routes every ad call by ad id to one AdObject in mAdObjects, created by the first loadAd for
 * that id and reused afterwards. Calls for an id never loaded find no AdObject and do nothing.
 * Each load's listener is wrapped, so delivered ads are cached in mLocalData before the caller
 * hears of them. Position lookups run on ADExecutorPool and parse the server's JSON with Gson, and
 * previous-start reports and clicks work from saved ads instead of live AdObjects. mAdObjects and
 * mLocalData are each read and written only under their own lock.
 */
package com.ralsadex.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.adsdk.callback.OnLoadAdPositionCallback;
import com.ralsadex.adsdk.click.ClickEvent;
import com.ralsadex.adsdk.click.HuanClickEvent;
import com.ralsadex.adsdk.click.TCLClickEvent;
import com.ralsadex.adsdk.core.AdObject;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.AdInforDatabase;
import com.ralsadex.adsdk.database.DataStorage;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdAccessInfo;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.PositionResp;
import com.ralsadex.adsdk.plugin.AdPlugin;
import com.ralsadex.adsdk.plugin.HuanAdPlugin;
import com.ralsadex.adsdk.plugin.TCLAdPlugin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's work behind AdMaterialManagerImp: one AdObject per ad id requests, downloads and
 * reports that ad id's ads, sharing the ad database and the loaded ads' contents; the ads each ad
 * id last delivered stay in memory for getLocalData.
 */
public class AdMaterialManagerCommonImp {
    private static final String TAG = "AdMaterialManagerCommonImp";

    /**
     * Passed unchanged into each AdObject and into its upload calls.
     */
    private final boolean mIsBC;
    private final AdInforDatabase mAdInforDatabase;
    /**
     * One map handed to every AdObject, so all of them share it; this class never reads it.
     */
    private final HashMap<String, AdsContent> mAdsContentHashMap = new HashMap<>();
    private final HashMap<String, AdObject> mAdObjects = new HashMap<>();
    /**
     * The last non-empty ad list per ad id, kept by the wrapper from keepLoaded.
     */
    private final HashMap<String, ArrayList<AdsInfo>> mLocalData = new HashMap<>();
    /**
     * Read only when an AdObject is created, so a listener set later reaches only AdObjects made
     * after that.
     */
    private AdMaterialManager.AdSDKListener mSdkListener;

    AdMaterialManagerCommonImp(Context context, boolean isBC) {
        AdUtil.InitAd(context);
        mIsBC = isBC;
        mAdInforDatabase = new AdInforDatabase(context);
    }

    public void setAdListener(AdMaterialManager.AdSDKListener sdkListener) {
        mSdkListener = sdkListener;
    }

    public void loadAd(String adId, AdMaterialManager.AdLoadListener adLoadListener) {
        // Loads with no targeting: gender 0, age 0 and an empty video type.
        loadAd(adId, 0, 0, "", adLoadListener);
    }

    public void loadAd(String adId, String appInfo, AdMaterialManager.AdLoadListener adLoadListener) {
        // appInfo is stored in AdUtil before the load starts.
        AdUtil.setAppInfo(appInfo);
        loadAd(adId, adLoadListener);
    }

    public void loadAd(String adId, int gender, int age, String videoType, String appInfo,
                       AdMaterialManager.AdLoadListener adLoadListener) {
        AdUtil.setAppInfo(appInfo);
        loadAd(adId, gender, age, videoType, adLoadListener);
    }

    /** The first load of an ad id makes its AdObject, which requests at once; later loads ask it again. */
    public void loadAd(String adId, int gender, int age, String videoType, AdMaterialManager.AdLoadListener adLoadListener) {
        // Every call wraps its listener again, including calls that reuse an existing AdObject.
        AdMaterialManager.AdLoadListener listener = keepLoaded(adLoadListener);
        AdObject adObject;
        synchronized (mAdObjects) {
            adObject = mAdObjects.get(adId);
            if (adObject == null) {
                // Targeting counts only on the first load. After loadAd("x", 1, 30, "v"), a later
                // loadAd("x", 2, 40, "w") passes just the listener, so the first call's targeting
                // stays.
                mAdObjects.put(adId, new AdObject(adId, gender, age, videoType, listener, mAdsContentHashMap,
                        mAdInforDatabase, mIsBC, mSdkListener));
                return;
            }
        }
        // Called outside the lock, so the AdObject's work never holds mAdObjects.
        adObject.uploadListener(listener, mIsBC);
    }

    private AdMaterialManager.AdLoadListener keepLoaded(final AdMaterialManager.AdLoadListener listener) {
        return new AdMaterialManager.AdLoadListener() {
            @Override
            public void loadCompleted(String adId, int result, ArrayList<AdsInfo> adList) {
                // A non-empty list replaces the cached one. An empty or null list clears the cache
                // only for ADDATA_GET_NULL or ADCONTENT_NULL; any other result keeps the previous
                // list.
                synchronized (mLocalData) {
                    if (adList != null && !adList.isEmpty()) {
                        mLocalData.put(adId, adList);
                    } else if (result == SelfLog.ADDATA_GET_NULL || result == SelfLog.ADCONTENT_NULL) {
                        mLocalData.remove(adId);
                    }
                }
                // A null caller listener still gets caching.
                if (listener != null) {
                    listener.loadCompleted(adId, result, adList);
                }
            }

            @Override
            public void onSkipDownload(String adId, int result, String info) {
                if (listener != null) {
                    listener.onSkipDownload(adId, result, info);
                }
            }
        };
    }

    /**
     * Returns the stored list itself, or null when the id was never loaded or its cache was
     * cleared.
     */
    public ArrayList<AdsInfo> getLocalData(String adId) {
        synchronized (mLocalData) {
            return mLocalData.get(adId);
        }
    }

    /**
     * Null for an ad id that no loadAd has created yet.
     */
    private AdObject adObject(String adId) {
        synchronized (mAdObjects) {
            return mAdObjects.get(adId);
        }
    }

    /** Asks the ad server where in a video its ads go, on the SDK's pool; no position is onEmpty. */
    public void loadAdPosition(final String styleId, final String videoId, final int devChannel, final String devType,
                               final OnLoadAdPositionCallback callback) {
        ADExecutorPool.instance().execute(new Runnable() {
            @Override
            public void run() {
                PositionResp position = null;
                try {
                    // Any request or parse failure is logged and ends in onEmpty.
                    JSONObject answer = new JSONObject(AdUtil.requestAdPosition(styleId, videoId, devChannel, devType));
                    // Only code 100000 with an object under "data" counts as a position; any other
                    // answer gives onEmpty.
                    if (answer.optInt("code") == 100000 && answer.optJSONObject("data") != null) {
                        position = new Gson().fromJson(answer.getJSONObject("data").toString(), PositionResp.class);
                    }
                } catch (Exception e) {
                    SelfLog.show(TAG, "loadAdPosition -> " + e);
                }
                // Without a callback the request still runs, but nothing is reported.
                if (callback == null) {
                    return;
                }
                if (position != null) {
                    callback.onSuccess(position);
                } else {
                    callback.onEmpty();
                }
            }
        });
    }

    public void uploadPV(AdsInfo adInfo) {
        // PV for an ad id without an AdObject is dropped silently.
        AdObject adObject = adObject(adInfo.mAdId);
        if (adObject != null) {
            adObject.uploadPV(adInfo, mIsBC);
        }
    }

    /** Sends the third-party exposure URLs of an ad that the Huan server delivered. */
    public void uploadTm(JSONArray urlPvtpmArray, String ua) {
        // A new plugin for each call, so no AdObject or earlier load is needed.
        new HuanAdPlugin().uploadTm(urlPvtpmArray, ua);
    }

    /** Reports the exposure of the ads saved at the ad id's last load (a start before this one). */
    public void uploadPreviousPv(String adId) {
        AdObject adObject = adObject(adId);
        // The saved ads are under the key adId + SelfLog.adsInfoJson_new and are read before the
        // AdObject is checked.
        ArrayList<AdsInfo> previous = AdUtil.changeJsonToArrayList(
                DataStorage.getInstance(AdUtil.getContext()).getString(adId + SelfLog.adsInfoJson_new));
        // Nothing is reported unless the ad id has an AdObject and saved ads both exist.
        if (adObject != null && previous != null) {
            for (AdsInfo adInfo : previous) {
                adObject.uploadPV(adInfo, mIsBC);
            }
        }
    }

    public void startVideoExposure(AdsInfo adInfo) {
        AdObject adObject = adObject(adInfo.mAdId);
        if (adObject != null) {
            adObject.startVideoExposure(adInfo);
        }
    }

    public void endVideoExposure(AdsInfo adInfo) {
        AdObject adObject = adObject(adInfo.mAdId);
        if (adObject != null) {
            adObject.endVideoExposure(adInfo);
        }
    }

    public void performClick(Context context, AdsInfo adInfo) {
        AdObject adObject = adObject(adInfo.mAdId);
        if (adObject != null) {
            adObject.performClick(context, adInfo);
        }
    }

    /** Clicks an ad that an earlier start saved: its server's click event, from the ad's own fields. */
    public void performPreviousClick(Context context, AdsInfo adInfo) {
        ClickEvent clickEvent;
        // Chooses the click event by the ad's serverName; any server other than SelfLog.HUANSERVER
        // gets TCLClickEvent. The ad's own ua is passed along.
        if (SelfLog.HUANSERVER.equals(adInfo.serverName)) {
            clickEvent = new HuanClickEvent(context, adInfo, new HuanAdPlugin(), adInfo.ua);
        } else {
            clickEvent = new TCLClickEvent(context, adInfo, new TCLAdPlugin(), adInfo.ua);
        }
        // run() is called directly, on the caller's thread.
        clickEvent.run();
    }

    public void uploadException(AdsInfo adInfo, int errorCode, String errorMsg) {
        AdObject adObject = adObject(adInfo.mAdId);
        if (adObject != null) {
            // The ad only selects the AdObject; the error is reported without the ad itself.
            adObject.uploadException(errorCode, errorMsg);
        }
    }

    public void setAdFilePath(String adFilePath) {
        AdUtil.setAdFilePath(adFilePath);
    }

    /**
     * Whether an app's start ad is wanted: the ad config saved at the last start-ad load doesn't
     * skip start ads and lists the app, and it has the scene config on when a scenario asks.
     */
    public boolean needLoadAD(String scenario, String apkName) {
        String config = DataStorage.getInstance(AdUtil.getContext()).getString("config");
        // Without a saved config or an app name the answer is false.
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(apkName)) {
            return false;
        }
        AdAccessInfo access = AdUtil.parseJson(config);
        // "TRUE" for skipping also gives false. A scenario such as "home" gives false unless the
        // saved scenario is exactly "1"; an empty scenario skips that check.
        if ("true".equalsIgnoreCase(access.getSkipApkStartupAd())
                || (!TextUtils.isEmpty(scenario) && !"1".equals(access.getScenario()))) {
            return false;
        }
        // An app list that is missing gives false; otherwise the app's name must match an entry
        // exactly.
        return access.getApkList() != null && access.getApkList().contains(apkName);
    }
}
