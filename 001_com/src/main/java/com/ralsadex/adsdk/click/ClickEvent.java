/*
 * Declares the shared state of an ad click handler: the landing-page strings, the click-report
 * URLs and lists, the parsed click info and the plugin used for reporting. In this base class both
 * parse hooks return false and run does nothing, so a concrete handler must supply its own
 * parsing, launch and report steps.
 */
package com.ralsadex.adsdk.click;

import com.ralsadex.adsdk.core.AdListener;
import com.ralsadex.adsdk.info.AdClickInfo;
import com.ralsadex.adsdk.info.AdClickTpm;
import com.ralsadex.adsdk.info.AdUploadInfo;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.plugin.AdPlugin;

import java.util.ArrayList;

/**
 * To handle the ad click event.
 */
public abstract class ClickEvent {
    private static final String TAG = "ClickEvent";

    protected AdPlugin mAdPlugin;
    protected AdsContent mAdsContent;
    protected AdListener mAppAdListener;

    protected String mLdp;
    protected String mDefaultLdp;
    protected String mClickm;
    protected ArrayList<AdClickTpm> mClicktpmList;
    protected String mClicktpm;
    protected AdUploadInfo mClickpaAdUploadInfo;
    protected ArrayList<AdUploadInfo> mClickpbAdUploadInfoList;
    protected AdClickInfo mAdClickInfo;

    private boolean isShowPictureDialog = true;

    protected ClickEvent(){}

    /**
     * Hook that turns the landing-page string into click info, returning whether the parse
     * succeeded.
     */
    protected boolean parseJson() {
        return false;
    }

    protected boolean parseDefaultLdp() {
        return false;
    }

    private String mHuanUA = "";

    public void run(){}

    private void startActivityByAction(){}

    private void clickDefault(){}

    private void clickReport(){}

    private void startActivityByPackage() {}
}
