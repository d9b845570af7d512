/*
 * Static helpers that keep one process-wide state for an ad SDK. InitAd stores the Context, screen
 * size and app version, and other methods read them, so it has to run first; before that, mContext
 * is null and the paths that dereference it fail. Device fields sit in a lazily created DeviceInfo
 * and feed a cached user-agent string, which is sent on each request made through get. Downloaded
 * materials live in the folder that getAdSaveFath picks, and their end dates are stored in
 * DataStorage under the file name for the isOutDate checks. MD5Check checks materials by plain
 * comparison or by RSA decryption or verification, and fetches public keys from a server when the
 * built-in and stored keys fail.
 */
package com.ralsadex.adsdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.biz.SdkVersionInfo;
import com.ralsadex.adsdk.biz.Servers;
import com.ralsadex.adsdk.database.AdInforDatabase;
import com.ralsadex.adsdk.database.DataStorage;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdAccessInfo;
import com.ralsadex.adsdk.info.AdClickInfo;
import com.ralsadex.adsdk.info.AdExpiryDate;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.AppInfo;
import com.ralsadex.adsdk.info.DeviceInfo;
import com.ralsadex.adsdk.info.MD5Util;
import com.ralsadex.adsdk.utils.NetUtils;
import com.ralsadex.adsdk.utils.RSAUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static fields and methods, so every caller in the process shares the same context,
 * device info, cached user agent and isDel flag.
 */
public final class AdUtil {

    private static final String TAG = "AdUtil";
    public static final int UPLOAD_PV_TYPE = 0;
    public static final int START_VIDEO_TYPE = 1;
    public static final int END_VIDEO_TYPE = 2;
    public static final int TM_UPLOAD_PV_TYPE = 3;
    /**
     * Set only by InitAd. Until then it is null, and getContext, the DataStorage lookups and the
     * system-service calls below have no usable context.
     */
    private static Context mContext;
    /**
     * Screen size from the default display, read once in InitAd. It appears as width*height in the
     * user agent and in the ad-position request body.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    /**
     * Starts empty and is overwritten by InitAd with the context's package. It goes into the
     * fromPackageName extra and into the user agent, but only the value present when the user
     * agent is first built stays in that cached string.
     */
    private static String packageName = "";
    private static String appVersionName = "";
    private static int appVersionCode;
    /**
     * Created on demand in InitAd, setDeviceInfo, getDeviceInfomation and the user-agent builder.
     * setDeviceInfo overwrites single fields of it later.
     */
    private static DeviceInfo mDeviceInfo;
    /**
     * Replaced by a fresh AppInfo on each non-empty setAppInfo call. When it is non-null, get
     * appends its package and app name to the user agent.
     */
    public static AppInfo mAppInfo;
    private static int mDeviceType;
    /**
     * Cache for getTclUserAgentString. Nothing in this class resets it, so Wi-Fi state, device
     * fields and versions are frozen at the values they had on the first call.
     */
    private static String mUserAgentString;
    /**
     * Name of the DataStorage entry that holds a public key fetched by compareMd5. The value is a
     * storage key, not key material.
     */
    public static String PUBLIC_KEY = "publickey";
	/**
	 * DataStorage entry name that compareMd5TCL reads as its second-choice verification key.
	 */
	public static String PUBLIC_KEY_TCL = "publickey_tcl";
    /**
     * Defaults for the SDK version fields of the user agent. They are overwritten from
     * SdkVersionInfo when the user agent is built; if the code does not parse as an int, the name
     * is already updated but the code keeps its previous value.
     */
    private static int sdkVerCode = 1001;
    private static String sdkVerName = "1.0.01";
    /**
     * An empty value means getAdSaveFath falls back to the app's files directory plus "/ad".
     * setAdFilePath stores the value without a trailing slash.
     */
    private static String mAdFilePath = "";
    private static boolean mIsDebugServer;
    /**
     * Shared between the two calls: deleteAdMaterial sets it just before calling deleteDatabase. A
     * later deleteDatabase call with md5Falg false acts only if the last value left here was true.
     */
    private static boolean isDel;

    public static String ctype;
    public static String cid ;
    public static String cp;

    /**
     * Opens a detail page through an explicit component taken from adClickInfo and passes appid
     * and apkpkgname as extras. Returns false for a null argument, for a missing pkg and appid, or
     * when startActivity throws.
     */
    public static boolean goToMarketDetailPage(AdClickInfo adClickInfo) {
        if (adClickInfo == null) {
            return false;
        }
        SelfLog.show(TAG, "goToMartketDetailPage packagename:" + adClickInfo.getPackageName()
                + "  activityName:" + adClickInfo.getActivityName()
                + "  pkg:" + adClickInfo.getPkg()
                + "  appid:" + adClickInfo.getAppid());
        // At least one of pkg or appid must be present. Example: pkg "" and appid "" gives false,
        // while pkg "" and appid "7" goes on and sends an empty apkpkgname extra.
        if (TextUtils.isEmpty(adClickInfo.getPkg()) && TextUtils.isEmpty(adClickInfo.getAppid())) {
            return false;
        }
        Intent intent = new Intent();
        // Setting a component makes the intent explicit, so the action string set below does not
        // decide which activity is resolved; it is only delivered with the intent.
        intent.setComponent(new ComponentName(adClickInfo.getPackageName(), adClickInfo.getActivityName()));
        if (!TextUtils.isEmpty(adClickInfo.getAppid())) {
            intent.putExtra("appid", adClickInfo.getAppid());
        }
        intent.putExtra("apkpkgname", adClickInfo.getPkg());
        intent.putExtra("aidlFlag", true);
        intent.putExtra("fromPackageName", getPackageName());
        // The stored context may not be an Activity, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.category.MIAN");
        // Any failure to start the activity, such as no matching component or a context that was
        // never set, is turned into false instead of propagating.
        try {
            getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getWidth() {
        return mScreenWidth;
    }
    public static int getHeight() { return mScreenHeight; }
    public static int getAppVersionCode() {
        return appVersionCode;
    }
    public static String getAppVersionName() {
        return appVersionName;
    }
    public static String getPackageName() {
        return packageName;
    }
    public static void setPackageName(String pn) { packageName = pn; }
    public static Context getContext() {
        return mContext;
    }

    /**
     * Has to be the first call. It captures the context, the package name, the display size and
     * the app version from PackageManager. If the package lookup fails, the version code stays 0
     * and the name stays "".
     */
    public static void InitAd(Context context){
        mContext = context;
        packageName = mContext.getPackageName();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An existing DeviceInfo is kept, so fields already copied in by setDeviceInfo survive a
        // repeated InitAd call.
        if (mDeviceInfo == null) {
            SelfLog.show(TAG, "InitAd mDeviceInfo is null ");
            mDeviceInfo = new DeviceInfo(mContext);
        }

    }
    /**
     * Maps an ad id to a type without regard to case: "guanji" gives "strend", "kaiji" gives
     * "boot", "str-kaiji" gives "strstart", and any other id, for example "banner1", gives "app".
     * deleteDatabase uses the "app" result to skip cleanup. A null adid throws.
     */
    public static String getAdType(String adid) {
        String adType = "app";
        if (adid.equalsIgnoreCase("guanji")) {
            adType = "strend";
        } else if (adid.equalsIgnoreCase("kaiji")) {
            adType = "boot";
        } else if (adid.equalsIgnoreCase("str-kaiji")) {
            adType = "strstart";
        } else {
            adType = "app";
        }

        SelfLog.show("AD","adType=="+adType);
        return adType;
    }

    /**
     * Builds the user agent once and caches it. It is a browser-style prefix, then "#3.0#", then
     * slash-separated DeviceInfo fields and the screen size, then bracketed groups for ids, MAC,
     * SDK and app versions, network state and custom code. Example screen part: 1920*1080.
     */
    public static String getTclUserAgentString() {
        if (mUserAgentString == null) {
            String uaString;
            String mDeviceName = "Android " + Build.VERSION.RELEASE;
            // An empty language falls back to "zh" and an empty country to "CN". With default
            // locale language "en" and country code "us", the prefix contains "en-us".
            String mLanguage = Locale.getDefault().getLanguage().toLowerCase();
            String mCountry = mDeviceInfo.getmCountryCode().toLowerCase();
            if (mLanguage == null || mLanguage.length() == 0) {
                mLanguage = "zh";
            }
            if (mCountry == null || mCountry.length() == 0) {
                mCountry = "CN";
            }
            String mDeviceModel = Build.MODEL + " Build/" + Build.ID;
            uaString = "Mozilla/5.0 (Android; U; " + mDeviceName + "; "
                    + mDeviceModel + "; " + mLanguage + "-" + mCountry
                    + ") WebKit/525.1+ (KHTML,likeGecko, Safari/525.1+)";

            String mac = "";
            String wifiName = "";
            int wifiRssi = -1;

            // MAC, RSSI and SSID are read only while Wi-Fi is the connected network. Otherwise
            // they stay "", -1 and "" in the network group.
            boolean isConnectWifi = updateConnectedFlags();
            if (isConnectWifi) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                SelfLog.show("AD","wifiMAC=="+mac);
                wifiRssi = wifiInfo.getRssi();
                SelfLog.show("AD","wifiRssi=="+wifiRssi);
                wifiName = wifiInfo.getSSID();
                SelfLog.show("AD","wifiName=="+wifiName);
            }

            if(mDeviceInfo == null){
                mDeviceInfo = new DeviceInfo(mContext);
            }

            // The version name is assigned before the code is parsed, so a failed parse updates
            // only the name.
            try {
                sdkVerName = SdkVersionInfo.getSdkVersionName();
                sdkVerCode = Integer.parseInt(SdkVersionInfo.getSdkVersionCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The groups in order are: (device num, token; device id, huan id, user token),
            // (DeviceInfo MAC), (SDK code, SDK name, app code, app name, SDK package, host
            // package), (connect type, Wi-Fi MAC, RSSI, SSID, Wi-Fi flag), (custom code).
            mUserAgentString = uaString + "#3.0#"
                    + mDeviceInfo.getmClientBrand() + "/"
                    + mDeviceInfo.getmClienttype() + "/"
                    + mDeviceInfo.getmSystemVersion() + "/"
                    + mDeviceInfo.getmBrowserVersion() + "/"
                    + mScreenWidth + "*" + mScreenHeight
                    + "(" + mDeviceInfo.getmDeviceNum() + ","
                    + mDeviceInfo.getmDeviceToken() + ";"
                    + mDeviceInfo.getmDeviceId() + ","
                    + mDeviceInfo.getmHuanId() + ","
                    + mDeviceInfo.getmUserToken() + ")"
                    + "(" + mDeviceInfo.getMac() + ", , " + ")"
                    + "(" + sdkVerCode + ","
                    + sdkVerName + ","
                    + AdUtil.getAppVersionCode() + ","
                    + AdUtil.getAppVersionName() + ","
                    + "com.ralsadex.adsdk,"
                    + AdUtil.getPackageName()  + ")"
                    + "(" + netConnectType() + ","
                    + mac + "," + wifiRssi + ","
                    + wifiName + "," + updateConnectedFlags() + ")"
                    +"("+mDeviceInfo.getmCustomCode()+")";
            SelfLog.show(TAG, "mUserAgentString = " + mUserAgentString);
        }

        return mUserAgentString;
    }

    /**
     * True only when an active network exists, is connected, and has type 1, which is
     * ConnectivityManager.TYPE_WIFI. Ethernet, mobile and no network all give false.
     */
    public static boolean updateConnectedFlags() {
        ConnectivityManager connMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        boolean isConnectedWifi = true;
        if ((activeNetInfo == null || !activeNetInfo.isConnected() || activeNetInfo.getType() != 1)) {
            isConnectedWifi = false;
        }
        return isConnectedWifi;
    }

    /**
     * Only two labels exist. Anything that is not connected Wi-Fi, including having no network at
     * all, is reported as "ETHERNET".
     */
    public static String netConnectType() {
        String connectType = "";

        if(updateConnectedFlags()){
            connectType = "WIFI";
        }else{
            connectType = "ETHERNET";
        }
        SelfLog.show("AD","connectType=="+connectType);

        return connectType;
    }

    /**
     * Joins all lines with their separators dropped. A file "aa:bb\ncc" gives "aa:bbcc". A missing
     * file, a directory or a read error gives "" or whatever was read so far.
     */
    public static String readFileAsString(String strFilePath) {
        String content = "";
        File file = new File(strFilePath);
        if ((!file.isDirectory())) {
            try (InputStream instream = new FileInputStream(file)) {
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(
                            instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    while ((line = buffreader.readLine()) != null) {
                        content += line;
                    }
                    instream.close();
                }
            } catch (java.io.FileNotFoundException e) {
                SelfLog.show("TestFile", "The File doesn't exist.");
            } catch (IOException e) {
                SelfLog.show("TestFile", e.getMessage());
            }
        } else {
            SelfLog.show("TestFile", "The File doesn't exist.");
        }
        return content;
    }

    /**
     * Upper-cases the value from getMacString, so "0a:1b:..." is returned as "0A:1B:...".
     */
    public static String getMacAddress() {
        String MAC = "";
        if (TextUtils.isEmpty(MAC)) {
            MAC = AdUtil.getMacString();
        }
        SelfLog.show(TAG, "MAC == " + MAC);
        return MAC.toUpperCase();
    }

    /**
     * Prefers the eth0 address file and keeps its first 17 characters, the length of a
     * colon-separated six-byte MAC. If the file is missing or too short, readFileAsString gives a
     * short string, substring throws, and the catch falls back to the Wi-Fi MAC.
     */
    private static String getMacString() {
        String MAC = "";
        try {
            MAC = AdUtil.readFileAsString("/sys/class/net/eth0/address").substring(0, 17);
        } catch (Exception e1) {
            e1.printStackTrace();
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    MAC = info.getMacAddress();
                } else {
                    SelfLog.show("PlatformUtilsImpl", "wifiInfo == null");
                }
            } else {
                SelfLog.show("PlatformUtilsImpl", "WifiManager == null");
            }
        }
        return MAC;
    }

    /**
     * Counts requests per ad id in DataStorage. A stored 4 is read, becomes 5 and is written back.
     * The second read only logs the value that was saved.
     */
    public static void recodeRequestTimes(String mAdId) {
        int requestTimes1 = DataStorage.getInstance(AdUtil.getContext()).getInt(mAdId);
        SelfLog.show(TAG,"requestTimes1 == "+requestTimes1);
        requestTimes1++;
        SelfLog.show(TAG,"requestTimes2 == "+requestTimes1 + "  mAdId " + mAdId);
        DataStorage.getInstance(AdUtil.getContext()).putInt(mAdId,requestTimes1);
        int requestTimes3 = DataStorage.getInstance(AdUtil.getContext()).getInt(mAdId);
        SelfLog.show(TAG,"requestTimes3 == "+requestTimes3);

    }

    /**
     * Copies only the keys present in the JSON into the shared DeviceInfo; absent keys keep their
     * old values. Example: {"dnum":"123"} changes only the device number. Invalid JSON is logged
     * and dropped, and a user agent already built keeps the old values.
     */
    public static void setDeviceInfo(String deviceInfoJson){
        String clienttype = "";
        String dnum = "";
        String deviceToken = "";
        String did = "";
        String huanId = "";
        String userToken = "";
        String countryCode = "";
        String customCode = "";
        String mac = "";
        SelfLog.show(TAG,"setDeviceInfo in = " + deviceInfoJson);
        if (mDeviceInfo == null) {
            SelfLog.show(TAG, "setDeviceInfo mDeviceInfo is null ");
            mDeviceInfo = new DeviceInfo(mContext);
        }
        try {
            if(!TextUtils.isEmpty(deviceInfoJson)){
                JSONObject jsonObject = new JSONObject(deviceInfoJson);
                if (jsonObject.has("clienttype")) {
                    clienttype = jsonObject.getString("clienttype");
                    mDeviceInfo.setmClienttype(clienttype);
                }

                if (jsonObject.has("systemVersion")) {
                    String systemVersion = jsonObject.getString("systemVersion");
                    mDeviceInfo.setmSystemVersion(systemVersion);
                }

                if (jsonObject.has("dnum")) {
                    dnum = jsonObject.getString("dnum");
                    mDeviceInfo.setmDeviceNum(dnum);
                }

                if (jsonObject.has("deviceToken")) {
                    deviceToken = jsonObject.getString("deviceToken");
                    mDeviceInfo.setmDeviceToken(deviceToken);
                }

                if (jsonObject.has("did")) {
                    did = jsonObject.getString("did");
                    mDeviceInfo.setmDeviceId(did);
                }

                if (jsonObject.has("huanId")) {
                    huanId = jsonObject.getString("huanId");
                    mDeviceInfo.setmHuanId(huanId);
                }

                if (jsonObject.has("userToken")) {
                    userToken = jsonObject.getString("userToken");
                    mDeviceInfo.setmUserToken(userToken);
                }

                if (jsonObject.has("countryCode")) {
                    countryCode = jsonObject.getString("countryCode");
                    mDeviceInfo.setmCountryCode(countryCode);
                }

                if (jsonObject.has("customCode")) {
                    customCode = jsonObject.getString("customCode");
                    mDeviceInfo.setmCustomCode(customCode);
                }

                if (jsonObject.has("mac")) {
                    mac = jsonObject.getString("mac");
                    mDeviceInfo.setMac(mac);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input leaves the previous AppInfo in place. Non-empty input first replaces it with a
     * blank AppInfo, so keys missing from the JSON, or a parse failure, leave blank fields instead
     * of old ones.
     */
    public static void setAppInfo(String appInfoJson){
        String appName = "";
        String packageName = "";
        SelfLog.show(TAG,"setDeviceInfo in = " + appInfoJson);
        try {
            if(!TextUtils.isEmpty(appInfoJson)){
                mAppInfo = new AppInfo();
                JSONObject jsonObject = new JSONObject(appInfoJson);
                if (jsonObject.has("appName")) {
                    appName = jsonObject.getString("appName");
                    mAppInfo.setmAppName(appName);
                }

                if (jsonObject.has("packageName")) {
                    packageName = jsonObject.getString("packageName");
                    mAppInfo.setmPackageName(packageName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AppInfo getAppInfo() {
        return mAppInfo;
    }

    public static void setDeviceType(int deviceType) {
        SelfLog.show(TAG,"setDeviceType in = " + deviceType);
        mDeviceType = deviceType;
    }

    public static int getDeviceType() {
        SelfLog.show(TAG,"getDeviceType in = " + mDeviceType);
        return mDeviceType;
    }

    /**
     * Chooses the debug base URL in getJson, requestAdPosition and getPublicKeyJsonTCL, but only
     * when no non-trivial system-property URL overrides it.
     */
    public static void setDebugServer(boolean flag){
        SelfLog.show(TAG,"setDebugServer in = " + flag);
        mIsDebugServer = flag;
    }

    public static boolean isDebugServer() {
        SelfLog.show(TAG,"isDebugServer in = " + mIsDebugServer);
        return  mIsDebugServer;
    }
    /**
     * Lazy accessor, so callers such as requestAdPosition get a DeviceInfo even if InitAd never
     * created one.
     */
    public static DeviceInfo getDeviceInfomation() {
        if (mDeviceInfo == null) {
            SelfLog.show(TAG, "getDeviceInfomation mDeviceInfo is null ");
            mDeviceInfo = new DeviceInfo(mContext);
        }
        return mDeviceInfo;
    }

    /**
     * Removes a single trailing slash so that getAdSaveFath can append "/bc" cleanly.
     * "/sdcard/ads/" becomes "/sdcard/ads", while "a//" only becomes "a/". Missing folders are
     * created at once.
     */
    public static void setAdFilePath(String filePath){

        if (filePath.endsWith("/")) {
            filePath = filePath.subSequence(0, filePath.length() - 1).toString();
        }

        File adFolder = new File(filePath);
        if (!adFolder.exists()) {
            adFolder.mkdirs();
        } else {
            SelfLog.show(TAG, "adFileFolder exists ");
        }

        mAdFilePath = filePath;
        SelfLog.show(TAG, "mAdFilePath " + mAdFilePath);
    }

    /**
     * Resolves the material folder: the files directory plus "/ad" by default, or mAdFilePath when
     * one has been set. With isBcVideo the "/bc" subfolder is used, for example ".../files/ad/bc".
     * Both folders are created when missing.
     */
    public static String getAdSaveFath(boolean isBcVideo){
        Context c = AdUtil.getContext();
        String filePath = "";
        if (c != null) {
            if(c.getFilesDir() != null){
                filePath = c.getFilesDir().getPath() + "/ad";
            }else{
                SelfLog.show(TAG, "c.getCacheDir() is null ");
            }
        }else{
            SelfLog.show(TAG, "c is null ");
        }
        if(mAdFilePath != null && !mAdFilePath.equals("")){
            filePath = mAdFilePath;
        }
        SelfLog.show(TAG, "path " + filePath);

        File adFolder = new File(filePath);
        if (!adFolder.exists()) {
            adFolder.mkdirs();
        } else {
            SelfLog.show(TAG, "adFileFolder exists ");
        }
        if(isBcVideo){
            filePath += "/bc";
            File bcAdFolder = new File(filePath);
            if (!bcAdFolder.exists()) {
                bcAdFolder.mkdirs();
            }
        }
        SelfLog.show(TAG, "path " + filePath);
        return filePath;
    }

    /**
     * Adds up the sizes of the files directly in the folder, without descending into subfolders,
     * and returns whole MiB rounded down. Example: 3,000,000 bytes gives 3000000/1024 = 2929, then
     * 2929/1024 = 2. A missing folder gives 0.
     */
    public static int getAdFileSize(String fileFath) {
        long size = 0;
        File file = new File(fileFath);
        File[] fileList = file.listFiles();
        if (fileList != null && fileList.length > 0) {
            for (File f : fileList) {
                if (f.isFile()) {
                    SelfLog.show(TAG,"f.length()== " + f.length());
                    size += f.length();
                    SelfLog.show(TAG,"size== " + size);
                }
            }
        }
        size = size / 1024 / 1024;
        int fileSize = (int) size;
        SelfLog.show(TAG,"fileSize== " + fileSize);
        return fileSize;
    }

    /**
     * True as soon as any known network reports CONNECTED. False without a context or
     * ConnectivityManager.
     */
    public static boolean isNetworkAvailable() {
        if(mContext == null){
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches the file name against the current content list without regard to case. A null or
     * empty list means nothing is kept locally.
     */
    private static boolean isAdMaterialSaveLocal(ArrayList<AdsContent> mAdsContents, String adMateriaFileName){
        if (mAdsContents != null && mAdsContents.size() > 0) {
            for(int i = 0; i < mAdsContents.size(); i++){
                if (adMateriaFileName.equalsIgnoreCase(mAdsContents.get(i).getAdsFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each material file the database links to adId, the file is kept when it is still in
     * adsContentList and deleteAllType is false. Otherwise the ad's tracking rows are cleared and
     * the file is deleted. When no materials are recorded, only the tracking rows are cleared.
     */
    public static void deleteAdMaterial(String adId, ArrayList<AdsContent> adsContentList, boolean isBcVideo, boolean deleteAllType) {
        String filePath = AdUtil.getAdSaveFath(isBcVideo);

        SelfLog.show(TAG, "   deleteAdMaterial filePath .......  " + filePath);

        File sdcarDir = new File(filePath);
        if (!sdcarDir.exists()) {
            sdcarDir.mkdirs();
        }

        AdInforDatabase mAdInforDatabase = new AdInforDatabase(AdUtil.getContext());
        ArrayList<String> adMaterialList = mAdInforDatabase.getAdMaterialList(adId);
        if (adMaterialList != null && adMaterialList.size() > 0) {
            for (int i = 0; i < adMaterialList.size(); i++) {
                String adMaterialName = adMaterialList.get(i);
                if (!TextUtils.isEmpty(adMaterialName)) {
                    if (isAdMaterialSaveLocal(adsContentList, adMaterialName) && !deleteAllType) {
                        isDel = false;
                    } else {
                        isDel = true;
                        // isDel is set just before the call because deleteDatabase reads that flag
                        // when md5Falg is false. The call runs again for every material that is
                        // not kept.
                        deleteDatabase(adId,false);
                        ArrayList<String> adIdList = mAdInforDatabase.getAdIDListByAdMaterial(adMaterialName);
                        SelfLog.show(TAG, "   deleteAdMaterial adIdList.size() .......  " + adIdList.size());
                        // A file is removed only when one ad id references it, unless
                        // deleteAllType forces removal. Example: a material shared by two ads
                        // returns a list of size 2, so the file stays.
                        if (adIdList.size() == 1 || deleteAllType) {
                            String filePathTemp = filePath + "/" + adMaterialName;
                            deleteOneFile(filePathTemp);
                        }
                    }
                }
            }
        } else {
            isDel = true;
            deleteDatabase(adId,false);
        }
    }

    /**
     * Removes leftover ".temp" files from the top level of the material folder. Files in
     * subfolders are not touched.
     */
    public static void deleteTempFile(boolean isBcVideo){
        String filePath = AdUtil.getAdSaveFath(isBcVideo);
        SelfLog.show(TAG, "   deleteAdMaterial filePath .......  " + filePath);

        File sdcarDir = new File(filePath);
        if (!sdcarDir.exists()) {
            sdcarDir.mkdirs();
        }

        File[] fileList = sdcarDir.listFiles();

        if (fileList != null && fileList.length > 0) {
            for (File f : fileList) {
                String fileName = f.getName();
                if(fileName.endsWith(".temp")){
                    deleteOneFile(f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Acts only when isDel was left true or md5Falg is passed, and only for ids that getAdType
     * does not map to "app". Example: "kaiji" maps to "boot" and is cleaned, while "xyz" maps to
     * "app" and nothing happens.
     */
    public static void deleteDatabase(String adId,boolean md5Falg) {
        SelfLog.show(TAG, "   deleteFile in....... " + " " + isDel + "    " + md5Falg);
        if (isDel || md5Falg) {
            if (!getAdType(adId).equalsIgnoreCase("app")) {
                AdInforDatabase mAdInforDatabase = new AdInforDatabase(AdUtil.getContext());
                ArrayList adPvtpmList = mAdInforDatabase.getAdSpotInfoList(adId);
                // Each pvtpm row is deleted by its URL. The pv and exposure rows for the ad are
                // deleted only inside this branch, so an ad with no pvtpm rows keeps them.
                if (adPvtpmList != null && adPvtpmList.size() > 0) {
                    SelfLog.show(TAG, "    adPvmList.size() .......  " + adPvtpmList.size());
                    for (int i = 0; i < adPvtpmList.size(); i++) {
                        SelfLog.show(TAG, "    adPvmList.get(i) .......  " + i + "    " + adPvtpmList.get(i));
                        mAdInforDatabase.deleteBootPvtpmItem(((AdInforDatabase.AdDatabaseInfo) adPvtpmList.get(i)).mUrl);
                    }
                    mAdInforDatabase.deletePvmItem(adId);
                    mAdInforDatabase.deleteAdExposureItem(adId);
                }
                // Start-video and end-video spot rows are checked and deleted separately from the
                // pvtpm rows above.
                List<String> adStartVideoSpotInfoList = mAdInforDatabase.getAdStartVideoSpotInfoList(adId);
                if (adStartVideoSpotInfoList != null && adStartVideoSpotInfoList.size() > 0) {
                    mAdInforDatabase.deleteStartVideoSpotPvmItem(adId);
                }
                List<String> adEndVideoSpotInfoList = mAdInforDatabase.getAdEndVideoSpotInfoList(adId);
                if (adEndVideoSpotInfoList != null && adEndVideoSpotInfoList.size() > 0) {
                    mAdInforDatabase.deleteEndVideoSpotPvmItem(adId);
                }
            }
        }
    }

    /**
     * Counts regular files in the non-bc material folder. The "bc" subfolder and any other
     * directories are not counted.
     */
    public static int cacheFileNumber() {
        int size = 0;
        String filePath = AdUtil.getAdSaveFath(false);
        File file = new File(filePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    SelfLog.show(TAG,"files[i].getName() ===="+files[i].getName());
                    if (files[i].isFile()) {
                        size++;
                    }
                }
            }
        }
        SelfLog.show(TAG,"size ===="+size);
        return size;
    }

    /**
     * Deletes the file unless more than one ad id still references the material. A null list
     * counts as no references. Example: a list of size 2 keeps the file, and size 1 deletes it.
     */
    public static void deleteAdMaterial(String filePathTemp, String adMaterialtName) {
        AdInforDatabase mAdInforDatabase = new AdInforDatabase(AdUtil.getContext());
        List<String> adIdList = mAdInforDatabase.getAdIDListByAdMaterial(adMaterialtName);
        if (adIdList != null && adIdList.size() > 1) {
        } else {
            File file = new File(filePathTemp);
            if (file.exists()) {
               if (file.delete()) {
                   SelfLog.show(TAG, "delete file name: " + file.getName());
               }
            }

        }
    }

    /**
     * Checks by name, without regard to case, whether the content's file is already in the
     * material folder. A missing folder gives false.
     */
    public static boolean isCacheFileHasNewFile(AdsContent adsContent, boolean isBcVideo){
        String filePath = AdUtil.getAdSaveFath(isBcVideo);
        SelfLog.show(TAG, "    filePath === " + filePath);
        File sdcarFile = new File(filePath);

        File[] fileList = sdcarFile.listFiles();
        if (fileList != null && fileList.length > 0) {
            for (File f : fileList) {
                SelfLog.show(TAG, "    f.getName() .......  " + f.getName());
                if (f.getName().equalsIgnoreCase(adsContent.getAdsFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores, under the file name, the latest end date among the content's expiry entries, and
     * never lowers an end date already stored. The dates are compared as strings, which orders
     * them correctly only for fixed-width, zero-padded forms such as yyyy-MM-dd.
     */
    public static synchronized void saveAndUpdateAdMaterial(AdsContent adsContent) {

        boolean isUpdate = false;
        String saveEndDate = DataStorage.getInstance(AdUtil.getContext()).getString(adsContent.getAdsFileName());
        SelfLog.show(TAG, "saveAndUpdateAdMaterial in --- " + "saveEndDate " + saveEndDate);
        ArrayList<AdExpiryDate> tempList = adsContent.getAdExpiryDateList();
        if (tempList != null && adsContent.getAdExpiryDateList().size() > 0) {
            for (int i = 0; i < adsContent.getAdExpiryDateList().size(); i++) {
                SelfLog.show(TAG, " i " + i +
                        "      " + adsContent.getAdExpiryDateList().get(i).getAdEndDate() +
                        "      " + saveEndDate);
                if (TextUtils.isEmpty(saveEndDate)
                        || adsContent.getAdExpiryDateList().get(i).getAdEndDate().compareTo(saveEndDate) > 0) {
                    saveEndDate = adsContent.getAdExpiryDateList().get(i).getAdEndDate();
                    isUpdate = true;
                }
            }
        }
        if (isUpdate) {
            SelfLog.show(TAG, "saveAndUpdateAdMaterial --- " + "saveEndDate " + saveEndDate);
            DataStorage.getInstance(AdUtil.getContext()).putString(adsContent.getAdsFileName(), saveEndDate);
        }
    }

    /**
     * Unlike saveAndUpdateAdMaterial, this overwrites the stored end date with the content's
     * single end date, even if the new value is earlier. Contents with an empty name or end date
     * are ignored.
     */
    public static synchronized void saveAndUpdateAdMaterialTCL(AdsContent adsContent) {

        if(TextUtils.isEmpty(adsContent.getAdsFileName()) || TextUtils.isEmpty(adsContent.getEndDate())){
            return;
        }

        DataStorage.getInstance(AdUtil.getContext()).putString(adsContent.getAdsFileName(), adsContent.getEndDate());
    }


    /**
     * Parses the current time and the stored end with the same "yyyy-MM-dd HH:mm:ss" pattern.
     * Returns true when now is at or after the end. A stored value that cannot be parsed gives
     * false.
     */
    public static synchronized boolean isOutDateTCL(String mCurrAdMaterialFileName) {
        String saveEndDate = DataStorage.getInstance(AdUtil.getContext()).getString(mCurrAdMaterialFileName);
        SelfLog.show(TAG, "isOutDateTCL --- " + "saveEndDate " + saveEndDate);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        boolean isOutDate = false;
        try {
            isOutDate = df.parse(getDateTime()).before(df.parse(saveEndDate));
        } catch (ParseException e) {
            SelfLog.show(TAG, "isOutDateTCL e.toString() ==="+e.toString());
            e.printStackTrace();
            return false;
        }
        return !isOutDate;
    }


    /**
     * Compares today's "yyyy-MM-dd" string with the stored end date as text. Expired means today
     * is strictly after the end, so the end day itself still counts as valid.
     */
    public static synchronized boolean isOutDate(String mCurrAdMaterialFileName) {
        String saveEndDate = DataStorage.getInstance(AdUtil.getContext()).getString(mCurrAdMaterialFileName);
        SelfLog.show(TAG, "isOutDate --- " + "saveEndDate " + saveEndDate);
        String currdate = AdUtil.getCurrDate();
        SelfLog.show(TAG, "isOutDate --- " + "currDate " + currdate);
        boolean isOutDate = false;
        if (currdate.compareTo(saveEndDate) > 0) {
            isOutDate = true;
        }
        SelfLog.show(TAG, "isOutDate --- " + "isOutDate " + isOutDate);
        return isOutDate;
    }


    /**
     * Removes only the stored end date for the file. The material file on disk is left in place.
     */
    public static synchronized void removeAdMaterial(String mCurrAdMaterialFileName) {
        SelfLog.show(TAG, "removeAdMaterial --- " + "adMaterialName " + mCurrAdMaterialFileName);
        DataStorage.getInstance(AdUtil.getContext()).RemoveKey(mCurrAdMaterialFileName);
    }

    /**
     * Decodes twice: first only the bounds, to pick a sample size for a 512-pixel minimum side,
     * then the pixels. Returns null when the file is missing or the decode fails.
     */
    public static Bitmap fetchBitmap(String picPath) {
        Bitmap m = null;
        SelfLog.show("HuanAdsSample", picPath);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try {
            FileInputStream fs = new FileInputStream(picPath);
            try {
                FileDescriptor fd = fs.getFD();
                opt.inPurgeable = false;
                opt.inInputShareable = true;
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, opt);
                opt.inSampleSize = computeSampleSize(opt, 512);
                opt.inJustDecodeBounds = false;
                m = BitmapFactory.decodeFileDescriptor(fd, null, opt);

            } catch (IOException e) {
                SelfLog.show("HuanAdsSample", "here");
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            SelfLog.show("HuanAdsSample", "here");
            return m;
        }
        return m;
    }

    /**
     * Highest power of two not greater than n. Example: 6 gives 4, and 8 gives 8. Zero or negative
     * n throws.
     */
    private static int prevPowerOf2(int n) {
        if (n <= 0) throw new IllegalArgumentException();

        return Integer.highestOneBit(n);
    }

    /**
     * The larger of width/min and height/min picks the factor. Example with min 512: 1920x1080
     * gives max(3,2) = 3, rounded down to 2. 8000 wide gives 15, so (15/8)*8 = 8. 600x400 gives 1,
     * meaning no downsampling.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength) {
        int w = options.outWidth;
        int h = options.outHeight;
        int lowerBound = Math.max(w / minSideLength, h / minSideLength);
        if (lowerBound <= 1) {
            return 1;
        } else if (lowerBound <= 8) {
            return prevPowerOf2(lowerBound);
        } else {
            return (lowerBound / 8) * 8;
        }
    }
    /**
     * Takes the text after the last slash. "a/b/c.png" gives "c.png". Because split drops trailing
     * empty parts, "a/b/" gives "b". Null gives null.
     */
    public static final String lastPathComponent(String strPath) {
        if (strPath == null) {
            return null;
        }
        String[] components = strPath.split("/");
        return components[components.length - 1];
    }

    public static final Boolean isValidURL(String urlString) {
        boolean ret = true;
        try {
            URL url = new URL(urlString);
        } catch (MalformedURLException e) {
            ret = false;
            SelfLog.show(TAG, "invalid url");
        }
        return ret;
    }
    /**
     * Expects the installed string to carry a "package:" prefix and ignores case. "package:com.a"
     * against "com.a" gives true.
     */
    public static final Boolean equalPackages(String installedPacakgeString, String packageString) {
        String relString = "package:" + packageString;
        return installedPacakgeString.equalsIgnoreCase(relString);
    }

    /**
     * Returns true at once when a non-empty file is already at path, without downloading again.
     * Otherwise it streams the body straight into path in 4 KiB chunks. A non-success status or
     * any Throwable gives false.
     */
    public static boolean downLoadPicture(String address, String path) {

        SelfLog.show(TAG, "downLoadPicture in ======= ");
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            return true;
        }
        try {
            SelfLog.show(TAG, "downLoadPicture try in ======= ");
            Request request = new Request.Builder().url(address).build();
            Response response = NetUtils.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    try (DataInputStream input = new DataInputStream(response.body().byteStream());
                         DataOutputStream output = new DataOutputStream(new FileOutputStream(file))) {
                        byte[] buffer = new byte[1024 * 4];
                        int count;
                        while ((count = input.read(buffer)) > 0) {
                            output.write(buffer, 0, count);
                        }
                    }
                }
            } else {
                response.close();
                return false;
            }
            SelfLog.show(TAG, "downLoadPicture try out ======= ");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Today's date as "yyyy-MM-dd" in the default time zone. isOutDate compares against this form.
     */
    public static String getCurrDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = df.format(calendar.getTime());
        SelfLog.show(TAG, "curDate~~~~~~~~~~~~~~~ " + curDate);
        return curDate;
    }
    /**
     * Current time in the same "yyyy-MM-dd HH:mm:ss" pattern that isOutDateTCL parses.
     */
    public static String getDateTime() {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDate = df.format(calendar.getTime());
        SelfLog.show(TAG, "curTime~~~~~~~~~~~~~~~ " + curDate);
        return curDate;
    }
    public static String getCurrTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String curTime = df.format(calendar.getTime());
        SelfLog.show(TAG, "curTime~~~~~~~~~~~~~~~ " + curTime);
        return curTime;
    }

    /**
     * Chooses a check by getmMD5Type. -1 passes without checking. 0 and 1 hash the material id,
     * file size, URL and key. 3 hashes the same values without the size. 2 hashes the downloaded
     * file. Any other type fails.
     */
    public static boolean MD5Check(int fileSize, AdsContent mAdsContent, String adFile) {

        SelfLog.show(TAG, "    adsContent.getmMD5Type() ==  " + mAdsContent.getmMD5Type());
        SelfLog.show(TAG, "    fileSize ==  " + fileSize);
        String md5Value = "";
        boolean isPass = false;
        String adMD5 = mAdsContent.getAdMD5();
        if(TextUtils.isEmpty(adMD5)){
            adMD5 = "";
        }
        SelfLog.show(TAG,"-> adMD5 : " + adMD5);
        switch (mAdsContent.getmMD5Type()) {
            case -1:
                isPass = true;
                break;
            case 0:
            case 1:
                // The computed value is compared with adMD5, which compareMd5 may first
                // RSA-decrypt when it is longer than 32 characters.
                md5Value = MD5Util.md5(mAdsContent.getAdMaterialId(), fileSize, mAdsContent.getAdMaterialUrl(), mAdsContent.getAdKey());
                if (md5Value != null) {
                } else {
                    md5Value = "";
                }

                SelfLog.show(TAG, "    md5Value ==  " + md5Value + "    adsContent.getAdMD5() ==  " + adMD5 + "   md5Value.length()==" + md5Value.length() + "   adsContent.getAdMD5().length()==" + adMD5.length());
                isPass = compareMd5(md5Value, adMD5);
                break;
            case 2:
                md5Value = MD5Util.getFileMD5(adFile);
                if(TextUtils.isEmpty(md5Value)){
                    md5Value = "";
                }
                // The downloaded file's hash is recorded on the content before checking. Content
                // whose server name is exactly "HUAN" is compared with fileMD5; all other content
                // is verified against the RSA signature in contentSign.
                mAdsContent.setDownedFileMD5(md5Value);
                String fileMD5 = mAdsContent.getmFileMD5();
                if(TextUtils.isEmpty(fileMD5)){
                    fileMD5 = "";
                }
                SelfLog.show(TAG,"-> fileMD5 : " + fileMD5);
                SelfLog.show(TAG,"-> fileMd5Value : " + md5Value);
                SelfLog.show(TAG,"-> server name : " + mAdsContent.getServerName());
                if("HUAN".equals(mAdsContent.getServerName())){
                    isPass = compareMd5(md5Value, fileMD5);
                } else {
                    String contentSign = mAdsContent.getContentSign();
                    if(contentSign == null){
                        contentSign = "";
                    }
                    SelfLog.show(TAG,"-> contentSign : " + contentSign);
                    isPass = compareMd5TCL(md5Value, contentSign);
                }
                break;
            case 3:
                md5Value = MD5Util.md5(mAdsContent.getAdMaterialId(), mAdsContent.getAdMaterialUrl(), mAdsContent.getAdKey());
                if (!TextUtils.isEmpty(md5Value)) {
                } else {
                    md5Value = "";
                }
                SelfLog.show(TAG, "    md5Value ==  " + md5Value + "    adsContent.getAdMD5() ==  " + adMD5 + "   md5Value.length()==" + md5Value.length() + "   adsContent.getAdMD5().length()==" + adMD5.length());
                isPass = compareMd5(md5Value, adMD5);
                break;
        }
        return isPass;
    }

    /**
     * Builds the config URL. The system property persist.url.adsdk wins when it is longer than 4
     * characters and is used without the "/ads" segment; otherwise the debug or release server is
     * used. userId is filled only when DataStorage holds "1" under login_user. Up to 3 GET
     * attempts.
     */
    public static String getJson() {
        MSystemProperties properties = MSystemProperties.getInstance();
        String urlValue = properties.get("persist.url.adsdk", "");
        String adServerUrl = "";
        if(!TextUtils.isEmpty(urlValue) && urlValue.length() > 4){
            adServerUrl = urlValue + "/adConfig/config";
        }else{
            if(mIsDebugServer){
                adServerUrl = Servers.getDebugServerUrl() + "/ads/adConfig/config";
            }else{
                adServerUrl = Servers.getServerUrl() + "/ads/adConfig/config";
            }
        }
        SelfLog.show(TAG,"adServerUrl = " + adServerUrl);
        StringBuilder sb = new StringBuilder();
        sb.append(adServerUrl);
        sb.append("?clienttype=");
        sb.append(mDeviceInfo.getmClienttype());
        sb.append("&userId=");
        String huanId = "";
        if(DataStorage.getInstance(AdUtil.getContext()).getString("login_user").equals("1")){
            huanId = mDeviceInfo.getmHuanId();
        }
        sb.append(huanId);

        // The process id goes into the query as pid, next to dnum and mac from the shared
        // DeviceInfo.
        int pid = android.os.Process.myPid();
        SelfLog.show(TAG,"huanId = " + huanId + "    pid = " + pid);
        sb.append("&pid=");
        sb.append(pid);

        sb.append("&dnum=");
        sb.append(mDeviceInfo.getmDeviceNum());

        sb.append("&mac=");
        sb.append(mDeviceInfo.getMac());

        String uriPattern = sb.toString();
        SelfLog.show(TAG, "uriPattern " + uriPattern);
        String json = doHttpGet(uriPattern, 3);
        SelfLog.show(TAG,"doHttpGet configJson== " + json);
        return json;
    }

    /**
     * POSTs a JSON body with style, video, channel, type, SDK version, device number, client type
     * and screen size. The base URL is chosen like getJson, except that the release case uses
     * getServerTCLUrl. A JSONException still sends the keys that were already added.
     */
    public static String requestAdPosition(String styleId, String videoId, int devChannel, String devType) {
        MSystemProperties properties = MSystemProperties.getInstance();
        String urlValue = properties.get("persist.url.adsdk", "");
        String adServerUrl = "";
        if (!TextUtils.isEmpty(urlValue) && urlValue.length() > 4) {
            adServerUrl = urlValue + "/ad/adPosition";
        } else {
            if (mIsDebugServer) {
                adServerUrl = Servers.getDebugServerUrl() + "/ads/ad/adPosition";
            } else {
                adServerUrl = Servers.getServerTCLUrl() + "/ads/ad/adPosition";
            }
        }
        SelfLog.show(TAG,"request ad position -> url: " + adServerUrl);

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("styleId", styleId);
            jsonBody.put("videoId", videoId);
            jsonBody.put("devChannel", devChannel);
            jsonBody.put("devType", devType);
            jsonBody.put("sdkVersion", SdkVersionInfo.getSdkVersionName());
            jsonBody.put("dnum", getDeviceInfomation().getmDeviceNum());
            jsonBody.put("machineCode", getDeviceInfomation().getmClienttype());
            jsonBody.put("width",getWidth());
            jsonBody.put("height",getHeight());
        } catch (JSONException e) {
            SelfLog.show(TAG, "request ad position -> exception:  " + e + ": " + e.getMessage());
        }

        String bodyString = jsonBody.toString();

        String result = doHttpPost(adServerUrl, bodyString);

        return result;
    }
    /**
     * One GET attempt. An empty URL gives "". The cached user agent, plus URL-encoded
     * "(package,appName)" when AppInfo is set, is encoded by NetUtils and sent as User-Agent. Only
     * a successful response with a body yields text; any exception gives "".
     */
    private static String get(String url){
        String result = "";
        if(TextUtils.isEmpty(url)){
            return result;
        }
        try {
            SelfLog.show(TAG, "ReceiveData-Start");

            SelfLog.show(TAG,"url: " + url);
            String ua = getTclUserAgentString();
            if(AdUtil.getAppInfo() != null){
                ua += "(" +  URLEncoder.encode(AdUtil.getAppInfo().getmPackageName(), "utf-8") + "," + URLEncoder.encode(AdUtil.getAppInfo().getmAppName(), "utf-8") + ")";
            }
            SelfLog.show(TAG,"ua: " + ua);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", NetUtils.getValueEncoded(ua))
                    .build();
            Response response = NetUtils.getClient().newCall(request).execute();
            if(response.isSuccessful() && response.body() != null){
                String resultString = response.body().string();
                SelfLog.show(TAG, "ReceiveData-Success");
                result = removeBomHeader(resultString);
            }
            response.close();
        } catch (Exception e) {
            SelfLog.show(TAG, "get fail, return null;");
            e.printStackTrace();
        }
        SelfLog.show(TAG,"get configJson== " + result);
        return result;
    }

    /**
     * Retries until a non-empty result, waiting 5 s after the first failure and 10 s after the
     * second, with no wait after the last attempt. With 3 attempts, up to 15 s of waiting. A count
     * of 0 returns "" without any request.
     */
    public static String doHttpGet(String url, int retryMaxCount) {
        String result = "";
        for (int i = 0; i < retryMaxCount; i++) {
            result = get(url);
            if (!TextUtils.isEmpty(result)) {
                break;
            }
            if (i + 1 < retryMaxCount) {
                try {
                    Thread.sleep((i + 1) * 5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Strips one leading U+FEFF byte-order mark, so the returned text starts at the first JSON
     * character.
     */
    private static String removeBomHeader(String in) {
        if (in != null && in.startsWith("\uFEFF")) {
            return in.substring(1);
        }
        return in;
    }

    /**
     * Up to three POST attempts with the same 5 s and 10 s waits as doHttpGet. Body lines are
     * joined without separators. A non-success status or an exception leads to another attempt.
     */
    public static String doHttpPost(String url, String bodyString) {
        String result = "";
        for (int i = 0; i < 3; i++) {
            SelfLog.show(TAG, "doHttpPost -> retryCount: " + i);
            StringBuilder sbf = null;
            try {
                SelfLog.show(TAG, "doHttpPost -> bodyString== " + bodyString);
                Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), bodyString)).build();
                Response response = NetUtils.getClient().newCall(request).execute();
                SelfLog.show(TAG, "doHttpPost -> retCode== " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    StringBuilder content = new StringBuilder();
                    try (InputStream are = new BufferedInputStream(response.body().byteStream());
                         BufferedReader reader = new BufferedReader(new InputStreamReader(are))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            content.append(line);
                        }
                    }
                    // only a fully read and closed response counts as a result
                    sbf = content;
                }
                response.close();
            } catch (Exception e) {
                SelfLog.show(TAG, "doHttpPost -> Exception: " + e + ": " + e.getMessage());
                e.printStackTrace();
            }
            // A successful response stops the retries even when its body is empty; result then
            // stays "".
            if (sbf != null) {
                if (!TextUtils.isEmpty(sbf.toString())) {
                    result = sbf.toString();
                }
                break;
            }
            if (i + 1 < 3) {
                try {
                    Thread.sleep((i + 1) * 5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        SelfLog.show(TAG, "doHttpPost -> result== " + result);
        return result;
    }

    /**
     * Never returns null. Keys that are absent leave AdAccessInfo's defaults. A JSONException,
     * such as invalid text or a section that is not an object, stops parsing at that point and
     * keeps the fields already set.
     */
    public static AdAccessInfo parseJson(String jsonStr){
        SelfLog.show(TAG,"parseJson in = " + jsonStr);
        AdAccessInfo adAccessInfo = new AdAccessInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("status")) {
                adAccessInfo.setStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("msg")) {
                adAccessInfo.setStatusMsg(jsonObject.getString("msg"));
            }
            if (jsonObject.has("data")) {
                JSONObject subObject = jsonObject.getJSONObject("data");
                // realTimeAd, boot, apk, manufacturer and skipDuration are nested objects, so
                // their scalar settings are read from those sub-objects. isVip, vodSwitch and
                // startPbAd sit directly in data.
                if (subObject.has("realTimeAd")) {
                    JSONObject realTimeAdObject = subObject.getJSONObject("realTimeAd");
                    if (realTimeAdObject.has("server")) {
                        adAccessInfo.setAppAdAccess(realTimeAdObject.getString("server"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getAppAdAccess() = " + adAccessInfo.getAppAdAccess());
                    }
                }
                if(subObject.has("boot")){
                    JSONObject bootObject = subObject.getJSONObject("boot");
                    if(bootObject.has("server")){
                        adAccessInfo.setBootAdAccess(bootObject.getString("server"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getBootAdAccess() = " + adAccessInfo.getBootAdAccess());
                    }
                    if(bootObject.has("isCartoon")){
                        adAccessInfo.setBootAnimation(bootObject.getString("isCartoon"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getBootAnimation() = " + adAccessInfo.getBootAnimation());
                    }
                    if(bootObject.has("isVideo")){
                        adAccessInfo.setBootVideo(bootObject.getString("isVideo"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getBootVideo() = " + adAccessInfo.getBootVideo());
                    }
                    if (bootObject.has("skipBootAds")) {
                        adAccessInfo.setSkipBootAds(bootObject.getString("skipBootAds"));
                        SelfLog.show(TAG, "parseJson adAccessInfo.getSkipBootAds() = " + adAccessInfo.getSkipBootAds());
                    }
                    if (bootObject.has("showTips")) {
                        adAccessInfo.setShowTips(bootObject.getString("showTips"));
                        SelfLog.show(TAG, "parseJson adAccessInfo.getShowTips() = " + adAccessInfo.getShowTips());
                    }
                    if (bootObject.has("bootDspChannel")) {
                        adAccessInfo.setBootDspChannel(bootObject.getString("bootDspChannel"));
                        SelfLog.show(TAG, "parseJson adAccessInfo.getBootDspChannel() = " + adAccessInfo.getBootDspChannel());
                    }
                }
                if(subObject.has("apk")){
                    JSONObject apkObject = subObject.getJSONObject("apk");
                    if(apkObject.has("childModel")){
                        adAccessInfo.setChildModel(apkObject.getString("childModel"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getChildModel() = " + adAccessInfo.getChildModel());
                    }
                    if(apkObject.has("elderModel")){
                        adAccessInfo.setElderModel(apkObject.getString("elderModel"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getElderModel() = " + adAccessInfo.getElderModel());
                    }
                    if(apkObject.has("scenario")){
                        adAccessInfo.setScenario(apkObject.getString("scenario"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getScenario() = " + adAccessInfo.getScenario());
                    }
                    if(apkObject.has("apkList")){
                        adAccessInfo.setApkList(apkObject.getString("apkList"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getApkList() = " + adAccessInfo.getApkList());
                    }
                    if (apkObject.has("skipApkStartupAd")) {
                        adAccessInfo.setSkipApkStartupAd(apkObject.getString("skipApkStartupAd"));
                        SelfLog.show(TAG, "parseJson adAccessInfo.getSkipApkStartupAd() = " + adAccessInfo.getSkipApkStartupAd());
                    }
                }
                if(subObject.has("isVip")){
                    adAccessInfo.setIsVip(subObject.getString("isVip"));
                    SelfLog.show(TAG,"parseJson adAccessInfo.getIsVip() = " + adAccessInfo.getIsVip());
                }
                if(subObject.has("manufacturer")){
                    JSONObject manuObject = subObject.getJSONObject("manufacturer");
                    if(manuObject.has("videoPath")){
                        adAccessInfo.setVideoPath(manuObject.getString("videoPath"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getVideoPath() = " + adAccessInfo.getVideoPath());
                    }
                    if(manuObject.has("cordtoonPath")){
                        adAccessInfo.setAnimationath(manuObject.getString("cordtoonPath"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getAnimationath() = " + adAccessInfo.getAnimationath());
                    }
                    if(manuObject.has("strPath")){
                        adAccessInfo.setStrPath(manuObject.getString("strPath"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getStrPath() = " + adAccessInfo.getStrPath());
                    }
                    if (manuObject.has("shutdownPath")) {
                        adAccessInfo.setShutDownPath(manuObject.getString("shutdownPath"));
                        SelfLog.show(TAG, "parseJson adAccessInfo.getShutDownPath() = " + adAccessInfo.getShutDownPath());
                    }
                }
                if(subObject.has("vodSwitch")){
                    adAccessInfo.setVodSwitch(subObject.getString("vodSwitch"));
                    SelfLog.show(TAG,"parseJson adAccessInfo.getVodSwitch() = " + adAccessInfo.getVodSwitch());
                }
                if(subObject.has("skipDuration")){
                    JSONObject skipObject = subObject.getJSONObject("skipDuration");
                    if(skipObject.has("fifteenDuration")){
                        adAccessInfo.setFifteenDuration(skipObject.getString("fifteenDuration"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getFifteenDuration() = " + adAccessInfo.getFifteenDuration());
                    }
                    if(skipObject.has("thirtyDuration")){
                        adAccessInfo.setThirtyDuration(skipObject.getString("thirtyDuration"));
                        SelfLog.show(TAG,"parseJson adAccessInfo.getThirtyDuration() = " + adAccessInfo.getThirtyDuration());
                    }
                }
                if (subObject.has("startPbAd")) {
                    adAccessInfo.setStartPbAd(subObject.getString("startPbAd"));
                    SelfLog.show(TAG, "parseJson adAccessInfo.getStartPbAd() = " + adAccessInfo.getStartPbAd());
                }
                // Only a positive max_volume is applied; 0 or a negative value keeps the default.
                // A non-numeric value throws and ends parsing here.
                if (subObject.has("max_volume")) {
                    int volume = subObject.getInt("max_volume");
                    if (volume > 0) {
                        SelfLog.show(TAG, "setMaxVolume: " + volume);
                        adAccessInfo.setMaxVolume(subObject.getInt("max_volume"));
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return adAccessInfo;
    }

    /**
     * True when the client type starts with "TCL-CN-AM6C-A71C". A null client type gives false.
     */
    public static boolean isAmlogicA71CPlatform() {
        if (mDeviceInfo.getmClienttype() != null && mDeviceInfo.getmClienttype().startsWith("TCL-CN-AM6C-A71C")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Platforms matched by isAmlogicA71CPlatform keep boot video ads under "/cache", and all
     * others under "/data/local". deleteBootVideo appends "/bootvideo" to this path.
     */
    public static String bootVideoAdSavePath() {
        String bootVideoAdPath = "";
        if (isAmlogicA71CPlatform()) {
            bootVideoAdPath = "/cache";
        } else {
            bootVideoAdPath = "/data/local";
        }
        SelfLog.show(TAG, "bootVideoAdSavePath ===="+bootVideoAdPath);
        return bootVideoAdPath;
    }

    /**
     * Each animation is stored both as a zip and as a folder, so both are removed. A missing part
     * only logs and returns false.
     */
    public static void deleteBootAnimation() {
        deleteOneFile("/data/local/bootanimation.zip");
        deleteDirectory("/data/local/bootanimation");
    }

    public static void deleteBootVideo(){
        deleteDirectory(bootVideoAdSavePath() +"/bootvideo");
    }

    public static void deleteStrBootAnimation() {
        deleteOneFile("/data/local/onanimation.zip");
        deleteDirectory("/data/local/onanimation");
    }

    public static void deleteShutdownAnimation() {
        deleteOneFile("/data/local/offanimation.zip");
        deleteDirectory("/data/local/offanimation");
    }

    /**
     * Returns false for a missing path or a directory, and false when the delete itself fails.
     */
    public static boolean deleteOneFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                SelfLog.show(TAG,"删除单个文件"+fileName+"成功！");
                return true;
            } else {
                SelfLog.show(TAG,"删除单个文件"+fileName+"失败！");
                return false;
            }
        } else {
            SelfLog.show(TAG,"删除单个文件失败："+fileName+"不存在！");
            return false;
        }
    }

    /**
     * Deletes depth-first: files through deleteOneFile, subfolders recursively, then the folder
     * itself. The first failure stops the walk and leaves the remaining entries and the folder in
     * place. A missing path or a non-directory gives false.
     */
    public static boolean deleteDirectory(String dir) {
        if(!dir.endsWith(File.separator)){
            dir += File.separator;
        }
        File dirFile = new File(dir);
        if(!dirFile.exists() || !dirFile.isDirectory()){
            SelfLog.show(TAG,"删除目录失败："+dir+"不存在！");
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for(int i=0;i<files.length;i++){
            if(files[i].isFile()){
                flag = deleteOneFile(files[i].getAbsolutePath());
                if(!flag) break;
            }else if(files[i].isDirectory()){
                flag = deleteDirectory(files[i].getAbsolutePath());
                if(!flag) break;
            }
        }
        if(!flag){
            SelfLog.show(TAG,"删除目录失败！");
            return false;
        }
        if(dirFile.delete())
        {
            SelfLog.show(TAG,"删除目录" + dir + "成功！");
            return true;
        }
        else{
            return false;
        }
    }


    /**
     * Serialises the list with Gson's default settings, so fields come from AdsInfo's declared
     * fields.
     */
    public static String changeArrayListToJson(ArrayList<AdsInfo> adsInfoList) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(adsInfoList);
        SelfLog.show(TAG, "jsonString === " + jsonString);
        return jsonString;
    }

    /**
     * Returns null on a format error. Null or empty input also ends as null, because Gson returns
     * null, the size log then throws, and the catch swallows it.
     */
    public static ArrayList<AdsInfo> changeJsonToArrayList(String jsonString) {
        ArrayList<AdsInfo> adsInfoList = null;
        try {
            Gson gson = new Gson();
            adsInfoList = gson.fromJson(jsonString, new TypeToken<ArrayList<AdsInfo>>() {}.getType());
            SelfLog.show(TAG, "changeJsonToArrayList -> adsInfoList.size() === " + adsInfoList.size());
            SelfLog.show(TAG,"changeJsonToArrayList -> " + adsInfoList.toString());
        } catch (Exception e) {
            SelfLog.show(TAG,"changeJsonToArrayList -> json format error, ignore : " + e.getMessage());
        }
        return adsInfoList;
    }

    public static String getFileName(String url){
        String fileName = null;
        try {
            SelfLog.show(TAG, "getFileName :" + url);
            if(url.startsWith("http")){
                String[] splitStr =  url.split("/");
                if(splitStr.length > 0) {
                    fileName = splitStr[splitStr.length - 1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * RSA-decrypts the value with the stored key, or the built-in one if none is stored. Values of
     * 32 characters or fewer come back unchanged from decryptionMd5, and empty input gives "".
     */
    public static String getMD5(String encryptionMd5) {
        String md5 = "";
        if (!TextUtils.isEmpty(encryptionMd5)) {
            md5 = decryptionMd5(encryptionMd5, getDefaultPubKey());
        } else {
            SelfLog.show(TAG, "encryptionMd5 is null");
        }
        return md5;
    }

    /**
     * A key stored under PUBLIC_KEY, written by compareMd5 after a fetched key worked, takes
     * precedence over the built-in constant.
     */
    public static String getDefaultPubKey(){
        String key = DataStorage.getInstance(getContext()).getString(PUBLIC_KEY);
        if(TextUtils.isEmpty(key)){
            key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCynlBz33m6AOP3-3Fwv4mw9_UuLrMDpfJVjh7LO_iaA5dITiYfQDgLGBYfWA4hdThOhnjyXXdtTzYeGceEuzIQJkp117IUYFXO3bm9u54-V4EXuCOLboE6ok5xEguQnsXiC5K5n-XHmlvoT1yky1f42_uxyAywm4fIYlsnSZG2LwIDAQAB";
        }
        return key;
    }

    /**
     * Built-in key that compareMd5TCL tries first, before the stored and fetched keys.
     */
    public static String getDefaultPubKeyTCL(){
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBaEzDthWuws89oULHSO8sucKVKlzgVDttAEwqCphClz8oSyxxiCnVdkOhFHU9RC8xql0ES7N72ADONA9/+PnLWw/q3EV6GiO4P0/0SrYuqWO7Flrd3Y7eTcN6Z41iorbUq6HP53mZZOI/HYnEUOwm0B0lQ6TGy/3xF5zZrrIiAwIDAQAB";
        return key;
    }

    /**
     * Up to 32 characters, the length of a hex MD5, is compared directly and with case. Longer
     * values are RSA-decrypted with the default key. If that does not match, a key is fetched, and
     * it is stored under PUBLIC_KEY only when decrypting with it matches.
     */
    private static boolean compareMd5(String oriMd5, String reqMd5) {
        boolean equal = true;
        SelfLog.show(TAG," encryptionMd5.length() ==  " + reqMd5.length());
        if (reqMd5.length() <= 32) {
            equal = reqMd5.equals(oriMd5);
        } else {
            equal = decryptionMd5(reqMd5,getDefaultPubKey()).equals(oriMd5);

            if(!equal){
                String publicKey = getPublicKey();
                if(!TextUtils.isEmpty(publicKey) && decryptionMd5(reqMd5,publicKey).equals(oriMd5)){
                    DataStorage.getInstance(AdUtil.getContext()).putString(PUBLIC_KEY, publicKey);
                    equal = true;
                }else{
                    equal = false;
                }
            }
        }
        SelfLog.show(TAG, " compareMd5  md5Equal ==  " + equal);
        return equal;
    }

    /**
     * Tries keys in order: the built-in key, then the key stored under PUBLIC_KEY_TCL, then a
     * freshly fetched one. equal starts true, so success with the stored key keeps true. A fetched
     * key is used for this check only and is not stored here.
     */
    private static boolean compareMd5TCL(String oriMd5, String reqMd5) {
        boolean equal = true;
        SelfLog.show(TAG," encryptionMd5.length() ==  " + reqMd5.length());
        String publicKey = getDefaultPubKeyTCL();
        if(RSAUtil.verify(oriMd5,publicKey,reqMd5)){
            equal =  true;
        }else {
            SelfLog.show(TAG," !RSAUtil.verify(localMd5,publicKey,encryptionMd5) ");
            publicKey = DataStorage.getInstance(AdUtil.getContext()).getString(PUBLIC_KEY_TCL);
            SelfLog.show(TAG," compareMd5  publicKey ==  " + publicKey);
            if(TextUtils.isEmpty(publicKey)||!RSAUtil.verify(oriMd5,publicKey,reqMd5)){
                SelfLog.show(TAG," TextUtils.isEmpty(publicKey) || RSAUtil.verify(localMd5,publicKey,encryptionMd5) ");
                publicKey = getPublicKeyTCL();
                SelfLog.show(TAG," compareMd5  publicKey ==  " + publicKey);
                if(!TextUtils.isEmpty(publicKey)&&RSAUtil.verify(oriMd5,publicKey,reqMd5)){
                    equal =  true;
                }else{
                    equal = false;
                }
            }
        }

        SelfLog.show(TAG, " compareMd5 "+" md5Equal ==  " + equal);
        return equal;
    }

    /**
     * Loads com.ralsadex.rsautil.RSAUtils by reflection, so the class is needed only at run time.
     * A missing class or any invoke failure gives "". NoClassDefFoundError is an Error and needs
     * its own catch. Input of 32 characters or fewer is returned as is.
     */
    private static String decryptionMd5(String reqMd5,String publicKey){

        String md5 = "";
        if(reqMd5.length() > 32){

            try {
                SelfLog.show(TAG,"decryptionMd5 in");
                Class jncls = Class.forName("com.ralsadex.rsautil.RSAUtils");
                if(jncls!=null){
                    Method getPublicKeyMethod = jncls.getMethod("getPublicKey",new Class[]{String.class});
                    // newInstance needs an accessible no-argument constructor. A separate instance
                    // is created for building the key and for decrypting.
                    RSAPublicKey rsaPublicKey = (RSAPublicKey)getPublicKeyMethod.invoke(jncls.newInstance(),new Object[]{publicKey});
                    SelfLog.show(TAG,"decryptionMd5 publicKey=="+rsaPublicKey);
                    Method md5Method = jncls.getMethod("publicDecrypt",new Class[]{String.class, RSAPublicKey.class});
                    md5 = (String) md5Method.invoke(jncls.newInstance(),new Object[]{reqMd5,rsaPublicKey});
                    SelfLog.show(TAG,"decryptionMd5 md5=="+md5);
                }
            }catch (Exception e){
                SelfLog.show(TAG, " decryptionMd5  Exception ==  ");
                e.printStackTrace();
            }catch (NoClassDefFoundError error){
                error.printStackTrace();
            }
        }else{
            SelfLog.show(TAG,"not decryptionMd5");
            md5 = reqMd5;
        }
        SelfLog.show(TAG, " decryptionMd5  md5 ==  " + md5);
        return md5;
    }


    /**
     * Accepts the response only when status is 200 and data is present, and returns data as the
     * key. A missing response, another status or invalid JSON gives "".
     */
    private static String getPublicKey() {
        String publicKey = "";
        String jsonStr = getPublicKeyJson();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                int status = 0;
                if (jObject.has("status")) {
                    status = jObject.getInt("status");
                }
                if (status == 200 && jObject.has("data")) {
                    publicKey = jObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return publicKey;
    }

    /**
     * Needs code 100000, msg exactly "success" and a data field. Anything else, including an empty
     * response, gives "".
     */
    private static String getPublicKeyTCL() {
        String publicKey = "";
        String jsonStr = getPublicKeyJsonTCL();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                int status = 0;
                if (jObject.has("code")) {
                    status = jObject.getInt("code");
                }
                String type = "";
                if (jObject.has("msg")) {
                    type = jObject.getString("msg");
                }
                SelfLog.show(TAG,"getPublicKeyTCL status== " + status);
                SelfLog.show(TAG,"getPublicKeyTCL type== " + type);
                if (status == 100000 && "success".equals(type)&& jObject.has("data")) {
                    publicKey = jObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SelfLog.show(TAG,"getPublicKeyTCL publicKey== " + publicKey);
        return publicKey;
    }


    /**
     * The property persist.url.jiamiserver overrides the built-in encryption server when it is
     * longer than 4 characters. The query carries the project name and device fields, and the
     * request is tried only once, with no waits.
     */
    private static String getPublicKeyJson() {

        MSystemProperties properties = MSystemProperties.getInstance();
        String urlValue = properties.get("persist.url.jiamiserver", "");
        String adServerUrl = "";
        if(!TextUtils.isEmpty(urlValue) && urlValue.length() > 4){
            adServerUrl = urlValue + "/encrypt/getpublickey";
        }else {
            adServerUrl = Servers.Urls.JIAMI_SERVER_URL + "/encrypt/getpublickey";
        }

        SelfLog.show(TAG,"getpublicKeyJson adServerUrl = " + adServerUrl);
        SelfLog.show(TAG,"getpublicKeyJson projectId = " + "ffads");

        StringBuilder sb = new StringBuilder();
        sb.append(adServerUrl);

        sb.append("?");
        sb.append("project=" + "ffads");
        sb.append("&");
        sb.append("clienttype=" + mDeviceInfo.getmClienttype());
        sb.append("&");
        sb.append("dnum=" + mDeviceInfo.getmDeviceNum());
        sb.append("&");
        sb.append("device_id=" + mDeviceInfo.getmDeviceId());
        sb.append("&");
        sb.append("sys_version=" + mDeviceInfo.getmSystemVersion());
        sb.append("&");
        sb.append("app_version=" + Integer.parseInt(SdkVersionInfo.getSdkVersionCode()));
        sb.append("&");
        sb.append("mac=" + mDeviceInfo.getMac());

        String uriPattern = sb.toString();
        SelfLog.show(TAG, "getpublicKeyJson uriPattern " + uriPattern);
        String json = doHttpGet(uriPattern, 1);
        SelfLog.show(TAG,"getpublicKeyJson json = " + json);
        return json;
    }

    /**
     * POSTs an empty JSON object, "{}", to the key endpoint. The property persist.urltcl.adsdk
     * overrides the base URL, and doHttpPost's three attempts apply.
     */
    private static String getPublicKeyJsonTCL(){
        MSystemProperties properties = MSystemProperties.getInstance();
        String urlValue = properties.get("persist.urltcl.adsdk", "");
        String adServerUrl = "";
        if (!TextUtils.isEmpty(urlValue) && urlValue.length() > 4) {
            adServerUrl = urlValue + "/common/rsaPublicKey";
        } else {
            if (isDebugServer()) {
                adServerUrl = Servers.getDebugServerUrl() + "/ads/common/rsaPublicKey";
            } else {
                adServerUrl = Servers.getServerTCLUrl() + "/ads/common/rsaPublicKey";
            }
        }
        SelfLog.show(TAG,"getpublicKeyJson adServerUrl = " + adServerUrl);
        JSONObject jsonBody = new JSONObject();
        String bodyString = jsonBody.toString();
        String result = doHttpPost(adServerUrl, bodyString);

        return result;
    }
}
