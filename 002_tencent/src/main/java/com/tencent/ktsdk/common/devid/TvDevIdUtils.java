/*
 * Gathers the device IDs that apps have stored on shared storage and builds a JSON list of them,
 * next to thin wrappers over the SDK's common helpers. Below Android 10, getTvDevIdList scans two
 * trees on external storage: a visible ktcp_video/tvdevid tree holding bare IDs, and a hidden
 * .system_ktcp/tvdevid tree holding records that AppDevId.parse splits. In both trees each
 * subdirectory is named package+pt. From Android 10 on it instead queries MediaStore for JPEG
 * images under Pictures/systemKTCP/tvdevid/<package+pt>/ and reads the ID stored in each one
 * through TvIdUtils. saveAndroidQFile, isAndroidQFileExists and getAndroidQFileString write, probe
 * and read such images, indexing into the shared mediaProjection column order.
 */
package com.tencent.ktsdk.common.devid;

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
import android.provider.Settings;
import android.text.TextUtils;

import com.TvTicketTool.TvTicketTool;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.common.LockedFileUtils;
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.deviceid.TvIdUtils;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class TvDevIdUtils {

    private static final String TAG = "TvDevIdUtils";

    /**
     * All ContentResolver access in this class goes through this shell context, not through a
     * caller-supplied one.
     */
    public static Context getContext() {
        return UniSDKShell.getContext();
    }

    /**
     * Returns "" when no SD card is mounted, and callers test for that with TextUtils.isEmpty
     * before building paths; with a storage root of /storage/emulated/0 the result is
     * /storage/emulated/0/ktcp_video.
     */
    public static final String getKtcpVideoDir() {
        String videoDir = "";

        if (CommonDeviceUtils.isSdCardMounted()) {
            videoDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "ktcp_video";
        }
        return videoDir;
    }

    /**
     * This app's own folder in the hidden tree, for example package com.a.b with pt X gives
     * <root>/.system_ktcp/tvdevid/com.a.b+X; it is "" without storage, and it has the same name
     * that appendDevIdsFromDir uses as a JSON key.
     */
    public static String getTvDevIdPath() {
        String devIdPath = "";
        String ktcpDir = getHiddenKtcpDir();
        if (!TextUtils.isEmpty(ktcpDir)) {
            String pkgPtName = getAppId() + "+" + getPt();
            devIdPath = ktcpDir + File.separator + "tvdevid" + File.separator + pkgPtName;
        }
        return devIdPath;
    }

    /**
     * The column order is relied on: isAndroidQFileExists reads index 1 as _ID, and
     * getAndroidQFileString reads 0, 2, 3 and 4 as DATA, DISPLAY_NAME, MIME_TYPE and
     * RELATIVE_PATH, so reordering breaks callers that pass this array.
     */
    public static final String mediaProjection[] =
            new String[] {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.RELATIVE_PATH
            };

    /**
     * Follows the same empty-string rule as getKtcpVideoDir; the leading dot keeps the folder out
     * of listings that hide dot-files.
     */
    public static final String getHiddenKtcpDir() {
        String hiddenKtcpDir = "";

        if (CommonDeviceUtils.isSdCardMounted()) {
            hiddenKtcpDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator

                    + ".system_ktcp";
        }
        return hiddenKtcpDir;
    }

    public static boolean isSdcardAvailable() {
        return CommonDeviceUtils.isSdCardMounted();
    }

    public static String getTvsKey() {
        return TvTicketTool.getTVSKey();
    }

    /**
     * These four preference wrappers pass null as MtaPreferences' first argument and forward def
     * unchanged.
     */
    public static void saveStringPref(String key, String value) {
        MtaPreferences.putMtaString(null, key, value);
    }

    public static String getStringPref(String key, String def) {
        return MtaPreferences.getMtaString(null, key, def);
    }

    public static void savePrefLong(String key, long value) {
        MtaPreferences.putMtaLong(null, key, value);
    }

    public static long getPrefLong(String key, long def) {
        return MtaPreferences.getMtaLong(null, key, def);
    }

    public static String getAppId() {
        return CommonSdkData.getAppPackageName();
    }

    public static String getPt() {
        return UniSDKShell.getPt();
    }

    /**
     * Builds the fields in a fixed order, for example Q-UA=q&guid=g&licence=l.
     */
    public static String getReportParams() {
        return (new StringBuilder())
                .append("Q-UA=")
                .append(CommonShellAPI.getPluginUpgradeQua())
                .append("&guid=")
                .append(GuidManager.getInstance().getGuid())
                .append("&licence=")
                .append(UniSDKShell.getLicense())
                .toString();
    }

    public static String getDeviceIdPrimary(Context mContext) {
        return CommonDeviceUtils.getWifiMac(mContext);
    }

    public static String getDefaultDeviceId() {
        // Uses the shell context rather than a caller's, unlike the two context-taking ID getters.
        return CommonDeviceUtils.getEthernetMac(getContext());
    }

    public static String getDeviceIdSecondary(Context mContext) {
        return CommonDeviceUtils.getRouterWifiMac(mContext);
    }

    public static int getSdkVersionCode() {
        return CommonDeviceUtils.getCpuCoreCount();
    }

    public static int getPlatformType() {
        return CommonDeviceUtils.getTotalMemory();
    }

    public static String getHardwareId() {
        return ApiUrls.getProtocol();
    }

    public static HashMap<String, String> getDeviceInfoMap() {
        return CommonDeviceUtils.getIpAddresses();
    }

    public static String getAndroidId(Context mContext) {
        // Reads the "android_id" key through Settings.System with the caller's resolver.
        return Settings.System.getString(mContext.getContentResolver(), "android_id");
    }

    public static String getDeviceModel() {
        return CommonDeviceUtils.getEncodedSerial();
    }

    public static String getLicenseDomain() {
        return CommonShellAPI.getLicenseDomain();
    }

    public static String readTextFile(final File file) {
        // appendDevIdsFromDir reads each tv_devid file through this, treating the result as the
        // file's whole stored record.
        return LockedFileUtils.readLineStringFromFile(file);
    }

    public static void writeTextFile(final File file, final String content) {
        LockedFileUtils.writeLineStringToFile(file, content);
    }

    public static ExecutorService getCommonExecutor() {
        return ThreadPoolMng.getInstance().getCommonExecutorService();
    }

    public static Handler getCommHandler() {
        return ThreadPoolMng.getInstance().getCommThreadHandler();
    }

    /**
     * Posts params to posturl with signString and the true flag through HttpUtils2, and returns
     * whatever that call yields.
     */
    public static String buildSignedValue(String posturl, String params, String signString) {
        return HttpUtils2.httpPost(posturl, params, signString, true);
    }

    /**
     * 解析devid目录下名称为pkg+pt的子目录，读取目录下的tv_devid文件
     *      /sdcard/.system_ktcp/tvdevid/com.pkg.abc1+pt1/
     *                                  -- "tv_devid"
     */
    private static void appendDevIdsFromDir(File devidPtDir, JSONObject params, boolean isOldTypeDir) throws JSONException {
        // A null or non-directory path, or null params, returns silently, so a missing tree adds
        // nothing instead of failing.
        if (devidPtDir == null || !devidPtDir.isDirectory() || params == null) {
            return;
        }

        File[] files = devidPtDir.listFiles();
        // The directory name becomes the JSON key, so an unnamed directory is skipped, as is an
        // empty or unreadable one (listFiles gives null on I/O error).
        if (files == null || TextUtils.isEmpty(devidPtDir.getName()) || files.length <= 0) {
            return;
        }

        for (File file : files) {
            if (file == null || !file.isFile()) {
                continue;
            }
            // Only a file named tv_devid, in any letter case, counts; if several case variants
            // exist, each put replaces the previous value under the same key.
            if("tv_devid".equalsIgnoreCase(file.getName())) {
                String text = TvDevIdUtils.readTextFile(file);
                CommonLog.info(TAG, "appendSdcardSinglePkgPtDir:" + text);
                if (!TextUtils.isEmpty(text)) {
                    String usedDevId = text;
                    String oldVersionCommId = "";
                    String oldVersionDevIdSeq = "";
                    // Files in the old tree hold a bare ID that is used whole with empty comm
                    // fields; new-tree files go through AppDevId.parse, and a null parse still
                    // writes an entry with an empty ID.
                    if (!isOldTypeDir) {
                        AppDevId vapDevId = AppDevId.parse(text);
                        if (vapDevId != null) {
                            usedDevId = vapDevId.appDevId;
                            oldVersionCommId = vapDevId.commDevId;
                            oldVersionDevIdSeq = vapDevId.commDevIdSeq;
                        } else {
                            usedDevId = "";
                        }
                    }
                    // Examples: old tree with text "abc" gives "abc||"; new tree parsed to app X,
                    // comm Y, seq 3 gives "X|Y|3".
                    String devidData = usedDevId + "|" + oldVersionCommId + "|" + oldVersionDevIdSeq;
                    // getTvDevIdList scans the hidden tree second, so a package+pt present in both
                    // trees ends with the hidden tree's value.
                    params.put(devidPtDir.getName(), devidData);
                }
            }
        }
    }
    /**
     * 解析devid目录下的各个pkg+pt子目录
     *
     * @param pkgDir
     */
    private static void appendDevIdsRecursive(File pkgDir, JSONObject params, boolean isOldTypeDir) throws JSONException {
        // Goes one level deep: each immediate subdirectory of tvdevid is handled as a package+pt
        // folder, and loose files at this level are ignored.
        if (pkgDir == null || !pkgDir.isDirectory()) {
            return;
        }
        File[] files = pkgDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file == null || !file.isDirectory()) {
                    continue;
                }
                appendDevIdsFromDir(file, params, isOldTypeDir);
            }
        }
    }

    /***
    获取sdcard下面的devid列表
    格式：['sd_app_devid_list']['packagename+pt'] = devid|comdevid|comdevidseq
     */
    public static String getTvDevIdList() {
        // Returns {"sd_app_devid_list":{...}} with an empty inner object when nothing is found; if
        // a JSONException occurs before the outer put, the result is "{}".
        JSONObject tvDevIdListJsonJO = new JSONObject();
        try {
            JSONObject appDevIdListJo = new JSONObject();
            // On API 29 and later only MediaStore is read; the file trees are not scanned at all.
            if(isAndroidQOrLater()) {
                putMediaStoreDevIds(appDevIdListJo);
            } else {
                // The visible tree is scanned first and flagged as the old type, so its files are
                // taken as bare IDs.
                String videoDir = getKtcpVideoDir();
                String videoDirPathString = "";
                if (!TextUtils.isEmpty(videoDir)) {
                    videoDirPathString = videoDir + File.separator + "tvdevid";
                }
                if (!TextUtils.isEmpty(videoDirPathString)) {
                    File tvDevIdDir = new File(videoDirPathString);
                    if (tvDevIdDir.exists() && tvDevIdDir.isDirectory()) {
                        appendDevIdsRecursive(tvDevIdDir, appDevIdListJo, true);
                    }
                }

                // The hidden tree is scanned second as the new type, so its entries replace
                // same-named ones from the visible tree.
                String ktcpDir = getHiddenKtcpDir();
                String ktcpDirPathString = "";
                if (!TextUtils.isEmpty(ktcpDir)) {
                    ktcpDirPathString = ktcpDir + File.separator + "tvdevid";
                }
                if (!TextUtils.isEmpty(ktcpDirPathString)) {
                    File tvDevIdDir = new File(ktcpDirPathString);
                    if (tvDevIdDir.exists() && tvDevIdDir.isDirectory()) {
                        appendDevIdsRecursive(tvDevIdDir, appDevIdListJo, false);
                    }
                }
            }
            tvDevIdListJsonJO.put("sd_app_devid_list", appDevIdListJo);
        } catch (JSONException e) {
            CommonLog.error(TAG, "getTvDevIdList JSONException:" + e.toString());
        }
        String text = tvDevIdListJsonJO.toString();
        CommonLog.info(TAG, "### getTvDevIdList :" + text);
        return text;
    }


    public static boolean isAndroidQOrLater() {
        // API level 29 is Android 10.
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Example: with needPtName, package com.a.b and pt X give
     * "Pictures/systemKTCP/tvdevid/com.a.b+X/"; putMediaStoreDevIds compares RELATIVE_PATH with
     * "=", so the string, trailing separator included, must match the stored value exactly.
     */
    public static String getPicturesDevIdDir(boolean needPtName) {
        String devDir;
        if (needPtName) {
            String devIdOrMake = getAppId() + "+" + getPt();
            devDir =
                    Environment.DIRECTORY_PICTURES
                            + File.separator
                            + "systemKTCP"
                            + File.separator
                            + "tvdevid"
                            + File.separator
                            + devIdOrMake
                            + File.separator;
        } else {
            devDir =
                    Environment.DIRECTORY_PICTURES
                            + File.separator
                            + "systemKTCP"
                            + File.separator
                            + "tvdevid"
                            + File.separator;
        }
        return devDir;
    }

    public static String getDevIdFileName(boolean isDevid) {
        // true gives tvDevId.jpg and false gives tvCommId.jpg; the .jpg name pairs with the
        // image/jpeg type used for the images collection.
        String fileName = "tvDevId" +".jpg";
        if(!isDevid) {
            fileName = "tvCommId" +".jpg";
        }
        return fileName;
    }


    public static String getJpegMimeType() {
        return "image/jpeg";
    }
    /**
     * 检查MediaStore中匹配的文件是否存在并可读取
     */
    public static boolean isAndroidQFileExists(String projection[], String whereClause, String whereArgs[]) {
        Cursor cursor = null;
        AssetFileDescriptor assetFD = null;
        try {
            ContentResolver resolver = getContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, whereArgs, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            final int idColumn = cursor.getColumnIndexOrThrow(projection[1]);
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final Uri itemUri = contentUri.buildUpon().appendPath(String.valueOf(cursor.getInt(idColumn))).build();
            String path = itemUri.toString();
            CommonLog.info(TAG, "### isAndroidQFileExists path:" + path);
            assetFD = resolver.openAssetFileDescriptor(Uri.parse(path), "r");
            if(assetFD != null) {
                return true;
            }
        }
        catch (Exception ex) {
            CommonLog.error(TAG, "### isAndroidQFileExists ex: " + ex.toString());
        } finally {
            if (assetFD != null) {
                try {
                    assetFD.close();
                }
                catch (Exception e) {
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Android10开始通过MediaStore保存文件
     */
    public static void saveAndroidQFile(String content, String display_name, String mimeType, String relative_path) {
        try {
            // Each call inserts a new MediaStore row with the given name, type and relative path;
            // TvIdUtils.saveIdToImage then writes content into it. Failures are only logged, and
            // the caller gets no result.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relative_path);
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getContext().getContentResolver();
            Uri insertUri = resolver.insert(external, values);
            CommonLog.debug(TAG, "### saveAndroidQFile insertUri:" + insertUri);

            boolean ret = TvIdUtils.saveIdToImage(resolver, insertUri, content);
            CommonLog.info(TAG, "### saveAndroidQFile ret:" + ret);
        } catch (Exception ex) {
            CommonLog.error(TAG, "### saveAndroidQFile ex:" + ex.toString());
            ex.printStackTrace();
        }
    }

    public static void putMediaStoreDevIds(JSONObject tvDevIdListJsonJO) {
        // Selects JPEGs whose RELATIVE_PATH is this app's package+pt folder and reads the ID from
        // each one. Every row writes the same key getAppId()+"+"+getPt(), so with several images
        // the last non-empty one wins. A null cursor raises an exception in the loop, which is
        // caught and logged.
        if(tvDevIdListJsonJO == null) {
            return;
        }
        Cursor cursor = null;
        try {
            final String type = TvDevIdUtils.getJpegMimeType();
            final String relativePath =
                    TvDevIdUtils.getPicturesDevIdDir(true);
            final String selection = MediaStore.Images.Media.MIME_TYPE + "=? and "
                    + MediaStore.Images.Media.RELATIVE_PATH + "=?";
            final String selectionArgs[] = new String[] {
                    type, relativePath
            };
            ContentResolver resolver = getContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaProjection, selection, selectionArgs, null);
            while (cursor.moveToNext()) {
                // The display name is read only for logging.
                final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                final String displayName = cursor.getString(idColumn);
                CommonLog.debug(TAG, "### getDevIdListParamMediaStore displayName:" + displayName);

                String appIdStr = "";
                String devIdStr = TvDevIdUtils.getMediaStoreFileString(cursor, resolver);
                if (!TextUtils.isEmpty(devIdStr)) {
                    String commDevId = "";
                    String commDevIdSeq = "";
                    // A failed parse leaves all three fields empty, so the entry becomes "||".
                    AppDevId vapDevId = AppDevId.parse(devIdStr);
                    if (vapDevId != null) {
                        appIdStr = vapDevId.appDevId;
                        commDevId = vapDevId.commDevId;
                        commDevIdSeq = vapDevId.commDevIdSeq;
                    }
                    String text = appIdStr + "|" + commDevId + "|" + commDevIdSeq;
                    tvDevIdListJsonJO.put(getAppId() + "+" + getPt(), text);
                }
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "### getDevIdListParamMediaStore ex: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the ID stored in the image at the cursor's current row, so the cursor must already be
     * positioned. It builds the item URI from the row's _ID and returns "" when the cursor or
     * resolver is null or reading throws.
     */
    private static String getMediaStoreFileString(Cursor cursor, ContentResolver resolver) {
        String devIdStr = "";
        if(cursor != null && resolver != null) {
            try {
                final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                final int id = cursor.getInt(idColumn);
                CommonLog.debug(TAG, "### getMediaStoreFileString id:" + id);
                final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final Uri itemUri = contentUri.buildUpon().appendPath(String.valueOf(id)).build();
                String path = itemUri.toString();
                CommonLog.debug(TAG, "### getAndroidQFileString path:" + path);
                devIdStr = TvIdUtils.getIdFromImage(resolver, Uri.parse(path));
            } catch (Exception ex) {
                CommonLog.error(TAG, "### getMediaStoreFileString ex: " + ex.toString());
            }
        }
        return devIdStr;
    }
    /**
     * 读取MediaStore中第一个匹配文件的内容
     */
    public static String getAndroidQFileString(String projection[], String selection, String selectionArgs[]) {
        // Reads only the first matching row, and the projection must follow mediaProjection's
        // order and include _ID. The logged columns are only for diagnostics. The method returns
        // "" on a null cursor or on any exception, including an empty result, where moveToFirst
        // fails and the later getString throws.
        Cursor cursor = null;
        try {
            String devIdStr= "";
            ContentResolver resolver = getContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null);
            if(cursor == null) {
                return devIdStr;
            }
            cursor.moveToFirst();
            String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
            String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
            CommonLog.debug(TAG, "### getAndroidQFileString data:" + data);
            CommonLog.debug(TAG, "### getAndroidQFileString displayName:" + displayName);
            CommonLog.debug(TAG, "### getAndroidQFileString mimeType:" + mimeType);
            CommonLog.debug(TAG, "### getAndroidQFileString relativePath:" + relativePath);
            devIdStr = getMediaStoreFileString(cursor, resolver);
            return devIdStr;
        }
        catch (Exception ex) {
            CommonLog.error(TAG, "### getAndroidQFileString ex: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

}
