/*
 * Declares the methods an ad plugin implements: requesting ads for a slot, parsing a server reply
 * into AdsInformation, uploading exposure and click reports, starting and ending video exposure,
 * and building the URLs, cookie, user agent and ids those reports use.
 */
package com.ralsadex.adsdk.plugin;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.info.AdsInformation;
import com.ralsadex.adsdk.info.RequestInfos;
import com.ralsadex.adsdk.info.RequestListener;

import java.util.ArrayList;

import org.json.JSONArray;

public interface AdPlugin {

    String requestAd(boolean isFromFirstPage, String mac, int androidSdk, int versionCode, String slotId,
                     AdCheckNotifyListener notifyListener);

    void uploadPV(String serviceName, String pvUrl, String clickUrl, boolean pvOpenClickUrl, boolean isFirstPage,
                  RequestListener listener);

    void uploadTm(JSONArray tm, String title);

    void uploadClick(String adServerName, String pathName, String title, boolean isClick);

    String getCookie();

    String getUserAgent();

    void endVideoExposure(String url, RequestListener listener);

    String getRequestUrl(String title, boolean isClicked);

    AdsInformation parseInformation(String response);

    int getDspType(String name);

    String getId(String name);

    String getUploadUrl(String title, int advType);

    String getClickUploadUrl(String url);

    void startVideoExposure(String url, RequestListener listener);

    /**
     * Callback passed to requestAd; notify hands over a batch of ads with a DSP type and a
     * first-page flag, and changeRequestInfo passes on new request info.
     */
    interface AdCheckNotifyListener {
        void notify(int dspType, ArrayList<AdsInfo> list, boolean isFirstPage);

        void changeRequestInfo(RequestInfos requestInfos);
    }
}
