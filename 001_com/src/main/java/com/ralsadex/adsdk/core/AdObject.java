/*
 * Fetches, downloads and tracks the ads for one ad slot id, and reports each outcome to the
 * AdLoadListener as an integer code. The constructor calls sendRequest at once. sendRequest may
 * first deliver a cached result, then runs a background task that loads the shared access config,
 * picks an AdPlugin, requests and parses the ad JSON, and hands off to downLoad and
 * downLoadAdMaterial, which fetch materials, check MD5 and save database rows. The volatile state
 * field decides whether checkNotify passes a later result on or drops it. The static config,
 * plugin and in-progress download list are shared by every AdObject, while the caller's content
 * map feeds exposure upload and click handling.
 */
package com.ralsadex.adsdk.core;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.ad.manager.DownloadController;
import com.ralsadex.adsdk.ADExecutorPool;
import com.ralsadex.adsdk.click.ClickEvent;
import com.ralsadex.adsdk.click.HuanClickEvent;
import com.ralsadex.adsdk.click.TCLClickEvent;
import com.ralsadex.adsdk.database.AdInforDatabase;
import com.ralsadex.adsdk.database.DataStorage;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdAccessInfo;
import com.ralsadex.adsdk.info.AdExposureEntity;
import com.ralsadex.adsdk.info.AdSpotPvtpm;
import com.ralsadex.adsdk.info.AdUploadInfo;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.AdsInformation;
import com.ralsadex.adsdk.info.MD5Util;
import com.ralsadex.adsdk.info.PvInfo;
import com.ralsadex.adsdk.info.RequestInfos;
import com.ralsadex.adsdk.info.RequestListener;
import com.ralsadex.adsdk.info.UploadPVinfo;
import com.ralsadex.adsdk.plugin.AdPlugin;
import com.ralsadex.adsdk.plugin.HuanAdPlugin;
import com.ralsadex.adsdk.plugin.RawHuanAdPlugin;
import com.ralsadex.adsdk.plugin.TCLAdPlugin;
import com.ralsadex.adsdk.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * handle request for one actor entity once creation.
 */
public class AdObject {
    private static final String TAG = "AdObject";

    /**
     * Access config shared by all instances. requestConfig replaces it, and both the boot checks
     * and the download checks read it.
     */
    private static volatile AdAccessInfo mAdAccessInfo;
    /**
     * Plugin shared by all instances. It is null until the first request task runs, and each later
     * request task assigns a new plugin here.
     */
    private static volatile AdPlugin mAdPlugin;
    /**
     * Output paths that some instance is downloading right now. The list is guarded by its own
     * monitor so that two instances never write the same file at once.
     */
    private static volatile ArrayList<String> mDownloadFileList = new ArrayList<String>();
    /**
     * Static monitor held only around sendRequest in uploadListener, so that re-requests from all
     * instances run their setup one at a time.
     */
    private static final Object lock = new Object();

    private final String mAdId;
    /**
     * Map from a material search path to its content, supplied by the caller. Entries put or
     * removed here are seen by whoever else holds the map. realTimeExposure and performClick look
     * contents up in it by AdsInfo.extString1.
     */
    private final HashMap<String, AdsContent> mAdsContentHashMap;
    /**
     * Content list of the most recent parsed response, kept by downLoad.
     */
    private ArrayList<AdsContent> mAdsContents;
    private AdInforDatabase mAdInforDatabase;
    private AdsInformation mAdsInformation;
    private AdMaterialManager.AdLoadListener mAdLoadListener;
    private AdMaterialManager.AdSDKListener mSdkListener = null;
    // this is the object current status: 1 idle, 2 requesting, 3 downloading, 4 an early result was delivered.
    private volatile int state = 1;
    private RequestInfos requestInfo = null;
    private int mGender = 0;
    private int mAge = 0;
    private String mVideoType = "";

    public AdsInformation getAdInformation(){
        return mAdsInformation;
    }

    /**
     * Run when the config says to skip boot ads or the user is a VIP. It removes stored materials
     * for the three boot ids, every boot and shutdown animation file, and the exposure JSON saved
     * by setAdsContentHashMap for "kaiji" and "str-kaiji".
     */
    private void deleteBootAd(boolean isBC){
        //delete old boot materials and animation files
        AdUtil.deleteAdMaterial("kaiji", null, isBC,true);
        AdUtil.deleteAdMaterial("str-kaiji", null, isBC,true);
        AdUtil.deleteAdMaterial("guanji", null, isBC,true);
        AdUtil.deleteBootAnimation();
        AdUtil.deleteBootVideo();
        AdUtil.deleteStrBootAnimation();
        AdUtil.deleteShutdownAnimation();
        DataStorage.getInstance(AdUtil.getContext()).RemoveKey("exposure-data-kaiji");
        DataStorage.getInstance(AdUtil.getContext()).RemoveKey("exposure-data-str-kaiji");
    }

    /**
     * Starts a request. The cached-data check runs on the caller's thread, and the network request
     * runs later on ADExecutorPool. An empty client type stops with code 105, and no network stops
     * with code 102 and schedules no task. A result delivered early here (104 or 120) sets state
     * to 4, so checkNotify drops the first later result of the background task.
     */
    public void sendRequest(final boolean isBC) {
        SelfLog.show(TAG, "sendRequest() isBC== " + isBC +"   mAdId=="+mAdId);
        if(TextUtils.isEmpty(AdUtil.getDeviceInfomation().getmClienttype())){
            notifyAdReceived(105,null, isBC);
            return;
        }
        if (AdUtil.isNetworkAvailable()) {
            // State 2 must be set before localAdDataCheck. A notification there can then move the
            // state to 4 or 1 before the task begins.
            state = 2;
            SelfLog.show(TAG, "sendRequest() state== " + state);
            try {
                // Only the vod package and "ad_video" ids get an early cached result here. Other
                // ids leave the state at 2, so their later results reach the listener.
                localAdDataCheck(isBC);
            } catch (Exception e) {
                e.printStackTrace();
                SelfLog.show(TAG, "sendRequest() e== " + e.getMessage());
                checkNotify(104, null,isBC);
            }
            Runnable requestTask = new Runnable() {

                @Override
                public void run() {
                    try {
                        long firstTime = 0;
                        // The plugin is null only before the first request in the process, so the
                        // config is loaded once here and firstTime records when that happened.
                        if (mAdPlugin == null) {
                            requestConfig();
                            firstTime = System.currentTimeMillis();
                            SelfLog.show(TAG, "sendRequest() firstTime== " + firstTime);
                        }

                        // Every id that AdUtil.getAdType does not report as "app" takes the boot
                        // path. That path can end the task early without any network request.
                        boolean isBootAd = !AdUtil.getAdType(mAdId).equalsIgnoreCase("app");
                        //check boot animation ready to start boot
                        if (isBootAd) {
                            // The boot checks below run only once this system property reads
                            // "end". While the property is missing or has another value, boot ads
                            // go straight to the request.
                            String serviceRunning = MSystemProperties.getInstance().get("sys.bootadservice.running", "");
                            SelfLog.show(TAG, "requestAd serviceRunning " + serviceRunning);

                            if(mAdAccessInfo.getSkipBootAds().equalsIgnoreCase("true")){
                                deleteBootAd(isBC);
                                notifyAdReceived(121, null, isBC);
                                SelfLog.show(TAG, "bootad has been skiped return ");
                                return;
                            }else if(serviceRunning.equalsIgnoreCase("end")){
                                long secondTime = System.currentTimeMillis();
                                SelfLog.show(TAG, "sendRequest() secondTime== " + secondTime);
                                // When the config was not loaded in this task, firstTime stays 0.
                                // duration then equals the current epoch milliseconds, well past
                                // 10000, so the config is reloaded. When the config was just
                                // loaded, for example 3000 ms ago, the reload is skipped.
                                long duration = secondTime - firstTime;
                                if(duration > 10000L){
                                    requestConfig();
                                }

                                if(mAdAccessInfo.getIsVip().equalsIgnoreCase("true")){
                                    deleteBootAd(isBC);
                                    notifyAdReceived(106, null, isBC);
                                    return ;
                                }
                                // When the boot animation or video for this id already exists on
                                // disk, the task reports 103 and no new request is made. Ids other
                                // than the three listed fall through to the request.
                                File anim = new File("/data/local/bootanimation.zip");
                                File video = new File(AdUtil.bootVideoAdSavePath() + "/bootvideo");
                                File on = new File("/data/local/onanimation.zip");
                                File off = new File("/data/local/offanimation.zip");
                                if (mAdId.equals("kaiji")) {
                                    if (anim.exists() || video.exists()) {
                                        notifyAdReceived(103, null, isBC);
                                        return;
                                    }
                                } else if (mAdId.equals("str-kaiji")) {
                                    if (on.exists()) {
                                        notifyAdReceived(103, null, isBC);
                                        return;
                                    }
                                } else if (mAdId.equals("guanji")) {
                                    if (off.exists()) {
                                        notifyAdReceived(103, null, isBC);
                                        return;
                                    }
                                }
                            }
                        }



                        //api from vod service switch
                        if(AdUtil.getPackageName().equals("com.ralsadex.vod")){
                            SelfLog.show(TAG, "mAdAccessInfo.getVodSwitch() "  +  mAdAccessInfo.getVodSwitch());
                            if(mAdAccessInfo.getVodSwitch().equalsIgnoreCase("false")){
                                checkNotify(107, null, isBC);
                                String stringSaveData = DataStorage.getInstance(AdUtil.getContext()).getString(mAdId +"adsInfoJson_new");
                                SelfLog.show(TAG, "adsInfoJson " + stringSaveData);
                                if(!TextUtils.isEmpty(stringSaveData)){
                                    DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mAdId +"adsInfoJson_new");
                                }
                                return;
                            }
                        }

                        // -----------------------------------
                        // create a AdPlugin instance for requesting ad.
                        SelfLog.show(TAG, "mAdAccessInfo.getBootDspChannel() -> " + mAdAccessInfo.getBootDspChannel());
                        // The comparison ignores case, and calling equalsIgnoreCase on the literal
                        // gives false rather than an exception when the channel is null.
                        boolean isHuanDspChannel = "HUAN".equalsIgnoreCase(mAdAccessInfo.getBootDspChannel());
                        SelfLog.show(TAG, "isHuanDspChannel -> " + isHuanDspChannel);
                        // if runs under boot stage and the dsp channel is huan, then use raw huan plugin for requesting ad.
                        boolean isBootRawHuan = isBootAd && isHuanDspChannel;
                        SelfLog.show(TAG, "isBootRawHuan -> " + isBootRawHuan);

                        // use the rawhuan plugin or default plugin.
                        mAdPlugin = isBootRawHuan ? new RawHuanAdPlugin() : new TCLAdPlugin();

                        SelfLog.show(TAG, "setAdAccess out ------- mAdPlugin " + mAdPlugin);

                        SelfLog.show(TAG, "requestAd start " + SystemClock.currentThreadTimeMillis());

                        // request and get result.
                        String requestAdJson = requestAd(isBC);

                        SelfLog.show(TAG, "requestAd end" + SystemClock.currentThreadTimeMillis());

                        SelfLog.show(TAG, "requestAdJson -> " + requestAdJson);

                        // if it is not a raw huan dsp, then check if the dsp type is huan, we need to convert the plugin to HuanAdPlugin.
                        if (!isBootRawHuan) {
                            // The plugin reads the DSP type from the response. Type 1 swaps in a
                            // HuanAdPlugin before parsing, while an existing HuanAdPlugin is kept
                            // as it is.
                            int dspType = mAdPlugin.getDspType(requestAdJson);
                            if (dspType == 1) {
                                mAdPlugin = mAdPlugin instanceof HuanAdPlugin ? mAdPlugin : new HuanAdPlugin();
                                SelfLog.show(TAG, "requestAd mAdPlugin " + mAdPlugin);
                            }
                        }

                        // parse the ad json info.
                        mAdsInformation = mAdPlugin.parseInformation(requestAdJson);
                        mAdsInformation.setup();

                        // Sends a 1005 message to the SDK listener with the request info, whatever
                        // the response code turns out to be.
                        uploadRequestInfo();

                        // for boot status, when using raw huan dsp channel, then we need handle the download ad.
                        if (isBootRawHuan) {
                            handleDownload(isBC);
                            return;
                        }

                        // 100000 is the response code that lets the material handling go on. Any
                        // other code deletes the stored material for this id and reports 111.
                        if(100000  == mAdsInformation.getAdsRecode()){
                            SelfLog.show(TAG, "mAdsInformation.getIsNullData()="+mAdsInformation.getIsNullData());
                            SelfLog.show(TAG, "mAdsInformation.getAdsRecode()="+mAdsInformation.getAdsRecode());
                            // A success code with an empty payload reports 122. notifyAdReceived
                            // then deletes the stored materials and database rows for this id.
                            if(mAdsInformation.getIsNullData()){
                                SelfLog.show(TAG, "ADDATA_GET_NULL");

                                checkNotify(122, null, isBC);

                                state = 1;
                                return ;
                            }

                            // When material download is not allowed, the contents still go into
                            // the map so that exposure and clicks can find them. The listener then
                            // gets the raw JSON through onSkipDownload in place of loadCompleted.
                            if (!DownloadController.isAllowDownloadMaterials(mAdId)) {
                                SelfLog.show(TAG, "AdConfig -> not allow to download materials");
                                state = 1;
                                if (mAdLoadListener != null) {
                                    SelfLog.show(TAG, "-> invoke mAdLoadListener.onSkipDownload(" + mAdId + ", 123, " + requestAdJson + ")");
                                    if (mAdsInformation.getAdsContentList() != null) {
                                        for (AdsContent content : mAdsInformation.getAdsContentList()) {
                                            setAdsContentHashMap(content.getAdFileSearchPath(), content);
                                            SelfLog.show(TAG, "-> setAdsContentHashMap: " + content.getAdFileSearchPath());
                                        }
                                    }
                                    mAdLoadListener.onSkipDownload(mAdId, 123, requestAdJson); // if not allow download, then callback onSkipDownload and set the state to idle, so a later uploadListener call requests again.
                                } else {
                                    SelfLog.show(TAG, "-> mAdLoadListener is null");
                                }
                            } else {
                                SelfLog.show(TAG, "AdConfig -> allow to download materials");
                                // handleDownload first prunes stored materials that are not in the
                                // new list, then downloads.
                                handleDownload(isBC);
                            }

                        }else{
                            SelfLog.show(TAG, "ADDATA_ERROR 1111");
                            AdUtil.deleteAdMaterial(mAdId, null,isBC, true);
                            checkNotify(111, null, isBC);
                            state = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkNotify(102, null, isBC);
                        state = 1;
                    }
                }
            };
            ADExecutorPool.instance().execute(requestTask);
            SelfLog.show(TAG, "-> sendRequest() execute runnable");
        } else {
            checkNotify(102, null, isBC);
            SelfLog.show(TAG, "-> sendRequest() no network");
        }
    }

    /**
     * Hands the new content list to AdUtil.deleteAdMaterial before downloading. The list can be
     * null, and downLoad then reports 109.
     */
    private void handleDownload(boolean isBC) {
        SelfLog.show(TAG, "delete material mAdsInformation.getAdsContentList().size()=" + (mAdsInformation.getAdsContentList() == null ? 0 : mAdsInformation.getAdsContentList().size()));
        AdUtil.deleteAdMaterial(mAdId, mAdsInformation.getAdsContentList(),isBC, false);
        downLoad(isBC);
    }

    /**
     * get and set ad access info.
     */
    private void requestConfig(){
        //get json String
        String jsonString = AdUtil.getJson();
        //parse json
        if (!TextUtils.isEmpty(jsonString)) {
            mAdAccessInfo = AdUtil.parseJson(jsonString);
        } else {
            mAdAccessInfo = new AdAccessInfo();
        }

        // Runs for the current id, which may differ from the id of the instance that later reads
        // the static config.
        setAdAccess(mAdId);
        if("apk_startup".equals(mAdId)){
            try {
                DataStorage.getInstance(AdUtil.getContext()).putString("config",jsonString);
                if(!TextUtils.isEmpty(mAdAccessInfo.getApkList())){
                    // The APK list is a JSON array. Each object with an "apkBootPage" key starts
                    // an ApkPictureLoad with that value. A malformed array is caught below and the
                    // remaining entries are skipped.
                    JSONArray jsonArray = new JSONArray(mAdAccessInfo.getApkList());
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject.has("apkBootPage")){
                            new ApkPictureLoad().execute(String.valueOf(jsonObject.get("apkBootPage")));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * set AdAccess for json
     */
    private synchronized void setAdAccess(String adId) {
        SelfLog.show(TAG, "setAdAccess in ------- adId " + adId);
        String adAccess;
        if (AdUtil.getAdType(adId).equalsIgnoreCase("app")) {
            adAccess = mAdAccessInfo.getAppAdAccess();
            if (AdUtil.getPackageName().equals("com.ralsadex.vod")) {
                DataStorage.getInstance(AdUtil.getContext()).putString("vodSwitch",mAdAccessInfo.getVodSwitch());
            }
        } else {
            adAccess = mAdAccessInfo.getBootAdAccess();
            if(!TextUtils.isEmpty(mAdAccessInfo.getVideoPath())){
                DataStorage.getInstance(AdUtil.getContext()).putString("videoPath",mAdAccessInfo.getVideoPath());
            }
            if(!TextUtils.isEmpty(mAdAccessInfo.getAnimationath())){
                DataStorage.getInstance(AdUtil.getContext()).putString("animationPath",mAdAccessInfo.getAnimationath());
            }
            if(!TextUtils.isEmpty(mAdAccessInfo.getStrPath())){
                DataStorage.getInstance(AdUtil.getContext()).putString("strPath", mAdAccessInfo.getStrPath());
            }
            if(!TextUtils.isEmpty(mAdAccessInfo.getShutDownPath())){
                DataStorage.getInstance(AdUtil.getContext()).putString("shutdownPath", mAdAccessInfo.getShutDownPath());
            }
            DataStorage.getInstance(AdUtil.getContext()).putString("fifteenDuration", mAdAccessInfo.getFifteenDuration());
            DataStorage.getInstance(AdUtil.getContext()).putString("thirtyDuration", mAdAccessInfo.getThirtyDuration());
            DataStorage.getInstance(AdUtil.getContext()).putInt("max_volume", mAdAccessInfo.getMaxVolume());
            DataStorage.getInstance(AdUtil.getContext()).putString("showTips", mAdAccessInfo.getShowTips());
        }
        SelfLog.show(TAG, "setAdAccess adAccess = " + adAccess);
    }

    /**
     * Delivers a result unless an early result was already given (state 4). In that case the
     * result is dropped and the state goes back to idle. Example: the vod package delivers cached
     * data as 120, which sets state 4. When the download then finishes with 0, checkNotify only
     * resets the state, so the listener sees the cached list once and never the fresh one.
     */
    private void checkNotify(int code, ArrayList<AdsInfo> adsInfo, boolean isBC) {
        if (state == 4) {
            state = 1;
        } else {
            notifyAdReceived(code, adsInfo, isBC);
        }
    }

    /**
     * Runs on the caller's thread before the network task. In the vod package, a stored switch of
     * "false" reports 107, and any other value or no value goes to checkSaveData. Ids containing
     * "ad_video" also go to checkSaveData, and every other id does nothing here.
     */
    private void localAdDataCheck(boolean isBC){
        if(AdUtil.getPackageName().equals("com.ralsadex.vod")){
            String vodSwitch = DataStorage.getInstance(AdUtil.getContext()).getString("vodSwitch");
            SelfLog.show(TAG,"localAdDataCheck() vodSwitch== " + vodSwitch);
            if(vodSwitch != null && vodSwitch.equalsIgnoreCase("false")){
                notifyAdReceived(107, null, isBC);
            } else {
                checkSaveData(isBC);
            }
        } else if (mAdId.contains("ad_video")) {
            SelfLog.show(TAG,"localAdDataCheck() mAdId== " + mAdId);
            checkSaveData(isBC);
        }
    }

    /**
     * Returns the ad list saved by the last successful download of this id. Both outcomes, 120
     * with the list and 104 without it, set state 4, so the network result that follows is
     * dropped. The legacy "adsInfoJson" key is always removed, and only the "_new" key is read.
     */
    private void checkSaveData(boolean isBC) {
        //remove old data
        DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mAdId+"adsInfoJson");
        String stringSaveData = DataStorage.getInstance(AdUtil.getContext()).getString(mAdId+"adsInfoJson_new");
        SelfLog.show(TAG,"checkSaveData() adsInfoJson " + stringSaveData);
        if(!TextUtils.isEmpty(stringSaveData)){
            //get save info
            ArrayList<AdsInfo> adsInfoList = AdUtil.changeJsonToArrayList(stringSaveData);
            if (adsInfoList != null && adsInfoList.size() > 0) {
                SelfLog.show(TAG,"checkSaveData() adsInfoList.size() " + adsInfoList.size());
                // requestInfo must exist before notifying, because pvListener reads it when the
                // cached ads are later shown.
                if (requestInfo == null) {
                    requestInfo = new RequestInfos();
                }
                notifyAdReceived(120, adsInfoList, isBC);
            }else {
                // Saved JSON that gives a null or empty list is deleted so that it is not parsed
                // again on the next request.
                DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mAdId +"adsInfoJson_new");
                SelfLog.show(TAG,"checkSaveData() remove wrong format json data ");
                notifyAdReceived(104, null, isBC);
            }
        } else {
            notifyAdReceived(104, null, isBC);
        }
    }

    /**
     * Passes the targeting values from the constructor to the plugin, along with the callback that
     * sends plugin-side codes through checkNotify.
     */
    private String requestAd(boolean isBC) {
        SelfLog.show(TAG, "requestAd in ------- isBC " + isBC);

        return mAdPlugin.requestAd(isBC, mAdId, mGender, mAge, mVideoType, mAdCheckNotifyListener);
    }

    /**
     * Fills the ad MD5 of the shared requestInfo from the first content and sends it as message
     * 1005. For a "HUAN" server the MD5 is hashed again by AdUtil.getMD5, and other servers use
     * the content sign. Errors while reading the content are ignored, so the message still goes
     * out with the earlier MD5.
     */
    private void uploadRequestInfo() {
        try {
            if (mAdsInformation != null && mAdsInformation.getAdsContentList() != null) {
                AdsContent content = mAdsInformation.getAdsContentList().get(0);
                if("HUAN".equals(content.getServerName())){
                    requestInfo.adMd5 = AdUtil.getMD5(content.getAdMD5());
                }else{
                    requestInfo.adMd5 = content.getContentSign();
                }
            }
        } catch (Exception e) {
            // ignore exception.
        }

        Message message = new Message();
        message.what = 1005;
        message.obj = requestInfo.toString();
        // The listener is copied into a local so that the null check and the call use the same
        // reference.
        AdMaterialManager.AdSDKListener listener = mSdkListener;
        if (listener != null){
            listener.onMessage(message);
        }
    }


    /**
     * Reports the start or finish of a material download as message 1009 or 1010, built from the
     * first content. Unlike uploadRequestInfo it builds a new RequestInfos, so the requestInfo
     * field is left alone, and a "HUAN" server sends the MD5 without hashing it. Any other status
     * string leaves the message code at 0.
     */
    private void uploadDownloadRequestInfo(String requestStatus) {
        try {
            if (mAdsInformation != null && mAdsInformation.getAdsContentList() != null) {
                AdsContent content = mAdsInformation.getAdsContentList().get(0);
                RequestInfos requestInfo = new RequestInfos();
                if("HUAN".equals(content.getServerName())){
                    requestInfo.adMd5 = content.getAdMD5();
                }else{
                    requestInfo.adMd5 = content.getContentSign();
                }
                requestInfo.responseCode = String.valueOf(mAdsInformation.getAdsRecode());
                requestInfo.server = content.getServerName();
                requestInfo.adId = mAdId;
                requestInfo.requestStatus = requestStatus;
                requestInfo.rquestTime = mAdsInformation.getmTimestamp();
                requestInfo.ideaContentId = content.getIdeaContentId();
                requestInfo.adInfoId = content.getAdInfoId();
                requestInfo.planId = content.getPlanId();
                requestInfo.mediaId = content.getMediaId();
                requestInfo.locationId = content.getLocationId();
                requestInfo.styleId = mAdsInformation == null ? "" : mAdsInformation.getAdID();

                Message message = Message.obtain();
                if ("start".equals(requestStatus)){
                    message.what = 1009;
                } else if ("finish".equals(requestStatus)){
                    message.what = 1010;
                }
                message.obj = requestInfo.toString();
                if (mSdkListener != null){
                    mSdkListener.onMessage(message);
                }
            }
        } catch (Exception e) {
            // ignore exception.
        }
    }

    /**
     * upload listener
     */
    public void uploadListener(AdMaterialManager.AdLoadListener listener, boolean isBC) {
        mAdLoadListener = listener;
        SelfLog.show(TAG, "uploadListener getState()== " + state +"  isBC == "+isBC);
        if (state != 1 && DownloadController.isAllowDownloadMaterials(mAdId)) {
            notifyAdReceived(104, null, isBC);
        } else {
            SelfLog.show(TAG, " state is 1, start request ad");
            synchronized (lock) {
                sendRequest(isBC);
            }
        }
    }

    /**
     * down load ad materials
     */
    public void downLoad(boolean isBC) {
        try {
            if (state != 4) {
                state = 3;
            }
            SelfLog.show(TAG, "downLoad() state~~~~~~~~ " + state);
            ArrayList<AdsInfo> adsInfoList = new ArrayList<AdsInfo>();
            ArrayList<AdUploadInfo> adUploadInfoList = new ArrayList<AdUploadInfo>();
            ArrayList<String> adPvmList = new ArrayList<String>();
            mAdsContents = mAdsInformation.getAdsContentList();

            SelfLog.show(TAG, "downLoad() state~~~~~~~~ mAdsContents=" + mAdsContents+",mAdsContents.size()="+(mAdsContents == null ? 0 : mAdsContents.size()));
            if (null != mAdsContents && mAdsContents.size() > 0) {
                SelfLog.show(TAG, "downLoad() mAdsContents.size()== " + mAdsContents.size());

                // Material rows for the whole list are added before any download, so a failed item
                // has to delete its own row again below.
                mAdInforDatabase.addAdMaterialInfor(mAdId, mAdsContents);
                int isSuccessful = 0;
                boolean downLoadFlag = true;
                for (AdsContent adsContent : mAdsContents) {

                    if (adsContent != null) {
                        if (!TextUtils.isEmpty(adsContent.getAdType())) {
                            SelfLog.show(TAG, "downLoad() adsContent.getAdType()== " + adsContent.getAdType());
                            // "T" and "VAST" items are not downloaded. The file already at the
                            // output path is only checked against the content's MD5, giving 112 or
                            // 113.
                            if (adsContent.getAdType().equals("T") || adsContent.getAdType().equals("VAST")) {
                                if (AdUtil.MD5Check(adsContent.getAdsLength(), adsContent, adsContent.getAdFileOutputPath())) {
                                    isSuccessful = 112;
                                } else {
                                    isSuccessful = 113;
                                }
                            } else {
                                SelfLog.show(TAG, "download start" + SystemClock.currentThreadTimeMillis());

                                if (AdUtil.isNetworkAvailable()) {
                                    // Once a VIP or a disabled animation or video clears
                                    // downLoadFlag, it stays false for the rest of the loop, so
                                    // every later item in this list gets 121 without a download.
                                    if(!AdUtil.getAdType(mAdId).equalsIgnoreCase("app")){
                                        if(mAdAccessInfo.getIsVip().equalsIgnoreCase("true")){
                                            AdUtil.deleteAdMaterial(mAdId, mAdsContents,isBC, true);
                                            downLoadFlag = false;
                                        }
                                    }

                                    // For "kaiji", type "Z" items depend on the boot-animation
                                    // switch and all other types depend on the boot-video switch.
                                    // A "false" switch deletes the stored material.
                                    if(mAdId.equalsIgnoreCase("kaiji")){
                                        if(adsContent.getAdType().equalsIgnoreCase("Z")){
                                            SelfLog.show(TAG, "downLoad() mAdAccessInfo.getBootAnimation()== " + mAdAccessInfo.getBootAnimation());
                                            if(mAdAccessInfo.getBootAnimation().equalsIgnoreCase("false")){
                                                //delete old kaiji file
                                                AdUtil.deleteAdMaterial(mAdId, mAdsContents, isBC,true);
                                                downLoadFlag = false;
                                            }
                                        }else{
                                            SelfLog.show(TAG, "downLoad() mAdAccessInfo.getBootVideo()== " + mAdAccessInfo.getBootVideo());
                                            if(mAdAccessInfo.getBootVideo().equalsIgnoreCase("false")){
                                                //delete old kaiji file
                                                AdUtil.deleteAdMaterial(mAdId, mAdsContents,isBC, true);
                                                downLoadFlag = false;
                                            }
                                        }
                                    }
                                    SelfLog.show(TAG, "downLoad() isBootAdDownload== " + downLoadFlag);
                                    if(!downLoadFlag){
                                        isSuccessful = 121;
                                    }else {
                                        isSuccessful = downLoadAdMaterial(adsContent, isBC);
                                    }
                                    SelfLog.show(TAG, "downLoad isSuccessful===== " + isSuccessful);
                                } else {
                                    isSuccessful = 102;
                                }

                                SelfLog.show(TAG, "download end" + SystemClock.currentThreadTimeMillis());
                            }
                        }
                         // App ids keep only items that gave 112 or have type "EX". Other items
                         // are removed from the list, the map and the database. Boot ids keep
                         // every item in the list and the map and only drop the database row on
                         // failure.
                         if (AdUtil.getAdType(mAdId).equals("app")) {
                             SelfLog.show(TAG, "APP_ADTYPE downLoad isSuccessful===== " + isSuccessful);
                             setAdInfoList(adsInfoList, adsContent);
                             if (isSuccessful == 112) {
                                 if("HUAN".equals(adsContent.getServerName())){
                                     AdUtil.saveAndUpdateAdMaterial(adsContent);
                                 }else{
                                     AdUtil.saveAndUpdateAdMaterialTCL(adsContent);
                                 }
                                 SelfLog.show(TAG, "APP_ADTYPE downLoad adsInfoList.size()===== " + adsInfoList.size());

                                 // The vod package, "apk_startup" and "ad_video" ids save the list
                                 // built so far as JSON after each success. checkSaveData can then
                                 // return it on the next request.
                                 if (AdUtil.getPackageName().equals("com.ralsadex.vod") || "apk_startup".equals(mAdId) ||mAdId.contains("ad_video")) {
                                     String adsInfoJson = AdUtil.changeArrayListToJson(adsInfoList);
                                     SelfLog.show(TAG, "adsInfoJson===== " + adsInfoJson);
                                     DataStorage.getInstance(AdUtil.getContext()).putString(mAdId + "adsInfoJson_new", adsInfoJson);
                                     if (!isBC){
                                         setpvtpmData(adPvmList, adUploadInfoList, adsContent);
                                     }
                                 }
                                 setAdsContentHashMap(adsContent.getAdFileSearchPath(),adsContent);
                             } else {
                                 if (!TextUtils.equals("EX", adsContent.getAdType())) {
                                     removeAdInfoList(adsInfoList, adsContent.getAdFileSearchPath());
                                     removeAdsContentHashMap(adsContent.getAdFileSearchPath());
                                     //remove old data if download failed.
                                     mAdInforDatabase.deleteAdMaterialItem(adsContent.getAdsFileName());
                                     if(AdUtil.getPackageName().equals("com.ralsadex.vod") || "apk_startup".equals(mAdId)||mAdId.contains("ad_video")){
                                         DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mAdId+"adsInfoJson_new");
                                     }
                                 }
                             }

                         } else {
                             setAdInfoList(adsInfoList, adsContent);
                             SelfLog.show(TAG, "downLoad adsInfoList.size()===== " + adsInfoList.size());
                             setAdsContentHashMap(adsContent.getAdFileSearchPath(),adsContent);
                             SelfLog.show(TAG, "downLoad isSuccessful===== " + isSuccessful);
                             // For boot ids the old pvtpm rows are cleared and rebuilt after each
                             // successful item, but only when isBC is false.
                             if (isSuccessful == 112) {
                                 if("HUAN".equals(adsContent.getServerName())){
                                     AdUtil.saveAndUpdateAdMaterial(adsContent);
                                 }else{
                                     AdUtil.saveAndUpdateAdMaterialTCL(adsContent);
                                 }
                                 if (!isBC){
                                     deletePvtpmData(mAdId);
                                     setpvtpmData(adPvmList, adUploadInfoList, adsContent);
                                 }
                             } else {
                                 mAdInforDatabase.deleteAdMaterialItem(adsContent.getAdsFileName());
                             }
                         }
                    }
                }
                
                SelfLog.show(TAG, "mAdsContents.size()===== " + mAdsContents.size());
                SelfLog.show(TAG, "adPvmList.size()===== " + adPvmList.size());
                SelfLog.show(TAG, "adsInfoList.size()===== " + adsInfoList.size());
                SelfLog.show(TAG, "adUploadInfoList.size()===== " + adUploadInfoList.size());
                SelfLog.show(TAG, "state===== " + state);
                // Equal sizes mean no item was removed. setAdInfoList replaces entries by search
                // path, so the list can never hold more items than there are contents. Example:
                // two app contents both giving 112 make a list of two, which matches, and the code
                // becomes 0. If the first fails and the second succeeds, the list holds one, and
                // the listener gets 112.
                if (adsInfoList.size() == mAdsContents.size()) {
                    SelfLog.show(TAG, "loadCompleted~~~~~~~~~~~~~~~ ");
                    // Spot rows are what delayedExposure reads later. They are saved here for boot
                    // ids and for the vod and ad_video cases, never when isBC is true.
                    if ((!AdUtil.getAdType(mAdId).equalsIgnoreCase("app") || AdUtil.getPackageName().equals("com.ralsadex.vod") || mAdId.contains("ad_video")) && !isBC) {
                        mAdInforDatabase.addAdSpotInfor(mAdId, adUploadInfoList, adPvmList);
                    }

                    for(AdsContent content : mAdsContents){
                        mAdInforDatabase.addAdStartVideoSpotInfor(mAdId, content.getVideoStartAddress());
                        mAdInforDatabase.addAdEndVideoSpotInfor(mAdId, content.getVideoEndAddress());
                    }

                    SelfLog.show(TAG, "isSuccessfulxx =" + isSuccessful);
                    // 112 indicate material download succeed, 0 indicate succeed.
                    if (isSuccessful == 112) {
                        SelfLog.show(TAG, "convert status DOWNLOAD_SUCCESS to GET_AD_SUCCESS");
                        isSuccessful = 0;
                    }
                }else {
                    if(AdUtil.getPackageName().equals("com.ralsadex.vod") || "apk_startup".equals(mAdId)||mAdId.contains("ad_video")){
                        //remove old pv data for update
                        deletePvtpmData(mAdId);
                        DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mAdId+"adsInfoJson_new");
                    }
                    // A boot id skipped by the VIP or switch rules still saves its spot rows, so
                    // exposures of the old ad can be reported.
                    if (!downLoadFlag && !isBC && !AdUtil.getAdType(mAdId).equalsIgnoreCase("app")) {
                        mAdInforDatabase.addAdSpotInfor(mAdId, adUploadInfoList, adPvmList);
                    }
                    SelfLog.show(TAG, "loadError~~~~~~~~~~~~~~~ ");
                }
                checkNotify(isSuccessful, adsInfoList, isBC);
            } else {
                SelfLog.show(TAG, "loadError~~~~delete~~~~~~ " + adsInfoList.size()+ "  state=="+state);
                // An empty or missing content list reports 109, and notifyAdReceived then deletes
                // this id's materials and rows.
                checkNotify(109, adsInfoList, isBC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkNotify(102, null, isBC);
        }
    }
    
    /**
     * A content with an empty sign counts as correct without any check. Otherwise AdUtil.MD5Check
     * compares the file at the given path, using the size passed in.
     */
    private boolean MD5Check(int fileSize, String adMaterialPath , AdsContent adsContent) {
    	SelfLog.show(TAG, "-> enter MD5Check");
        boolean isMD5Right = true;
        if(!TextUtils.isEmpty(adsContent.getContentSign())){
            if (!AdUtil.MD5Check(fileSize, adsContent, adMaterialPath)) {
                isMD5Right = false;
            }
        }
        SelfLog.show(TAG,"isMD5Right ==  " + isMD5Right);
        return isMD5Right;
    }
    
    /**
     * judge the ad is date expiry or not
     */
    public boolean isExpiryRightTCL(AdsContent adsContent) {
        SelfLog.show(TAG, "getDateTime===" + AdUtil.getDateTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(AdUtil.getDateTime());
            Date date1 = dateFormat.parse(adsContent.getEndDate());
            if (date != null && date1 != null) {
                return date.before(date1);
            }
        } catch (ParseException e) {
            SelfLog.show(TAG, "isExpiryRightTCL e.toString() ===" + e.toString());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * judge the ad is date expiry or not
     */
    public boolean isExpiryRight(AdsContent adsContent) {
        String currentTime = AdsInformation.currentTime;
        String currentDate;
        if (TextUtils.isEmpty(currentTime)) {
            currentDate = AdUtil.getCurrDate();
        } else {
            currentDate = currentTime.substring(0, 10).trim();
        }
        if (TextUtils.isEmpty(currentTime)) {
            currentTime = AdUtil.getCurrTime();
        } else {
            currentTime = currentTime.substring(11).trim();
        }
        SelfLog.show(TAG, "currentDate===" + currentDate + "  currentTime====" + currentTime);
        if (adsContent.getAdExpiryDateList() != null && adsContent.getAdExpiryDateList().size() > 0) {
            for (int i = 0; i < adsContent.getAdExpiryDateList().size(); i ++) {
                // The bounds are inclusive and compared as strings, which orders correctly only
                // when both sides use the same zero-padded layout.
                if (currentDate.compareTo(adsContent.getAdExpiryDateList().get(i).getAdStartDate()) >= 0
                        && currentDate.compareTo(adsContent.getAdExpiryDateList().get(i).getAdEndDate()) <= 0) {
                    SelfLog.show(TAG, "if (currentDate in===");
                    if (adsContent.getAdExpiryDateList().get(i).getAdExpiryTimeList() != null &&
                        adsContent.getAdExpiryDateList().get(i).getAdExpiryTimeList().size() > 0 ) {
                        for (int j = 0; j < adsContent.getAdExpiryDateList().get(i).getAdExpiryTimeList().size(); j ++) {
                            if (currentTime.compareTo(adsContent.getAdExpiryDateList().get(i).getAdExpiryTimeList().get(j).getAdStartTime()) >= 0
                                && currentTime.compareTo(adsContent.getAdExpiryDateList().get(i).getAdExpiryTimeList().get(j).getAdEndTime()) <= 0) {
                                SelfLog.show(TAG, "if (currentTime in===");
                                return true;
                            }
                        }
                    } else {
                        SelfLog.show(TAG, "mAdExpiryTimeList else in===");
                        return true;
                    }
                }
            }
        } else {
            SelfLog.show(TAG, "mAdExpiryDateList else in===");
            return true;
        }
        return false;
    }
    /**
     * judge the ad is downloading or not
     */
    private boolean isFileDownloading(String filePath) {
        SelfLog.show(TAG, "isFileDownloading in filePath===" + filePath);
        boolean isDownloading = false;
        synchronized (mDownloadFileList) {
            if (mDownloadFileList != null && mDownloadFileList.size() > 0) {
                for (int i = 0; i < mDownloadFileList.size(); i ++) {
                    if (filePath.equals(mDownloadFileList.get(i))) {
                        isDownloading = true;
                        break;
                    }
                }
            }
        }
        SelfLog.show(TAG, "isFileDownloading out isDownloading===" + isDownloading);
        return isDownloading;
    }
    
    /**
     * Registers an output path before its download starts. removeListItem must be called on every
     * path that follows, or the path stays marked as downloading.
     */
    private void addListItem (String filePath) {
        synchronized (mDownloadFileList) {
            mDownloadFileList.add(filePath);
            SelfLog.show(TAG, "  add  mDownloadFileList .......  " + mDownloadFileList.size());
        }
    }
    
    /**
     * Removes one occurrence of the path. When the same path was added twice, one copy stays in
     * the list.
     */
    private void removeListItem (String filePath) {
        synchronized (mDownloadFileList) {
            mDownloadFileList.remove(filePath);
            SelfLog.show(TAG, "  remove  mDownloadFileList .......  " + mDownloadFileList.size());
        }
    }
    
    /**
     * Removes one material from memory and the database. Every ad id that refers to the material
     * has its map entry removed, under the key save dir + "/" + id + "---" + name. For example,
     * dir "/s", id "a" and name "m" give "/s/a---m". The material's database rows are deleted
     * after that.
     */
    private void updateData(String adMaterialName , boolean isBC) {
        ArrayList<String> dateBaseInfoList = mAdInforDatabase.getAdIDListByAdMaterial(adMaterialName);
        if (dateBaseInfoList != null && dateBaseInfoList.size() > 0) {
            for (int i = 0 ; i < dateBaseInfoList.size(); i ++) {
                String searchFilePath = AdUtil.getAdSaveFath(isBC) + "/" + dateBaseInfoList.get(i) + "---" + adMaterialName;
                SelfLog.show(TAG, "searchFilePath---" + searchFilePath);
                removeAdsContentHashMap(searchFilePath);
            }
        }
        mAdInforDatabase.deleteAdMaterialItem(adMaterialName);
    }

    /**
     * download ad material
     */
    public int downLoadAdMaterial(AdsContent adsContent, boolean isBC) {
        int isAllSuccessful = 117;
        boolean isExpiryRight = false;
        if("HUAN".equals(adsContent.getServerName())){
            isExpiryRight = isExpiryRight(adsContent);
        }else{
            isExpiryRight = isExpiryRightTCL(adsContent);
        }
        SelfLog.show(TAG, "isExpiryRight---"+isExpiryRight);

        // When the cache already holds a matching, MD5-correct file, no network is used. A file
        // whose MD5 is wrong is deleted and downloaded again below.
        if (AdUtil.isCacheFileHasNewFile(adsContent, isBC)) {
            //have already downloaded, completed
            File file = new File(adsContent.getAdFileOutputPath());
            if (file.exists() && file.length() > 0) {
                // Sets the shared fileSize field, which MD5Check reads as the expected size.
                fileSize = (int) file.length();
                if (MD5Check(fileSize, adsContent.getAdFileOutputPath(), adsContent)) {
                    //Having same file.
                    if (isExpiryRight || !AdUtil.getAdType(mAdId).equalsIgnoreCase("app")) {
                        adsContent.setMD5State(true);
                        isAllSuccessful =  112;
                    } else {
                        isAllSuccessful = 117;
                    }
                    return isAllSuccessful;
                }else{
                    //MD5 error,try again
                    AdUtil.deleteOneFile(adsContent.getAdFileOutputPath());
                }
            }
        }

        //check available space
        boolean isMemoryAvailable = MemThreshold.isDataspaceEnough(AdUtil.getContext(), 83886080L);
        SelfLog.show(TAG,"isMemoryAvailable---" + isMemoryAvailable);
        if (!isMemoryAvailable ) {
            isAllSuccessful = 115;
            return isAllSuccessful;
        }else if(adsContent.getAdType().equalsIgnoreCase("V") && AdUtil.getPackageName().equals("com.ralsadex.vod")){
        }

        // Once the cache holds 10 or more files, every file in the save dir that AdUtil says is
        // out of date is removed from the map, the database and disk. The date rule is chosen by
        // the server name of the current content and applied to every file. A failure on one file
        // is logged and the loop goes on.
        if (AdUtil.cacheFileNumber() >= 10) {
            String filePath = AdUtil.getAdSaveFath(isBC);
            SelfLog.show(TAG,"filePath---" + filePath);
            File fileParent = new File(filePath);
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            File[] files = fileParent.listFiles();
            if (null != files && files.length > 0) {
                for (File file : files) {
                    boolean isOutDate = "HUAN".equals(adsContent.getServerName()) ? AdUtil.isOutDate(file.getName()) : AdUtil.isOutDateTCL(file.getName());
                    if (isOutDate) {
                        try {
                            updateData(file.getName(), isBC);//delete outdate materials data
                            AdUtil.deleteOneFile(file.getAbsolutePath());
                            AdUtil.removeAdMaterial(file.getName());
                        } catch (Exception e) {
                            SelfLog.show(TAG,"delete outdate file Exception---");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        SelfLog.show(TAG,"mAdFileOutputPath---" + adsContent.getAdFileOutputPath());
        boolean isDownloading = isFileDownloading(adsContent.getAdFileOutputPath());

        SelfLog.show(TAG,"isDownloading---" + isDownloading);
        // A concurrent download of the same path counts as success without waiting, and the path
        // is not registered again.
        if (isDownloading) {
            //this file is downloading , return
            isAllSuccessful = 112;
            return isAllSuccessful;
        } else {
            addListItem(adsContent.getAdFileOutputPath());
        }

        // The current millis make the temp name unique, so two runs never share a partial file.
        // The real output path only appears through the rename after the MD5 check.
        String tmpFilePath = adsContent.getAdFileOutputPath() + "-" + System.currentTimeMillis() + ".temp";
        SelfLog.show(TAG, "-> tempFilePath : " + tmpFilePath);
        File tempFile = new File(tmpFilePath);
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isExpiryRight || !AdUtil.getAdType(mAdId).equalsIgnoreCase("app")) {
            uploadDownloadRequestInfo("start");

            isAllSuccessful = 0;
            // Up to three tries, stopping at the first 112. After three failures the code of the
            // last try is kept.
            for (int i = 0; i < 3; i++) {
                int status = downloadFile(adsContent, tmpFilePath);
                SelfLog.show(TAG, "downLoad isSuccessful===== " + status);
                if (status == 112) {
                    isAllSuccessful = 112;
                    break;
                }else{
                    isAllSuccessful = status;//failed
                }
            }

            if (isAllSuccessful == 112) {
                SelfLog.show(TAG,"    down over  fileSize .......  " + fileSize);
                // fileSize now holds the byte count that downloadFile just wrote, so the MD5 check
                // is made against this download.
                boolean md5Right = MD5Check(fileSize, tmpFilePath, adsContent);
                SelfLog.show(TAG,"    down over  isMd5Right .......  " + md5Right);
                SelfLog.show(TAG,"tempFilePath---" + tmpFilePath);
                File file = new File(tmpFilePath);
                if (!md5Right) {
                    //delete file
                    AdUtil.deleteOneFile(tmpFilePath);
                    //remove old data
                    AdUtil.deleteDatabase(mAdId,true);
                    isAllSuccessful = 113;
                } else {
                    if (file.exists()) {
                        adsContent.setMD5State(true);
                        // Moves the checked temp file onto the output path, where
                        // isCacheFileHasNewFile and the players look for it.
                        file.renameTo(new File(adsContent.getAdFileOutputPath()));
                    } else {
                        //remove old data
                        AdUtil.deleteDatabase(mAdId,true);
                        isAllSuccessful = 113;
                    }
                }
            }else{
                AdUtil.deleteOneFile(tmpFilePath);
                //remove old data
                AdUtil.deleteDatabase(mAdId,true);
            }
            // The finish report is sent whether the download succeeded or not, so every start is
            // paired with a finish.
            uploadDownloadRequestInfo("finish");
        } else {
            isAllSuccessful = 117;
        }

        SelfLog.show(TAG, " isAllSuccessful .......  " + isAllSuccessful);
        // Every path that reaches this line was registered by addListItem above, so the
        // in-progress list stays balanced.
        removeListItem(adsContent.getAdFileOutputPath());
        return isAllSuccessful;
    }

    /**
     * Streams the material URL into the temp file with the shared OkHttp client. It returns 112
     * after a full read, 114 on a non-success response, a missing body or any exception, and 110
     * on OutOfMemoryError. The byte count goes to the fileSize field only on success, so a failed
     * try leaves the previous value.
     */
    private int downloadFile(AdsContent adsContent, String tmpFilePath) {
        // an unsuccessful response or a missing body is reported as a failure
        int ret = 112;
        try {
            SelfLog.show(TAG,"downloadFile tempFilePath---" + tmpFilePath);

            // try-with-resources closes the response and both streams, even when the copy throws.
            try (Response response = NetUtils.getClient().newCall(new Request.Builder().url(adsContent.getAdMaterialUrl()).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(tmpFilePath)){
                        byte[] buf = new byte[1024];
                        int len;
                        int fileSize = 0;
                        // The loop stops at end of stream, when read returns -1. With a byte array
                        // of length 1024, read never returns 0.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                            fileSize += len;
                        }
                        this.fileSize = fileSize;
                    }
                } else {
                    ret = 114;
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            ret = 110;
            SelfLog.showError(TAG, "DownBigPosterThread OutOfMemoryError ~~~~~~~~~~~~");
        } catch (Exception e) {
            ret = 114;
            SelfLog.showError(TAG, "Exception --------- " + e.getMessage() + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * advert information object
     */
    private void setAdInfoList(ArrayList<AdsInfo> mAdsInfoList, AdsContent adsContent) {
        AdsInfo adsInfo = new AdsInfo();
        adsInfo.mAdId = mAdId;
        adsInfo.mAdMaterialId = adsContent.getAdMaterialId();
        adsInfo.mAdWidth = adsContent.getAdWidth();
        adsInfo.mAdHeight = adsContent.getAdHeight();
        adsInfo.mAdTitle = adsContent.getAdTitle();
        adsInfo.mAdType = adsContent.getAdType();
        adsInfo.mAdMaterialUrl = adsContent.getAdMaterialUrl();
        adsInfo.mAdText = adsContent.getAdText();
        adsInfo.mAdShowTime = adsContent.getAdShowTime();
        adsInfo.mAdShowInterval = adsContent.getAdShowInterval();
        adsInfo.mAdExposureModel = adsContent.getAdExposureModel();
        adsInfo.mAdFileOutputPath = adsContent.getAdFileOutputPath();
        adsInfo.isMD5ok = adsContent.getMD5State();
        adsInfo.extInt1 = mAdsInformation.getmCycleRate();
        adsInfo.extString1 = adsContent.getAdFileSearchPath();
        if("HUAN".equals(adsContent.getServerName())){
            adsInfo.adMd5 = adsContent.getAdMD5();
        }else{
            adsInfo.adMd5 = adsContent.getContentSign();
        }
        adsInfo.downedFileMD5 = adsContent.getDownedFileMD5();
        adsInfo.serverName = adsContent.getServerName();
        adsInfo.isQRCodeDynamic = adsContent.isQRCodeDynamic;
        adsInfo.isPay = adsContent.isPay;
        adsInfo.dynamicQRCode = adsContent.getDynamicQRCode();
        adsInfo.nextRequestTime = adsContent.getNextRequestTime();
        adsInfo.endDate = adsContent.getEndDate();
        adsInfo.mTimestamp = mAdsInformation.getmTimestamp();
        adsInfo.mAdsRecode = mAdsInformation.getAdsRecode();
        adsInfo.mAdsRecodeDec = mAdsInformation.getAdsRecodeDec();
        adsInfo.mediaId = adsContent.getMediaId();
        adsInfo.locationId = adsContent.getLocationId();
        adsInfo.planId = adsContent.getPlanId();
        adsInfo.adInfoId = adsContent.getAdInfoId();
        adsInfo.ideaContentId = adsContent.getIdeaContentId();
        adsInfo.ua = mAdsInformation.getmHuanUa();
        adsInfo.tm = adsContent.getmAdTm();
        adsInfo.requestStatus = "finish";
        adsInfo.uadid = mAdsInformation.getUadid();
        adsInfo.requestInfo = mAdsInformation.getRequestInfo();
        adsInfo.displayTime = mAdsInformation.displayTime;
        adsInfo.skipTime = mAdsInformation.skipTime;
        adsInfo.exVideoUrl = mAdsInformation.exVideoUrl;
        adsInfo.exVideoSign = mAdsInformation.exVideoSign;
        adsInfo.exVideoFrame = mAdsInformation.exVideoFrame;
        adsInfo.exImageUrl = mAdsInformation.exImageUrl;
        adsInfo.exImageSign = mAdsInformation.exImageSign;
        adsInfo.exTitle = mAdsInformation.exTitle;
        adsInfo.exCopyWriting = mAdsInformation.exCopyWriting;
        adsInfo.exThumbnailUrl = mAdsInformation.exThumbnailUrl;
        adsInfo.exThumbnailSign = mAdsInformation.exThumbnailSign;
        adsInfo.effect = mAdsInformation.effect;
        adsInfo.position = mAdsInformation.position;
        adsInfo.showType = mAdsInformation.showType;
        adsInfo.dspType = mAdsInformation.dspType;
        adsInfo.actionType = mAdsInformation.actionType;
        adsInfo.actionUrl = mAdsInformation.actionUrl;
        adsInfo.defaultActionUrl = mAdsInformation.defaultActionUrl;
        adsInfo.mLdp = adsContent.getLdp();
        adsInfo.mDefaultLdp = adsContent.getDefaultLdp();
        adsInfo.mClickm = adsContent.getAdClickm();
        adsInfo.mClicktpmList = adsContent.getAdClickTpmList();
        adsInfo.mClicktpm = adsContent.getAdClicktpm();
        adsInfo.mClickpaAdUploadInfo = adsContent.getmAdClickpaAdUploadInfo();
        adsInfo.mClickpbAdUploadInfoList = adsContent.getmAdClickbList();
        adsInfo.ClickEventBean = adsContent.getClickEventBean();
        //add for video
        if(mAdId.contains("ad_video")){
            String fifteenDuration = "5";
            String thirtyDuration = "5";
            String startPbAd = "15";
            if(!TextUtils.isEmpty(mAdAccessInfo.getFifteenDuration())){
                fifteenDuration = mAdAccessInfo.getFifteenDuration();
            }
            if(!TextUtils.isEmpty(mAdAccessInfo.getThirtyDuration())){
                thirtyDuration = mAdAccessInfo.getThirtyDuration();
            }
            if(!TextUtils.isEmpty(mAdAccessInfo.getStartPbAd())){
                startPbAd = mAdAccessInfo.getStartPbAd();
            }
            JSONObject jsonString = new JSONObject();
            try {
                jsonString.put("fifteenDuration",fifteenDuration);
                jsonString.put("thirtyDuration",thirtyDuration);
                jsonString.put("startPbAd",startPbAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SelfLog.show(TAG,"setAdInfoList() jsonString.toString()==" + jsonString.toString());
            adsInfo.extString2 = jsonString.toString();
        }
        if (mAdsInfoList != null) {
        	SelfLog.show(TAG,"setAdInfoList() mAdsInfoList.size()==" + mAdsInfoList.size() + " adsInfo.extString1==" + adsInfo.extString1);
        	for (Iterator<AdsInfo> iter = mAdsInfoList.iterator(); iter.hasNext();) {
        		AdsInfo adsInfo2 = iter.next();
        		if (adsInfo2 != null) {
        			SelfLog.show(TAG,"setAdInfoList() adsInfoList.iterator() next.extString1==" + adsInfo2.extString1);
        			if(TextUtils.equals(adsInfo2.extString1, adsContent.getAdFileSearchPath())){
        				iter.remove();
        			}
        		}
        	}
        	mAdsInfoList.add(adsInfo);
        	SelfLog.show(TAG,"setAdInfoList() out mAdsInfoList.size()==" + mAdsInfoList.size());
        }
    }

    /**
     * Removes every entry whose extString1 equals the path. An empty or null path removes nothing.
     */
    private void removeAdInfoList(ArrayList<AdsInfo> mAdsInfoList, String adFileSearchPath) {
        if (mAdsInfoList != null && mAdsInfoList.size() > 0) {
            for (Iterator<AdsInfo> iter = mAdsInfoList.iterator(); iter.hasNext();) {
                AdsInfo adsInfoItem = iter.next();
                if (!TextUtils.isEmpty(adFileSearchPath) && TextUtils.equals(adFileSearchPath, adsInfoItem.extString1)) {
                    SelfLog.show(TAG,"removeAdInfoList() AdsInfo.extString1== " + adsInfoItem.extString1);
                    iter.remove();
                }
            }
        }
    }

    /**
     * set pvtpm data
     */
    private void setpvtpmData(ArrayList<String> adPvmList, ArrayList<AdUploadInfo> adUploadInfoList, AdsContent adsContent) {
        if (!AdUtil.getAdType(mAdId).equalsIgnoreCase("app") || AdUtil.getPackageName().equals("com.ralsadex.vod") || "apk_startup".equals(mAdId) || mAdId.contains("ad_video")) {
            if (!TextUtils.isEmpty(adsContent.getAdPvm())) {
                adPvmList.add(adsContent.getAdPvm());
                SelfLog.show(TAG, "adPvmList===== " + adPvmList.size());
                SelfLog.show(TAG, "adsContent.getAdPvtpmList().size()===== " + adsContent.getAdPvtpmList().size());
                mAdInforDatabase.deleteBootPvtpmItem(adsContent.getAdPvm());
                for (int pvtpmIndex = 0; pvtpmIndex < adsContent.getAdPvtpmList().size(); pvtpmIndex ++) {
                    SelfLog.show(TAG, "WaittingTask pvtpmIndex===== " + pvtpmIndex);
                    mAdInforDatabase.addAdSpotPvtpmInfor(adsContent.getAdPvm(), adsContent.getAdPvtpmList().get(pvtpmIndex).getAdPvtpm(), "", "");
                }
            } else if (adsContent.getmAdPvpaAdUploadInfo() != null) {
                adUploadInfoList.add(adsContent.getmAdPvpaAdUploadInfo());
                SelfLog.show(TAG, "adUploadInfoList===== " + adUploadInfoList.size());
                SelfLog.show(TAG, "adsContent.getmAdPvpbList().size()===== " + adsContent.getmAdPvpbList().size());
                mAdInforDatabase.deleteBootPvtpmItem(adsContent.getmAdPvpaAdUploadInfo().getmUrl());
                for (int pvtpmIndex = 0; pvtpmIndex < adsContent.getmAdPvpbList().size(); pvtpmIndex ++) {
                    SelfLog.show(TAG, "WaittingTask pvtpmIndex===== " + pvtpmIndex);
                    mAdInforDatabase.addAdSpotPvtpmInfor(adsContent.getmAdPvpaAdUploadInfo().getmUrl(),
                            adsContent.getmAdPvpbList().get(pvtpmIndex).getmUrl(),
                            adsContent.getmAdPvpbList().get(pvtpmIndex).getmCookie(),
                            adsContent.getmAdPvpbList().get(pvtpmIndex).getmUA());
                }
            }
        } else {
        	SelfLog.show(TAG, "unknow adcontent type");
        }
    }

    /**
     * For each spot row of this id, deletes the pvtpm child rows under that row's URL, then clears
     * the start-video and end-video rows when any exist. The spot rows themselves are not deleted
     * here.
     */
    private void deletePvtpmData(String adId ){
        //start pvtpm data clear.
        ArrayList<AdInforDatabase.AdDatabaseInfo> aDatabaseInfoList = mAdInforDatabase.getAdSpotInfoList(adId);
        if (aDatabaseInfoList != null && aDatabaseInfoList.size() > 0) {
            for (int i = 0; i < aDatabaseInfoList.size(); i++) {
                String adPvm = aDatabaseInfoList.get(i).mUrl;
                SelfLog.show(TAG, "adPvm  ~~~~~~~ " + adPvm);
                if (!TextUtils.isEmpty(adPvm)) {
                    mAdInforDatabase.deleteBootPvtpmItem(adPvm);
                }
            }
        }
        //delete start video pvd data
        List<String> startVideos = mAdInforDatabase.getAdStartVideoSpotInfoList(adId);
        if(startVideos != null && startVideos.size() > 0){
            mAdInforDatabase.deleteStartVideoSpotPvmItem(adId);
        }
        //delete end video pvd data
        List<String> endVideos = mAdInforDatabase.getAdEndVideoSpotInfoList(adId);
        if(endVideos != null && endVideos.size() > 0){
            mAdInforDatabase.deleteEndVideoSpotPvmItem(adId);
        }
        //end pvtpm data clear.

    }


    /**
     * Puts or replaces the content under its search path. Null path or content does nothing. For
     * non-app ids the exposure entities are also saved as JSON under "exposure-data-" plus the id,
     * so that the data can be read later. An empty entity list leaves any earlier JSON in place,
     * and deleteBootAd removes this key for two of the boot ids.
     */
    private void setAdsContentHashMap(String path, AdsContent adContent) {
        SelfLog.show(TAG, "setAdsContentHashMap~~~~~~~~~~~~~~ ");
        SelfLog.show(TAG, "path === " + path);
        SelfLog.show(TAG, "adContent === " + adContent);
        if (path != null && adContent != null) {
            if (mAdsContentHashMap != null) {
                if (mAdsContentHashMap.size() > 0) {
                    SelfLog.show(TAG, "mAdsContentHashMap.size()~~ " + mAdsContentHashMap.size());
                    if (mAdsContentHashMap.get(path) != null) {
                        mAdsContentHashMap.remove(path);
                    }
                }
                mAdsContentHashMap.put(path, adContent);
                SelfLog.show(TAG, "mAdsContentHashMap.size()~~~~ " + mAdsContentHashMap.size());

                // gather the exposure pvs and save it for bootstatus get.
                if (!AdUtil.getAdType(mAdId).equalsIgnoreCase("app")) { // not app, then save as boot status.
                    List<AdExposureEntity> exposures = getExposureEntities(adContent);
                    SelfLog.show(TAG, "exposure entities -> " + exposures);
                    if (!exposures.isEmpty()) {
                        Gson gson = new Gson();
                        String exposuresJson = gson.toJson(exposures); // save it as json.
                        SelfLog.show(TAG, "save exposure json -> " + exposuresJson);
                        DataStorage.getInstance(AdUtil.getContext()).putString("exposure-data-" + mAdId, exposuresJson);
                    }
                }
            }
        }
    }


    /**
     * get exposure pvs by ad info content.
     * @param adsContent    The ad info content.
     * @return    The exposure urls.
     */
    private List<AdExposureEntity> getExposureEntities(AdsContent adsContent) {
        SelfLog.show(TAG, "getExposureUrls ~~~");
        // Builds the list in two groups. First, one entry comes from the pvm URL (through the
        // plugin) or else from the pvpa record. Then come the third-party entries from the pvtpm
        // list or else from the pvpb list. Example: a content with a pvm and two pvtpm items gives
        // three entities, and only the last two are marked thirdServer.
        List<AdExposureEntity> exposureEntities = new ArrayList<>(); // create an exposure urls list for return result.

        String rawExposureUrl = adsContent.getAdPvm(); // the raw exposure url, this will use by huan server.
        SelfLog.show(TAG, "pvm -> " + rawExposureUrl);
        if (!TextUtils.isEmpty(rawExposureUrl)) {
            // Passes 1 as the show count, so real-time exposure always reports a single display,
            // while delayedExposure passes the stored count.
            String url = mAdPlugin.getUploadUrl(rawExposureUrl, 1); // get parsed url for uploading.
            SelfLog.show(TAG, "url -> " + url);
            boolean sendCookie = mAdPlugin instanceof RawHuanAdPlugin; // the raw huan plugin sends its cookie
            SelfLog.show(TAG, "sendCookie -> " + sendCookie);

            AdExposureEntity entity = new AdExposureEntity();
            entity.url = url;
            entity.sendCookie = sendCookie;
            exposureEntities.add(entity);
        } else { // try to get pvpa url, this will use by third server.

            AdUploadInfo adUploadInfo = adsContent.getmAdPvpaAdUploadInfo();
            if (adUploadInfo != null) {
                String url = adUploadInfo.getmUrl();
                SelfLog.show(TAG, "url -> " + url);
                if (!TextUtils.isEmpty(url)) {
                    AdExposureEntity entity = new AdExposureEntity();
                    entity.url = url;
                    entity.cookie = adUploadInfo.getmCookie();
                    entity.ua = adUploadInfo.getmUA();
                    exposureEntities.add(entity);
                }
            } else {
                SelfLog.show(TAG, "info is null");
            }
        }

        // try to get pvm's tpm urls.
        ArrayList<AdSpotPvtpm> tpms = adsContent.getAdPvtpmList();
        SelfLog.show(TAG, "tpm -> " + tpms);

        if (tpms != null && !tpms.isEmpty()) {
            for (AdSpotPvtpm tpm : tpms) {
                // pvtpm entries take the cookie from the plugin and the UA from the parsed
                // response, not from the entry, and entries with a null URL are skipped.
                if (tpm != null && tpm.getAdPvtpm() != null) {
                    String url = mAdPlugin.getUploadUrl(tpm.getAdPvtpm(), 1); // get parsed url for uploading.
                    SelfLog.show(TAG, "url -> " + url);

                    AdExposureEntity entity = new AdExposureEntity();
                    entity.url = url;
                    entity.cookie = mAdPlugin.getCookie();
                    entity.ua = mAdsInformation.getmHuanUa();
                    entity.thirdServer = true;
                    exposureEntities.add(entity);
                }
            }
        } else { // try to get pvpb urls.
            ArrayList<AdUploadInfo> pbs = adsContent.getmAdPvpbList();
            SelfLog.show(TAG, "pb -> " + pbs);
            if (pbs != null && !pbs.isEmpty()) {
                for (AdUploadInfo upload : pbs) {
                    String url = upload.getmUrl();
                    SelfLog.show(TAG, "url -> " + url);
                    if (!TextUtils.isEmpty(url)) {
                        AdExposureEntity entity = new AdExposureEntity();
                        entity.url = url;
                        entity.cookie = mAdPlugin.getCookie();
                        entity.ua = upload.getmUA();
                        entity.thirdServer = true;
                        exposureEntities.add(entity);
                    }
                }
            }
        }

        return exposureEntities;
    }

    /**
     * Removes the entry only when the key is not empty and is present in the map.
     */
    private void removeAdsContentHashMap(String key) {
        SelfLog.show(TAG, "removeAdsContentHashMap~~~~in~~~~~~~~~~ ");
        if (!TextUtils.isEmpty(key)) {
            if (mAdsContentHashMap != null && mAdsContentHashMap.size() > 0) {
                SelfLog.show(TAG, "mAdsContentHashMap.size()~~ " + mAdsContentHashMap.size());
                if (mAdsContentHashMap.get(key) != null) {
                    mAdsContentHashMap.remove(key);
                }
            }
        }
        SelfLog.show(TAG, "removeAdsContentHashMap~~~out~~~~~~~~~~~ " + mAdsContentHashMap.size());

    }

    /**
     * notify received result
     */
    public final synchronized void notifyAdReceived(int requestState, ArrayList<AdsInfo> adsInfo, boolean isBC) {
    	if (requestState == 104 || requestState == 120) {
            state = 4;
        } else {
            state = 1;
        }
        SelfLog.show(TAG, "notifyAdReceived() state~~~ "+ state+"   requestState = " + requestState);
        if (requestState == 109 || requestState == 122) {
            AdUtil.deleteAdMaterial(mAdId, null, isBC, false);
            ArrayList<String> materialList = mAdInforDatabase.getAdMaterialList(mAdId);
            if (materialList != null && materialList.size() > 0) {
                for (int i = 0 ; i < materialList.size() ; i ++) {
                    String searchFilePath = AdUtil.getAdSaveFath(isBC) + "/" + mAdId + "---" + materialList.get(i);
                    removeAdsContentHashMap(searchFilePath);
                    SelfLog.show(TAG, "mAdsContentHashMap.size()-- " + mAdsContentHashMap.size());
                }
            }
            mAdInforDatabase.deleteAdMaterialItemByAdid(mAdId);
            if("apk_startup".equals(mAdId)){
                DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mAdId+"adsInfoJson_new");
            }
        }
        if (mAdLoadListener != null) {
            SelfLog.show(TAG, "notifyAdReceived() result~~~ ");
            synchronized (mAdLoadListener) {
                mAdLoadListener.loadCompleted(mAdId, requestState, adsInfo);
            }
        }
    }
    /**
     * Displays counted since the last upload. It goes up on every uploadPV call, is zeroed after
     * an upload, and for the three boot ids is loaded from and saved to the database so that
     * offline displays are kept.
     */
    int adShowTimes = 0;
    /**
     * Byte size shared by the cache check, downloadFile and the MD5 check of the same instance. It
     * holds the size of the last file handled.
     */
    int fileSize = 0;
    /**
     * upload pv log
     * @param adsInfo
     */
    public synchronized void uploadPV(AdsInfo adsInfo, boolean isBC) {
        SelfLog.show(TAG, "uploadPVLog(AdsInfo adsInfo)**************");
        try {
            if (!isBC) {
                if (adsInfo.mAdId.equalsIgnoreCase("kaiji")
                        || adsInfo.mAdId.equalsIgnoreCase("str-kaiji")
                        || adsInfo.mAdId.equalsIgnoreCase("guanji")) {
                    adShowTimes = mAdInforDatabase.getAdExposureTimes(adsInfo.mAdId);
                }
            }
            SelfLog.show(TAG, "boot adShowTimes = " + adShowTimes);
            if (AdUtil.isNetworkAvailable()) {
                // The count is raised in both branches, so a display made while offline is still
                // counted for the next upload.
                adShowTimes++;
                if (mAdsContentHashMap != null && mAdsContentHashMap.size() > 0) {
                    SelfLog.show(TAG, "mAdsContentHashMap.size()==" + mAdsContentHashMap.size());
                    realTimeExposure(adsInfo);
                } else {
                    delayedExposure(isBC, adsInfo);
                }
            }else {
                adShowTimes ++;
                SelfLog.show(TAG,"no net****");
            }
            SelfLog.show(TAG,"adShowTimes ~~~~~~~~~ "+adShowTimes);
            if (!isBC) {
                if (adsInfo.mAdId.equalsIgnoreCase("kaiji")
                        || adsInfo.mAdId.equalsIgnoreCase("str-kaiji")
                        || adsInfo.mAdId.equalsIgnoreCase("guanji")) {
                    mAdInforDatabase.addAdExposure(adsInfo.mAdId, adShowTimes);
                }
            }
        } catch (Exception e) {
        	SelfLog.show(TAG, "e  ==" + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Uploads every exposure entity of the content stored under the ad's search path, then zeroes
     * the count. When the content is not in the map, the vod package and "ad_video" ids fall back
     * to the stored spot rows, and other ids upload nothing.
     */
    private void realTimeExposure(AdsInfo adsInfo) {
        try{
            SelfLog.show(TAG," realTimeExposure ");
            AdsContent adsContent = mAdsContentHashMap.get(adsInfo.extString1);

            SelfLog.show(TAG, "mAdsContentHashMap.get(adsInfo.extString1)= "+ adsContent);
            if (adsContent != null) {
                List<AdExposureEntity> exposures = getExposureEntities(adsContent); // gather the pv urls.
                SelfLog.show(TAG, "exposure entities -> " + exposures);
                for (AdExposureEntity pvInfo : exposures) { // upload every url by iterator.
                    SelfLog.show(TAG, "upload pv");
                    mAdPlugin.uploadPV(pvInfo.url, pvInfo.cookie, pvInfo.ua, pvInfo.sendCookie, pvInfo.thirdServer, pvListener);
                }
                adShowTimes = 0;
            } else if (AdUtil.getPackageName().equals("com.ralsadex.vod") || mAdId.contains("ad_video")) {
                delayedExposure(false, adsInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads exposures from the database rows saved by downLoad and setpvtpmData, passing
     * adShowTimes so that the plugin can report several displays at once. It runs only when isBC
     * is false and only for the three boot ids, the vod package or "ad_video". The count is reset
     * only when spot rows exist, so with none the displays stay counted.
     */
    private void delayedExposure(boolean isBC, AdsInfo adsInfo) {
        try{
            if (!isBC && (adsInfo.mAdId.equalsIgnoreCase("kaiji")
                    || adsInfo.mAdId.equalsIgnoreCase("str-kaiji")
                    || adsInfo.mAdId.equalsIgnoreCase("guanji")
                    || AdUtil.getPackageName().equals("com.ralsadex.vod")
                    || mAdId.contains("ad_video"))) {
                ArrayList<AdInforDatabase.AdDatabaseInfo> aDatabaseInfoList = mAdInforDatabase.getAdSpotInfoList(adsInfo.mAdId);
                if (aDatabaseInfoList != null && aDatabaseInfoList.size() > 0) {
                    for (int i = 0; i < aDatabaseInfoList.size(); i ++) {
                        String adPvm = aDatabaseInfoList.get(i).mUrl;
                        String cookie = aDatabaseInfoList.get(i).mCookie;
                        String ua = aDatabaseInfoList.get(i).mUA;
                        SelfLog.show(TAG, "adPvm  ~~~~~~~ " + adPvm);
                        if (!TextUtils.isEmpty(adPvm)) {
                            boolean sendCookie = false;
                            // an empty cookie with the raw huan plugin sends the plugin's own cookie.
                            if (TextUtils.isEmpty(cookie) && mAdPlugin instanceof RawHuanAdPlugin) {
                                ua = mAdsInformation.getmHuanUa();
                                sendCookie = true;
                            }
                            SelfLog.show(TAG,"delayedExposure sendcookie  ~~~~~~~ "+sendCookie+"   ua == "+ua);
                            mAdPlugin.uploadPV(mAdPlugin.getUploadUrl(adPvm, adShowTimes), cookie, ua, sendCookie, false, pvListener);
                            ArrayList<AdInforDatabase.AdDatabaseInfo> adSpotPvtpmInfoList = mAdInforDatabase.getAdBootSpotPvtpmInfoList(adPvm);
                            if (adSpotPvtpmInfoList != null && adSpotPvtpmInfoList.size() > 0) {
                                for (int j = 0; j < adSpotPvtpmInfoList.size(); j ++) {
                                    String adPvtpm = adSpotPvtpmInfoList.get(j).mUrl;
                                    cookie = adSpotPvtpmInfoList.get(j).mCookie;
                                    ua = adSpotPvtpmInfoList.get(j).mUA;
                                    SelfLog.show(TAG, "adPvtpm  ~~~~~~~ " + adPvtpm);
                                    // The raw plugin always uses the response's UA for child rows,
                                    // whatever UA was stored.
                                    if (mAdPlugin instanceof RawHuanAdPlugin) {
                                        ua = mAdsInformation.getmHuanUa();
                                    }
                                    SelfLog.show(TAG, "adPvtpmua  ~~~~~~~ " + ua);
                                    if (!TextUtils.isEmpty(adPvtpm)) {
                                        mAdPlugin.uploadPV(mAdPlugin.getUploadUrl(adPvtpm, adShowTimes), cookie, ua, false, true, pvListener);
                                    }
                                }
                            }
                        }
                    }
                    adShowTimes = 0;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the start-video exposure URLs stored for the ad's id. Each URL goes through the plugin
     * with a show count of 0. Errors are logged and the remaining URLs are skipped.
     */
    public void startVideoExposure(AdsInfo adsInfo){
        try{
            List<String> pvms = mAdInforDatabase.getAdStartVideoSpotInfoList(adsInfo.mAdId);
            if (pvms != null && pvms.size() > 0) {
                for (int i = 0; i < pvms.size(); i ++) {
                    String url = pvms.get(i);
                    SelfLog.show(TAG, "startVideoExposure adPvm  ~~~~~~~ " + url);
                    if (!TextUtils.isEmpty(url)) {
                        url = mAdPlugin.getUploadUrl(url, 0);
                        mAdPlugin.startVideoExposure(url, pvListener);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as startVideoExposure, but for the end-video URLs stored for the ad's id.
     */
    public void endVideoExposure(AdsInfo adsInfo){
        try{
            List<String> pvms = mAdInforDatabase.getAdEndVideoSpotInfoList(adsInfo.mAdId);
            if (pvms != null && pvms.size() > 0) {
                for (int i = 0; i < pvms.size(); i ++) {
                    String url = pvms.get(i);
                    SelfLog.show(TAG, "getAdEndVideoSpotInfoList adPvm  ~~~~~~~ " + url);
                    if (!TextUtils.isEmpty(url)) {
                        url = mAdPlugin.getUploadUrl(url, 0);
                        mAdPlugin.endVideoExposure(url, pvListener);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the click action of the content stored under the ad's search path. Nothing happens when
     * the content is missing or has no landing page. The click event class is chosen by the
     * content's server name, and its run method is called on the caller's thread.
     */
    public void performClick(Context context, AdsInfo adsInfo) {
        SelfLog.show(TAG, "performClick in~~~~~~~~ ");
        SelfLog.show(TAG, "performClick in="+mAdsContentHashMap);
        if (mAdsContentHashMap != null && mAdsContentHashMap.size() > 0
                && mAdsContentHashMap.get(adsInfo.extString1) != null) {
            SelfLog.show(TAG, "performClick in mAdsContentHashMap.get(adsInfo.extString1) =" +mAdsContentHashMap.get(adsInfo.extString1));
            if (!TextUtils.isEmpty(mAdsContentHashMap.get(adsInfo.extString1).getLdp())) {
                ClickEvent clickEvent = null;
                if ("HUAN".equals(mAdsContentHashMap.get(adsInfo.extString1).getServerName())) {
                    clickEvent = new HuanClickEvent(context,  mAdsContentHashMap.get(adsInfo.extString1), mAdPlugin, mAdsInformation.getmHuanUa());
                } else {
                    clickEvent = new TCLClickEvent(context,  mAdsContentHashMap.get(adsInfo.extString1), mAdPlugin, mAdsInformation.getmHuanUa());
                }
                SelfLog.show(TAG, "Click~~~~~~~~ ");
                clickEvent.run();
            }else{
                SelfLog.show(TAG, "no Click~~~~~~~~ ");
            }
        }
    }

    /**
     * Sends an error report with the plugin's user agent. Before the first request has set a
     * plugin, the call does nothing.
     */
    public void uploadException(int errorCode , String errorInfo) {
    	SelfLog.show(TAG, "uploadException in~~~~~~~~ ");
        if(mAdPlugin != null){
            new AdsExceptionUploadLog(mAdId, errorCode, errorInfo, mAdPlugin.getUserAgent()).start();
        }
    }

    /**
     * Turns each exposure response into a message for the SDK listener: code 1006, 1007 or 1008
     * for pvType 0, 1 or 2, and 0 for any other type. The URL is sent only as its MD5 and domain,
     * together with the ad id and MD5 from the current requestInfo.
     */
    RequestListener pvListener = new RequestListener() {

        @Override
        public void onResponse(int code, String url, int pvType) {
            PvInfo pvInfo = new PvInfo();
            pvInfo.code = code + "";
            pvInfo.urlmd5 = MD5Util.GetMD5Code(url);
            pvInfo.doman = MD5Util.getdomain(url);

            UploadPVinfo uploadPVinfo = new UploadPVinfo();
            uploadPVinfo.adId = requestInfo.adId;
            uploadPVinfo.adMd5 = requestInfo.adMd5;
            uploadPVinfo.pvInfo = pvInfo.toString();
            uploadPVinfo.rquestTime = System.currentTimeMillis()+"";

            Message message = new Message();

            if(pvType == 0){
                message.what = 1006;
            }else if(pvType == 1){
                message.what = 1007;
            }else if(pvType == 2){
                message.what = 1008;
            }
            message.obj = uploadPVinfo.toString();
            if (mSdkListener != null) {
                mSdkListener.onMessage(message);
            }
        }
    };

    /**
     * Callback passed to the plugin. Codes it reports go through checkNotify, so an early cached
     * result still drops them. Request info that it reports replaces the field read by
     * uploadRequestInfo and pvListener.
     */
    public AdPlugin.AdCheckNotifyListener mAdCheckNotifyListener = new AdPlugin.AdCheckNotifyListener() {

        @Override
        public void notify(int errorCode, ArrayList<AdsInfo> adsInfo, boolean isBC) {
            SelfLog.show(TAG, "mAdCheckNotifyListener checkNotify result: " + errorCode);
            SelfLog.show(TAG, "mAdCheckNotifyListener checkNotify isBC: " + isBC);
            checkNotify(errorCode, adsInfo, isBC);
        }

        @Override
        public void changeRequestInfo(RequestInfos requestInfos) {
            SelfLog.show(TAG, "mAdCheckNotifyListener changeRequestInfo requestInfos: " + requestInfos);
            requestInfo = requestInfos;

        }
    };

    /**
     * Stores the collaborators and starts the first request at once, so a new instance is already
     * requesting when the constructor returns. The map and the database come from the caller and
     * are written to during the life of this object.
     */
    public AdObject(String AdId, int gender, int age, String videoType, AdMaterialManager.AdLoadListener listener,
                    HashMap<String, AdsContent> adsContentHashMap, AdInforDatabase adInforDatabase, boolean isBC, AdMaterialManager.AdSDKListener sdkListener) {
        this.mAdsContentHashMap = adsContentHashMap;
        this.mGender = gender;
        this.mAge = age;
        this.mVideoType = videoType;
        this.mAdId = AdId;
        this.mAdInforDatabase = adInforDatabase;
        this.mAdLoadListener = listener;
        this.mSdkListener = sdkListener;
        sendRequest(isBC);

    }

}
