/*
 * Runs the update of one plugin at a time. setPluginInfo loads the plugin's local xml descriptor
 * to learn its current version, and initDirectories picks the storage roots. fetchUpdateInfo then
 * asks the upgrade endpoint whether a newer package exists and parses the JSON reply into
 * updateInfo. downloadPlugin fetches the package with up to three attempts, checks it and unpacks
 * it. errorCode records the last failure, and notifyResult hands it to the listener together with
 * updateInfo. The calls must run in this order, because each step reads fields the earlier ones
 * fill, and reset clears the per-plugin state before the next plugin.
 */
package com.tencent.ktsdk.main.plugin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ShellInnerApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PluginUpdateHelper {
    private static final String TAG = "PluginUpdateHelper";
    /**
     * Status codes returned by download and checkAndUnzipDownloadedFile and passed on to the
     * listener; ERROR_OK means the step succeeded.
     */
    private static final int ERROR_OK = 0;
    private static final int ERROR_NETWORK = 101;//网络错误
    private static final int ERROR_SERVER_RESPONSE = 102;//服务器返回错误
    private static final int ERROR_INVALID_FILE = 103;//下载有效文件错误
    private static final int ERROR_UNZIP_FILE = 104;
    private static final int ERROR_INVALID_APPVERSION = 106;//请下载新版本app
    private static final int ERROR_INVALID_INNER_FILE = 107;//解压后so，jar包md5校验错误
    private static final int ERROR_PATCH_VERSION = 108;
    private static final int CONNECT_TIME_OUT[] = {5000, 5000, 10000};
    private static final int READ_TIME_OUT[] = {15000, 15000, 20000};
    /**
     * Holds the last failing step's code. download overwrites it on every attempt with the check
     * result, so a later successful attempt sets it back to ERROR_OK.
     */
    private int errorCode = 0;
    /**
     * Replaced on each parse of the server reply. fetchUpdateInfo adds localVerCode, and a
     * successful package check sets newVerCode from the packaged descriptor.
     */
    private PluginUpdateResult updateInfo;
    /**
     * Descriptor read from the xml entry inside the downloaded zip, as opposed to localConfig,
     * which is read from disk.
     */
    private PluginRemoteInfo updateDesc;
    private File patchFile = null;//下载路径
    private File installBaseDir = null;//模块包解压后的存放路径
    /**
     * Points to plugin_install_base. downloadPlugin does not pass it; it is only returned by
     * getInstallBaseDir.
     */
    private File cacheDir = null;
    /**
     * Points to plugin_cache. downloadPlugin passes it as download's cacheDir argument, so the
     * patch file and the unzipped tree are placed under it.
     */
    private File installDir = null;
    private File xmlFile = null;
    private PluginInfo pluginInfo = null;
    private PluginUpdateMng.UpdateCallback2 listener = null;
    /**
     * Cached result of getLocalConfig. It stays set until reset, so a second read ignores its path
     * argument.
     */
    private PluginRemoteInfo localConfig = null; //现在的配置

    private Context context;

    public PluginUpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds the three directory paths under the internal files dir when that dir exists and is
     * readable and writable. Otherwise it uses the app's external Downloads dir if external
     * storage is mounted. No directory is created here. When external storage is mounted but the
     * external dir is null, it returns false and leaves errorCode unchanged.
     */
    public boolean initDirectories() {
        try {
            if (context.getFilesDir().exists()
                    && context.getFilesDir().canRead()
                    && context.getFilesDir().canWrite()) {
                installBaseDir = new File(
                        context.getFilesDir().getAbsolutePath()
                                + File.separator + "plugin_install");
                cacheDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_install_base");
                installDir = new File(context.getFilesDir().getAbsolutePath()
                        + File.separator + "plugin_cache");
                Log.i(TAG, "helperInit succeed");
                return true;
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File paht = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (paht != null) {
                    installBaseDir = new File(paht.getAbsolutePath()
                            + File.separator + "plugin_install");
                    cacheDir = new File(paht.getAbsolutePath() + File.separator + "plugin_install_base");
                    installDir = new File(paht.getAbsolutePath() + File.separator + "plugin_cache");
                    Log.i(TAG, "helperInit succeed on sdcard");
                    return true;
                }
            } else {
                errorCode = ERROR_UNZIP_FILE;
                Log.e(TAG, "helperInit failed, dir error");
            }
        } catch (Exception e) {
            errorCode = ERROR_UNZIP_FILE;
            Log.e(TAG, "helperInit failed, " + e.toString());
        }
        return false;
    }


    /**
     * Requires setPluginInfo first, since it fails with ERROR_SERVER_RESPONSE when pluginInfo is
     * null. The version it sends is the one setPluginInfo read from the local xml, or 0 if there
     * was none.
     */
    public boolean fetchUpdateInfo() {
        if (pluginInfo == null) {
            errorCode = ERROR_SERVER_RESPONSE;
            Log.e(TAG, "getUpdateInfo result is empty");
            return false;
        }
        xmlFile = new File(pluginInfo.getCurrentPath(), pluginInfo.getPluginName() + ".xml");

        String requestURL = buildUpgradeUrl(pluginInfo.getPluginName(), pluginInfo.getCurrentVersion());
        String result = fetchResult(requestURL);
        if (TextUtils.isEmpty(result)) {
            errorCode = ERROR_SERVER_RESPONSE;
            Log.e(TAG, "getUpdateInfo result is empty");
            return false;
        }
        Log.i(TAG, "getUpdateInfo, " + pluginInfo.getPluginName() + ",  getUpdateInfo result: " + result);
        // Also replaces updateInfo. parseUpdateInfo always returns an object, so the next line
        // finds it set.
        boolean needUpdate = parseNeedUpdate(result);

        updateInfo.localVerCode = pluginInfo.getCurrentVersion();
        Log.i(TAG, "getUpdateInfo, mLocalVersionCode: " + updateInfo.localVerCode);
        return needUpdate;
    }

    /**
     * Needs updateInfo from fetchUpdateInfo and the paths from initDirectories; otherwise
     * dereferencing them throws. The plugin_cache dir is used as the working area and
     * plugin_install as the install target.
     */
    public void downloadPlugin() {
        int downloadresult = download(updateInfo.patchPath, installDir.getAbsolutePath(), installBaseDir.getAbsolutePath());
        Log.i(TAG, "Downloaded with ret: " + downloadresult);
        if (downloadresult != ERROR_OK) {
            errorCode = downloadresult;
        }
    }

    //返回0代表成功
    private int download(String downloadUrl, String cacheDir, String installBaseDir) {
        int times = 3;
        Proxy proxy = PluginUtils.getProxy(downloadUrl);
        HttpURLConnection connection = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        long tmpdownloadUpdated = 0;
        while (times-- > 0) {
            // 3 - times yields 1, 2 and 3 for the three passes.
            Log.i(TAG, pluginInfo.getPluginName() + " downloadWithUrlAndPath, retry time : " + (3 - times));
            try {
                patchFile = new File(cacheDir, pluginInfo.getPluginName() + ".patch");
                // Removes any file left by an earlier attempt so that the check never sees stale
                // or partial bytes.
                PluginUtils.deleteRecursively(new File(patchFile.getAbsolutePath()));
                patchFile.getParentFile().mkdirs();
                patchFile.createNewFile();
                URL httpUrl = new URL(downloadUrl);
                if (proxy == null) {
                    connection = (HttpURLConnection) httpUrl.openConnection();
                } else {
                    connection = (HttpURLConnection) httpUrl.openConnection(proxy);
                }

                if (connection == null) {
                    Log.e(TAG, "downloadWithUrlAndPath, connection null");
                    if (times == 0) {
                        PluginUtils.reportError(1, pluginInfo, "download ERROR_NETWORK 101");
                        return ERROR_NETWORK;
                    }
                    continue;
                }
                // FileOutputStream truncates the file, so each attempt writes from byte zero.
                outputStream = new FileOutputStream(patchFile);
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (times == 0) {
                        Log.e(TAG, "downloadWithUrlAndPath, connection response code error: " + responseCode);
                        PluginUtils.reportError(1, pluginInfo, "download ERROR_SERVER_RESPONSE 102");
                    } else {
                        Log.i(TAG, "downloadWithUrlAndPath, response code : " + responseCode);
                        continue;
                    }
                    return ERROR_SERVER_RESPONSE;
                }

                tmpdownloadUpdated = 0;
                // a missing Content-Length means the size is unknown
                String contentLength = connection.getHeaderField("Content-Length");
                // Integer.parseInt throws on a non-numeric value or one above Integer.MAX_VALUE.
                // The catch below then treats that as a network error and retries.
                long apkLength = TextUtils.isEmpty(contentLength) ? -1 : Integer.parseInt(contentLength);
                inputStream = connection.getInputStream();
                if (inputStream == null) {
                    if (times == 0) {
                        Log.e(TAG, "downloadWithUrlAndPath, input stream null");
                        PluginUtils.reportError(1, pluginInfo, "download ERROR_INVALID_FILE 103");
                    } else {
                        continue;
                    }
                    return ERROR_INVALID_FILE;
                }

                byte[] bytesIn = new byte[1024];
                int read;
                while ((read = inputStream.read(bytesIn, 0, bytesIn.length)) > -1) {
                    outputStream.write(bytesIn, 0, read);
                    tmpdownloadUpdated += read;
                    // Progress is the fraction of bytes received; for example, 512 of 2048 bytes
                    // reports 0.25. It is skipped when the length is unknown (-1) or zero.
                    if (0 < apkLength) {
                        notifyProgress((float) ((double) tmpdownloadUpdated / apkLength));
                    }
                }
                // The bytes are flushed before the md5 check reads the file back.
                outputStream.flush();
                connection.disconnect();
                this.errorCode = checkAndUnzipDownloadedFile(cacheDir, installBaseDir);
                Log.i(TAG, "downloadWithUrlAndPath, checkAndUnzipWithDownloadedFile : " + this.errorCode);
                if (this.errorCode != ERROR_OK) {
                    if (times == 0) {
                        Log.e(TAG, pluginInfo.getPluginName() + " downloadWithUrlAndPath, download error");
                        PluginUtils.reportError(1, pluginInfo, "download error " + this.errorCode);
                        return this.errorCode;
                    } else {
                        if (ERROR_INVALID_FILE == this.errorCode) {
                            PluginUtils.reportError(1, pluginInfo, "download ERROR_INVALID_FILE 103");
                            Log.e(TAG, pluginInfo.getPluginName() + " checkAndUnzipWithDownloadedFile failed");
                            return ERROR_INVALID_FILE;
                        } else if (ERROR_INVALID_APPVERSION == this.errorCode) {
                            Log.e(TAG, pluginInfo.getPluginName() + " checkAndUnzipWithDownloadedFile shellversion check failed");
                            PluginUtils.reportError(1, pluginInfo, "download ERROR_INVALID_APPVERSION 106");
                            return ERROR_INVALID_APPVERSION;
                        } else if (ERROR_INVALID_INNER_FILE == this.errorCode) {
                            Log.e(TAG, pluginInfo.getPluginName() + " checkAndUnzipWithDownloadedFile innerfile checkmd5 failed");
                            PluginUtils.reportError(1, pluginInfo, "download ERROR_INVALID_INNER_FILE 107");
                            return ERROR_INVALID_INNER_FILE;
                        } else {
                            // Unzip, copy and patch-version failures (104, 108) get another
                            // download.
                            continue;
                        }
                    }
                }

                Log.i(TAG, pluginInfo.getPluginName() + " update model success");
                PluginUtils.reportError(100, pluginInfo, "download succ");
                return ERROR_OK;
            } catch (Exception e) {
                // Any exception, including IO and header parsing, is recorded as ERROR_NETWORK and
                // retried until the last attempt.
                this.errorCode = ERROR_NETWORK;
                if (times == 0) {
                    Log.e(TAG, pluginInfo.getPluginName() + " downloadWithUrlAndPath, download error" + e.getMessage());
                    PluginUtils.reportError(1, pluginInfo, "download ERROR_NETWORK 101" + "msg:" + e.getMessage());
                } else {
                    Log.e(TAG, pluginInfo.getPluginName() + " downloadWithUrlAndPath, download error, retry" + e.getMessage());
                    continue;
                }
                return this.errorCode;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, pluginInfo.getPluginName() + " downloadWithUrlAndPath, InputStream close error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, pluginInfo.getPluginName() + " downloadWithUrlAndPath, FileOutputStream close error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return 1;
    }

    /**
     * Works on patchFile as set by download. The whole file's md5 must equal the md5 from the
     * server reply before the descriptor inside the zip is read. checkShellVersionValid removes
     * the shell entry from updateDesc.dependencies, so only other plugins remain for the branch
     * below. With such dependencies left, the package is unpacked and verified but not copied into
     * installBaseDir, and no module flags are saved. Instead the group and this plugin's success
     * are registered with PluginUpdateMng.
     */
    private int checkAndUnzipDownloadedFile(String cacheDir, String installBaseDir) {
        if (patchFile.exists()) {
            if (checkFileMd5(patchFile, updateInfo.md5) == false) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, file md5 error, confiMD5: " + updateInfo.md5);
                PluginUtils.reportError(8, pluginInfo, "checkmd5 fail");
                // A mismatch returns ERROR_INVALID_FILE, which download returns at once without
                // another attempt.
                return ERROR_INVALID_FILE;
            }

            updateDesc = getUpdateDesc(this.patchFile.getAbsolutePath(), pluginInfo.getPluginName() + ".xml");
            if (updateDesc == null) {
                PluginUtils.reportError(11, pluginInfo, "get update xml file fail");
                return ERROR_INVALID_FILE;
            }

            // This fails when the descriptor lists no dependencies at all, because
            // checkShellVersionValid returns false without a shell entry.
            if (checkShellVersionValid(updateDesc) == false) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, shell version not valid");
                PluginUtils.reportError(3, pluginInfo, "check shellversion fail");
                return ERROR_INVALID_APPVERSION;
            }

            List<PluginDependency> dependencies = updateDesc.dependencies;
            if (dependencies != null && dependencies.size() > 0) {
                PluginUpdateMng.getInstance().addDependGroup(dependencies);//添加同步下载组
                PluginDependency dependency = new PluginDependency();
                dependency.setPluginName(pluginInfo.getPluginName());
                PluginUpdateMng.getInstance().addUpdatedDependency(dependency);//添加下载成功
                // Unpacks into <cacheDir>/<plugin name>, the same folder checkInnerFilesMd5 then
                // scans.
                if (unzipFile(patchFile.getAbsolutePath(), cacheDir + File.separator + pluginInfo.getPluginName())) {
                    if (checkInnerFilesMd5(pluginInfo, cacheDir + File.separator + pluginInfo.getPluginName(), updateDesc.extras) == false) {
                        Log.e(TAG, "checkAndUnzipWithDownloadedFile, innerfile checkmd5 fail");
                        return ERROR_INVALID_INNER_FILE;
                    }

                    // The descriptor's version is checked only after unpacking. A value of -1
                    // fails with ERROR_PATCH_VERSION, which download retries.
                    if (-1 == updateDesc.getVersionCode()) {
                        Log.e(TAG, "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                        PluginUtils.reportError(12, pluginInfo, "check plugin version fail");
                        return ERROR_PATCH_VERSION;
                    }
                    updateInfo.newVerCode = updateDesc.getVersionCode();
                    this.patchFile.delete();
                    return ERROR_OK;
                } else {
                    Log.e(TAG, "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
                    return ERROR_UNZIP_FILE;
                }
            } else {
                if (unzipFile(patchFile.getAbsolutePath(), cacheDir + File.separator + pluginInfo.getPluginName())) {
                    if (checkInnerFilesMd5(pluginInfo, cacheDir + File.separator + pluginInfo.getPluginName(), updateDesc.extras) == false) {
                        Log.e(TAG, "checkAndUnzipWithDownloadedFile, innerfile check fail");
                        return ERROR_INVALID_INNER_FILE;
                    }
                    // Removes the previously installed copy first so that files missing from the
                    // new package do not survive.
                    PluginUtils.deleteRecursively(new File(installBaseDir + File.separator + pluginInfo.getPluginName()));
                    if (copyFile(cacheDir + File.separator + pluginInfo.getPluginName(), installBaseDir) == false) {
                        Log.e(TAG, "checkAndUnzipWithDownloadedFile ,copyFile fail,IO error!");
                        // Resets the plugin_last_right_type flag to 0 when the copy fails.
                        PluginUtils.saveIntForModule(context, pluginInfo.getPluginName(), "plugin_last_right_type", 0);
                        return ERROR_UNZIP_FILE;
                    }

                    if (-1 == updateDesc.getVersionCode()) {
                        Log.e(TAG, "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                        PluginUtils.reportError(12, pluginInfo, "check plugin version fail");
                        return ERROR_PATCH_VERSION;
                    }

                    updateInfo.newVerCode = updateDesc.getVersionCode();
                    this.patchFile.delete();
                    // Marks the module as having a new install waiting (plugin_need_update = 1)
                    // and resets plugin_last_right_type to 0, both saved per plugin name.
                    PluginUtils.saveIntForModule(context, pluginInfo.getPluginName(), "plugin_need_update", 1);
                    PluginUtils.saveIntForModule(context, pluginInfo.getPluginName(), "plugin_last_right_type", 0);
                    return ERROR_OK;
                } else {
                    Log.e(TAG, "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
                    return ERROR_UNZIP_FILE;
                }
            }
        }
        // A missing patch file counts as an invalid download.
        return ERROR_INVALID_FILE;
    }

    //构造url
    private String buildUpgradeUrl(String name, int version) {
        VipChargeInterface vipChargeIface = TvTencentSdk.getInstance().getVipChargeObj();
        String open_id = "";
        String access_token = "";
        if (vipChargeIface != null) {
            VipChargeInterface.AccountInfo accountInfo = vipChargeIface.getAccountInfo();
            if (accountInfo != null) {
                open_id = accountInfo.open_id;
                access_token = accountInfo.access_token;
            }
        }
        // TextUtils.isEmpty is true for null as well, so a null field becomes an empty parameter
        // instead of the text "null".
        if (TextUtils.isEmpty(open_id)) {
            open_id = "";
        }
        if (TextUtils.isEmpty(access_token)) {
            access_token = "";
        }

        String pluginUpgradeQua = TvTencentSdk.getInstance().getPluginUpgradeQua();

        StringBuilder sb = new StringBuilder(getUpgradeBaseUrl());
        sb.append("tv_cgi_ver=2.0&version=1");
        sb.append("&guid=").append(TvTencentSdk.getInstance().getGuid());
        sb.append("&openid=").append(open_id);
        sb.append("&access_token=").append(access_token);
        sb.append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());
        sb.append("&Q-UA=").append(pluginUpgradeQua);
        sb.append("&upgrade_type=1");
        sb.append("&plug_name=" + name);
        sb.append("&plug_version=" + version);
        String url = sb.toString();
        // the access token is masked in the log
        Log.i(TAG, "get upgrade.url=" + (TextUtils.isEmpty(access_token) ? url : url.replace(access_token, "***")));
        return url;
    }

    //获取基础url
    private String getUpgradeBaseUrl() {
        return ShellInnerApi.getHttpOrHttpsPrefix()+ ShellInnerApi.getLicenseDomain() + "/i-tvbin/upgrade_apk/get_app_upgrade_info?";
    }

    //获取json数据
    private String fetchResult(String requestURL) {
        int times = 3;
        String result = null;
        while (times-- > 0) {
            try {
                result = PluginUtils.httpGet(requestURL, null);
                Log.i(TAG, "### fetchResultWithURL, result: " + result);
                if (!TextUtils.isEmpty(result) && !result.trim().isEmpty()) {
                    return result;
                }
            } catch (Exception e) {
                Log.e(TAG, "### fetchResultWithURL, net Exception : " + e.getMessage());
                PluginUtils.reportError(7, pluginInfo, "from net error " + e.getMessage());
                errorCode = ERROR_SERVER_RESPONSE;
                return null;
            }
        }
        Log.e(TAG, "### fetchResultWithURL net err.");
        PluginUtils.reportError(7, null, "from net error");
        errorCode = ERROR_SERVER_RESPONSE;
        return null;
    }

    //解析更新信息
    private boolean parseNeedUpdate(String data) {
        boolean needUpdate = false;
        try {
            if (data.startsWith("QZOutputJson=")) {
                data = data.replace("QZOutputJson=", "");
            }
            updateInfo = parseUpdateInfo(data);
            needUpdate = PluginUpdateResult.isValidResult(updateInfo);
            Log.i(TAG, "parseJsonData needUpdate: " + needUpdate);
        } catch (Exception e) {
            errorCode = ERROR_SERVER_RESPONSE;
            Log.i(TAG, "parse, parseJsonData error " + e.getMessage());
            PluginUtils.reportError(7, pluginInfo, "from net error " + e.getMessage());
        }
        return needUpdate;
    }

    //解析更新信息
    private PluginUpdateResult parseUpdateInfo(String jsonData) {
        PluginUpdateResult result = new PluginUpdateResult();
        if (TextUtils.isEmpty(jsonData)) {
            return result;
        }
        try {
            JSONObject jsonRoot = new JSONObject(jsonData);
            if (jsonRoot.has("result")) {
                JSONObject item = jsonRoot.optJSONObject("result");
                result.resultCode = item.optInt("ret", -1);
                result.remark = item.optString("msg");
            }

            if (jsonRoot.has("data")) {
                JSONObject dataItem = jsonRoot.optJSONObject("data");
                result.moduleName = dataItem.optString("app_version_build");
                result.newVerCode = dataItem.optInt("app_version_code");
                result.downloadUrl = dataItem.optString("desc");
                result.patchPath = dataItem.optString("download_link").trim();
                result.errorCode = dataItem.optInt("force");
                result.md5 = dataItem.optString("md5");
                result.fileSize = dataItem.optInt("size");
                // localPath is the text after the last slash; for example, dir/pkg.zip gives
                // pkg.zip.
                if (!TextUtils.isEmpty(result.patchPath)) {
                    int index = result.patchPath.lastIndexOf("/");
                    if (index != -1) {
                        result.localPath = result.patchPath.substring(index + 1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parse, responseString error " + e.getMessage());
            PluginUtils.reportError(7, pluginInfo, "from net error " + e.getMessage());
        }
        return result;
    }

    //文件MD5校验
    public boolean checkFileMd5(File file, String innerMd5) {
        String filemd5 = PluginUtils.getFileMd5(file);
        if (!innerMd5.equalsIgnoreCase(filemd5)) {
            return false;
        }
        return true;
    }

    //多个文件MD5校验
    public boolean checkInnerFilesMd5(PluginInfo pluginInfo, String cacheDir, Map<String, String> filesMD5) {
        boolean checkInnerFileFlag = true;
        if (TextUtils.isEmpty(cacheDir) || filesMD5 == null || filesMD5.isEmpty()) {
            Log.i(TAG, "checkInnerFilesMD5 return false: dir or filesMD5 is Empty");
            checkInnerFileFlag = false;
        } else {
            Set<String> fileNames = filesMD5.keySet();
            Iterator<String> iterator = fileNames.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                String md5Internal = filesMD5.get(fileName);
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(md5Internal)) {
                    checkInnerFileFlag = false;
                    Log.i(TAG, "checkInnerFilesMD5 return false: fileName =" + fileName + " or filemd5 is Empty");
                    break;
                }
                String filePath = cacheDir + File.separator + fileName;
                File file = new File(filePath);
                if (!file.exists()) {
                    checkInnerFileFlag = false;
                    Log.i(TAG, "fileName " + fileName + " not exist!");
                    break;
                } else {
                    Log.i(TAG, "fileName " + file.getAbsolutePath() + ", md5: " + md5Internal);
                    if (checkFileMd5(file, md5Internal) == false) {
                        checkInnerFileFlag = false;
                        Log.i(TAG, "fileName " + fileName + " checkFileMD5 fail !");
                        break;
                    }
                }
            }
        }
        if (checkInnerFileFlag && pluginInfo != null) {
            String jarName = pluginInfo.getJarName();
            if (!TextUtils.isEmpty(jarName)) {
                File file = new File(cacheDir + File.separator + jarName);
                if (!file.exists()) {
                    checkInnerFileFlag = false;
                    Log.i(TAG, "checkInner dex file not exist !");
                }
            }
        }
        return checkInnerFileFlag;
    }

    //SDK Shell版本有效性检查
    public boolean checkShellVersionValid(PluginRemoteInfo remoteInfo) {
        try {
            if (remoteInfo != null && remoteInfo.dependencies != null && remoteInfo.dependencies.size() != 0) {
                PluginDependency hostversion = null;
                for (int index = 0; index < remoteInfo.dependencies.size(); ++index) {
                    if ("shell".equals(remoteInfo.dependencies.get(index).getPluginName())) {
                        hostversion = remoteInfo.dependencies.get(index);
                        remoteInfo.dependencies.remove(index);
                    }
                }
                if (hostversion == null) {
                    return false;
                }
                int returnMinCode = hostversion.getMinVersion();
                int returnMaxCode = hostversion.getMaxVersion();
                int shellVerCode = PluginUtils.getVersionCode();
                Log.i(TAG, "shellVerCode: " + shellVerCode + ", returnMiniCode: " + returnMinCode + ", returnMaxCode: " + returnMaxCode);
                if (shellVerCode < returnMinCode || shellVerCode > returnMaxCode) {
                    PluginUtils.reportError(9, pluginInfo, "checkSDKShellVersionValid fail ");
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkSDKShellVersionValid error " + e.getMessage());
            PluginUtils.reportError(9, pluginInfo, "checkSDKShellVersionValid error " + e.getMessage());
        }
        return false;
    }

    //读取xml文件
    private PluginRemoteInfo getUpdateDesc(String zipPath, String xmlPath) {
        try {
            return PluginUtils.readPatchInfoFromZip(zipPath, xmlPath);
        } catch (Exception e) {
            Log.e(TAG, "getUpdateDesc error " + e.getMessage());
            PluginUtils.reportError(11, pluginInfo, "getUpdateDesc error " + e.getMessage());
            return null;
        }
    }

    //解壓文件
    public boolean unzipFile(String zipPath, String cacheDir) {
        try {
            PluginUtils.unzip(zipPath, cacheDir);//解压到临时目录
            return true;
        } catch (Exception e) {
            Log.e(TAG, "unzipFile error " + e.getMessage());
            PluginUtils.reportError(10, pluginInfo, "unzipFile error " + e.getMessage());
            return false;
        }
    }

    //拷贝文件
    public boolean copyFile(String From, String To) {
        try {
            PluginUtils.copyDirToDir(From, To);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void setListener(PluginUpdateMng.UpdateCallback2 listener) {
        this.listener = listener;
    }

    /**
     * updateResult is true only when errorCode is still ERROR_OK. Nothing is sent when the
     * listener or pluginInfo is missing, which includes after reset.
     */
    public void notifyResult() {
        if (listener != null && pluginInfo != null) {
            if (updateInfo != null) {
                updateInfo.updateResult = errorCode == ERROR_OK;
            }
            listener.onUpdateFinished(errorCode, pluginInfo.getPluginName(), updateInfo);
        }
    }

    /**
     * progress is a fraction between 0 and 1 computed by download.
     */
    public void notifyProgress(float progress) {
        if (listener != null && pluginInfo != null) {
            listener.onUpdateProgress(progress, pluginInfo.getPluginName());
        }
    }

    /**
     * A missing file returns null and leaves the cache empty, so a later call checks the disk
     * again. A parse or IO error is logged and yields the cached value, which may be null.
     */
    public PluginRemoteInfo getLocalConfig(String path) {
        if (localConfig != null) {
            return localConfig;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            InputStream is = new FileInputStream(file);
            try {
                localConfig = PluginUtils.parsePatchInfo(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getlocalconfig, e: " + e.toString());
        }
        return localConfig;
    }

    /**
     * info must be non-null. The plugin's current version comes from the local descriptor, or 0
     * when none can be read. Because localConfig is cached, reset has to run between plugins, or
     * the previous plugin's config and version are reused.
     */
    public void setPluginInfo(PluginInfo info) {
        this.pluginInfo = info;
        xmlFile = new File(this.pluginInfo.getCurrentPath(), this.pluginInfo.getPluginName() + ".xml");
        localConfig = getLocalConfig(xmlFile.getAbsolutePath());
        if (localConfig != null) {
            this.pluginInfo.setCurrentVersion(localConfig.getVersionCode());
        } else {
            this.pluginInfo.setCurrentVersion(0);
        }
    }

    /**
     * Returns the plugin_install path, the copy target used by downloadPlugin, or null before
     * initDirectories succeeds.
     */
    public String getInstallDir() {
        if (installBaseDir == null) {
            return null;
        }
        return installBaseDir.getAbsolutePath();
    }

    /**
     * Returns the plugin_install_base path held in the cacheDir field.
     */
    public String getInstallBaseDir() {
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Returns the plugin_cache path held in the installDir field, where downloads are unpacked.
     */
    public String getCacheDir() {
        if (installDir == null) {
            return null;
        }
        return installDir.getAbsolutePath();
    }

    /**
     * Clears only per-plugin data. errorCode, updateInfo, patchFile, the directories and the
     * listener are kept.
     */
    public void reset() {
        xmlFile = null;
        localConfig = null;
        pluginInfo = null;
        updateDesc = null;
    }
}
