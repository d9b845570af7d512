/*
 * Builds, checks and stores device guid records, and the request strings that carry them. Guid
 * data moves between objects and pipe-separated strings: formatGuidData pairs with parseGuidData,
 * and formatGuidInfo pairs with parseFetchState, so each pair must keep the same field order. The
 * records live in MtaPreferences, in single-line locked files under an SD-card guid tree, or, on
 * Android 10 and later, inside JPEG entries in MediaStore. getExtGuidParam collects every valid
 * stored guid into one JSON object, and makeRequestUrl builds the signed guid request from device
 * identifiers. onGuidUpdated runs after a guid is obtained or changed: it starts the id checks,
 * reports the flag and notifies state observers.
 */
package com.tencent.ktsdk.common.guid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.TvTicketTool.TvTicketTool;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.common.LockedFileUtils;
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.deviceid.GuidDevIdHelper;
import com.tencent.ktsdk.common.deviceid.TvIdUtils;
import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.devid.TvDevIdManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.main.shellmodule.UniSdkStateObservable;
import com.tencent.ktsdk.report.OttFlagReporter;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class TvGuidUtils {
    /**
     * getAndroidQFileString and isAndroidQFileExists read the projection they are given by
     * position (0 DATA, 1 _ID, 2 DISPLAY_NAME, 3 MIME_TYPE, 4 RELATIVE_PATH), so callers that pass
     * this array depend on this order.
     */
    public static final String mediaProjectionColumns[] = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.RELATIVE_PATH
    };
    /**
     * Returns "" when no SD card is mounted, so every caller checks for empty before appending
     * further path parts. Otherwise the result is <external storage>/.system_ktcp/guid.
     */
    private static String getSdcardGuidDir() {
        String guidDirPath = "";

        if (CommonDeviceUtils.isSdCardMounted()) {
            guidDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".system_ktcp" + File.separator + "guid";
        } else {
            CommonLog.warn("TvGuidUtils", "### getGuidSdcardFileDir not support sdcard.");
        }
        return guidDirPath;
    }

    /**
     * The pt is upper-cased, so the directory name does not depend on how the shell spells it. An
     * empty base stays empty, which stops a root-relative path such as "/PT" from being built.
     */
    private static String getGuidPtDir() {
        String ptFileDir = getSdcardGuidDir();
        if (!TextUtils.isEmpty(ptFileDir)) {
            ptFileDir = ptFileDir + File.separator + UniSDKShell.getPt().toUpperCase();
        }
        return ptFileDir;
    }

    /**
     * Produces .../guid/<PT>/<package name> for app-private data or .../guid/<PT>/common for
     * shared data. The result is "" when no SD card is mounted.
     */
    public static String getGuidPrivateSdcardFilePath(boolean isAppPrivate) {
        String prividePath = getGuidPtDir();
        if (!TextUtils.isEmpty(prividePath)) {
            String fileName = isAppPrivate ? CommonSdkData.getAppPackageName() : "common";
            prividePath += File.separator + fileName;
        }
        CommonLog.debug("TvGuidUtils", "### getGuidPrivateSdcardFilePath:" + prividePath);
        return prividePath;
    }

    /**
     * For a pt of "box", the key is "<package>_BOX_guid" when isAppPrivate is true and
     * "common_BOX_guid" when it is false. The private and shared guids therefore never share a
     * preference key.
     */
    public static String getGuidSettingKey(boolean isAppPrivate) {
        String pt = UniSDKShell.getPt().toUpperCase();
        String settingKey =
                isAppPrivate ? CommonSdkData.getAppPackageName() + "_" + pt + "_guid" :
                        "common_" + pt + "_guid";
        CommonLog.debug("TvGuidUtils", "### getGuidSettingKey:" + settingKey);
        return settingKey;
    }

    /**
     * The 32-zero string is what formatGuidData writes for a missing guid, so the check rejects it
     * the same way it rejects an empty value. The comparison ignores case.
     */
    public static boolean isGuidDataValid(GuidData guidData) {
        return null != guidData &&
                !TextUtils.isEmpty(guidData.guid) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(guidData.guid);
    }

    public static boolean isGuidDataSecretValid(GuidData guidData) {
        return null != guidData &&
                !TextUtils.isEmpty(guidData.secret) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(guidData.secret);
    }

    /**
     * Also requires the state to be FETCHED. A marker from buildFetchingState therefore fails this
     * check, even though it carries a guid string.
     */
    public static boolean isGuidInfoValid(GuidInfoCommon guidInfoCommon) {
        return null != guidInfoCommon &&
                !TextUtils.isEmpty(guidInfoCommon.guid) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(guidInfoCommon.guid) &&
                "FETCHED".equalsIgnoreCase(guidInfoCommon.state);
    }

    public static boolean isGuidInfoCompatibleValid(GuidInfoCompatible guidInfoCompatible) {
        return null != guidInfoCompatible &&
                !TextUtils.isEmpty(guidInfoCompatible.guid) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(guidInfoCompatible.guid);
    }

    /**
     * True while a fetch is marked in progress, whatever guid the record holds, or once a valid
     * FETCHED record exists. A null record or an INIT record gives false.
     */
    public static boolean isGuidFetchingOrFetched(GuidInfoCommon guidInfoCommon) {
        return null != guidInfoCommon &&
                ("FETCHING".equalsIgnoreCase(guidInfoCommon.state) ||
                        TvGuidUtils.isGuidInfoValid(guidInfoCommon));
    }

    /**
     * The flag only survives a save and load through the layer named TvGuidCacheLayerPrivateSP
     * (see formatGuidData). For a guid read through any other layer, this returns false.
     */
    public static boolean isGuidDataFlagged(GuidData guidData) {
        return null != guidData &&
                !TextUtils.isEmpty(guidData.guid) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(guidData.guid) &&
                "true".equalsIgnoreCase(guidData.flag);
    }

    /**
     * There are two triggers, and both require a valid current guid. The first is a stored check
     * flag of 1 whose stored check guid equals the current guid. The second is remote config
     * force_request_guid set to "1" together with an MTA value under the same key that equals the
     * current guid. Both comparisons ignore case.
     */
    public static boolean shouldForceUpdate(GuidData guidData) {
        if (isGuidDataValid(guidData)) {
            String lastCheckGuid = getStringValue("tv_guid_check_guid", "");
            int lastCheckUpdateFlag = getIntValue("tv_guid_check_update_flg", 0);
            // check guid
            if (1 == lastCheckUpdateFlag &&
                    guidData.guid.equalsIgnoreCase(lastCheckGuid)) {
                CommonLog.info("TvGuidUtils", "guid check forceUpdate");
                return true;
            }

            boolean forceUpdateGuid = TextUtils.equals("1", ConfigUtils.getString("force_request_guid", ""));
            if (forceUpdateGuid) {
                String guidValueMta= MtaPreferences.getMtaString(null, "force_request_guid", "");
                if (guidData.guid.equalsIgnoreCase(guidValueMta)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The output is guid|secret|time|pr|channel, with a fixed placeholder for each empty field.
     * For example, guid "ab", no secret, time "1600", no pr and channel "c1" give "ab|<32
     * zeros>|1600|00000|c1". Filling the empty fields keeps every segment non-empty, which
     * parseGuidData relies on. A null record gives "".
     */
    public static String formatGuidData(GuidData guidData, CacheLayer<GuidData> privateCacheLayer) {
        String guidStr = "";
        if(null != guidData) {
            guidStr = TextUtils.isEmpty(guidData.guid) ? "00000000000000000000000000000000" : guidData.guid;
            String secrectKey = TextUtils.isEmpty(guidData.secret) ? "00000000000000000000000000000000" : guidData.secret;
            String guidTime = TextUtils.isEmpty(guidData.guidTime) ? "0000000000" :guidData.guidTime;
            String pr = TextUtils.isEmpty(guidData.pr) ? "00000" :guidData.pr;
            String channel = TextUtils.isEmpty(guidData.channel) ? "00000" :guidData.channel;
            StringBuilder sb = new StringBuilder();
            sb.append(guidStr).append("|")
                    .append(secrectKey).append("|")
                    .append(guidTime).append("|")
                    .append(pr).append("|")
                    .append(channel);
            // Only the private SharedPreferences layer stores a sixth flag field, and it defaults
            // to "false". parseGuidData applies the same name test, so the two methods must change
            // together.
            if (null != privateCacheLayer && "TvGuidCacheLayerPrivateSP".equalsIgnoreCase(privateCacheLayer.getName())) {
               String guidFlag = TextUtils.isEmpty(guidData.flag) ? "false" : guidData.flag;
               sb.append("|")
                       .append(guidFlag);
            }
            guidStr = sb.toString();
        }
        return guidStr;
    }

    /**
     * The pipe is escaped because split takes a regex. Java's split drops trailing empty strings,
     * so "a|b|c|d|" gives only 4 parts and the method returns null. Placeholders are not mapped
     * back, so a parsed guid can be the zero string, which isGuidDataValid rejects.
     */
    public static GuidData parseGuidData(String guidStr, CacheLayer<GuidData> privateCacheLayer) {
        GuidData guidData = null;
        if (!TextUtils.isEmpty(guidStr)) {
            String subStrs[] = guidStr.split("\\|");
            if(subStrs != null && subStrs.length >= 5){
                guidData = new GuidData();
                guidData.guid = subStrs[0];
                guidData.secret = subStrs[1];
                guidData.guidTime = subStrs[2];
                guidData.pr = subStrs[3];
                guidData.channel = subStrs[4];
                if (null != privateCacheLayer && "TvGuidCacheLayerPrivateSP".equalsIgnoreCase(privateCacheLayer.getName())) {
                    if (subStrs.length >= 6) {
                        guidData.flag = subStrs[5];
                    }
                }
            }
        }
        return guidData;
    }

    /**
     * Reads the state|timestamp|guid|secret layout written by formatGuidInfo. Null or empty input,
     * or fewer than four parts, gives null. Extra parts are ignored.
     */
    public static GuidInfoCommon parseFetchState(String infoStr) {
        GuidInfoCommon guidInfoCommon = null;
        if (!TextUtils.isEmpty(infoStr)) {
            String subStrs[] = infoStr.split("\\|");
            if(subStrs != null && subStrs.length >= 4){
                guidInfoCommon = new GuidInfoCommon();
                guidInfoCommon.state = subStrs[0];
                guidInfoCommon.timestamp = subStrs[1];
                guidInfoCommon.guid = subStrs[2];
                guidInfoCommon.secret = subStrs[3];
            }
        }
        return guidInfoCommon;
    }

    /**
     * The defaults are INIT, a 13-digit zero timestamp (the width of a millisecond clock value)
     * and the zero strings. Every segment is therefore non-empty, so parseFetchState can split the
     * result back into four parts.
     */
    public static String formatGuidInfo(GuidInfoCommon guidInfoCommon){
        String infoStr = "";
        if(null != guidInfoCommon) {
            String state = TextUtils.isEmpty(guidInfoCommon.state) ? "INIT" : guidInfoCommon.state;
            String time = TextUtils.isEmpty(guidInfoCommon.timestamp) ? "0000000000000" : guidInfoCommon.timestamp;
            String guid = TextUtils.isEmpty(guidInfoCommon.guid) ? "00000000000000000000000000000000" : guidInfoCommon.guid;
            String secrectKey = TextUtils.isEmpty(guidInfoCommon.secret) ? "00000000000000000000000000000000" : guidInfoCommon.secret;
            StringBuilder sb = new StringBuilder();
            sb.append(state).append("|")
                    .append(time).append("|")
                    .append(guid).append("|")
                    .append(secrectKey);
            infoStr = sb.toString();
        }
        return infoStr;
    }


    /**
     * Only a valid guid is turned into a record. The record is marked FETCHED and stamped with the
     * current millisecond time, so a FETCHED record built here always carries a usable guid.
     */
    public static GuidInfoCommon toGuidInfo(GuidData guidData) {
        if (!TvGuidUtils.isGuidDataValid(guidData)) {
            return null;
        }
        GuidInfoCommon guidInfo = new GuidInfoCommon();
        guidInfo.state = "FETCHED";
        guidInfo.timestamp = System.currentTimeMillis() + "";
        guidInfo.guid = guidData.guid;
        guidInfo.secret = guidData.secret;
        return guidInfo;
    }

    /**
     * The millisecond timestamp is what isFetchingTimeStampValid later checks to decide whether
     * this in-progress marker has gone stale.
     */
    public static GuidInfoCommon buildFetchingState() {
        GuidInfoCommon fetchingInfo = new GuidInfoCommon();
        fetchingInfo.state = "FETCHING";
        fetchingInfo.timestamp = String.valueOf(System.currentTimeMillis());
        fetchingInfo.guid = "00000000000000000000000000000000";
        fetchingInfo.secret = "00000000000000000000000000000000";
        return fetchingInfo;
    }

    /**
     * Returns null unless both guid and secret are non-empty. The time is stored as a decimal
     * string, and pr and channel are taken from the shell at the moment the record is created.
     */
    public static GuidData createGuid(String guidStr, String secrectStr, int updateTime) {
        GuidData guidData = null;
        if (!TextUtils.isEmpty(guidStr) && !TextUtils.isEmpty(secrectStr)) {
            guidData = new GuidData();
            guidData.guid = guidStr;
            guidData.secret = secrectStr;
            guidData.guidTime = updateTime + "";
            guidData.pr = UniSDKShell.getPr();
            guidData.channel = UniSDKShell.getChannel();
        }
        return guidData;
    }

    /**
     * Each byte is masked with 255 to get its unsigned value and padded to two hex digits. For
     * example, byte -1 becomes "ff" and byte 10 becomes "0a", so the 20-byte digest gives 40
     * lowercase characters. The input is encoded with the platform default charset. If SHA-1 is
     * unavailable, the method returns "".
     */
    private static String sha1Hex(String s) {
        String hex = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(s.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String byteHex = Integer.toHexString(digest[i] & 255);
                if (byteHex.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(byteHex);
            }
            hex = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            CommonLog.error("TvGuidUtils", "SHA1 NoSuchAlgorithmException: " + e.toString());
        }
        return hex;
    }

    /**
     * The common file holds a fetch-state record, not GuidData. Its guid is added under "common"
     * only when that record is FETCHED and valid.
     */
    private static void addCommonGuid(File guidCommonFile, JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return;
        }
        GuidInfoCommon guidInfoCommon = parseFetchState(readFileContent(guidCommonFile));
        if (isGuidInfoValid(guidInfoCommon)) {
            jsonObject.put("common", guidInfoCommon.guid);
        }
    }

    /**
     * Per-app files hold GuidData. The JSON value drops the secret and becomes
     * guid|time|pr|channel under the file's name. A null layer is passed, so any flag field is
     * ignored.
     */
    private static void addGuidFile(File guidFile, JSONObject jsonObject) throws JSONException {
        if (null == guidFile ||
                TextUtils.isEmpty(guidFile.getName()) ||
                null == jsonObject) {
            return;
        }
        String guidFileName = guidFile.getName();
        GuidData guidData = parseGuidData(readFileContent(guidFile), null);
        if (isGuidDataValid(guidData)) {
            String guid = guidData.guid;
            String timestamp = TextUtils.isEmpty(guidData.guidTime) ? "0000000000" : guidData.guidTime;
            String pr = TextUtils.isEmpty(guidData.pr) ? "00000" : guidData.pr;
            String channel = TextUtils.isEmpty(guidData.channel) ? "00000" : guidData.channel;
            StringBuilder sb = new StringBuilder();
            sb.append(guid).append("|")
                    .append(timestamp).append("|")
                    .append(pr).append("|")
                    .append(channel);
            jsonObject.put(guidFileName, sb.toString());
        }
    }

    /**
     * A file named "common", in any case, is read as fetch state, and every other file is read as
     * GuidData.
     */
    private static void addGuidEntry(File fileEntry, JSONObject jsonObject) throws JSONException {
        if (null == fileEntry) {
            return;
        }
        if ("common".equalsIgnoreCase(fileEntry.getName())) {
           addCommonGuid(fileEntry, jsonObject);
        } else {
            addGuidFile(fileEntry, jsonObject);
        }
    }

    /**
     * Turns one pt directory into a nested object keyed by the directory name. If the directory
     * has no entries, nothing is added, but a directory whose entries all fail validation still
     * adds an empty object.
     */
    private static void addGuidDir(File guidDir, JSONObject jsonObject) throws JSONException{
        if (null == guidDir ||
                TextUtils.isEmpty(guidDir.getName())||
                null == jsonObject) {
            return;
        }
        File guidFileEntrys[] = guidDir.listFiles();
        if (null == guidFileEntrys || guidFileEntrys.length <= 0) {
            return;
        }
        JSONObject ptJsonObject = new JSONObject();
        // 遍历 pt 子目录
        for (File fileEntry : guidFileEntrys) {
            if (fileEntry == null || !fileEntry.isFile()) {
                continue;
            }
            addGuidEntry(fileEntry, ptJsonObject);
        }
        jsonObject.put(guidDir.getName(), ptJsonObject);
    }

    /**
     * The result has the shape
     * {"ext_guid":{"<PT>":{"common":guid,"<name>":"guid|time|pr|channel"}}}. On Android 10 and
     * later, only the current pt and this package are read from MediaStore; on earlier versions,
     * every pt directory and every file in it is read. A JSONException is logged and "{}" is
     * returned.
     */
    public static String getExtGuidParam() {
        JSONObject parentJsonObject = new JSONObject();
        try {
            JSONObject extGuidJsonObj = new JSONObject();
            if (isAndroidQOrLater()) {
                addMediaStoreGuidParam(extGuidJsonObj);
            } else {
                String dirpath = getSdcardGuidDir();
                File guidDirPath = new File(dirpath);
                if (!guidDirPath.exists() || !guidDirPath.isDirectory()) {
                    CommonLog.info("TvGuidUtils", "### Dir empty or not exist dirpath:" + dirpath);
                } else {
                    File guidTopDirs[] = guidDirPath.listFiles();
                    if (null != guidTopDirs && guidTopDirs.length > 0) {
                        // 遍历目录 /.system_ktcp/guid （底下有各个 pt 子目录）
                        for (File guidDir : guidTopDirs) {
                            if (guidDir == null || !guidDir.isDirectory()) {
                                continue;
                            }
                            addGuidDir(guidDir, extGuidJsonObj);
                        }
                    }
                }
            }
            parentJsonObject.put("ext_guid", extGuidJsonObj);
        } catch (JSONException e) {
            CommonLog.error("TvGuidUtils", "getExtGuidParam JSONException:" + e.toString());
        }
        String extGuidParam = parentJsonObject.toString();
        CommonLog.info("TvGuidUtils", "### getExtGuidParam :" + extGuidParam);
        return extGuidParam;
    }

    /**
     * flagType picks the guid sent with the request. 4, 5 and 101 send the current guid, 7 sends the
     * pending guid, and any other value sends neither guid nor flag. The query values are appended
     * as they are; only the sign input is URL-encoded.
     */
    public static String makeRequestUrl(int flagType) {
        // Each MAC is read once, so the query string and the sign input are built from the same
        // values.
        Context context = UniSDKShell.getContext();
        String wifiMac = CommonDeviceUtils.getWifiMac(context);
        String ethernetMac = CommonDeviceUtils.getEthernetMac(context);
        String routerWifiMac = CommonDeviceUtils.getRouterWifiMac(context);
        String mtaQua = CommonSdkData.genMtaQua(context, true, "", false);
        // Parameters are appended straight after the base URL, with no '?' or '&' before version=.
        StringBuilder sb = new StringBuilder(ApiUrls.getGuidUrl());
        sb.append("version=" + 2);
        sb.append("&device_id=" + CommonDeviceUtils.getAndroidId(context));
        sb.append("&sn=" + CommonDeviceUtils.getEncodedSerial());
        sb.append("&mac_address=" + wifiMac);
        sb.append("&mac_wire=" + ethernetMac);
        sb.append("&router_mac=" + routerWifiMac);
        if (5 == flagType || 4 == flagType || 101 == flagType) {
            sb.append("&guid=" + GuidManager.getInstance().getGuid());
            sb.append("&flag=" + flagType);
        } else if(7 == flagType){
            sb.append("&guid=" + GuidManager.getInstance().getPendingGuid());
            sb.append("&flag=" + flagType);
        }
        sb.append("&format=json");
        sb.append("&hv=1");
        sb.append("&Q-UA=" + mtaQua);
        sb.append("&tv_qimei=").append(BeaconHelper.getOldQimei());

        // sign = SHA-1 over mac_address, mac_wire, magic, qua and version
        String mac_address = "mac_address=" + URLEncoder.encode(wifiMac);
        String mac_wire = "&mac_wire=" + URLEncoder.encode(ethernetMac);
        String qua = "&qua=" + mtaQua;
        String magic = "&magic=GUID_SIGN_MAGIC_PLACEHOLDER";
        String version = "&version=" + 2;
        String sign = sha1Hex(mac_address + mac_wire + magic + qua + version);
        sb.append("&sign="+sign);
        String url = sb.toString();
        CommonLog.info("TvGuidUtils", "### makeRequestUrl:" + url);
        return url;
    }

    /**
     * The timestamp counts as fresh when it lies in (now - 600000, now], that is, within the last
     * 10 minutes and not in the future. For now = 1,000,000,000, the value 999,500,000 gives true,
     * while 999,400,000 (exactly 600,000 old) gives false. A value that fails to parse stays 0 and
     * gives false.
     */
    public static boolean isFetchingTimeStampValid(String fetchingTime) {
        if (!TextUtils.isEmpty(fetchingTime)) {
            long fetchingTick = 0;
            try {
                fetchingTick =  Long.parseLong(fetchingTime);
            } catch (Exception e) {
                CommonLog.error("TvGuidUtils", "### isFetchingTimeStampValid parse fecthing time ex: " + e.toString());
            }
            long currentTick = System.currentTimeMillis();
            CommonLog.info("TvGuidUtils", "### isFetchingTimeStampValid currentTick: " + currentTick + ", fetchingTick:" + fetchingTick);
            if (currentTick - 600000L < fetchingTick &&
                    fetchingTick <= currentTick) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSdcardAvailable() {
        return CommonDeviceUtils.isSdCardMounted();
    }

    /**
     * Each box_* field below is stored under its own MtaPreferences key, and every getter returns
     * "" when the key is unset.
     */
    public static String getBoxGuid() {
        return MtaPreferences.getMtaString(null, "box_guid", "");
    }

    public static void setBoxGuid(String boxGuid) {
        MtaPreferences.putMtaString(null, "box_guid", boxGuid);
    }

    public static String getBoxGuidSecret() {
        return MtaPreferences.getMtaString(null, "box_guid_secret", "");
    }

    public static void setBoxGuidSecret(String boxGuidSecret) {
        MtaPreferences.putMtaString(null, "box_guid_secret", boxGuidSecret);
    }

    public static String getBoxGuidGenerateTime() {
        return MtaPreferences.getMtaString(null, "box_guid_generatime", "");
    }

    public static void setBoxGuidGenerateTime(String boxGuidGenerateTime) {
        MtaPreferences.putMtaString(null, "box_guid_generatime", boxGuidGenerateTime);
    }

    public static String getBoxPr() {
        return MtaPreferences.getMtaString(null, "box_pr", "");
    }

    public static void setBoxPr(String boxPr) {
        MtaPreferences.putMtaString(null, "box_pr", boxPr);
    }

    public static String getBoxPt() {
        return MtaPreferences.getMtaString(null, "box_pt", "");
    }

    public static void setBoxPt(String boxPt) {
        MtaPreferences.putMtaString(null, "box_pt", boxPt);
    }

    public static String getBoxChannel() {
        return MtaPreferences.getMtaString(null, "box_channel", "");
    }

    public static void setBoxChannel(String boxChannel) {
        MtaPreferences.putMtaString(null, "box_channel", boxChannel);
    }

    /**
     * These generic accessors use the same MtaPreferences store as the box_* fields, so keys such
     * as tv_guid_check_guid share its namespace.
     */
    public static void putLongValue(String key, long value) {
        MtaPreferences.putMtaLong(null, key, value);
    }

    public static long getLongValue(String key, long defValue) {
        return MtaPreferences.getMtaLong(null, key, defValue);
    }

    public static void putIntValue(String key, int value) {
        MtaPreferences.putMtaInt(null, key, value);
    }

    public static int getIntValue(String key, int defaultV) {
        return MtaPreferences.getMtaInt(null, key, defaultV);
    }

    public static void putStringValue(String key, String value) {
        MtaPreferences.putMtaString(null, key, value);
    }

    public static String getStringValue(String key, String defaultV) {
        return MtaPreferences.getMtaString(null, key, defaultV);
    }

    /**
     * Content is written and read as one line through LockedFileUtils, and readFileContent is its
     * counterpart. The pipe-separated formats above contain no line breaks, so they fit in a
     * single line.
     */
    public static void saveFileContent(File guidFile, String content) {
        LockedFileUtils.writeLineStringToFile(guidFile, content);
    }

    public static String readFileContent(File guidFile) {
        return LockedFileUtils.readLineStringFromFile(guidFile);
    }

    /**
     * Both come from the shared ThreadPoolMng singleton, so work posted here shares threads with
     * the rest of the SDK.
     */
    public static ExecutorService getCommonExecutor(){
        return ThreadPoolMng.getInstance().getCommonExecutorService();
    }

    public static Handler getCommonHandler() {
        return ThreadPoolMng.getInstance().getCommThreadHandler();
    }

    /**
     * Passes api, secretKey, postData and a true flag to HttpUtils2.httpPost and returns its
     * string result as it is.
     */
    public static String buildSignedParam(String api, String secretKey, String postData) {
        return HttpUtils2.httpPost(api, secretKey, postData, true);
    }

    /**
     * Returns HttpUtils2.httpGet's string result for the given url and sign string.
     */
    public static String buildParam(String url, String signStr) {
        return HttpUtils2.httpGet(url, signStr);
    }

    public static Context getAppContext() {
        return UniSDKShell.getContext();
    }

    public static String getProductType() {
        return UniSDKShell.getPt();
    }

    /**
     * The returned fragment has no leading '&'; buildCommonParams adds one. The guid is read from
     * GuidManager on each call, so it reflects the latest update.
     */
    public static String buildUserInfoParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("Q-UA=").append(CommonShellAPI.getPluginUpgradeQua());
        sb.append("&guid=").append(GuidManager.getInstance().getGuid());
        sb.append("&licence=").append(UniSDKShell.getLicense());
        return sb.toString();
    }

    /**
     * The same two checks run whether the TVS key request succeeds or fails, so the dev-id and
     * guid checks are started in either case. After the key request is made, the flag is reported,
     * and observers are then told whether the guid changed or was only obtained.
     */
    public static void onGuidUpdated(final String guid, final String timestamp, boolean isChanged) {
        TvTicketTool.getTVSKey(new QueryInfoInterface.OnTVSKeyListener() {
            @Override
            public void onTVSKeySuccess(String skey, int time) {
                GuidDevIdHelper.checkTvDevId();
                GuidDevIdHelper.checkTvGuid();
            }

            @Override
            public void onTVSKeyFailed(int errCode, String errMsg) {
                GuidDevIdHelper.checkTvDevId();
                GuidDevIdHelper.checkTvGuid();
            }
        });
        OttFlagReporter.getInstance().reportOttFlag(guid, timestamp, isChanged);
        // isChanged selects between the GUID_CHANGED and GUID_OBTAINED states. Observers get the
        // guid as the only argument, with null for the others.
        if (isChanged) {
            UniSdkStateObservable.getInstance().notifyObserver(
                    UniSDKShell.UniSdkState.ON_STATE_GUID_CHANGED, guid, null, null);
        } else {
            UniSdkStateObservable.getInstance().notifyObserver(
                    UniSDKShell.UniSdkState.ON_STATE_GUID_OBTAINED, guid, null, null);
        }
    }

    public static String getTvSkey() {
        return TvTicketTool.getTVSKey();
    }

    /**
     * Values are appended without URL encoding, and the user-info fragment comes last. Because
     * StringBuilder.append(String) writes "null" for a null argument, an unset key or id appears
     * in the string as "null".
     */
    public static String buildCommonParams() {
        StringBuilder sb = new StringBuilder(ApiUrls.getHeartBeatUrl());
        sb.append("&app_devid=").append(TvDevIdManager.getInstance().getDevId())
        .append("&comm_devid=").append(TvDevIdManager.getInstance().getCommDevId())
        .append("&comm_devid_seq=").append(TvDevIdManager.getInstance().getCommDevIdSeq())
        .append("&tv_qimei=").append(BeaconHelper.getOldQimei())
        .append("&qimei36=").append(BeaconHelper.getNewQimei())
        .append("&tv_skey=").append(getTvSkey())
        .append("&").append(buildUserInfoParams());

        return sb.toString();
    }

    /**
     * Android 10 is API 29.
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Reads this app's guid records from MediaStore for the current pt. Each JPEG row in the pt's
     * relative path has its embedded id string read, and the row named common.jpg is parsed as
     * fetch state. Every other row is parsed as GuidData and stored under this package's name, so
     * if several such rows are valid, the last one read wins. The pt object is added only after
     * the loop, so any exception leaves parentJsonObj unchanged.
     */
    public static void addMediaStoreGuidParam(JSONObject parentJsonObj) {
        if (null == parentJsonObj) {
            return;
        }
        Cursor cursor = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // getMediaRelativePath ends with a separator, so this equality match only finds rows
            // whose stored relative path ends the same way.
            String selection =  MediaStore.Images.Media.MIME_TYPE + "=? and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
            String picturePath = getJpegMimeType();
            String relativePath = getMediaRelativePath();
            String selectionArgs[] = new String[]{picturePath, relativePath};

            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaProjectionColumns,
                    selection, selectionArgs, null);
            while (cursor.moveToNext()) {
                String guidFileName =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                CommonLog.debug("TvGuidUtils", "### getExtGuidParamMediaStore displayName:" + guidFileName);
                String fileString = getMediaStoreFileString(cursor, resolver);
                if (TextUtils.isEmpty(fileString)) {
                    continue;
                }
                // The common name is "common.jpg" and is compared ignoring case. Any other display
                // name goes down the per-app branch.
                String commonFileName = getMediaFileName(false);
                if (!TextUtils.isEmpty(commonFileName) && commonFileName.equalsIgnoreCase(guidFileName)) {
                    GuidInfoCommon commonGuidInfo = TvGuidUtils.parseFetchState(fileString);
                    if (TvGuidUtils.isGuidInfoValid(commonGuidInfo)) {
                        jsonObject.put("common", commonGuidInfo.guid);
                    }
                } else {
                    GuidData guidData = TvGuidUtils.parseGuidData(fileString, null);
                    if (TvGuidUtils.isGuidDataValid(guidData)) {
                        String guid = guidData.guid;
                        String timestamp = TextUtils.isEmpty(guidData.guidTime) ? "0000000000" : guidData.guidTime;
                        String pr = TextUtils.isEmpty(guidData.pr) ? "00000" : guidData.pr;
                        String channel = TextUtils.isEmpty(guidData.channel) ? "00000" : guidData.channel;
                        StringBuilder sb = new StringBuilder();
                        sb.append(guid).append("|")
                                .append(timestamp).append("|")
                                .append(pr).append("|")
                                .append(channel);
                        jsonObject.put(CommonSdkData.getAppPackageName(), sb.toString());
                    }
                }
            }
            // Unlike addGuidDir, this adds the pt object even when no row was valid, giving
            // "<PT>":{}.
            parentJsonObj.put(UniSDKShell.getPt().toUpperCase(), jsonObject);
        } catch (Exception e) {
            CommonLog.error("TvGuidUtils", "### getExtGuidParamMediaStore ex: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Produces, for example, "Pictures/systemKTCP/guid/BOX/" for pt "box". The trailing separator
     * is part of the value matched in queries.
     */
    public static String getMediaRelativePath() {
        return Environment.DIRECTORY_PICTURES + File.separator +
                "systemKTCP" + File.separator +
                "guid" + File.separator +
                UniSDKShell.getPt().toUpperCase() + File.separator;
    }

    /**
     * The .jpg suffix goes with getJpegMimeType, because the records are stored as image entries.
     * The result is "<package>.jpg" or "common.jpg".
     */
    public static String getMediaFileName(boolean isAppPrivate) {
        String fileName = isAppPrivate ? CommonSdkData.getAppPackageName() : "common";
        return fileName + ".jpg";
    }

    public static String getJpegMimeType() {
        return "image/jpeg";
    }

    /**
     * Only the first matching row is checked. Its _ID, read from projection[1], becomes a content
     * URI, and the file counts as existing only if a read-only descriptor for that URI opens. A
     * null cursor gives false, and any exception is logged and leaves the result false. Both the
     * descriptor and the cursor are closed in finally.
     */
    public static boolean isAndroidQFileExists(String[] projection, String selection, String[] selectionArgs) {
        boolean fileExist = false;
        Cursor cursor = null;
        AssetFileDescriptor fileDescriptor = null;
        try {
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null);
            if (null == cursor) {
                fileExist = false;
            } else {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[1]));
                String fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                        String.valueOf(id)).build().toString();
                CommonLog.info("TvGuidUtils", "### isAndroidQFileExists path:" + fileUri);
                fileDescriptor =  resolver.openAssetFileDescriptor(Uri.parse(fileUri), "r");
                if (null == fileDescriptor) {
                    fileExist = false;
                } else {
                    fileExist = true;
                }
            }
        } catch (Exception e) {
            CommonLog.error("TvGuidUtils", "### isAndroidQFileExists ex: " + e.toString());
        } finally {
            if (fileDescriptor != null) {
                try { fileDescriptor.close(); } catch (Exception e) {}
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return fileExist;
    }

    /**
     * Each call inserts a new row with the given display name, MIME type and relative path, then
     * writes the content into that image through TvIdUtils.saveIdToImage. It does not look for an
     * existing row with the same name first. Failures are only logged, and nothing is returned to
     * the caller.
     */
    public static void saveAndroidQFile(String content, String picturePath, String mimeType, String relativePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, picturePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getAppContext().getContentResolver();
            Uri uri =  resolver.insert(url, values);
            CommonLog.debug("TvGuidUtils", "### saveAndroidQFile insertUri:" + uri);
            boolean ret = TvIdUtils.saveIdToImage(resolver, uri, content);
            CommonLog.info("TvGuidUtils", "### saveAndroidQFile ret:" + ret);
        } catch (Exception e) {
            CommonLog.error("TvGuidUtils", "### saveAndroidQFile ex:" + e.toString());
        }
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must have moved it there first. The
     * _ID column must be in the cursor's projection. Null arguments, or any exception, give "".
     */
    private static String getMediaStoreFileString(Cursor cursor, ContentResolver resolver) {
        String fileString = "";
        if (null == cursor || null == resolver) {
            return fileString;
        }
        try {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            CommonLog.debug("TvGuidUtils", "### getMediaStoreFileString id:" + id);
            String fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                    String.valueOf(id)).build().toString();
            CommonLog.debug("TvGuidUtils", "### getMediaStoreFileString path:" + fileUri);
            fileString = TvIdUtils.getIdFromImage(resolver, Uri.parse(fileUri));
        } catch (Exception e) {
            CommonLog.error("TvGuidUtils", "### getMediaStoreFileString ex: " + e.toString());
        }
        return fileString;
    }

    /**
     * Only the first row is used. Indexes 0, 2, 3 and 4 are read just for logging, while
     * getMediaStoreFileString looks up _ID by name, so the projection must include it. A null
     * cursor or an exception gives "", and the cursor is closed in finally.
     */
    public static String getAndroidQFileString(String[] projection, String selection, String[] selectionArgs) {
        String fileString = "";
        Cursor cursor = null;
        try {
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null);
            if (null == cursor) {
                fileString = "";
            } else {
                cursor.moveToFirst();
                String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
                CommonLog.debug("TvGuidUtils", "### getAndroidQFileString data:" + data);
                CommonLog.debug("TvGuidUtils", "### getAndroidQFileString displayName:" + displayName);
                CommonLog.debug("TvGuidUtils", "### getAndroidQFileString mimeType:" + mimeType);
                CommonLog.debug("TvGuidUtils", "### getAndroidQFileString relativePath:" + relativePath);
                fileString = getMediaStoreFileString(cursor, resolver);
            }
        } catch (Exception e) {
            CommonLog.error("TvGuidUtils", "### getAndroidQFileString ex: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return fileString;
    }
}
