/*
 * Holds one ad material's data as a mutable bean: identity and MD5 check settings, size and
 * playback timing, reporting URLs, download file name and paths, jump targets and campaign ids.
 * Callers read and write it through getters and setters, or directly through the public fields.
 * Only setAdMaterialUrl and setmAdTm derive the value they store. AdsInformation.setup builds the
 * output and search paths from the file name that setAdMaterialUrl derived, so the URL must be set
 * before setup runs. No setter checks its argument, and the list setters keep the caller's list.
 */
package com.ralsadex.adsdk.info;

import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.jsonInfo.ADResponseXml;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field has a fixed starting value: strings declared with "" start empty, counts and flags
 * start at 0 or false, and fields with no initializer start as null (ids, upload infos, video
 * lists, sign and QR code strings), so readers must handle both empty and null.
 */
public class AdsContent {

    private static final String TAG = "AdsContent";
    /////广告素材 相关信息
    private String mAdMaterialId = "";          //广告素材 id 号
    private String mFileMD5 = "";                   //广告文件 md5
    /**
     * Stored as given, with no range check, so values other than 0, 1 and 2 pass through
     * unchanged.
     */
    private int mMD5Type = 0;        // 0：不验证 1：文件  2：字符串
    private String mAdMD5 = "";                 //广告文件 MD5 字符串
    private String mAdKey = "";                 //广告 md5 校验 key
    private int mAdWidth = 0;                //广告宽度
    private int mAdHeight = 0;              //广告高度
    private String mAdTitle = "";               //广告标题
    private String mAdType = "";                //广告类型 00:图片 01:GIF  02:视频
    private String mAdMaterialUrl = "";         //广告文件地址
    private String mAdText = "";                //广告文字链内容
    private String mAdPosition = "";            //播放时的广告位置信息 0-3  0:左上 1：右上 2：左下 3：右下
    /**
     * Kept apart from mAdShowTime even though both notes say play duration; the full constructor
     * sets only mAdShowTime, so this stays 0 until setAdsLength runs.
     */
    private int mAdsLength = 0;        //广告播放时长
    private int mAdShowTime = 0;      //广告播放时长
    private int mAdShowNum = 0;     //播放广告次数
    private int mAdShowInterval = 0;                //广告播放间隔时间 S
    private String mAdShowMode = "";            //广告播放模式 :01：轮训	    02：随机
    private String mAdExposureModel = "";       //广告素材曝光类型 00：整体曝光 01： 2/3曝光 02：1/2曝光  03: 1/3曝光	 04：1/4曝光
    /////广告上传地址
    private String mAdPvm = "";                    //广告曝光上传地址
    private String mAdClickm = "";                 //广告单击上传地址
    private String mAdClicktpm = "";               //广告双击上传地址
    /**
     * These lists start empty and non-null, but their setters store whatever list is passed, null
     * included, and their getters hand out the same live list, so a caller that adds to it changes
     * this object.
     */
    private ArrayList<AdExpiryDate> mAdExpiryDateList = new ArrayList<>();          //广告有效期上传地址
    private ArrayList<AdSpotPvtpm> mAdPvtpmList = new ArrayList<>();     //广告屏显上传地址
    private ArrayList<AdClickTpm> mAdClickTpmList = new ArrayList<>();              //广告双击上传地址
    /////广告文件下载和路径设置
    private String mAdsFileName ="";                //广告文件名称
    private String mAdFileOutputPath ="";        //广告文件存放路径
    /////广告跳转地址
    private String mLdp ="";                    //广告跳转 Url 地址（详情页）
    private String mDefaultLdp ="";             //广告跳转 Url 地址（默认下载路径等）
    private String mExtent1 ="";                //跳转 IDC 地址（详情页）
    private String mExtent2 ="";                //跳转 IDC 地址（默认）

    /////广告文件md5 校验结果
    private boolean isMD5ok = false;            //广告文件 md5 校验结果 true:ok false:false
    /**
     * Null until set, unlike the two upload lists below, which start empty.
     */
    private AdUploadInfo mAdPvpaAdUploadInfo;//广告评级 pv 上传 url
    private AdUploadInfo mAdClickpaAdUploadInfo;//广告评级 click 上传 url

    private ArrayList<AdUploadInfo> mAdPvpbList = new ArrayList<>(); //广告展示后的二次上传 url
    private ArrayList<AdUploadInfo> mAdClickbList = new ArrayList<>();//广告点击后的二次上传 url

    /**
     * Filled by AdsInformation.setup as save directory + "/" + slot id + "---" + file name; for
     * example directory /ads, slot id 7 and file b.jpg give /ads/7---b.jpg, while
     * mAdFileOutputPath becomes /ads/b.jpg.
     */
    private String mAdFileSearchPath = "";//广告文件存放路径 +"/"+AD_ID+"---"+AdsFileName
    private String serverName = "";// 新的 server name
    private int nextRequestTime = 0;// 下次请求时间
    /**
     * Holds JSON text built by setmAdTm, an object whose only key "tm" maps to the given array, so
     * the getter returns a string such as {"tm":[...]}.
     */
    private String mAdTm = "";// tm 事件上传url

    private String endDate = "";// 结束时间


    private ADResponseXml.DataResponseBean.AdResponseBean.ClickEventBean ClickEventBean;
    /**
     * As an int with no initializer it starts at 0, which by its note means dynamic, so an
     * instance that was never set reads as having a dynamic QR code.
     */
    public int isQRCodeDynamic; //是否动态二维码0: 是，1： 否
    /**
     * Likewise starts at 0, the note's value for a paid terminal.
     */
    public int isPay; // 是否付费终端 0：是，2：否 1：系统端找不到对应关系
    private String dynamicQRCode; //如果是动态二维码，则此字段返回二维码生成的网页链接

    private String downedFileMD5;

    /**
     * Both video address lists start null rather than empty, and their setters keep the caller's
     * list reference.
     */
    private  List<String> videoEndAddress;
    private  List<String> videoStartAddress;

    /**
     * Static, so one value is shared by every AdsContent instance and outlives any single ad;
     * toString leaves it out.
     */
    public static String fileMD5String = "";

    private String contentSign;
    /**
     * Returns "" until setmAdTm has run.
     */
    public  String getmAdTm() {
        return mAdTm;
    }

    /**
     * The array is serialized at this moment, so later changes to the caller's JSONArray do not
     * show up in mAdTm.
     */
    public void setmAdTm(JSONArray jsonPvtpmArray) {
        JSONObject object = new JSONObject();
        try {
            object.put("tm", jsonPvtpmArray);
        } catch (JSONException e) {
            // If put fails, the exception is only printed and the object stays empty, so mAdTm
            // becomes the text {}.
            e.printStackTrace();
        }
        this.mAdTm = object.toString();
    }

    //配置广告id
    private String mediaId;
    /**
     * The id fields from mediaId to ideaContentId have no initializer, so they read as null until
     * their setters run, unlike the empty-string fields above.
     */
    private String locationId;
    private String planId;
    private String adInfoId;
    private String ideaContentId;

    public String getMediaId() {
        return mediaId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getAdInfoId() {
        return adInfoId;
    }

    public String getIdeaContentId() {
        return ideaContentId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setAdInfoId(String adInfoId) {
        this.adInfoId = adInfoId;
    }

    public void setIdeaContentId(String ideaContentId) {
        this.ideaContentId = ideaContentId;
    }

    public void setNextRequestTime(int nextRequestTime) {
        this.nextRequestTime = nextRequestTime;
    }

    public int getNextRequestTime() {
        return nextRequestTime;
    }

    public String getDownedFileMD5() {
        return downedFileMD5;
    }

    public String getContentSign() {
        return contentSign;
    }

    public void setContentSign(String contentSign) {
        this.contentSign = contentSign;
    }

    public void setDownedFileMD5(String downedFileMD5) {
        this.downedFileMD5 = downedFileMD5;
    }

    public String getDynamicQRCode() {
        return dynamicQRCode;
    }

    public void setDynamicQRCode(String dynamicQRCode) {
        this.dynamicQRCode = dynamicQRCode;
    }

    public List<String> getVideoStartAddress() {
        return videoStartAddress;
    }

    public void setVideoStartAddress(List<String> videoStartAddress) {
        this.videoStartAddress = videoStartAddress;
    }

    public List<String> getVideoEndAddress() {
        return videoEndAddress;
    }

    public void setVideoEndAddress(List<String> videoEndAddress) {
        this.videoEndAddress = videoEndAddress;
    }

    public void setClickEventBean(ADResponseXml.DataResponseBean.AdResponseBean.ClickEventBean clickEventBean) {
        ClickEventBean = clickEventBean;
    }

    public ADResponseXml.DataResponseBean.AdResponseBean.ClickEventBean getClickEventBean() {
        return ClickEventBean;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Fills only the display fields passed in; ids, MD5 data, URLs and lists keep their defaults,
     * and the output path given here is replaced when AdsInformation.setup runs. AdShowTime,
     * AdShowInterval and theAdShowNum are adjacent ints, so swapping them still compiles.
     */
    public AdsContent(String AdFileOutputPath, int AdWidth, int AdHeight,
                      String AdTitle, String AdType, String AdText,
                      String AdPosition, int AdShowTime, int AdShowInterval, int theAdShowNum, String AdShowMode){
        super();
        this.mAdFileOutputPath = AdFileOutputPath;
        this.mAdWidth = AdWidth;
        this.mAdHeight = AdHeight;
        this.mAdTitle = AdTitle;
        this.mAdType = AdType;
        this.mAdText = AdText;
        this.mAdPosition = AdPosition;
        this.mAdShowTime = AdShowTime;
        this.mAdShowInterval = AdShowInterval;
        this.mAdShowNum = theAdShowNum;
        this.mAdShowMode = AdShowMode;
    }

    /**
     * Leaves every field at its declared default for callers to fill through setters.
     */
    public AdsContent() {
        super();
    }

    public void setAdMaterialId(String mid) { this.mAdMaterialId = mid; }

    public String getAdMaterialId() { return this.mAdMaterialId; }

    public String getmFileMD5() {
        return mFileMD5;
    }

    public void setmFileMD5(String mFileMD5) {
        this.mFileMD5 = mFileMD5;
    }

    public int getmMD5Type() {
        return mMD5Type;
    }

    public void setmMD5Type(int mMD5Type) {
        this.mMD5Type = mMD5Type;
    }

    public void setAdMD5(String md5) { this.mAdMD5 = md5; }

    public String getAdMD5() { return this.mAdMD5; }

    /**
     * Returns the stored flag only; nothing in this class checks the MD5, so it stays false until
     * setMD5State is called.
     */
    public boolean getMD5State() { return this.isMD5ok; }

    public void setMD5State(boolean state) { this. isMD5ok = state; }

    public void setAdKey(String key) { this.mAdKey = key; }

    public String getAdKey() { return this.mAdKey; }

    public int getAdWidth() { return this.mAdWidth; }

    public void setAdWidth(int w) { this.mAdWidth = w; }

    public int getAdHeight() { return this.mAdHeight; }

    public void setAdHeight(int h) { this.mAdHeight = h; }

    public void setAdTitle(String t) { this.mAdTitle = t; }

    public String getAdTitle() {
        return this.mAdTitle;
    }

    public void setAdType(String t) { this.mAdType = t; }

    public String getAdType() {
        return this.mAdType;
    }

    public String getAdMaterialUrl() { return this.mAdMaterialUrl; }

    /**
     * Also overwrites mAdsFileName with AdUtil.lastPathComponent of the URL, so a setAdsFileName
     * call made before this one is lost. AdsInformation.setup builds both file paths from that
     * name.
     */
    public void setAdMaterialUrl(String adSrc) { this.mAdMaterialUrl = adSrc; setAdsFileName(AdUtil.lastPathComponent(adSrc)); }

    public String getAdsFileName() {
        return this.mAdsFileName;
    }

    public void setAdsFileName(String AdsFileName) {
        this.mAdsFileName = AdsFileName;
    }

    public String getAdFileOutputPath() {
        return this.mAdFileOutputPath;
    }

    /**
     * AdsInformation.setup calls this with the save directory plus file name, replacing any path
     * given to the constructor.
     */
    public void setAdFileOutputPath(String AdFileOutputPath) {
        this.mAdFileOutputPath = AdFileOutputPath;
    }

    public String getAdFileSearchPath() {
        return this.mAdFileSearchPath;
    }

    public void setAdFileSearchPath(String AdFileSearchPath) {
        this.mAdFileSearchPath = AdFileSearchPath;
    }

    public void setAdText(String t) { this.mAdText = t; }

    public String getAdText() { return this.mAdText; }

    public void setAdPosition(String p) { this.mAdPosition = p; }

    public String getAdPosition() { return this.mAdPosition; }

    public int getAdShowInterval() { return this.mAdShowInterval; }

    public void setAdShowInterval(int times) { this.mAdShowInterval = times; }

    public int getAdShowTime() {
        return this.mAdShowTime;
    }

    public void setAdShowTime(int t) {
        this.mAdShowTime = t;
    }

    public int getAdShowNum() { return this.mAdShowNum; }

    public void setAdShowNum(int times) { this.mAdShowNum = times; }

    public int getAdsLength() { return this.mAdsLength; }

    public void setAdsLength(int times) { this.mAdsLength = times; }

    public void setAdShowMode(String t) { this.mAdShowMode = t; }

    public String getAdShowMode() { return this.mAdShowMode; }

    public void setAdExposureModel(String t) { this.mAdExposureModel = t; }

    public String getAdExposureModel() { return this.mAdExposureModel; }

    public void setAdPvm(String t) { this.mAdPvm = t; }

    public String getAdPvm() { return this.mAdPvm; }

    public void setAdClickm(String t) { this.mAdClickm = t; }

    public String getAdClickm() { return this.mAdClickm; }

    public void setAdClicktpm(String t) { this.mAdClicktpm = t; }

    public String getAdClicktpm() { return this.mAdClicktpm; }

    public void setLdp(String t) { this.mLdp = t; }

    public String getLdp() { return this.mLdp; }

    public void setDefaultLdp(String t) { this.mDefaultLdp = t; }

    public String getDefaultLdp() { return this.mDefaultLdp; }

    public void setExtent1(String t) { this.mExtent1 = t; }

    public String getExtent1() { return this.mExtent1; }

    public void setExtent2(String t) { this.mExtent2 = t; }

    public String getExtent2() { return this.mExtent2; }

    public ArrayList<AdExpiryDate> getAdExpiryDateList() {
        return this.mAdExpiryDateList;
    }

    public void setAdExpiryDateList(ArrayList<AdExpiryDate> mAdExpiryDateItemList) {
        this.mAdExpiryDateList = mAdExpiryDateItemList;
    }

    public ArrayList<AdSpotPvtpm> getAdPvtpmList() {
        return this.mAdPvtpmList;
    }

    public void setAdPvtpmList(ArrayList<AdSpotPvtpm> mAdPvtpmItemList) {
        this.mAdPvtpmList = mAdPvtpmItemList;
    }

    public ArrayList<AdClickTpm> getAdClickTpmList() {
        return this.mAdClickTpmList;
    }

    public void setAdClickTpmList(ArrayList<AdClickTpm> mAdClickTpmItemList) {
        this.mAdClickTpmList = mAdClickTpmItemList;
    }



    public AdUploadInfo getmAdPvpaAdUploadInfo() {
        return mAdPvpaAdUploadInfo;
    }

    public void setmAdPvpaAdUploadInfo(AdUploadInfo mAdPvpaAdUploadInfo) {
        this.mAdPvpaAdUploadInfo = mAdPvpaAdUploadInfo;
    }

    public AdUploadInfo getmAdClickpaAdUploadInfo() {
        return mAdClickpaAdUploadInfo;
    }

    public void setmAdClickpaAdUploadInfo(AdUploadInfo mAdClickpaAdUploadInfo) {
        this.mAdClickpaAdUploadInfo = mAdClickpaAdUploadInfo;
    }

    /**
     * Returns the internal list itself; it starts empty and is null only if null was passed to
     * setmAdPvpbList.
     */
    public ArrayList<AdUploadInfo> getmAdPvpbList() {
        return mAdPvpbList;
    }

    public void setmAdPvpbList(ArrayList<AdUploadInfo> mAdPvpbList) {
        this.mAdPvpbList = mAdPvpbList;
    }

    public ArrayList<AdUploadInfo> getmAdClickbList() {
        return mAdClickbList;
    }

    public void setmAdClickbList(ArrayList<AdUploadInfo> mAdClickbList) {
        this.mAdClickbList = mAdClickbList;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every instance field, printing lists through their own
        // toString and unset object fields as null; the static fileMD5String and TAG are left out.
        return "AdsContent{" +
                "mAdMaterialId='" + mAdMaterialId + '\'' +
                ", mFileMD5='" + mFileMD5 + '\'' +
                ", mMD5Type=" + mMD5Type +
                ", mAdMD5='" + mAdMD5 + '\'' +
                ", mAdKey='" + mAdKey + '\'' +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                ", mAdTitle='" + mAdTitle + '\'' +
                ", mAdType='" + mAdType + '\'' +
                ", mAdMaterialUrl='" + mAdMaterialUrl + '\'' +
                ", mAdText='" + mAdText + '\'' +
                ", mAdPosition='" + mAdPosition + '\'' +
                ", mAdsLength=" + mAdsLength +
                ", mAdShowTime=" + mAdShowTime +
                ", mAdShowNum=" + mAdShowNum +
                ", mAdShowInterval=" + mAdShowInterval +
                ", mAdShowMode='" + mAdShowMode + '\'' +
                ", mAdExposureModel='" + mAdExposureModel + '\'' +
                ", mAdPvm='" + mAdPvm + '\'' +
                ", mAdClickm='" + mAdClickm + '\'' +
                ", mAdClicktpm='" + mAdClicktpm + '\'' +
                ", mAdExpiryDateList=" + mAdExpiryDateList +
                ", mAdPvtpmList=" + mAdPvtpmList +
                ", mAdClickTpmList=" + mAdClickTpmList +
                ", mAdsFileName='" + mAdsFileName + '\'' +
                ", mAdFileOutputPath='" + mAdFileOutputPath + '\'' +
                ", mLdp='" + mLdp + '\'' +
                ", mDefaultLdp='" + mDefaultLdp + '\'' +
                ", mExtent1='" + mExtent1 + '\'' +
                ", mExtent2='" + mExtent2 + '\'' +
                ", isMD5ok=" + isMD5ok +
                ", mAdPvpaAdUploadInfo=" + mAdPvpaAdUploadInfo +
                ", mAdClickpaAdUploadInfo=" + mAdClickpaAdUploadInfo +
                ", mAdPvpbList=" + mAdPvpbList +
                ", mAdClickbList=" + mAdClickbList +
                ", mAdFileSearchPath='" + mAdFileSearchPath + '\'' +
                ", serverName='" + serverName + '\'' +
                ", nextRequestTime=" + nextRequestTime +
                ", mAdTm='" + mAdTm + '\'' +
                ", endDate='" + endDate + '\'' +
                ", ClickEventBean=" + ClickEventBean +
                ", isQRCodeDynamic=" + isQRCodeDynamic +
                ", isPay=" + isPay +
                ", dynamicQRCode='" + dynamicQRCode + '\'' +
                ", downedFileMD5='" + downedFileMD5 + '\'' +
                ", videoEndAddress=" + videoEndAddress +
                ", videoStartAddress=" + videoStartAddress +
                ", contentSign='" + contentSign + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", locationId='" + locationId + '\'' +
                ", planId='" + planId + '\'' +
                ", adInfoId='" + adInfoId + '\'' +
                ", ideaContentId='" + ideaContentId + '\'' +
                '}';
    }
}
