/*
 * Turns the JSON text of an ad server reply into an AdsInformation object by overriding
 * parseInformation from RawHuanAdPlugin. The reply header (code, msg, timestamp) gates the rest:
 * only when all three keys are present are they stored and the data block read. The data block's
 * ad object gives slot-level settings and a content array, and each content entry becomes an
 * AdsContent with its nested date ranges, time ranges and pvtpm entries. A JSONException stops
 * parsing where it is thrown, and the object built so far is still returned, so callers must
 * accept partly filled results. Each value read is also written to SelfLog.
 */
package com.ralsadex.adsdk.plugin;

import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdExpiryDate;
import com.ralsadex.adsdk.info.AdExpiryTime;
import com.ralsadex.adsdk.info.AdSpotPvtpm;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.AdsInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanAdPlugin extends RawHuanAdPlugin {

    /**
     * Log tag used by every SelfLog.show call in this class.
     */
    private static final String TAG = HuanAdPlugin.class.getSimpleName();

    public HuanAdPlugin() {
    }

    /**
     * Returns the AdsInformation created on its first line, on normal completion and after a
     * caught JSONException alike, so it never returns null. A key that is absent leaves its setter
     * uncalled, so that field keeps whatever default AdsInformation or AdsContent gives it.
     */
    @Override
    public AdsInformation parseInformation(String response) {
        AdsInformation adsInfor = new AdsInformation();
        SelfLog.show(TAG, "parseAdInformation() in  ~~~~~~~~~~~~~~~ ");
        try {
            // Working variables are declared once and reassigned inside the loops; each iteration
            // creates fresh AdsContent, AdExpiryDate, AdExpiryTime and AdSpotPvtpm objects, so no
            // entry shares state with the one before it.
            JSONObject jsonObjectdata;
            JSONArray mJsonContentArray;
            JSONObject mJsonContent;
            AdsContent adsInfo;
            JSONArray mJsonDateArray;
            JSONObject mJsonDate;
            AdExpiryDate adDatein;
            JSONArray mJsonTimeArray;
            JSONObject mJsonTime;
            AdExpiryTime adTime;
            JSONArray mJsonPvtpmArray;
            JSONObject mJsonPvtpm;
            AdSpotPvtpm adSpotPvtpmin;
            JSONObject jsonAd;
            // Text that does not parse as a JSON object throws here, and after the catch below the
            // returned object has had no setter called at all.
            JSONObject jsonObject = new JSONObject(response);
            // These locals only reach adsInfor through the three-key check further down; on their
            // own they change nothing.
            int adsRecode = 0;
            String adsRecodeDec = "";
            String timestamp = "";
            if (jsonObject.has("code")) {
                adsRecode = jsonObject.getInt("code");
            }
            if (jsonObject.has("msg")) {
                adsRecodeDec = jsonObject.getString("msg");
            }
            if (jsonObject.has("timestamp")) {
                timestamp = jsonObject.getString("timestamp");
            }
            // The header is stored only as a whole. Example: a reply {"code":0,"msg":"ok"} with no
            // timestamp reads 0 and "ok" into the locals, but the returned object has nothing set,
            // not even isNullData.
            if (jsonObject.has("code") && jsonObject.has("msg") && jsonObject.has("timestamp")) {
                adsInfor.setAdsRecode(adsRecode);
                adsInfor.setAdsRecodeDec(adsRecodeDec);
                adsInfor.setmTimestamp(timestamp);
                // The header is already stored at this point, so a failure anywhere inside data
                // still leaves code, msg and timestamp on the returned object.
                if (jsonObject.has("data")) {
                    adsInfor.setIsNullData(false);
                    // If data is present but is not an object, this throws; isNullData then stays
                    // false and no content list is attached.
                    jsonObjectdata = jsonObject.getJSONObject("data");
                    if (jsonObjectdata.has("uadid")) {
                        adsInfor.setUadid(jsonObjectdata.getString("uadid"));
                    }
                    if (jsonObjectdata.has("requestInfo")) {
                        adsInfor.setRequestInfo(jsonObjectdata.getString("requestInfo"));
                    }
                    if (jsonObjectdata.has("ad")) {
                        // Slot-level settings read from the ad object; each key is optional and
                        // read independently of the others.
                        jsonAd = jsonObjectdata.getJSONObject("ad");
                        if (jsonAd.has("class")) {
                            adsInfor.setAdsClass(jsonAd.getString("class"));
                            SelfLog.show(TAG, "if (jsonAd.has(class)) out  ~~~~~" + adsInfor.getAdsClass());
                        }
                        if (jsonAd.has("pid")) {
                            adsInfor.setAdID(jsonAd.getString("pid"));
                            SelfLog.show(TAG, "if (jsonAd.has(pid)) out  ~~~~~" + adsInfor.getAdID());
                        }
                        if (jsonAd.has("interval")) {
                            adsInfor.setAdsShowInterval(jsonAd.getInt("interval"));
                            SelfLog.show(TAG, "if (jsonAd.has(interval)) out  ~~~~~" + adsInfor.getAdsShowInterval());
                        }
                        if (jsonAd.has("location")) {
                            adsInfor.setAdLocation(jsonAd.getInt("location"));
                            SelfLog.show(TAG, "if (jsonAd.has(location)) out  ~~~~~" + adsInfor.getAdLocation());
                        }
                        if (jsonAd.has("left")) {
                            adsInfor.setAdLeft(jsonAd.getInt("left"));
                            SelfLog.show(TAG, "if (jsonAd.has(left)) out  ~~~~~" + adsInfor.getAdLeft());
                        }
                        if (jsonAd.has("top")) {
                            adsInfor.setAdTop(jsonAd.getInt("top"));
                            SelfLog.show(TAG, "if (jsonAd.has(top)) out  ~~~~~" + adsInfor.getAdTop());
                        }
                        if (jsonAd.has("ua")) {
                            adsInfor.setmHuanUa(jsonAd.getString("ua"));
                            SelfLog.show(TAG, "if (jsonAd.has(ua)) out  ~~~~~" + adsInfor.getmHuanUa());
                        }
                        // The content list is attached only after the whole array has parsed, so
                        // an exception in any entry drops every entry, including those already
                        // built.
                        if (jsonAd.has("content")) {
                            mJsonContentArray = jsonAd.getJSONArray("content");
                            ArrayList<AdsContent> adsContentList = new ArrayList<AdsContent>();
                            for (int i = 0; i < mJsonContentArray.length(); i++) {
                                SelfLog.show(TAG, "if (mJsonContentArray.length() ~~~~~ " + mJsonContentArray.length() + "  i=== " + i);
                                mJsonContent = mJsonContentArray.getJSONObject(i);
                                adsInfo = new AdsContent();
                                // Every entry from this parser is tagged with the server name
                                // HUAN, and the five id fields below are set to empty strings,
                                // because no key in the reply is read for them.
                                adsInfo.setServerName("HUAN");
                                if (mJsonContent.has("mid")) {
                                    adsInfo.setAdMaterialId(mJsonContent.getString("mid"));
                                    SelfLog.show(TAG, "if (JsonContent.has(mid)) out  ~~~~~" + adsInfo.getAdMaterialId());
                                }
                                if (mJsonContent.has("md5")) {
                                    adsInfo.setAdMD5(mJsonContent.getString("md5"));
                                    SelfLog.show(TAG, "if (JsonContent.has(md5)) out  ~~~~~" + adsInfo.getAdMD5());
                                }
                                if (mJsonContent.has("key")) {
                                    adsInfo.setAdKey(mJsonContent.getString("key"));
                                    SelfLog.show(TAG, "if (JsonContent.has(key)) out  ~~~~~" + adsInfo.getAdKey());
                                }
                                // Numeric fields are read with getInt, so a value that cannot be
                                // read as an int throws and, by the rule above, loses the whole
                                // content list.
                                if (mJsonContent.has("width")) {
                                    adsInfo.setAdWidth(mJsonContent.getInt("width"));
                                    SelfLog.show(TAG, "if (JsonContent.has(width)) out  ~~~~~" + adsInfo.getAdWidth());
                                }
                                if (mJsonContent.has("height")) {
                                    adsInfo.setAdHeight(mJsonContent.getInt("height"));
                                    SelfLog.show(TAG, "if (JsonContent.has(height)) out  ~~~~~" + adsInfo.getAdHeight());
                                }
                                adsInfo.setMediaId("");
                                adsInfo.setLocationId("");
                                adsInfo.setPlanId("");
                                adsInfo.setAdInfoId("");
                                adsInfo.setIdeaContentId("");
                                // date_range is an array of objects, each with optional start_date
                                // and end_date strings and an optional nested time_range array.
                                if (mJsonContent.has("date_range")) {
                                    mJsonDateArray = mJsonContent.getJSONArray("date_range");
                                    ArrayList<AdExpiryDate> adExpiryDateList = new ArrayList<AdExpiryDate>();
                                    for (int index = 0; index < mJsonDateArray.length(); index++) {
                                        SelfLog.show(TAG, "if (mJsonDateArray.length() ~~~~~ " + mJsonDateArray.length() + "  index=== " + index);
                                        mJsonDate = mJsonDateArray.getJSONObject(index);
                                        adDatein = new AdExpiryDate();
                                        if (mJsonDate.has("start_date")) {
                                            adDatein.setAdStartDate(mJsonDate.getString("start_date"));
                                            SelfLog.show(TAG, "if (mJsonDate.has(start_date)) out  ~~~~~" + adDatein.getAdStartDate());
                                        }
                                        if (mJsonDate.has("end_date")) {
                                            adDatein.setAdEndDate(mJsonDate.getString("end_date"));
                                            SelfLog.show(TAG, "if (mJsonDate.has(end_date)) out  ~~~~~" + adDatein.getAdEndDate());
                                        }
                                        // The time list belongs to the enclosing date entry; when
                                        // time_range is absent, setAdExpiryTimeList is not called
                                        // for that date.
                                        if (mJsonDate.has("time_range")) {
                                            mJsonTimeArray = mJsonDate.getJSONArray("time_range");
                                            ArrayList<AdExpiryTime> adExpiryTimeList = new ArrayList<AdExpiryTime>();
                                            for (int in = 0; in < mJsonTimeArray.length(); in++) {
                                                SelfLog.show(TAG, "if (mJsonTimeArray.length() ~~~~~ " + mJsonTimeArray.length() + "  in=== " + in);
                                                mJsonTime = mJsonTimeArray.getJSONObject(in);
                                                adTime = new AdExpiryTime();
                                                if (mJsonTime.has("start_time")) {
                                                    adTime.setAdStartTime(mJsonTime.getString("start_time"));
                                                    SelfLog.show(TAG, "if (mJsonTime.has(start_time)) out  ~~~~~" + adTime.getAdStartTime());
                                                }
                                                if (mJsonTime.has("end_time")) {
                                                    adTime.setAdEndTime(mJsonTime.getString("end_time"));
                                                    SelfLog.show(TAG, "if (mJsonTime.has(end_time)) out  ~~~~~" + adTime.getAdEndTime());
                                                }
                                                // Added even when neither start_time nor end_time is
                                                // present, so the list always has as many items as
                                                // the JSON array.
                                                adExpiryTimeList.add(adTime);
                                            }
                                            adDatein.setAdExpiryTimeList(adExpiryTimeList);
                                        }
                                        // A date entry missing both dates is still added, for the
                                        // same reason: list length follows the JSON array.
                                        adExpiryDateList.add(adDatein);
                                    }
                                    adsInfo.setAdExpiryDateList(adExpiryDateList);
                                }
                                if (mJsonContent.has("title")) {
                                    adsInfo.setAdTitle(mJsonContent.getString("title"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(title)) out  ~~~~~" + adsInfo.getAdTitle());
                                }
                                if (mJsonContent.has("type")) {
                                    adsInfo.setAdType(mJsonContent.getString("type"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(type)) out  ~~~~~" + adsInfo.getAdType());
                                }
                                if (mJsonContent.has("src")) {
                                    adsInfo.setAdMaterialUrl(mJsonContent.getString("src"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(src)) out  ~~~~~" + adsInfo.getAdMaterialUrl());
                                }
                                if (mJsonContent.has("txt")) {
                                    adsInfo.setAdText(mJsonContent.getString("txt"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(txt)) out  ~~~~~" + adsInfo.getAdText());
                                }
                                if (mJsonContent.has("position")) {
                                    adsInfo.setAdPosition(mJsonContent.getString("position"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(position)) out  ~~~~~" + adsInfo.getAdPosition());
                                }
                                if (mJsonContent.has("length")) {
                                    adsInfo.setAdsLength(mJsonContent.getInt("length"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(length)) out  ~~~~~" + adsInfo.getAdsLength());
                                }
                                if (mJsonContent.has("show_time")) {
                                    adsInfo.setAdShowTime(mJsonContent.getInt("show_time"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(show_time)) out  ~~~~~" + adsInfo.getAdShowTime());
                                }
                                if (mJsonContent.has("show_num")) {
                                    adsInfo.setAdShowNum(mJsonContent.getInt("show_num"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(show_num)) out  ~~~~~" + adsInfo.getAdShowNum());
                                }
                                if (mJsonContent.has("show_interval")) {
                                    adsInfo.setAdShowInterval(mJsonContent.getInt("show_interval"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(show_interval)) out  ~~~~~" + adsInfo.getAdShowInterval());
                                }
                                if (mJsonContent.has("show_mode")) {
                                    adsInfo.setAdShowMode(mJsonContent.getString("show_mode"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(show_mode)) out  ~~~~~" + adsInfo.getAdShowMode());
                                }
                                if (mJsonContent.has("ldp")) {
                                    adsInfo.setLdp(mJsonContent.getString("ldp"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(ldp)) out  ~~~~~" + adsInfo.getLdp());
                                }
                                if (mJsonContent.has("pvm")) {
                                    adsInfo.setAdPvm(mJsonContent.getString("pvm"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(pvm)) out  ~~~~~" + adsInfo.getAdPvm());
                                }
                                // tm is stored as the JSONArray itself and is not broken down into
                                // typed objects here.
                                if (mJsonContent.has("tm")) {
                                    adsInfo.setmAdTm(mJsonContent.getJSONArray("tm"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(tm)) out  ~~~~~" + adsInfo.getmAdTm());
                                }
                                // pvtpm is an array of objects that each hold one string under the
                                // same key name, pvtpm, as the outer array.
                                if (mJsonContent.has("pvtpm")) {
                                    mJsonPvtpmArray = mJsonContent.getJSONArray("pvtpm");
                                    ArrayList<AdSpotPvtpm> adSpotPvtpmList = new ArrayList<AdSpotPvtpm>();
                                    for (int m = 0; m < mJsonPvtpmArray.length(); m++) {
                                        SelfLog.show(TAG, "if (mJsonPvtpmArray.length() ~~~~~ " + mJsonPvtpmArray.length() + "  m=== " + m);
                                        mJsonPvtpm = mJsonPvtpmArray.getJSONObject(m);
                                        adSpotPvtpmin = new AdSpotPvtpm();
                                        if (mJsonPvtpm.has("pvtpm")) {
                                            adSpotPvtpmin.setAdPvtpm(mJsonPvtpm.getString("pvtpm"));
                                            SelfLog.show(TAG, "if (mJsonPvtpm.has(pvtpm)) out  ~~~~~" + adSpotPvtpmin.getAdPvtpm());
                                        }
                                        // An object without the inner pvtpm key still adds an
                                        // empty AdSpotPvtpm, keeping one item per array element.
                                        adSpotPvtpmList.add(adSpotPvtpmin);
                                    }
                                    adsInfo.setAdPvtpmList(adSpotPvtpmList);
                                }
                                if (mJsonContent.has("clickm")) {
                                    adsInfo.setAdClickm(mJsonContent.getString("clickm"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(clickm)) out  ~~~~~" + adsInfo.getAdClickm());
                                }
                                if (mJsonContent.has("clicktpm")) {
                                    adsInfo.setAdClicktpm(mJsonContent.getString("clicktpm"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(clicktpm)) out  ~~~~~" + adsInfo.getAdClicktpm());
                                }
                                if (mJsonContent.has("ext1")) {
                                    adsInfo.setExtent1(mJsonContent.getString("ext1"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(ext1)) out  ~~~~~" + adsInfo.getExtent1());
                                }
                                if (mJsonContent.has("ext2")) {
                                    adsInfo.setExtent2(mJsonContent.getString("ext2"));
                                    SelfLog.show(TAG, "if (mJsonContent.has(ext2)) out  ~~~~~" + adsInfo.getExtent2());
                                }
                                // An entry is appended only after all its fields, lists included,
                                // have parsed without error.
                                adsContentList.add(adsInfo);
                            }
                            adsInfor.setAdsContentList(adsContentList);
                        }
                    }
                } else {
                    // No data key: the header stays stored and the object is marked as having no
                    // ad data; the content list is never set.
                    adsInfor.setIsNullData(true);
                }
            }
        } catch (JSONException e) {
            // The failure is only printed; the caller gets no error signal, only whatever was set
            // before the throw.
            e.printStackTrace();
        }

        // The same object is returned whether parsing finished or stopped early, so the caller
        // must check the fields it needs.
        return adsInfor;
    }
}
