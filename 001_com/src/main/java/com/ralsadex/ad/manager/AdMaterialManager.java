/*
 * Gives apps one process-wide entry point to the ad SDK. It is a lazily created singleton whose
 * public methods forward to the AdMaterialManagerImp singleton, using the Context stored when this
 * instance was first built. Callers get it through a getInstance overload and then register an
 * AdSDKListener with setAdListener before loading ads, because the loadAd overloads only notify
 * the listener already stored here. Most forwarding calls catch any Exception, print it and drop
 * it, so for those calls a failure reaches the caller only as a null from getLocalData or not at
 * all.
 */
package com.ralsadex.ad.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.AdMaterialManagerImp;
import com.ralsadex.adsdk.biz.PositionDataStore;
import com.ralsadex.adsdk.biz.SdkVersionInfo;
import com.ralsadex.adsdk.callback.OnLoadAdPositionCallback;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.SelfLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMaterialManager {
    private static final String TAG = AdMaterialManager.class.getSimpleName();
    /**
     * Created once, under the class lock, by the first getInstance call and never replaced, so the
     * Context of that first call is the one every later method passes on.
     */
    private static AdMaterialManager advertManager = null;

    public static final int UPDATE_SUCCESS = 1001;

    public static final int MSG_SDK_REQUEST_END = 1005;
    public static final int MSG_SDK_UPLOAD_PV_END = 1006;
    public static final int MSG_SDK_START_VIDEO_EXPOSURE_END = 1007;
    public static final int MSG_SDK_END_VIDEO_EXPOSURE_END = 1008;
    public static final int MSG_SDK_DOWNLOAD_STRAT = 1009;
    public static final int MSG_SDK_DOWNLOAD_END = 1010;

    public static final String MSG_DOWNLOAD_START = "start";
    public static final String MSG_DOWNLOAD_END = "finish";

    /**
     * Static device type and device JSON, set only when the singleton is first created; the type
     * is 1 unless the three-argument overload passed another value. In this class they are only
     * logged.
     */
    private static int mDeviceType = 0;

    private static String mDeviceInfoJson = "";

    private Context mContext = null;

    private AdSDKListener mAdSDKListener;

    private AdMaterialManager(Context context) {
        mContext = context;
    }

    /**
     * On the first call this creates the singleton with empty device JSON and type 1. On every
     * call, first or not, it also calls AdMaterialManagerImp.getInstance with the given Context
     * before returning the shared instance.
     */
    public static AdMaterialManager getInstance(Context context) {
        synchronized (AdMaterialManager.class) {
            if (advertManager == null) {
                mDeviceInfoJson = "";
                mDeviceType = 1;
                advertManager = new AdMaterialManager(context);
            }
            AdMaterialManagerImp.getInstance(context);
            return advertManager;
        }
    }

    /**
     * 使用设备信息和设备类型获取实例，示例代码如下：
     *
     * <pre>
     * private Context mContext = null;
     *
     * private AdMaterialManager mAdvertManager = null;
     *
     * mAdvertManager = AdMaterialManager.getInstance(mContext, devinfo, 1);
     *
     * mAdvertManager.setAdListener(OnAdSDKListener);
     *
     * mAdvertManager.setDebugServer(true);
     * </pre>
     *
     * @param deviceInfoJson
     *            设备信息（JSON）
     * @param deviceType
     *            设备类型
     * @return
     */
    public static AdMaterialManager getInstance(Context context, String deviceInfoJson, int deviceType) {
        // Device values are stored only on the first call. A later call with different values
        // leaves mDeviceInfoJson and mDeviceType unchanged here but still forwards the new values
        // to AdMaterialManagerImp, so the log line below shows the stored ones.
        synchronized (AdMaterialManager.class) {
            if (advertManager == null) {
                mDeviceInfoJson = deviceInfoJson;
                mDeviceType = deviceType;
                advertManager = new AdMaterialManager(context);
            }
            AdMaterialManagerImp.getInstance(context, deviceInfoJson, deviceType);
            SelfLog.show(TAG, "mDeviceType == " + mDeviceType + "   mDeviceInfoJson == " + mDeviceInfoJson);
            return advertManager;
        }
    }

    /**
     * 使用设备信息获取实例，示例代码如下：
     *
     * <pre>
     * private Context mContext = null;
     *
     * private AdMaterialManager mAdvertManager = null;
     *
     * mAdvertManager = AdMaterialManager.getInstance(mContext, devinfo);
     *
     * mAdvertManager.setAdListener(OnAdSDKListener);
     *
     * mAdvertManager.setDebugServer(true);
     * </pre>
     *
     * @param deviceInfoJson
     *            设备信息（JSON）
     * @return
     */
    public static AdMaterialManager getInstance(Context context, String deviceInfoJson) {
        // Same as the three-argument overload, except that the device type is fixed at 1 when the
        // singleton is created.
        synchronized (AdMaterialManager.class) {
            if (advertManager == null) {
                mDeviceInfoJson = deviceInfoJson;
                mDeviceType = 1;
                advertManager = new AdMaterialManager(context);
            }
            AdMaterialManagerImp.getInstance(context, deviceInfoJson);
            SelfLog.show(TAG, "mDeviceInfoJson == " + mDeviceInfoJson);
            return advertManager;
        }
    }

    /**
     * Keeps the listener here, where the loadAd overloads use it for their UPDATE_SUCCESS message,
     * and hands the same listener on to AdMaterialManagerImp. Passing null is accepted and stops
     * those messages from this class.
     */
    public void setAdListener(AdSDKListener adSDKListener) {
        try {
            this.mAdSDKListener = adSDKListener;
            SelfLog.show(TAG, "mAdSDKListener == " + mAdSDKListener);
            AdMaterialManagerImp.getInstance(mContext).setAdListener(mAdSDKListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 供获取位置接口使用
     *
     * @param jPositionReq
     */
    public AdMaterialManager setPositionReq(JSONObject jPositionReq) {
        // Writes a static field shared by the whole process, so the last request set applies to
        // every caller; returning this allows chained calls.
        PositionDataStore.positionReq = jPositionReq;
        return this;
    }

    // 获取内存里面的广告数据
    public synchronized ArrayList<AdsInfo> getLocalData(String mAdId) {
        // Returns null rather than an empty list when the lookup throws, so callers must check for
        // null. It is synchronized on this instance, like uploadPV and uploadTm.
        try {
            return AdMaterialManagerImp.getInstance(mContext).getLocalData(mAdId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a Message whose arg1 is UPDATE_SUCCESS to the stored listener before the request
     * starts, then delegates and logs the SDK version code. The listener gets that message even if
     * the load later fails.
     */
    public void loadAd(String mAdId, AdLoadListener adLoadListener) {
        try {
            if (null != mAdSDKListener) {
                Message message = new Message();
                message.arg1 = UPDATE_SUCCESS;
                mAdSDKListener.onMessage(message);
            }
            AdMaterialManagerImp.getInstance(mContext).loadAd(mAdId, adLoadListener);
            printSvnVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument overload, this sends no UPDATE_SUCCESS message before delegating.
     */
    public void loadAd(String AdId, String appinfo, AdLoadListener adLoadListener) {
        try {
            AdMaterialManagerImp.getInstance(mContext).loadAd(AdId, appinfo, adLoadListener);
            printSvnVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same message-then-delegate order as loadAd(String, AdLoadListener); gender, age and video
     * type are passed through unchanged.
     */
    public void loadAd(String mAdId, int gender, int age, String videoType, AdLoadListener adLoadListener) {
        try {
            if (null != mAdSDKListener) {
                Message message = new Message();
                message.arg1 = UPDATE_SUCCESS;
                mAdSDKListener.onMessage(message);
            }
            AdMaterialManagerImp.getInstance(mContext).loadAd(mAdId, gender, age, videoType, adLoadListener);
            printSvnVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the targeting values and appinfo straight through, again without the UPDATE_SUCCESS
     * message.
     */
    public void loadAd(String AdId, int gender, int age, String videoType, String appinfo,
            AdLoadListener adLoadListener) {
        try {
            AdMaterialManagerImp.getInstance(mContext).loadAd(AdId, gender, age, videoType, appinfo, adLoadListener);
            printSvnVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置内容参数后加载广告
     *
     * @param cid
     * @param ctype
     * @param cp
     */
    public void loadAd(String AdId, String cid, String ctype, String cp, AdLoadListener adLoadListener) {
        // The content values go into static AdUtil fields and stay there after this call returns,
        // shared by every caller. This overload has no try/catch, so exceptions from the SDK reach
        // the caller.
        AdUtil.cid = cid;
        AdUtil.ctype = ctype;
        AdUtil.cp = cp;
        AdMaterialManagerImp.getInstance(mContext).loadAd(AdId, adLoadListener);
    }

    public void loadAdPosition(String styleId, String videoId, int devChannel, String devType,
            OnLoadAdPositionCallback callback) {
        // Also not wrapped, so any exception from loading the position reaches the caller.
        AdMaterialManagerImp.getInstance(mContext).loadAdPosition(styleId, videoId, devChannel, devType, callback);
    }

    /**
     * Runs under this instance's lock, so through this class a PV upload never overlaps
     * getLocalData or uploadTm.
     */
    public synchronized void uploadPV(AdsInfo mAdsInfo) {
        try {
            AdMaterialManagerImp.getInstance(mContext).uploadPV(mAdsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the JSON array and the ua string through unchanged; exceptions are printed and
     * dropped.
     */
    public synchronized void uploadTm(JSONArray urlTmtpm, String ua) {
        try {
            AdMaterialManagerImp.getInstance(mContext).uploadTm(urlTmtpm, ua);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报上一次广告的曝光
     *
     * @param adId
     */
    public void uploadPreviousPv(String adId) {
        try {
            AdMaterialManagerImp.getInstance(mContext).uploadPreviousPv(adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击播放上一次的广告
     *
     * @param ctx
     * @param mAdsInfo
     */
    public void performPreviousClick(Context ctx, AdsInfo mAdsInfo) {
        try {
            AdMaterialManagerImp.getInstance(mContext).performPreviousClick(ctx, mAdsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转地址 ，进行点击上报
     *
     * @param ctx
     * @param mAdsInfo
     */
    public void performClick(Context ctx, AdsInfo mAdsInfo) {
        try {
            AdMaterialManagerImp.getInstance(mContext).performClick(ctx, mAdsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频开始曝光地址上报
     *
     * @param mAdsInfo
     */
    public void videoStartAddressExposure(AdsInfo mAdsInfo) {
        try {
            // The SDK method called here is startVideoExposure; the end method below maps to
            // endVideoExposure in the same way.
            AdMaterialManagerImp.getInstance(mContext).startVideoExposure(mAdsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频结束曝光地址上报
     *
     * @param mAdsInfo
     */
    public void videoEndAddressExposure(AdsInfo mAdsInfo) {
        try {
            AdMaterialManagerImp.getInstance(mContext).endVideoExposure(mAdsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 上报错误日志
     *
     * @param mAdsInfo
     * @param logId
     * @param msg
     */
    public void uploadException(AdsInfo mAdsInfo, int logId, String msg) {
        try {
            AdMaterialManagerImp.getInstance(mContext).uploadException(mAdsInfo, logId, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdFilePath(String mAdFilePath) {
        try {
            AdMaterialManagerImp.getInstance(mContext).setAdFilePath(mAdFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDebugServer(boolean debugFlag) {
        try {
            SelfLog.show(TAG, "debugFlag == " + debugFlag);
            AdMaterialManagerImp.getInstance(mContext).setDebugServer(debugFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印SDK版本号
    private void printSvnVersion() {
        SelfLog.show(TAG, "versionCode:" + SdkVersionInfo.getSdkVersionCode());
    }

    /**
     * Receives SDK notifications as android.os.Message objects; this class itself only sends ones
     * whose arg1 is UPDATE_SUCCESS.
     */
    public interface AdSDKListener {
        void onMessage(Message msg);
    }

    /**
     * Callers must implement loadCompleted, which receives the ad position and list;
     * onSkipDownload has an empty default, so overriding it is optional.
     */
    public static abstract class AdLoadListener {
        public abstract void loadCompleted(String msg, int adPosition, ArrayList<AdsInfo> adList);

        /**
         * @param msg
         * @param adPosition
         * @param info
         */
        public void onSkipDownload(String msg, int adPosition, String info) {

        }
    }
}
