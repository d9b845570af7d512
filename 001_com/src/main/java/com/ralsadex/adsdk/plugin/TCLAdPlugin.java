/*
 * Adapts one ad server to the AdPlugin contract, covering ad requests, response parsing and
 * tracking uploads. requestAd picks an endpoint with getRequestUrl, POSTs a JSON body from
 * buildBodyString with up to three attempts, and returns the raw response text. parseInformation
 * then maps that text into an AdsInformation holding at most one AdsContent. buildBodyString reads
 * shared static state on AdUtil and PositionDataStore and clears each field once it has been sent,
 * so those values go out with one request only. The upload methods hand each URL to AdsUploadPVLog
 * or AdsUploadClickLog, and the id and URL getters pass their input through unchanged.
 */
package com.ralsadex.adsdk.plugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.adsdk.biz.PositionDataStore;
import com.ralsadex.adsdk.biz.SdkVersionInfo;
import com.ralsadex.adsdk.biz.Servers;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.core.AdsUploadClickLog;
import com.ralsadex.adsdk.core.AdsUploadPVLog;
import com.ralsadex.adsdk.core.MSystemProperties;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdClickTpm;
import com.ralsadex.adsdk.info.AdSpotPvtpm;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.AdsInformation;
import com.ralsadex.adsdk.info.PositionResp;
import com.ralsadex.adsdk.info.RequestInfos;
import com.ralsadex.adsdk.info.RequestListener;
import com.ralsadex.adsdk.jsonInfo.ADResponseXml;
import com.ralsadex.adsdk.utils.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用描述：tcl业务接入plugin
 **/

public class TCLAdPlugin implements AdPlugin {

    private static String mTclUserAgentString = null;  //UA
    private static final String TAG = "TCLAdPlugin";

    private PositionResp positionResp;


    @Override
    public String getUserAgent() {
       return mTclUserAgentString;
    }

    @Override
    public String getRequestUrl(String adid, boolean isThirdServer){
        // A system property overrides the server choice when it holds more than four characters.
        // Only "/ad/adDelivery" is appended to it, while the debug and production bases get
        // "/ads/ad/adDelivery". The adid argument is not used, and isThirdServer is only logged.
        String shellSave = MSystemProperties.getInstance().get( "persist.urltcl.adsdk", "");

        String tclUrl = "";
        if (!TextUtils.isEmpty(shellSave) && shellSave.length() > 4) {
            tclUrl = shellSave + "/ad/adDelivery";

        } else if(AdUtil.isDebugServer()){
            //测试环境tclUrl
            tclUrl = Servers.getDebugServerUrl() + "/ads/ad/adDelivery";
        }else {
            //正式环境tclUrl
            tclUrl = Servers.getServerTCLUrl() + "/ads/ad/adDelivery";
        }

        SelfLog.show(TAG,"tclUrl = "+tclUrl+"   isBC = "+isThirdServer);

        return tclUrl;
    }


    @Override
    public String requestAd(boolean b, String keyWord, int gender, int age, String ethnic, AdCheckNotifyListener listener) {

        String adJson = "";
        // Holds the HTTP status of the last attempt that got a response, and stays 0 if no attempt
        // reached the server. It is reported through RequestInfos.responseCode.
        int retCode = 0;
        SelfLog.show(TAG, "tcl requestAd mAdId== " + keyWord);
        AdUtil.recodeRequestTimes(keyWord);
        int retry = 0;
        String bodyString = null;
        // Trace with three failures: retry 0 fails, becomes 1, and sleeps 5000 ms. Retry 1 fails,
        // becomes 2, and sleeps 10000 ms. Retry 2 fails, notifies 108, becomes 3, and exits
        // without sleeping. After a success, retry is forced to 3 and then incremented to 4, so
        // the loop ends with no sleep.
        while (retry <3) {
            SelfLog.show(TAG, "tcl requestAd retryCount== " + retry);
            StringBuilder sb = null;
            try {
                // The URL is recomputed on each attempt, so a change to the override property or
                // the debug flag takes effect on the next retry.
                String tclUrl = getRequestUrl(keyWord, b);

                // The body is built once and reused on retries, since buildBodyString clears cid,
                // ctype, cp and positionReq the first time it sends them.
                if (bodyString == null) {
                    bodyString = buildBodyString(keyWord, gender, age, ethnic);
                }
                SelfLog.show(TAG,"tcl requestAd bodyString length== "+ bodyString.length());

                final OkHttpClient httpClient = NetUtils.getClient();
                final Request request = new Request.Builder()
                        .url(tclUrl)
                        .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), bodyString))
                        .build();
                // The call blocks until the server answers, so requestAd must run off the main
                // thread. Counting the sleeps, one call can take about 15 seconds plus the time of
                // three network calls.
                final Response response = httpClient.newCall(request).execute();
                retCode = response.code();
                SelfLog.show(TAG,"tcl requestAd retCode== "+ retCode);

                // A non-2xx status leaves sb null, so it counts as a failed attempt exactly like
                // an exception. The body is closed here because the success branch is the only one
                // that closes it, through try-with-resources.
                if (!response.isSuccessful() || response.body() == null) {
                    //失败重试
                    if (response.body() != null) response.body().close();
                } else {
                    // Closing the outer BufferedReader closes the whole chain down to the response
                    // byte stream.
                    try (InputStream is = new BufferedInputStream(response.body().byteStream());
                         BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
                        sb = new StringBuilder();
                        String line;
                        // readLine drops line terminators, so a multi-line response is joined into
                        // one string with no separators.
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                }
            } catch (Exception e) {
                // a partially read response counts as a failed attempt
                sb = null;
                SelfLog.show(TAG, "Exception -------------------------------------- " + e.getMessage());
                e.printStackTrace();
            }
            // A non-null sb means the server answered successfully. An empty body notifies 108 and
            // still stops retrying, since an empty answer is treated as final.
            if (sb != null) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    adJson = sb.toString();
                } else {//请求后返回数据为空
                    if(listener != null) listener.notify(108, null, b);
                }
                retry = 3;
            } else {  //请求失败
                // Only the third failed attempt (retry 2) notifies the listener. Earlier failures
                // retry silently.
                if(retry >= 2){
                    if(listener != null) listener.notify(108, null, b);
                }
            }

            retry++;
            if (retry < 3) {
                try {
                    int time = 5000;
                    // The back-off grows linearly: 5000 ms after the first failure and 10000 ms
                    // after the second.
                    time = time * retry;
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        RequestInfos requestInfos = new RequestInfos();

        // getId returns the key unchanged, so adId is the same style id that was sent in the body.
        requestInfos.adId = getId(keyWord);
        requestInfos.rquestTime = "" + System.currentTimeMillis();
        requestInfos.responseCode = "" + retCode;
        requestInfos.server = "tcl";

        if (listener != null) {
            listener.changeRequestInfo(requestInfos);
        }

        SelfLog.show(TAG, "tcl requestAd adJson== " + adJson);

        return adJson;
    }

    //请求信息设置
    private String buildBodyString(String mAdId, int gender, int age, String ethnic) throws JSONException {
        final JSONObject body = new JSONObject();
        // The keyWord from requestAd is sent as "styleId".
        body.put("styleId", mAdId);

        body.put("machineCode", AdUtil.getDeviceInfomation().getmClienttype());
        body.put("sysVersion", AdUtil.getDeviceInfomation().getmSystemVersion());
        body.put("sdkVersion", SdkVersionInfo.getSdkVersionName());
        body.put("sdkPackageName", SdkVersionInfo.getSDKPackageName());
        body.put("appVersion", AdUtil.getAppVersionName());
        body.put("appPackageName", AdUtil.getPackageName());
        body.put("mac", AdUtil.getDeviceInfomation().getMac());
        body.put("dnum", AdUtil.getDeviceInfomation().getmDeviceNum());
        body.put("deviceId", AdUtil.getDeviceInfomation().getmDeviceId());
        body.put("deviceToken", AdUtil.getDeviceInfomation().getmDeviceToken());
        body.put("huanId", AdUtil.getDeviceInfomation().getmHuanId());

        body.put("userToken", AdUtil.getDeviceInfomation().getmUserToken());
        body.put("width", AdUtil.getWidth());
        body.put("height", AdUtil.getHeight());

        // Zero means "not provided" for gender and age, so those keys are left out rather than
        // sent as 0.
        if (gender != 0) body.put("gender", gender);
        if (age != 0) body.put("age", age);
        // The ethnic argument is sent under the key "videoType", and it is skipped when null or
        // empty.
        if (!TextUtils.isEmpty(ethnic)) body.put("videoType", ethnic);
        // cid, ctype and cp are one-shot values. Each is sent only if non-empty and then set to
        // null, so the next ad request leaves it out unless AdUtil sets it again.
        if (!TextUtils.isEmpty(AdUtil.cid)) {
            body.put("cid", AdUtil.cid);
            AdUtil.cid = null;
        }
        if (!TextUtils.isEmpty(AdUtil.ctype)) {
            body.put("ctype", AdUtil.ctype);
            AdUtil.ctype = null;
        }
        if (!TextUtils.isEmpty(AdUtil.cp)) {
            body.put("cp", AdUtil.cp);
            AdUtil.cp = null;
        }

        // The position request is read into a local and cleared before it is added, so it also
        // goes out with only one request body.
        if (PositionDataStore.positionReq != null) {
            JSONObject position = PositionDataStore.positionReq;
            PositionDataStore.positionReq = null;
            body.put("adPositionReq", position);
        }
        return body.toString();
    }

    //请求报文解析
    @Override
    public AdsInformation parseInformation(String jsonStr) {
        AdsInformation adsInformation = new AdsInformation();
        SelfLog.show(TAG,"parseAdInformation() in  ~~~~~~~~~~~~~~~ ");
        SelfLog.show(TAG,"-----------------------------------");
        SelfLog.show(TAG,"parseAdInformation() start parse: "+jsonStr);
        SelfLog.show(TAG,"-----------------------------------");

        try {
            Gson gson = new Gson();
            ADResponseXml responseXml = gson.fromJson(jsonStr, ADResponseXml.class);

            if(responseXml != null){
                SelfLog.show(TAG,"tcl requestAd responseXml.toString== "+responseXml.toString());


                // All three header conditions must hold: a non-empty msg, a non-empty timestamp,
                // and a code other than -1. Otherwise nothing is copied and no null-data flag is
                // set.
                if (!TextUtils.isEmpty(responseXml.getMsg()) && !TextUtils.isEmpty(responseXml.getTimestamp()) && responseXml.getCode() != -1) {
                    adsInformation.setAdsRecode(responseXml.getCode());
                    adsInformation.setAdsRecodeDec(responseXml.getMsg());
                    adsInformation.setmTimestamp(responseXml.getTimestamp());
                    // With data present, isNullData is false even if the ad bean turns out to be
                    // null. In that case uadid and requestInfo are set but no content list is
                    // attached.
                    if(responseXml.getData() != null) {

                        final ADResponseXml.DataResponseBean.AdResponseBean adResponseBean = responseXml.getData().getAdResponseBean();
                        adsInformation.setUadid(responseXml.getData().getUadid());
                        adsInformation.setRequestInfo(responseXml.getData().getRequestInfo());
                        adsInformation.setIsNullData(false);

                        if (adResponseBean != null) {

                            adsInformation.displayTime = adResponseBean.displayTime;
                            adsInformation.skipTime = adResponseBean.skipTime;
                            adsInformation.exVideoUrl = adResponseBean.exVideoUrl;
                            adsInformation.exVideoSign = adResponseBean.exVideoSign;
                            adsInformation.exVideoFrame = adResponseBean.exVideoFrame;
                            adsInformation.exImageUrl = adResponseBean.exImageUrl;
                            adsInformation.exImageSign = adResponseBean.exImageSign;
                            adsInformation.exTitle = adResponseBean.exTitle;
                            adsInformation.exCopyWriting = adResponseBean.exCopyWriting;
                            adsInformation.exThumbnailUrl = adResponseBean.exThumbnailUrl;
                            adsInformation.exThumbnailSign = adResponseBean.exThumbnailSign;
                            adsInformation.effect = adResponseBean.effect;
                            adsInformation.position = adResponseBean.position;
                            adsInformation.showType = adResponseBean.showType;
                            // dspType is taken from the data object, not the ad bean, so it
                            // matches what getDspType reads from the same JSON.
                            adsInformation.dspType = responseXml.getData().getDspType();

                            adsInformation.setAdID(adResponseBean.getStyleId());
                            // The list always holds exactly one AdsContent, built from the single
                            // ad bean.
                            final ArrayList<AdsContent> adsContentList = new ArrayList<>();
                            final AdsContent adsContent = new AdsContent();
                            adsContent.setServerName("TCL");
                            // The content is tagged with server name "TCL" and MD5 type 2. Later
                            // code may use these fields to decide how to handle this content.
                            adsContent.setmMD5Type(2);
                            adsContent.setContentSign(adResponseBean.getContentSign());
                            adsContent.setAdWidth(adResponseBean.getWidth());
                            adsContent.setAdHeight(adResponseBean.getHeight());
                            adsContent.setEndDate(adResponseBean.getExpireTime());
                            adsContent.setAdType(adResponseBean.getStyleType());
                            adsContent.setAdMaterialUrl(adResponseBean.getContentUrl());
                            adsContent.setMediaId(adResponseBean.getMediaId());
                            adsContent.setLocationId(adResponseBean.getLocationId());
                            adsContent.setPlanId(adResponseBean.getPlanId());
                            adsContent.setAdInfoId(adResponseBean.getAdInfoId());
                            adsContent.setIdeaContentId(adResponseBean.getIdeaContentId());
                            adsContent.isQRCodeDynamic = adResponseBean.isQRCodeDynamic;

                            adsContent.isPay = adResponseBean.isPay;
                            adsContent.setDynamicQRCode(adResponseBean.getDynamicQRCode());
                            adsContent.setNextRequestTime(adResponseBean.getNextRequestTime());
                            adsContent.setVideoStartAddress(adResponseBean.getVideoStartAddress());
                            adsContent.setVideoEndAddress(adResponseBean.getVideoEndAddress());
                            final ArrayList<AdSpotPvtpm> adPvtpmList = new ArrayList<>();
                            final List<String> exposeAddress = adResponseBean.getExposeAddress();
                            // A missing expose list yields an empty pvtpm list, not null, so later
                            // code can iterate without a null check.
                            if (exposeAddress != null) {
                                for (String url : exposeAddress) {
                                    final AdSpotPvtpm pvtpm = new AdSpotPvtpm();
                                    pvtpm.setAdPvtpm(url);
                                    adPvtpmList.add(pvtpm);
                                }
                            }
                            adsContent.setAdPvtpmList(adPvtpmList);

                            final ADResponseXml.DataResponseBean.AdResponseBean.ClickEventBean clickBean = adResponseBean.getClickEvent();
                            // With a click event present, ldp is "true", the action fields are
                            // copied onto AdsInformation, and the click-tracking URLs are wrapped
                            // as AdClickTpm. Without one, ldp is "" and the action fields keep
                            // their defaults.
                            if (clickBean != null) {

                                adsInformation.actionType = clickBean.getActionType();
                                adsInformation.actionUrl = clickBean.getActionUrl();
                                adsInformation.defaultActionUrl = clickBean.getDefaultActionUrl();

                                adsContent.setLdp("true"); //点击事件
                                final List<String> clickAddress = clickBean.getClickAddress();
                                final ArrayList<AdClickTpm> clickTpms = new ArrayList<>();
                                // A click event with no click addresses still sets ldp to "true"
                                // and stores an empty tracking list.
                                if (clickAddress != null) {
                                    for (String url : clickAddress) {
                                        final AdClickTpm clickTpm = new AdClickTpm();
                                        clickTpm.setAdClicktpm(url);
                                        clickTpms.add(clickTpm);
                                    }
                                }
                                adsContent.setClickEventBean(clickBean);
                                adsContent.setAdClickTpmList(clickTpms);
                            } else {
                                adsContent.setLdp("");
                            }
                            adsContentList.add(adsContent);
                            adsInformation.setAdsContentList(adsContentList);

                        }
                    }else{
                        // A valid header with no data object is marked isNullData true, which
                        // separates "server answered with no ad" from a failed header check.
                        adsInformation.setIsNullData(true);
                    }
                }

            }

        }catch (Exception e){
            SelfLog.show(TAG," AdsInformation e.getMessage() = " + e.getMessage());
            e.printStackTrace();
        }

        return adsInformation;
    }

    @Override
    public String getCookie() {
        String adsCookie = "";
        SelfLog.show(TAG,"adsCookie = "+adsCookie);

        return adsCookie;

    }

    @Override
    public int getDspType(String jsonStr) {
        int dspType = 0;
        try {
            JSONObject response = new JSONObject(jsonStr);
            if (response.has("data")) {
                // getJSONObject throws if "data" is not an object. The catch below then turns that
                // into the default 0.
                JSONObject data = response.getJSONObject("data");

                if (data != null) {

                    //dspType 广告来源
                    if (data.has("dspType")) {
                        dspType = data.getInt("dspType");
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dspType;
    }



    @Override
    public void uploadPV(String url, String cookie, String ua, boolean sendCookie,boolean isThirdServer, RequestListener listener) {

        SelfLog.show(TAG,"uploadPV in sendCookie = "+sendCookie);
        new AdsUploadPVLog(url,cookie,ua,  sendCookie,0,listener).start();
    }

    @Override
    public void uploadTm(JSONArray pvtpms, String url) {

    }

    @Override
    public void startVideoExposure(String url, RequestListener listener) {
        // Video start exposure sends no cookie or user agent and uses mode 1.
        new AdsUploadPVLog(url,null,null,  false,1,listener).start();
    }

    @Override
    public void endVideoExposure(String url, RequestListener listener) {
        // Video end exposure is like the start call but uses mode 2.
        new AdsUploadPVLog(url,null,null,  false,2,listener).start();
    }

    @Override
    public void uploadClick(String url, String cookie, String ua, boolean isThirdServer) {
        new AdsUploadClickLog.Builder(url, cookie, ua).build();
    }

    @Override
    public String getId(String id) {
        return id;
    }

    @Override
    public String getClickUploadUrl(String action) {
        return action;
    }

    @Override
    public String getUploadUrl(String action, int videoStatus) {
        return action;
    }
}
