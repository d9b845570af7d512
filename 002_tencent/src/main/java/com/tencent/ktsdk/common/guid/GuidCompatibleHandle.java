/*
 * Recovers a device guid and its secret for the current platform by probing, in a fixed order,
 * places where other installed packages or earlier runs may have stored one. loadGuid is the only
 * public entry point. For two partner platform values it first tries a partner-specific source,
 * then walks other packages' shared preferences, files under external storage and finally system
 * settings, stopping at the first source that yields a usable pair. Most sources require a
 * non-empty guid and secret, a guid other than the 32-zero string, and a stored platform tag
 * equal, ignoring case, to UniSDKShell.getPt(). Most reading helpers catch their own exceptions,
 * log them and report failure as false, an empty map or an empty string.
 */
package com.tencent.ktsdk.common.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.CipherBridge;
import com.tencent.ktsdk.main.UniSDKShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Guid兼容处理
 */

public class GuidCompatibleHandle {

    private static final String TAG = "TvGuidCompatibleHandle";

    /**
     * Returns a GuidInfoCompatible filled from the first source that passes its checks. When
     * several sources hold a guid, the order of this chain decides which one wins, so reordering
     * branches changes the identity the device reports. If nothing matches, the object is returned
     * as constructed, with no field set here.
     */
    public static GuidInfoCompatible loadGuid() {

        String platform = UniSDKShell.getPt();
        Context context = UniSDKShell.getContext();
        GuidInfoCompatible guidInfo = new GuidInfoCompatible();
        boolean success = false;
        // The literal is the receiver, so a null platform does not throw at this point. Partner
        // platforms get their own source first and return at once on success; on failure they fall
        // through to the same chain that every other platform uses.
        if ("WEIJING".equalsIgnoreCase(platform)) {
            success = loadPartnerFileGuid(guidInfo);
            if (success) {
                CommonLog.info(TAG, "guid from weijing file.");
                return guidInfo;
            }
        } else if ("TOGIC".equalsIgnoreCase(platform)) {
            success = loadPartnerSettingsGuid(guidInfo);
            if (success) {
                CommonLog.info(TAG, "guid from togic system setting.");
                return guidInfo;
            }
        }

        // Shared preferences of the upgrade package come before those of the video packages, and
        // both come before any file on external storage.
        if (loadUpgradeServiceGuid(platform, guidInfo)) {
            CommonLog.info(TAG, "guid from upgrade service");
        } else if (loadVideoAppGuid(platform, guidInfo)) {
            CommonLog.info(TAG, "guid from video app");
        } else {
            // Each reader returns either an empty map or one holding both "guid" and "secret", so
            // the size and key checks only pass together.
            HashMap<String, String> mtaSDCardGuid = readMtaSdcardGuid(context, platform);
            if (mtaSDCardGuid.size() > 0 && mtaSDCardGuid.containsKey("guid") && mtaSDCardGuid.containsKey("secret")) {
                CommonLog.info(TAG, "guid from sdk sdcard.");
                guidInfo.guid = mtaSDCardGuid.get("guid");
                guidInfo.secret = mtaSDCardGuid.get("secret");
            } else {
                HashMap<String, String> upgradeSDCardGuid = readUpgradeSdcardGuid(context, platform);
                if (upgradeSDCardGuid.size() > 0 && upgradeSDCardGuid.containsKey("guid") && upgradeSDCardGuid.containsKey("secret")) {
                    CommonLog.info(TAG, "guid from upgrade sdcard.");
                    guidInfo.guid = upgradeSDCardGuid.get("guid");
                    guidInfo.secret = upgradeSDCardGuid.get("secret");
                } else {
                    // Two per-package files in the ktcp_video layout are tried in turn, the first
                    // package name before the second, each parsed as a six-field record filtered
                    // by platform.
                    HashMap<String, String> videoSDCardGuid = parseGuidRecord6(readVideoGuidFromSdcard2("com.ktcp.video"), platform);
                    if (videoSDCardGuid.size() > 0 && videoSDCardGuid.containsKey("guid") && videoSDCardGuid.containsKey("secret")) {
                        CommonLog.info(TAG, "guid from video1 sdcard 4.X.");
                        guidInfo.guid = videoSDCardGuid.get("guid");
                        guidInfo.secret = videoSDCardGuid.get("secret");
                    } else {
                        videoSDCardGuid = parseGuidRecord6(readVideoGuidFromSdcard2("com.ktcp.tvvideo"), platform);
                        if (videoSDCardGuid.size() > 0 && videoSDCardGuid.containsKey("guid") && videoSDCardGuid.containsKey("secret")) {
                            CommonLog.info(TAG, "guid from video2 sdcard 4.X.");
                            guidInfo.guid = videoSDCardGuid.get("guid");
                            guidInfo.secret = videoSDCardGuid.get("secret");
                        } else {
                            // Next is the package-independent guid_VIDEO file under
                            // ktcp_video/guid, still in the six-field format.
                            videoSDCardGuid = parseGuidRecord6(readVideoGuidFromSdcard1(), platform);
                            if (videoSDCardGuid.size() > 0 && videoSDCardGuid.containsKey("guid") && videoSDCardGuid.containsKey("secret")) {
                                CommonLog.info(TAG, "guid from video sdcard 4.0.");
                                guidInfo.guid = videoSDCardGuid.get("guid");
                                guidInfo.secret = videoSDCardGuid.get("secret");
                            } else {
                                // The oldest file layout, under KTCP_GUID_DIR, stores a five-field
                                // record, so the five-field parser is used here.
                                videoSDCardGuid = parseGuidRecord5(readVideoGuidFromSdcard(), platform);
                                if (videoSDCardGuid.size() > 0 && videoSDCardGuid.containsKey("guid") && videoSDCardGuid.containsKey("secret")) {
                                    CommonLog.info(TAG, "guid from video sdcard 3.3.");
                                    guidInfo.guid = videoSDCardGuid.get("guid");
                                    guidInfo.secret = videoSDCardGuid.get("secret");
                                } else {
                                    // The system setting is passed through CipherBridge.decrypt
                                    // and then parsed as a five-field record with the same
                                    // platform filter.
                                    String record = CipherBridge.decrypt(Settings.System.getString(context.getContentResolver(), "settings_guid_key"));
                                    HashMap<String, String> guidInfoSettings = parseGuidRecord5(record, platform);
                                    if (guidInfoSettings.size() > 0 && guidInfoSettings.containsKey("guid") && guidInfoSettings.containsKey("secret")) {
                                        CommonLog.info(TAG, "guid from system settings1.");
                                        guidInfo.guid = guidInfoSettings.get("guid");
                                        guidInfo.secret = guidInfoSettings.get("secret");
                                    } else {
                                        // The last settings key is derived from the platform: for
                                        // a platform of "Abc" the key is "abc_guid". Its value is
                                        // decrypted before parsing, just like the previous key.
                                        record = Settings.System.getString(context.getContentResolver(), platform.toLowerCase() + "_guid");
                                        guidInfoSettings = parseGuidRecord5(CipherBridge.decrypt(record), platform);
                                        if (guidInfoSettings.size() > 0 && guidInfoSettings.containsKey("guid") && guidInfoSettings.containsKey("secret")) {
                                            CommonLog.info(TAG, "guid from system settings2.");
                                            guidInfo.guid = guidInfoSettings.get("guid");
                                            guidInfo.secret = guidInfoSettings.get("secret");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from the fall-through chain only; the object carries whatever the first matching
        // source wrote into it.
        return guidInfo;
    }

    /**
     * 合作方平台的json文件
     */
    private static boolean loadPartnerFileGuid(GuidInfoCompatible guidInfo) {
        // Reads the first line of a fixed JSON file and accepts it only when result.ret is 0 and
        // data.guid is neither empty nor the 32-zero string; data.guid_secret is copied without
        // its own emptiness check. A missing key makes getJSONObject or getString throw, and the
        // catch turns that into false.
        boolean bOK = false;
        BufferedReader localBufferedReader = null;
        FileReader localFileReader = null;
        try {
            String weijingTvInfoPath = "/tvinfo/com.helios.vod/mta.json";
            File file = new File(weijingTvInfoPath);
            // An absent file is not an error: the method simply returns false and loadGuid moves
            // on to the shared chain.
            if (file.exists()) {
                localFileReader = new FileReader(weijingTvInfoPath);
                localBufferedReader = new BufferedReader(localFileReader);
                // Only the first line is read, so the whole JSON document must sit on one line; a
                // multi-line file fails to parse and is reported as false.
                String line = localBufferedReader.readLine();
                // The readers are closed as soon as the line is in hand; the finally block closes
                // them again to cover the paths that throw before reaching here.
                localBufferedReader.close();
                localFileReader.close();
                if (!TextUtils.isEmpty(line)) {
                    CommonLog.info(TAG, "getGuidFromWeiJing " + "success, line: " + line);
                    JSONObject jsonObject = new JSONObject(line);
                    int ret = jsonObject.getJSONObject("result").getInt("ret");
                    if (ret == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String guid = jsonData.getString("guid");
                        String guidSecret = jsonData.getString("guid_secret");
                        CommonLog.info(TAG, "parse guid: " + guid);
                        if (!TextUtils.isEmpty(guid) && !"00000000000000000000000000000000".equals(guid)) {
                            bOK = true;
                            // A null guidInfo still yields true, so the method can be called just
                            // to test whether the source holds a valid guid.
                            if (guidInfo != null) {
                                guidInfo.guid = guid;
                                guidInfo.secret = guidSecret;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers a missing key, a non-integer ret or malformed JSON; bOK stays false in each
            // case.
            CommonLog.error(TAG, "Exception: " + e);
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bOK;
    }

    /**
     * 合作方平台的系统设置
     */
    private static boolean loadPartnerSettingsGuid(GuidInfoCompatible guidInfo) {
        // Reads the guid and its secret from two System settings keys. It succeeds only when the
        // guid is non-empty and not the 32-zero string and the secret is non-empty. Unlike the
        // file-based partner source it has no platform tag to compare and no try block of its own.
        boolean success = false;
        String guid;
        String guidSign;
        Context mContext = UniSDKShell.getContext();
        // Both keys are read before any check, so the log line below shows the guid even when the
        // secret is missing.
        guidSign = Settings.System.getString(mContext.getContentResolver(), "togic_guid_secret");
        guid = Settings.System.getString(mContext.getContentResolver(), "togic_guid");
        CommonLog.info(TAG, "getGuidFromTogic" + " guid: " + guid);
        if (!TextUtils.isEmpty(guid) && !"00000000000000000000000000000000".equals(guid) && !TextUtils.isEmpty(guidSign)) {
            success = true;
            if (guidInfo != null) {
                guidInfo.guid = guid;
                guidInfo.secret = guidSign;
            }
        }
        return success;
    }

    /**
     * 升级服务sharedprefrence
     */
    private static boolean loadUpgradeServiceGuid(String platform, GuidInfoCompatible guidInfo) {
        // Opens a context for the upgrade package with CONTEXT_IGNORE_SECURITY and reads three
        // string prefs through MtaPreferences.getAutoUpgradePrefs. If that package is not
        // installed, createPackageContext throws NameNotFoundException and the method returns
        // false straight away.
        boolean loadSucc = false;
        Context context = UniSDKShell.getContext();
        String usPT = "";
        String usSecret = "";
        String usGuid = "";
        try {
            SharedPreferences prefs;
            Context othercontext = context.createPackageContext("com.ktcp.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
            prefs = MtaPreferences.getAutoUpgradePrefs(othercontext);

            usGuid = prefs.getString("box_guid", "");
            usSecret = prefs.getString("box_guid_secret", "");
            usPT = prefs.getString("box_pt", "");
        } catch (Exception e) {
            CommonLog.error(TAG, "ex: " + e.toString());
            // Returning here skips the platform check entirely, since the three values would still
            // be their empty defaults.
            return loadSucc;
        }
        CommonLog.info(TAG, "getUpgradeServiceGuid, usGuid: " + usGuid + ", usPT: "
                + usPT + ", pt: " + platform);
        // The stored platform must equal the current one, ignoring case: a box_pt of "ABC" matches
        // a platform of "abc", while an empty box_pt fails for any non-empty platform.
        if (!TextUtils.isEmpty(usGuid) && !TextUtils.isEmpty(usSecret) && platform.equalsIgnoreCase(usPT) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
            loadSucc = true;
            if (guidInfo != null) {
                guidInfo.guid = usGuid;
                guidInfo.secret = usSecret;
            }
        }
        return loadSucc;
    }

    /**
     * video相关sharedprefrence
     */
    private static boolean loadVideoAppGuid(String platform, GuidInfoCompatible guidInfo) {
        // Tries the first video package's open prefs and, only if that pair fails the checks, the
        // second package's. Unlike loadUpgradeServiceGuid, an exception here does not return: the
        // values stay empty, the check below fails and control reaches the fallback branch.
        boolean loadSucc = false;
        Context context = UniSDKShell.getContext();
        String usPT = "";
        String usSecret = "";
        String usGuid = "";
        try {
            SharedPreferences prefs;
            Context othercontext = context.createPackageContext("com.ktcp.video", Context.CONTEXT_IGNORE_SECURITY);
            prefs = MtaPreferences.getOpenPrefs(othercontext);
            usGuid = prefs.getString("guid", "");
            usSecret = prefs.getString("guid_secret", "");
            usPT = prefs.getString("guid_pt", "");
        } catch (Exception e) {
            CommonLog.error(TAG, "ex: " + e.toString());
        }
        CommonLog.info(TAG, "getVideoSPGuid[com.ktcp.video], usGuid: " + usGuid + ", usPT: " + usPT + ", pt: " + platform);
        // Same acceptance rule as the upgrade service: non-empty guid and secret, matching
        // platform tag and a guid other than the 32-zero string.
        if (!TextUtils.isEmpty(usGuid) && !TextUtils.isEmpty(usSecret) && platform.equalsIgnoreCase(usPT) &&
                !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
            loadSucc = true;
            if (guidInfo != null) {
                guidInfo.guid = usGuid;
                guidInfo.secret = usSecret;
            }
        } else {
            // 回退读取 com.ktcp.tvvideo 的数据
            try {
                // If the second package is missing, the exception leaves the first package's
                // values in place; those already failed this identical check, so the second check
                // fails too and the method returns false.
                SharedPreferences prefs;
                Context othercontext = context.createPackageContext("com.ktcp.tvvideo", Context.CONTEXT_IGNORE_SECURITY);
                prefs = MtaPreferences.getOpenPrefs(othercontext);
                usGuid = prefs.getString("guid", "");
                usSecret = prefs.getString("guid_secret", "");
                usPT = prefs.getString("guid_pt", "");
            } catch (Exception e) {
                CommonLog.error(TAG, "ex: " + e.toString());
            }
            CommonLog.info(TAG, "getVideoSPGuid[com.ktcp.tvvideo], usGuid: " + usGuid + ", usPT: " + usPT + ", pt: " + platform);
            if (!TextUtils.isEmpty(usGuid) && !TextUtils.isEmpty(usSecret) && platform.equalsIgnoreCase(usPT) &&
                    !"00000000000000000000000000000000".equalsIgnoreCase(usGuid)) {
                loadSucc = true;
                if (guidInfo != null) {
                    guidInfo.guid = usGuid;
                    guidInfo.secret = usSecret;
                }
            }
        }
        return loadSucc;

    }

    //sdk本身的sdcard数据
    private static String getMtaDataDir(Context context) {
        // Builds the directory path under external storage, or returns an empty string when
        // storage is not mounted or any call throws. An empty result makes readMtaSdcardGuid skip
        // reading.
        String path = "";
        try {
            if (CommonDeviceUtils.isSdCardMounted()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path += File.separator + ".MtaSdkData";
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * sdk本身的sdcard数据
     */
    private static HashMap<String, String> readMtaSdcardGuid(Context context, String platform) {
        // Reads the first line of .report.dat in the MTA data directory, expecting the form
        // guid;secret;platform. The map gets both keys only when there are exactly three fields,
        // both values are non-empty, the guid is not the 32-zero string and the platform matches,
        // ignoring case.
        HashMap<String, String> guidInfo = new HashMap<String, String>();
        BufferedReader localBufferedReader = null;
        FileReader localFileReader = null;
        String path = getMtaDataDir(context);
        if (!TextUtils.isEmpty(path)) {
            try {
                String filepath = path + File.separator + ".report.dat";
                // Existence is tested on the directory; if the directory exists but the file does
                // not, FileReader throws FileNotFoundException, which the catch logs, leaving the
                // map empty.
                File file = new File(path);
                if (file.exists()) {
                    localFileReader = new FileReader(filepath);
                    localBufferedReader = new BufferedReader(localFileReader);
                    String line = localBufferedReader.readLine();
                    localBufferedReader.close();
                    localFileReader.close();
                    if (!TextUtils.isEmpty(line)) {
                        // "g1;s1;ABC" splits into three parts and passes for platform "abc";
                        // "g1;s1;" splits into only two because String.split drops trailing empty
                        // strings, and "g1;;ABC" fails on the empty secret.
                        String[] infos = line.split(";");
                        if (infos != null && infos.length == 3 && infos[2].equalsIgnoreCase(platform) &&
                                !TextUtils.isEmpty(infos[0]) && !TextUtils.isEmpty(infos[1]) &&
                                !"00000000000000000000000000000000".equalsIgnoreCase(infos[0])) {
                            guidInfo.put("guid", infos[0]);
                            guidInfo.put("secret", infos[1]);
                            CommonLog.info(TAG, "getSDKGuidFromSdcard " + "success, line: " + line);
                        }
                    }
                }
            } catch (Exception e) {
                CommonLog.error(TAG, "Exception: " + e);
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (localFileReader != null) {
                    try {
                        localFileReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return guidInfo;
    }

    //升级服务的sdcard数据
    private static String getUpgradeDataDir(Context context) {
        // Same rule as getMtaDataDir, but for the upgrade data directory: an empty string when
        // storage is unmounted or on any exception.
        String path = "";
        try {
            if (CommonDeviceUtils.isSdCardMounted()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path += File.separator + ".AppUpgradeData";
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * 升级服务的sdcard数据
     */
    private static HashMap<String, String> readUpgradeSdcardGuid(Context context, String platform) {
        // Mirrors readMtaSdcardGuid for the .upgrade.dat file: the same three-field
        // guid;secret;platform line and the same acceptance checks, with the path logged before
        // reading.
        HashMap<String, String> guidInfo = new HashMap<String, String>();
        BufferedReader localBufferedReader = null;
        FileReader localFileReader = null;
        String path = getUpgradeDataDir(context);
        CommonLog.info(TAG, "### getUpgradeGuidFromSdcard path: " + path);
        if (!TextUtils.isEmpty(path)) {
            try {
                String filepath = path + File.separator + ".upgrade.dat";
                // As in the MTA reader, only the directory is tested; a missing file surfaces as a
                // caught FileNotFoundException and an empty map.
                File file = new File(path);
                if (file.exists()) {
                    localFileReader = new FileReader(filepath);
                    localBufferedReader = new BufferedReader(localFileReader);
                    String line = localBufferedReader.readLine();
                    localBufferedReader.close();
                    localFileReader.close();
                    if (!TextUtils.isEmpty(line)) {
                        // "g1;s1;ABC;x" gives four parts and is rejected, just like a line with
                        // too few fields.
                        String[] infos = line.split(";");
                        if (infos != null && infos.length == 3 && infos[2].equalsIgnoreCase(platform) &&
                                !TextUtils.isEmpty(infos[0]) && !TextUtils.isEmpty(infos[1]) &&
                                !"00000000000000000000000000000000".equalsIgnoreCase(infos[0])) {
                            guidInfo.put("guid", infos[0]);
                            guidInfo.put("secret", infos[1]);
                            CommonLog.info(TAG, "getUpgradeGuidFromSdcard " + "success, line: " + line);
                        }
                    }
                }
            } catch (Exception e) {
                CommonLog.error(TAG, "Exception: " + e);
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (localFileReader != null) {
                    try {
                        localFileReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return guidInfo;
    }

    private static String getKtcpVideoDir(Context context) {
        // Unlike the two data-directory helpers, this falls back to the app's own cache directory
        // when external storage is not mounted, so it never returns an empty string.
        String dir = CommonDeviceUtils.isSdCardMounted() ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                context.getCacheDir().getAbsolutePath();
        return dir + File.separator + "ktcp_video";
    }

    private static String getKtcpGuidDir(Context context) {
        // Same storage-or-cache choice as getKtcpVideoDir, ending in the older KTCP_GUID_DIR
        // folder instead.
        String dir = CommonDeviceUtils.isSdCardMounted() ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                context.getCacheDir().getAbsolutePath();
        return dir + File.separator + "KTCP_GUID_DIR";
    }

    /**
     * video目录根据packagename读取的sdcard数据
     */
    private static String readVideoGuidFromSdcard2(String packageName) {
        // Returns the first line of a per-package guid file, or "" for an empty package name, a
        // missing file, an empty first line or any exception. For package "p" and platform "abc"
        // the path ends in ktcp_video/guid/p/guid_ABC, because the platform is upper-cased.
        String line = "";
        if (TextUtils.isEmpty(packageName)) return line;

        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        String path = getKtcpVideoDir(UniSDKShell.getContext()) + File.separator + "guid"
                + File.separator + packageName + File.separator + "guid_" + UniSDKShell.getPt().toUpperCase();
        CommonLog.info(TAG, "### getVideoGuidFromSdcard2 path: " + path);
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    localFileReader = new FileReader(path);
                    localBufferedReader = new BufferedReader(localFileReader);
                    line = localBufferedReader.readLine();
                    localBufferedReader.close();
                    localFileReader.close();
                    // readLine returns null for an empty file; TextUtils.isEmpty treats null as
                    // empty, so callers get "" in both cases rather than null.
                    if (!TextUtils.isEmpty(line)) {
                        CommonLog.info(TAG, "getVideoGuidFromSdcard2, line: " + line);
                    } else {
                        line = "";
                    }
                }
            } catch (Exception e) {
                CommonLog.error(TAG, "Exception: " + e);
                // Resetting here means a line read before a later failure is never returned.
                line = "";
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (localFileReader != null) {
                    try {
                        localFileReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return line;
    }

    /**
     * video目录读取的sdcard数据
     */
    private static String readVideoGuidFromSdcard1() {
        // Reads the first line of ktcp_video/guid/guid_VIDEO. The file name does not depend on the
        // platform, so filtering by platform is left to parseGuidRecord6.
        String line = "";
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        String path = getKtcpVideoDir(UniSDKShell.getContext()) + File.separator + "guid"
                + File.separator + "guid_VIDEO";
        CommonLog.info(TAG, "### getVideoGuidFromSdcard1 path: " + path);
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    localFileReader = new FileReader(path);
                    localBufferedReader = new BufferedReader(localFileReader);
                    line = localBufferedReader.readLine();
                    localBufferedReader.close();
                    localFileReader.close();
                    if (!TextUtils.isEmpty(line)) {
                        CommonLog.info(TAG, "getVideoGuidFromSdcard1, line: " + line);
                    } else {
                        // Normalises both a blank line and end-of-file to "", which
                        // parseGuidRecord6 rejects at once.
                        line = "";
                    }
                }
            } catch (Exception e) {
                CommonLog.error(TAG, "Exception: " + e);
                line = "";
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (localFileReader != null) {
                    try {
                        localFileReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return line;
    }

    /**
     * video目录读取的sdcard数据
     */
    private static String readVideoGuidFromSdcard() {
        // Reads the first line of guid_VIDEO in KTCP_GUID_DIR, the layout whose records are parsed
        // with five fields. It returns "" on any failure and, unlike the other two video readers,
        // logs no path.
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        String line = "";
        String path = getKtcpGuidDir(UniSDKShell.getContext()) + File.separator + "guid_VIDEO";
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    localFileReader = new FileReader(path);
                    localBufferedReader = new BufferedReader(localFileReader);
                    line = localBufferedReader.readLine();
                    localBufferedReader.close();
                    localFileReader.close();
                    if (!TextUtils.isEmpty(line)) {
                        CommonLog.info(TAG, "getVideoGuidFromSdcard, line: " + line);
                    } else {
                        line = "";
                    }
                }
            } catch (Exception e) {
                // Any read failure ends as "", which the caller's parser turns into an empty map.
                CommonLog.error(TAG, "Exception: " + e);
                line = "";
            } finally {
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (localFileReader != null) {
                    try {
                        localFileReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return line;
    }

    /**
     * 解析以"|"分隔的5段guid记录
     */
    private static HashMap<String, String> parseGuidRecord5(String value, String platform) {
        // Splits on the literal '|' (escaped, because split takes a regex) and takes field 0 as
        // the guid, field 1 as the secret and field 3 as the platform; fields 2 and 4 are ignored.
        // "G|S|x|ABC|y" with platform "abc" gives guid G and secret S.
        HashMap<String, String> guidInfo = new HashMap<String, String>();
        // A null or empty value, or one without any separator, returns an empty map without
        // splitting.
        if (!TextUtils.isEmpty(value) && value.contains("|")) {
            String[] infos = value.split("\\|");
            // "G|S|x|ABC|" splits into only four parts because trailing empty strings are dropped,
            // so a record with an empty last field is rejected.
            if (infos.length == 5) {
                String guid = infos[0];
                String guidSign = infos[1];
                String pt = infos[3];

                if (!TextUtils.isEmpty(guid)
                        && !TextUtils.isEmpty(guidSign)
                        && !TextUtils.isEmpty(pt)
                        && pt.equalsIgnoreCase(platform)
                        && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                    guidInfo.put("guid", guid);
                    guidInfo.put("secret", guidSign);
                }
            }
        }
        return guidInfo;
    }

    /**
     * 解析以"|"分隔的6段guid记录
     */
    private static HashMap<String, String> parseGuidRecord6(String value, String platform) {
        // Same rules as parseGuidRecord5 but for six fields, with the platform in field 4 instead
        // of field 3. "G|S|a|b|ABC|c" with platform "abc" gives guid G and secret S, while a
        // five-field record returns an empty map here.
        HashMap<String, String> guidInfo = new HashMap<String, String>();
        if (!TextUtils.isEmpty(value) && value.contains("|")) {
            String[] infos = value.split("\\|");
            // Requiring exactly six parts keeps five-field records from being misread, since their
            // platform sits at a different index.
            if (infos.length == 6) {
                String guid = infos[0];
                String guidSign = infos[1];
                String pt = infos[4];

                if (!TextUtils.isEmpty(guid)
                        && !TextUtils.isEmpty(guidSign)
                        && !TextUtils.isEmpty(pt)
                        && pt.equalsIgnoreCase(platform)
                        && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                    guidInfo.put("guid", guid);
                    guidInfo.put("secret", guidSign);
                }
            }
        }
        return guidInfo;
    }

}
