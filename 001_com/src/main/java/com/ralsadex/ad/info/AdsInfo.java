/*
 * Holds the data of one ad (material, size, timing, tracking and report values) as public mutable
 * fields, and lets it be passed between components as a Parcelable. The private Parcel constructor
 * reads the values back in exactly the order writeToParcel writes them, and CREATOR calls that
 * constructor, so the two lists must always change together. Object fields such as ClickEventBean,
 * actionUrl, defaultActionUrl and the click-tracking lists, plus the strings mLdp, mClicktpm,
 * mClickm and mDefaultLdp, are not written to the parcel and are null in a copy rebuilt by
 * CREATOR.
 */
package com.ralsadex.ad.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.adsdk.info.AdClickTpm;
import com.ralsadex.adsdk.info.AdUploadInfo;
import com.ralsadex.adsdk.jsonInfo.ADResponseXml;
import com.ralsadex.adsdk.jsonInfo.ActionUrl;
import com.ralsadex.adsdk.jsonInfo.DefaultActionUrl;

import java.util.ArrayList;

public class AdsInfo implements Parcelable {
    /**
     * Parsed click event of the ad response; it lives only in memory, since neither writeToParcel
     * nor toString touches it.
     */
    public ADResponseXml.DataResponseBean.AdResponseBean.ClickEventBean ClickEventBean;
    /**
     * String fields that start as the empty string can still become null after a parcel round
     * trip, because writeString accepts null and readString gives it back as null.
     */
    public String mAdMaterialId = "";
    public String mAdTitle = "";
    public String mAdText = "";
    public int mAdShowTime = 0;
    public int mAdShowInterval = 0;
    public String mAdExposureModel = "";
    public int mAdWidth = 0;
    public int mAdHeight = 0;
    public String mAdType = "";
    public String mAdMaterialUrl = "";
    public String mAdId = "";
    /**
     * mLdp through mDefaultLdp start as null and are not parceled, so code that receives an
     * AdsInfo through CREATOR has to fill them again or handle null.
     */
    public String mLdp;
    public String mClicktpm;
    public String mClickm;
    public ArrayList<AdClickTpm> mClicktpmList;
    public ArrayList<AdUploadInfo> mClickpbAdUploadInfoList;
    public AdUploadInfo mClickpaAdUploadInfo;
    public String mDefaultLdp;
    public String downedFileMD5 = "";
    public String serverName = "";
    public String endDate = "";
    public int isQRCodeDynamic;
    public int isPay;
    public String dynamicQRCode = "";
    public int nextRequestTime = 0;
    public String mAdFileOutputPath = "";
    /**
     * Written as one byte, 1 for true and 0 for false, and read back as true for any non-zero
     * byte.
     */
    public boolean isMD5ok = false;

    /**
     * Not parceled, but toString still prints it through the ActionUrl's own toString.
     */
    public ActionUrl actionUrl;
    //预留字段
    public int extInt1 = 0;
    public int extInt2 = 0;
    public String extString1 = "";
    public String extString2 = "";
    //填写相关的参数
    public String mediaId = "";
    public String locationId = "";
    public String planId = "";
    public String adInfoId = "";
    public String ideaContentId = "";
    public String mTimestamp = "";

    public int mAdsRecode = 0;
    public String mAdsRecodeDec = "";
    public String ua = "";
    public String adMd5 = "";
    public String tm = "";
    public String requestStatus = "";
    public String uadid;
    public String requestInfo = "";
    public int displayTime;//展示时间
    public int skipTime;//跳过时间

    //视频详情
    public String exVideoUrl;
    public String exVideoSign;
    public String exVideoFrame;
    //图片详情
    public String exImageUrl;
    public String exImageSign;
    //文本
    public String exTitle;
    public String exCopyWriting;
    //缩略图
    public String exThumbnailUrl;
    public String exThumbnailSign;
    //效果
    public String effect;
    //显示位置
    public String position;
    //展示类型
    public int showType;
    /**调用广告 类型*/
    public String dspType;
    /** 跳转类型 */
    public int actionType;
    /**
     * Like actionUrl, this is shown by toString but not parceled.
     */
    public DefaultActionUrl defaultActionUrl;


    /**
     * No-argument constructor for code that fills the public fields directly; every field keeps
     * its declared default until then.
     */
    public AdsInfo() {

    }

    /**
     * Reads each value with the Parcel method for its type, in the same order writeToParcel wrote
     * it. Adding a field means adding the read here and the write there at the same position;
     * otherwise every later field is read from the wrong bytes.
     */
    protected AdsInfo(Parcel in) {
        mAdMaterialId = in.readString();
        mAdTitle = in.readString();
        mAdText = in.readString();
        mAdShowTime = in.readInt();
        mAdShowInterval = in.readInt();
        mAdExposureModel = in.readString();
        mAdWidth = in.readInt();
        mAdHeight = in.readInt();
        mAdType = in.readString();
        mAdMaterialUrl = in.readString();
        mAdId = in.readString();
        downedFileMD5 = in.readString();
        serverName = in.readString();
        endDate = in.readString();
        isQRCodeDynamic = in.readInt();
        isPay = in.readInt();
        dynamicQRCode = in.readString();
        nextRequestTime = in.readInt();
        mAdFileOutputPath = in.readString();
        isMD5ok = in.readByte() != 0;
        extInt1 = in.readInt();
        extInt2 = in.readInt();
        extString1 = in.readString();
        extString2 = in.readString();
        mediaId = in.readString();
        locationId = in.readString();
        planId = in.readString();
        adInfoId = in.readString();
        ideaContentId = in.readString();
        mTimestamp = in.readString();
        mAdsRecode = in.readInt();
        mAdsRecodeDec = in.readString();
        ua = in.readString();
        adMd5 = in.readString();
        tm = in.readString();
        requestStatus = in.readString();
        uadid = in.readString();
        requestInfo = in.readString();
        displayTime = in.readInt();
        skipTime = in.readInt();
        exVideoUrl = in.readString();
        exVideoSign = in.readString();
        exVideoFrame  = in.readString();
        exImageUrl  = in.readString();
        exImageSign  = in.readString();
        exTitle  = in.readString();
        exCopyWriting  = in.readString();
        exThumbnailUrl  = in.readString();
        exThumbnailSign  = in.readString();
        effect  = in.readString();
        position  = in.readString();
        showType  = in.readInt();
        dspType =in.readString();
        actionType = in.readInt();
    }

    /**
     * Unparceling entry point: createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<AdsInfo> CREATOR = new Creator<AdsInfo>() {
        @Override
        public AdsInfo createFromParcel(Parcel in) {
            return new AdsInfo(in);
        }

        @Override
        public AdsInfo[] newArray(int size) {
            return new AdsInfo[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. The 54 values written here, from mAdMaterialId to actionType,
     * form the order that the Parcel constructor must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAdMaterialId);
        dest.writeString(mAdTitle);
        dest.writeString(mAdText);
        dest.writeInt(mAdShowTime);
        dest.writeInt(mAdShowInterval);
        dest.writeString(mAdExposureModel);
        dest.writeInt(mAdWidth);
        dest.writeInt(mAdHeight);
        dest.writeString(mAdType);
        dest.writeString(mAdMaterialUrl);
        dest.writeString(mAdId);
        dest.writeString(downedFileMD5);
        dest.writeString(serverName);
        dest.writeString(endDate);
        dest.writeInt(isQRCodeDynamic);
        dest.writeInt(isPay);
        dest.writeString(dynamicQRCode);
        dest.writeInt(nextRequestTime);
        dest.writeString(mAdFileOutputPath);
        dest.writeByte((byte) (isMD5ok ? 1 : 0));
        dest.writeInt(extInt1);
        dest.writeInt(extInt2);
        dest.writeString(extString1);
        dest.writeString(extString2);
        dest.writeString(mediaId);
        dest.writeString(locationId);
        dest.writeString(planId);
        dest.writeString(adInfoId);
        dest.writeString(ideaContentId);
        dest.writeString(mTimestamp);
        dest.writeInt(mAdsRecode);
        dest.writeString(mAdsRecodeDec);
        dest.writeString(ua);
        dest.writeString(adMd5);
        dest.writeString(tm);
        dest.writeString(requestStatus);
        dest.writeString(uadid);
        dest.writeString(requestInfo);
        dest.writeInt(displayTime);
        dest.writeInt(skipTime);
        dest.writeString(exVideoUrl);
        dest.writeString(exVideoSign);
        dest.writeString(exVideoFrame);
        dest.writeString(exImageUrl);
        dest.writeString(exImageSign);
        dest.writeString(exTitle);
        dest.writeString(exCopyWriting);
        dest.writeString(exThumbnailUrl);
        dest.writeString(exThumbnailSign);
        dest.writeString(effect);
        dest.writeString(position);
        dest.writeInt(showType);
        dest.writeString(dspType);
        dest.writeInt(actionType);
    }

    /**
     * Builds a debug string of every parceled field plus actionUrl and defaultActionUrl. Null
     * fields print as "null" through string concatenation. ClickEventBean, the click-tracking
     * lists and the landing-page strings are left out.
     */
    @Override
    public String toString() {
        return "AdsInfo{" +
                "mAdMaterialId='" + mAdMaterialId + '\'' +
                ", mAdTitle='" + mAdTitle + '\'' +
                ", mAdText='" + mAdText + '\'' +
                ", mAdShowTime=" + mAdShowTime +
                ", mAdShowInterval=" + mAdShowInterval +
                ", mAdExposureModel='" + mAdExposureModel + '\'' +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                ", mAdType='" + mAdType + '\'' +
                ", mAdMaterialUrl='" + mAdMaterialUrl + '\'' +
                ", mAdId='" + mAdId + '\'' +
                ", downedFileMD5='" + downedFileMD5 + '\'' +
                ", serverName='" + serverName + '\'' +
                ", endDate='" + endDate + '\'' +
                ", isQRCodeDynamic=" + isQRCodeDynamic +
                ", isPay=" + isPay +
                ", dynamicQRCode='" + dynamicQRCode + '\'' +
                ", nextRequestTime=" + nextRequestTime +
                ", mAdFileOutputPath='" + mAdFileOutputPath + '\'' +
                ", isMD5ok=" + isMD5ok +
                ", extInt1=" + extInt1 +
                ", extInt2=" + extInt2 +
                ", extString1='" + extString1 + '\'' +
                ", extString2='" + extString2 + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", locationId='" + locationId + '\'' +
                ", planId='" + planId + '\'' +
                ", adInfoId='" + adInfoId + '\'' +
                ", ideaContentId='" + ideaContentId + '\'' +
                ", mTimestamp='" + mTimestamp + '\'' +
                ", mAdsRecode=" + mAdsRecode +
                ", mAdsRecodeDec='" + mAdsRecodeDec + '\'' +
                ", ua='" + ua + '\'' +
                ", adMd5='" + adMd5 + '\'' +
                ", tm='" + tm + '\'' +
                ", requestStatus='" + requestStatus + '\'' +
                ", uadid='" + uadid + '\'' +
                ", requestInfo='" + requestInfo + '\'' +
                ", displayTime=" + displayTime +
                ", skipTime=" + skipTime +
                ", exVideoUrl='" + exVideoUrl + '\'' +
                ", exVideoSign='" + exVideoSign + '\'' +
                ", exVideoFrame='" + exVideoFrame + '\'' +
                ", exImageUrl='" + exImageUrl + '\'' +
                ", exImageSign='" + exImageSign + '\'' +
                ", exTitle='" + exTitle + '\'' +
                ", exCopyWriting='" + exCopyWriting + '\'' +
                ", exThumbnailUrl='" + exThumbnailUrl + '\'' +
                ", exThumbnailSign='" + exThumbnailSign + '\'' +
                ", effect='" + effect + '\'' +
                ", position='" + position + '\'' +
                ", showType=" + showType +
                ", dspType='" + dspType + '\'' +
                ", actionType=" + actionType+
                ", actionUrl=" + actionUrl+
                ", defaultActionUrl=" + defaultActionUrl+
                '}';
    }
}
