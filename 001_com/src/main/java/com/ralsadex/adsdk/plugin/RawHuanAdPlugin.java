/*
 * Implements the ad-plugin contract for one ad server: it builds the request URL, Cookie and
 * User-Agent, fetches the ad JSON, maps it into an AdsInformation tree, and wraps tracking URLs
 * for upload. requestAd drives the fetch. Each attempt calls getRequestUrl (which uses getId),
 * getCookie and getUserAgent, then sends a blocking OkHttp request. It retries up to three times
 * and reports failures and request details through the caller's listener. The only state the
 * methods share is the cached User-Agent string, built on first use and reused by requestAd,
 * uploadPV and uploadClick. The PV and click upload methods only format URLs and hand them, with
 * the cookie and a User-Agent, to AdsUploadPVLog or AdsUploadClickLog.
 */
package com.ralsadex.adsdk.plugin;

import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.adsdk.biz.Servers;
import com.ralsadex.adsdk.core.AdCookieManager;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.core.AdsUploadClickLog;
import com.ralsadex.adsdk.core.AdsUploadPVLog;
import com.ralsadex.adsdk.core.MSystemProperties;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdExpiryDate;
import com.ralsadex.adsdk.info.AdExpiryTime;
import com.ralsadex.adsdk.info.AdSpotPvtpm;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.AdsInformation;
import com.ralsadex.adsdk.info.RequestInfos;
import com.ralsadex.adsdk.info.RequestListener;
import com.ralsadex.adsdk.utils.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RawHuanAdPlugin implements AdPlugin {

    /**
     * Stays null until the first getUserAgent call, then holds the finished string for the life of
     * this instance, so later changes to device info or locale are not picked up.
     */
    private String mHuanUserAgentString = null;
    private final static String TAG = RawHuanAdPlugin.class.getSimpleName();

    @Override
    public String getUserAgent() {
        // The string is built once: the branch runs only while the cache is empty.
        if (mHuanUserAgentString == null) {
            // Falls back to "Linux" when the JVM property is not set.
            String osName = System.getProperty("os.name", "Linux");
            String androidVersion = "Android " + Build.VERSION.RELEASE;
            String language = Locale.getDefault().getLanguage().toLowerCase();
            // An empty language becomes "zh", and an empty country becomes "CN". The country
            // fallback stays upper case, while a real country is lowercased, giving e.g. "en-us"
            // but "zh-CN".
            if (language.length() == 0) {
                language = "zh";
            }
            String country = Locale.getDefault().getCountry().toLowerCase();
            if (country.length() == 0) {
                country = "CN";
            }

            String androidInifo = Build.MODEL + " Build/" + Build.ID;
            // For example, with release 9, model M and build ID B, this gives "Mozilla/5.0 (Linux;
            // U; Android 9; M Build/B; zh-CN) WebKit/525.1+ (KHTML,likeGecko, Safari/525.1+)".
            final String oldAndroidUa = "Mozilla/5.0 (" + osName + "; U; " + androidVersion + "; " + androidInifo
                    + "; " + language + "-" + country + ") WebKit/525.1+ (KHTML,likeGecko, Safari/525.1+)";

            // A second, "#3.0#"-prefixed segment carries device data. Brand, client type, system
            // version and browser version are slash-separated, then width*height, then a
            // parenthesised group. In that group the device number and token are comma-joined,
            // then after a semicolon come the device ID, huan ID and user token, comma-joined.
            final String newHuanUa = "#3.0#"
                    + AdUtil.getDeviceInfomation().getmClientBrand() + "/"
                    + AdUtil.getDeviceInfomation().getmClienttype() + "/"
                    + AdUtil.getDeviceInfomation().getmSystemVersion() + "/"
                    + AdUtil.getDeviceInfomation().getmBrowserVersion() + "/"
                    + AdUtil.getWidth() + "*"
                    + AdUtil.getHeight() + "("
                    + AdUtil.getDeviceInfomation().getmDeviceNum() + ","
                    + AdUtil.getDeviceInfomation().getmDeviceToken() + ";"
                    + AdUtil.getDeviceInfomation().getmDeviceId() + ","
                    + AdUtil.getDeviceInfomation().getmHuanId() + ","
                    + AdUtil.getDeviceInfomation().getmUserToken() + ")";
            // The two segments are joined with no separator, so the device segment follows
            // directly after "Safari/525.1+)".
            mHuanUserAgentString = oldAndroidUa + newHuanUa;
        }
        // The user agent carries device and user tokens, so only its length is logged
        SelfLog.show(TAG, "mHuanUserAgentString length = " + mHuanUserAgentString.length());
        return mHuanUserAgentString;
    }

    @Override
    public String getRequestUrl(String adId, boolean isBC) {
        String adHuanRequestUrl;
        // A system property can override the server base URL. Any value of four characters or
        // fewer counts as unset and falls back to the debug or production constant chosen by
        // AdUtil.isDebugServer.
        String huanServerUrl = MSystemProperties.getInstance().get("persist.huanurl.adsdk", "");
        if (TextUtils.isEmpty(huanServerUrl) || huanServerUrl.length() <= 4) {
            if (AdUtil.isDebugServer()) {
                huanServerUrl = Servers.Urls.HUAN_SERVER_URL_DEBUG;
            } else {
                huanServerUrl = Servers.Urls.HUAN_SERVER_URL;
            }
        }
        // Only ad type "app", compared case-insensitively, sends fr=1; every other type sends
        // fr=0. The caret is part of the fr argument because resetUrl appends it directly after
        // "c2=".
        if (AdUtil.getAdType(adId).equalsIgnoreCase("app")) {
            adHuanRequestUrl = resetUrl(huanServerUrl, adId, "^fr=1");
        } else {
            adHuanRequestUrl = resetUrl(huanServerUrl, adId, "^fr=0");
        }
        SelfLog.show(TAG, "adHuanRequestUrl = " + adHuanRequestUrl);
        return adHuanRequestUrl;
    }

    private String resetUrl(String huanServerUrl, String adId, String fr) {
        String adHuanRequestUrl;
        adHuanRequestUrl = huanServerUrl +
                "?ao=1^l=" + getId(adId) +
                "^app=" + AdUtil.getPackageName() +
                "^c1=^c2=" + fr +
                "^adt=" + AdUtil.getAdType(adId) +
                "^ver=" + ((huanServerUrl.startsWith("https:")) ? "3.0.0" : "3.0.1") +
                "^w=" + AdUtil.getWidth() +
                "^h=" + AdUtil.getHeight() +
                "^ct=" +
                "^mn=";
        return adHuanRequestUrl;
    }

    @Override
    public AdsInformation parseInformation(String response) {
        // A new object is returned on every path. If the JSON lacks a key, the matching field
        // keeps its default. If parsing fails, the caller gets whatever was set before the
        // failure.
        AdsInformation mAdsInformation = new AdsInformation();
        SelfLog.show(TAG, "parseAdInformation() in  ~~~~~~~~~~~~~~~ ");
        try {
            JSONObject mJsonInfo = new JSONObject(response);

            // A response without an "ad" object yields an object with no fields set, not an error.
            if (mJsonInfo.has("ad")) {

                JSONObject mJsonAd = mJsonInfo.getJSONObject("ad");

                if (mJsonAd.has("class")) {
                    mAdsInformation.setAdsClass(mJsonAd.getString("class"));
                    SelfLog.show(TAG, "if (mJsonAd.has(class)) out  ~~~~~" + mAdsInformation.getAdsClass());
                }

                if (mJsonAd.has("pid")) {
                    mAdsInformation.setAdID(mJsonAd.getString("pid"));
                    SelfLog.show(TAG, "if (mJsonAd.has(pid)) out  ~~~~~" + mAdsInformation.getAdID());
                }
                if (mJsonAd.has("interval")) {
                    // getInt throws JSONException when the value cannot be read as a number, and
                    // that ends the whole parse through the outer catch.
                    mAdsInformation.setAdsShowInterval(mJsonAd.getInt("interval"));
                    SelfLog.show(TAG, "if (mJsonAd.has(interval)) out  ~~~~~" + mAdsInformation.getAdsShowInterval());
                }
                if (mJsonAd.has("location")) {
                    mAdsInformation.setAdLocation(mJsonAd.getInt("location"));
                    SelfLog.show(TAG, "if (mJsonAd.has(location)) out  ~~~~~" + mAdsInformation.getAdLocation());
                }
                if (mJsonAd.has("left")) {
                    mAdsInformation.setAdLeft(mJsonAd.getInt("left"));
                    SelfLog.show(TAG, "if (mJsonAd.has(left)) out  ~~~~~" + mAdsInformation.getAdLeft());
                }
                if (mJsonAd.has("top")) {
                    mAdsInformation.setAdTop(mJsonAd.getInt("top"));
                    SelfLog.show(TAG, "if (mJsonAd.has(top)) out  ~~~~~" + mAdsInformation.getAdTop());
                }
                if (mJsonAd.has("ua")) {
                    mAdsInformation.setmHuanUa(mJsonAd.getString("ua"));
                    SelfLog.show(TAG, "if (mJsonAd.has(ua)) out  ~~~~~" + mAdsInformation.getmHuanUa());
                }

                // Each element of "content" becomes one AdsContent, in array order. The list is
                // attached only after the loop finishes, so a malformed element discards every
                // content entry, including the ones already parsed.
                if (mJsonAd.has("content")) {
                    JSONArray mJsonContentArray = mJsonAd.getJSONArray("content");
                    ArrayList<AdsContent> mAdsContentList = new ArrayList<AdsContent>();
                    for (int i = 0; i < mJsonContentArray.length(); i++) {
                        SelfLog.show(TAG, "if (mJsonContentArray.length() ~~~~~ " + mJsonContentArray.length() + "  i=== " + i);
                        JSONObject JsonContent = mJsonContentArray.getJSONObject(i);

                        AdsContent mAdsContent = new AdsContent();

                        if (JsonContent.has("mid")) {
                            mAdsContent.setAdMaterialId(JsonContent.getString("mid"));
                            SelfLog.show(TAG, "if (JsonContent.has(mid)) out  ~~~~~" + mAdsContent.getAdMaterialId());
                        }
                        if (JsonContent.has("md5")) {
                            mAdsContent.setAdMD5(JsonContent.getString("md5"));
                            SelfLog.show(TAG, "if (JsonContent.has(md5)) out  ~~~~~" + mAdsContent.getAdMD5());
                        }
                        if (JsonContent.has("key")) {
                            mAdsContent.setAdKey(JsonContent.getString("key"));
                            SelfLog.show(TAG, "if (JsonContent.has(key)) out  ~~~~~" + mAdsContent.getAdKey());
                        }
                        if (JsonContent.has("width")) {
                            mAdsContent.setAdWidth(JsonContent.getInt("width"));
                            SelfLog.show(TAG, "if (JsonContent.has(width)) out  ~~~~~" + mAdsContent.getAdWidth());
                        }
                        if (JsonContent.has("height")) {
                            mAdsContent.setAdHeight(JsonContent.getInt("height"));
                            SelfLog.show(TAG, "if (JsonContent.has(height)) out  ~~~~~" + mAdsContent.getAdHeight());
                        }

                        // Nesting is three levels deep: each content entry has date ranges, and
                        // each date range can have time ranges. Each list is attached only when
                        // its key is present and its loop completes.
                        if (JsonContent.has("date_range")) {
                            JSONArray mJsonDateArray = JsonContent.getJSONArray("date_range");
                            ArrayList<AdExpiryDate> mAdExpiryDateList = new ArrayList<AdExpiryDate>();

                            for (int index = 0; index < mJsonDateArray.length(); index++) {

                                SelfLog.show(TAG, "if (mJsonDateArray.length() ~~~~~ " + mJsonDateArray.length() + "  index=== " + index);

                                JSONObject JsonDate = mJsonDateArray.getJSONObject(index);

                                // A date entry is added even when it has neither start_date nor
                                // end_date, so list positions match the JSON array.
                                AdExpiryDate mAdExpiryDate = new AdExpiryDate();

                                if (JsonDate.has("start_date")) {
                                    mAdExpiryDate.setAdStartDate(JsonDate.getString("start_date"));
                                    SelfLog.show(TAG, "if (mJsonDate.has(start_date)) out  ~~~~~" + mAdExpiryDate.getAdStartDate());
                                }
                                if (JsonDate.has("end_date")) {
                                    mAdExpiryDate.setAdEndDate(JsonDate.getString("end_date"));
                                    SelfLog.show(TAG, "if (mJsonDate.has(end_date)) out  ~~~~~" + mAdExpiryDate.getAdEndDate());
                                }

                                if (JsonDate.has("time_range")) {

                                    JSONArray mJsonTimeArray = JsonDate.getJSONArray("time_range");
                                    // Like the date list, an absent "time_range" leaves the date's
                                    // time list unset, while an empty array gives an empty list.
                                    ArrayList<AdExpiryTime> mAdExpiryTimeList = new ArrayList<AdExpiryTime>();

                                    for (int in = 0; in < mJsonTimeArray.length(); in++) {

                                        SelfLog.show(TAG, "if (mJsonTimeArray.length() ~~~~~ " + mJsonTimeArray.length() + "  in=== " + in);

                                        JSONObject JsonTime = mJsonTimeArray.getJSONObject(in);

                                        AdExpiryTime mAdExpiryTime = new AdExpiryTime();

                                        if (JsonTime.has("start_time")) {
                                            mAdExpiryTime.setAdStartTime(JsonTime.getString("start_time"));
                                            SelfLog.show(TAG, "if (mJsonTime.has(start_time)) out  ~~~~~" + mAdExpiryTime.getAdStartTime());
                                        }
                                        if (JsonTime.has("end_time")) {
                                            mAdExpiryTime.setAdEndTime(JsonTime.getString("end_time"));
                                            SelfLog.show(TAG, "if (mJsonTime.has(end_time)) out  ~~~~~" + mAdExpiryTime.getAdEndTime());
                                        }
                                        mAdExpiryTimeList.add(mAdExpiryTime);
                                    }
                                    mAdExpiryDate.setAdExpiryTimeList(mAdExpiryTimeList);
                                }

                                mAdExpiryDateList.add(mAdExpiryDate);

                            }
                            mAdsContent.setAdExpiryDateList(mAdExpiryDateList);
                        }

                        if (JsonContent.has("title")) {
                            mAdsContent.setAdTitle(JsonContent.getString("title"));
                            SelfLog.show(TAG, "if (mJsonContent.has(title)) out  ~~~~~" + mAdsContent.getAdTitle());
                        }
                        if (JsonContent.has("type")) {
                            mAdsContent.setAdType(JsonContent.getString("type"));
                            SelfLog.show(TAG, "if (mJsonContent.has(type)) out  ~~~~~" + mAdsContent.getAdType());
                        }

                        if (JsonContent.has("src")) {
                            mAdsContent.setAdMaterialUrl(JsonContent.getString("src"));
                            SelfLog.show(TAG, "if (mJsonContent.has(src)) out  ~~~~~" + mAdsContent.getAdMaterialUrl());
                        }
                        if (JsonContent.has("txt")) {
                            mAdsContent.setAdText(JsonContent.getString("txt"));
                            SelfLog.show(TAG, "if (mJsonContent.has(txt)) out  ~~~~~" + mAdsContent.getAdText());
                        }
                        if (JsonContent.has("position")) {
                            mAdsContent.setAdPosition(JsonContent.getString("position"));
                            SelfLog.show(TAG, "if (mJsonContent.has(position)) out  ~~~~~" + mAdsContent.getAdPosition());
                        }
                        if (JsonContent.has("length")) {
                            mAdsContent.setAdsLength(JsonContent.getInt("length"));
                            SelfLog.show(TAG, "if (mJsonContent.has(length)) out  ~~~~~" + mAdsContent.getAdsLength());
                        }
                        if (JsonContent.has("show_time")) {
                            mAdsContent.setAdShowTime(JsonContent.getInt("show_time"));
                            SelfLog.show(TAG, "if (mJsonContent.has(show_time)) out  ~~~~~" + mAdsContent.getAdShowTime());
                        }
                        if (JsonContent.has("show_num")) {
                            mAdsContent.setAdShowNum(JsonContent.getInt("show_num"));
                            SelfLog.show(TAG, "if (mJsonContent.has(show_num)) out  ~~~~~" + mAdsContent.getAdShowNum());
                        }
                        if (JsonContent.has("show_interval")) {
                            mAdsContent.setAdShowInterval(JsonContent.getInt("show_interval"));
                            SelfLog.show(TAG, "if (mJsonContent.has(show_interval)) out  ~~~~~" + mAdsContent.getAdShowInterval());
                        }
                        if (JsonContent.has("show_mode")) {
                            mAdsContent.setAdShowMode(JsonContent.getString("show_mode"));
                            SelfLog.show(TAG, "if (mJsonContent.has(show_mode)) out  ~~~~~" + mAdsContent.getAdShowMode());
                        }
                        if (JsonContent.has("ldp")) {
                            mAdsContent.setLdp(JsonContent.getString("ldp"));
                            SelfLog.show(TAG, "if (mJsonContent.has(ldp)) out  ~~~~~" + mAdsContent.getLdp());
                        }
                        if (JsonContent.has("pvm")) {
                            mAdsContent.setAdPvm(JsonContent.getString("pvm"));
                            SelfLog.show(TAG, "if (mJsonContent.has(pvm)) out  ~~~~~" + mAdsContent.getAdPvm());
                        }

                        if (JsonContent.has("tm")) {
                            // "tm" is kept as the raw JSONArray rather than mapped into objects.
                            // This is the shape uploadTm accepts.
                            mAdsContent.setmAdTm(JsonContent.getJSONArray("tm"));
                            SelfLog.show(TAG, "if (mJsonContent.has(tm)) out  ~~~~~" + mAdsContent.getmAdTm());
                        }

                        if (JsonContent.has("pvtpm")) {
                            // Each "pvtpm" element is an object with its own inner "pvtpm" string.
                            // Elements that lack the inner key are still added as empty
                            // AdSpotPvtpm entries.
                            JSONArray mJsonPvtpmArray = JsonContent.getJSONArray("pvtpm");
                            ArrayList<AdSpotPvtpm> mAdSpotPvtpmList = new ArrayList<AdSpotPvtpm>();
                            for (int m = 0; m < mJsonPvtpmArray.length(); m++) {
                                SelfLog.show(TAG, "if (mJsonPvtpmArray.length() ~~~~~ " + mJsonPvtpmArray.length() + "  m=== " + m);
                                JSONObject JsonPvtpm = mJsonPvtpmArray.getJSONObject(m);
                                AdSpotPvtpm mAdSpotPvtpm = new AdSpotPvtpm();
                                if (JsonPvtpm.has("pvtpm")) {
                                    mAdSpotPvtpm.setAdPvtpm(JsonPvtpm.getString("pvtpm"));
                                    SelfLog.show(TAG, "if (mJsonPvtpm.has(pvtpm)) out  ~~~~~" + mAdSpotPvtpm.getAdPvtpm());
                                }
                                mAdSpotPvtpmList.add(mAdSpotPvtpm);
                            }
                            mAdsContent.setAdPvtpmList(mAdSpotPvtpmList);
                        }

                        if (JsonContent.has("clickm")) {
                            mAdsContent.setAdClickm(JsonContent.getString("clickm"));
                            SelfLog.show(TAG, "if (mJsonContent.has(clickm)) out  ~~~~~" + mAdsContent.getAdClickm());
                        }

                        if (JsonContent.has("clicktpm")) {
                            mAdsContent.setAdClicktpm(JsonContent.getString("clicktpm"));
                            SelfLog.show(TAG, "if (mJsonContent.has(clicktpm)) out  ~~~~~" + mAdsContent.getAdClicktpm());
                        }

                        if (JsonContent.has("ext1")) {
                            mAdsContent.setExtent1(JsonContent.getString("ext1"));
                            SelfLog.show(TAG, "if (mJsonContent.has(ext1)) out  ~~~~~" + mAdsContent.getExtent1());
                        }

                        if (JsonContent.has("ext2")) {
                            mAdsContent.setExtent2(JsonContent.getString("ext2"));
                            SelfLog.show(TAG, "if (mJsonContent.has(ext2)) out  ~~~~~" + mAdsContent.getExtent2());
                        }

                        // The entry is added only after all its optional fields are read. A
                        // failure inside it drops the entry and, through the catch, the whole
                        // list.
                        mAdsContentList.add(mAdsContent);
                    }

                    mAdsInformation.setAdsContentList(mAdsContentList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are only logged. The caller cannot tell a failed parse from a response
            // that had no "ad" object.
            SelfLog.show(TAG, "OldHuanAdPlugin -> exception: " + e.getMessage());
        }

        return mAdsInformation;
    }

    @Override
    public String getUploadUrl(String url, int times) {
        SelfLog.show(TAG, "getUploadUrl times=" + times);
        // Appends the fixed "$mz" and "d=15" markers, the package name and the attempt count to
        // the supplied tracking URL, which is trimmed first.
        String urlString = url.trim() +
                "^$mz" +
                "^d=15" +
                "^r=" + AdUtil.getPackageName() +
                "^n=" + times;

        urlString = urlString.replaceAll("\\^", "%5E");
        SelfLog.show(TAG, " urlString~~~~~~ " + urlString);
        return urlString;
    }

    @Override
    public String getId(String id) {
        // Prefixes the caller's ID with the client type and a dash, so ID 7 with type T becomes
        // "T-7". Both the request URL's l parameter and RequestInfos.adId use this form.
        String adId = AdUtil.getDeviceInfomation().getmClienttype() + "-" + id;
        SelfLog.show(TAG, " adId~~~~~~ " + adId);
        return adId;
    }

    @Override
    public String getCookie() {
        // Only whether the cookie is empty is logged, not its value.
        String adsCookie = AdCookieManager.getInstance(AdUtil.getContext()).getCookies();
        SelfLog.show(TAG, "adsCookie empty = " + TextUtils.isEmpty(adsCookie));
        return adsCookie;
    }

    @Override
    public String getClickUploadUrl(String url) {
        // Unlike getUploadUrl, this keeps the carets raw and adds neither d nor n.
        String urlString = url.trim() + "^$mz" + "^r=" + AdUtil.getPackageName();
        SelfLog.show(TAG, " urlString~~~~~~ " + urlString);
        return urlString;
    }

    @Override
    public String requestAd(boolean isBC, String mAdId, int gender, int age, String videoType, AdPlugin.AdCheckNotifyListener adCheckNotifyListener) {

        // Recorded once per call, before the first attempt, whatever the outcome.
        AdUtil.recodeRequestTimes(mAdId);
        StringBuilder sb = null;
        String adJson = "";

        // Stays 0 if every attempt failed before a response arrived. Otherwise it holds the code
        // from the last attempt that got one.
        int responseCode = 0;

        int retryCount = 0;
        // At most three attempts. The loop leaves early through break once a successful response
        // body has been read, even an empty one.
        while (retryCount < 3) {

            SelfLog.show(TAG, "huan requestAd retryCount== " + retryCount);

            try {
                // URL, cookie and User-Agent are rebuilt on every attempt, so a cookie changed
                // between retries is picked up. The User-Agent comes from the cache.
                Request.Builder mOkHttpRequestBuilder = new Request.Builder()
                        .url(getRequestUrl(mAdId, isBC));

                String requestCookie = getCookie();
                if (!TextUtils.isEmpty(requestCookie)) {
                    SelfLog.show(TAG, "requestAd cookie set");
                    mOkHttpRequestBuilder.addHeader("Cookie", requestCookie);
                }

                String requestUserAgent = getUserAgent();
                if (!TextUtils.isEmpty(requestUserAgent)) {
                    SelfLog.show(TAG, "requestAd ua length = " + requestUserAgent.length());
                    mOkHttpRequestBuilder.addHeader("User-Agent", requestUserAgent);
                }

                Request mOkHttpRequest = mOkHttpRequestBuilder.build();

                // execute() blocks the calling thread. With the retry sleeps below, one call can
                // take at least fifteen seconds plus network time, so it belongs off the Android
                // main thread.
                Response mOkHttpResponse = NetUtils.getClient().newCall(mOkHttpRequest).execute();

                responseCode = mOkHttpResponse.code();
                SelfLog.show(TAG, "urlConnection.getResponseCode() == " + responseCode);

                // Only a 2xx response with a body counts as success. Lines are concatenated
                // without newlines, which still leaves valid JSON. try-with-resources closes the
                // body stream.
                if (mOkHttpResponse.isSuccessful() && mOkHttpResponse.body() != null) {
                    sb = new StringBuilder();
                    //得到响应流
                    try (InputStream inputStream = new BufferedInputStream(mOkHttpResponse.body().byteStream())) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                } else {
                    // On a non-2xx response the body is closed to release the connection. sb is
                    // set to null so the attempt is treated as failed and retried.
                    if (mOkHttpResponse.body() != null) {
                        mOkHttpResponse.body().close();
                    }
                    sb = null;
                }

            }  catch (Exception e) {
                SelfLog.show(TAG, "Exception -------------------------------------- " + e.getMessage());
                e.printStackTrace();
                // Any exception, such as a network, I/O or URL building error, also counts as a
                // failed attempt.
                sb = null;
            }

            // A non-null sb means a successful response was read. A non-empty body becomes the
            // result. An empty body sends code 108 and stops without retrying, because the break
            // covers both cases.
            if (sb != null) {
                if (!TextUtils.isEmpty(sb.toString())) {//请求到广告
                    adJson = sb.toString();
                } else {//解析为空 Ad消息为空抛空消息
                    if (adCheckNotifyListener != null) {
                        adCheckNotifyListener.notify(108, null, isBC);
                    }
                }
                break;
            } else {
                // retryCount is 2 on the third attempt, so code 108 is sent once, only after the
                // last attempt fails.
                if (retryCount >= 2) {
                    if (adCheckNotifyListener != null) {
                        adCheckNotifyListener.notify(108, null, isBC);
                    }
                }
            }
            retryCount++;
            // The wait grows linearly: 5 s after the first failure and 10 s after the second, with
            // no wait after the last. An interrupt is only printed and the loop continues.
            if (retryCount < 3) {
                try {
                    Thread.sleep(retryCount * 5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Built whether the request succeeded or not. rquestTime is taken after the loop ends, so
        // it marks completion, including retries, not the first send.
        RequestInfos requestInfos = new RequestInfos();
        requestInfos.adId = getId(mAdId);
        requestInfos.rquestTime = String.valueOf(System.currentTimeMillis());
        requestInfos.responseCode = String.valueOf(responseCode);
        requestInfos.server = "huan";
        if (adCheckNotifyListener != null) {
            adCheckNotifyListener.changeRequestInfo(requestInfos);
        }
        SelfLog.show(TAG, "requestAd adJson== " + adJson);
        // Returns an empty string when every attempt failed or the body was empty. The listener's
        // code 108 is what tells those cases apart from success.
        return adJson;
    }


    @Override
    public void uploadPV(String url, String cookie, String ua, boolean sendCookie, boolean isThirdServer, RequestListener requestlistener) {
        SelfLog.show(TAG, " uploadPV in ~~~~sendCookie~~ " + sendCookie + "   isThirdServer==" + isThirdServer);
        // Third-party tracking uses the caller's User-Agent, while this server's own tracking uses
        // the cached one from getUserAgent. In both branches the cookie argument is ignored in
        // favour of getCookie.
        if (isThirdServer) {
            AdsUploadPVLog mAdsUploadLog = new AdsUploadPVLog(url,
                    getCookie(),
                    ua,
                    sendCookie,
                    0,
                    requestlistener);
            mAdsUploadLog.start();
        } else {
            AdsUploadPVLog mAdsUploadLog = new AdsUploadPVLog(url,
                    getCookie(),
                    getUserAgent(),
                    sendCookie,
                    0,
                    requestlistener);
            mAdsUploadLog.start();
        }
    }

    @Override
    public void startVideoExposure(String url, RequestListener requestlistener) {

    }

    @Override
    public void endVideoExposure(String url, RequestListener requestlistener) {

    }

    @Override
    public void uploadTm(JSONArray urlPvtpmArray, String ua) {
        // Each URL in the array is wrapped by getUploadUrl with a count of 1 and sent through its
        // own AdsUploadPVLog, with sendCookie false and no listener. A null or empty array sends
        // nothing. An exception partway through stops the URLs after it.
        try {
            if (urlPvtpmArray != null && urlPvtpmArray.length() > 0) {
                SelfLog.show(TAG, "uploadTm urlPvtpmArray.length()=" + urlPvtpmArray.length());
                for (int i = 0; i < urlPvtpmArray.length(); i++) {
                    String url = urlPvtpmArray.getString(i);
                    SelfLog.show(TAG, "uploadTm url=" + url);
                    AdsUploadPVLog mAdsUploadLog = new AdsUploadPVLog(getUploadUrl(url, 1),
                            getCookie(),
                            ua,
                            false,
                            3,
                            null);
                    mAdsUploadLog.start();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void uploadClick(final String url, String cookie, String ua, boolean isThirdServer) {
        // The User-Agent choice matches uploadPV: the caller's for third-party servers, the cached
        // one otherwise. The URL gets the click suffix, and the cookie argument is again replaced
        // by getCookie.
        if (isThirdServer) {
            new AdsUploadClickLog
                    .Builder(getClickUploadUrl(url),
                    getCookie(),
                    ua)
                    .build();
        } else {
            new AdsUploadClickLog
                    .Builder(getClickUploadUrl(url),
                    getCookie(),
                    getUserAgent())
                    .build();
        }
    }

    @Override
    public int getDspType(String adJson) {
        // Returns 1 for every input; the JSON is not examined.
        return 1;
    }
}
