/*
 * Implements ModuleHelper over a fixed map of module base URLs. requestLatestVersion queries the
 * configured URL for a module, caches the parsed TVKModuleInfo under its name and returns its
 * version. downloadModule then uses that cached entry to fetch, verify and unpack the library
 * archive. For a given module the two calls must run in that order, because downloadModule throws
 * "not found module." when nothing is cached. The cache is a plain HashMap with no
 * synchronization.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.updater.ModuleHelper;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Module管理类接口的默认实现类
 *
 */

public class DefaultModuleHelper implements ModuleHelper {

    /**
     * Maps each module name to the base URL its config is requested from; it is supplied by the
     * caller and used as given.
     */
    private final Map<String, String> moduleBaseUrls; // < m_name, request_url >
    /**
     * Filled only when requestLatestVersion succeeds; a later request for the same name replaces
     * the entry.
     */
    private final Map<String, TVKModuleInfo> moduleInfos = new HashMap<>();

    private Context context;

    public DefaultModuleHelper(Context context, Map<String, String> urls) {
        this.context = context;
        this.moduleBaseUrls = urls;
    }

    /**
     * 获取文件MD5
     */
    private static String getFileMd5(String filePath) {
        try {
            File f = new File(filePath);
            // Missing paths and directories give an empty string instead of an exception, and any
            // error while hashing does the same.
            if (!f.exists() || f.isDirectory()) {
                return "";
            }
            return FileUtils2.calcFileMd5(f);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param path target directory
     * @param moduleName library name
     * @param timeoutMs http get timeout
     */
    @Override
    public void downloadModule(String path, String moduleName, int timeoutMs)
            throws Exception {
        Logger2.info("TPModuleU[TVKDefaultModuleHelper]",
                "downloadModule, path:" + path + ", moduleName:" + moduleName + ", timeoutMs:"
                        + timeoutMs);
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("moduleName:" + moduleName + ", path:" + path);
        }
        TVKModuleInfo moduleInfo = null;
        // A linear scan over the keys, which gives the same result as a lookup by name.
        for (Map.Entry<String, TVKModuleInfo> entry : moduleInfos.entrySet()) {
            if (entry.getKey().equals(moduleName)) {
                moduleInfo = entry.getValue();
                break;
            }
        }
        if (moduleInfo == null) {
            throw new Exception("not found module.");
        }

        // Builds path/lib.zip, adding a separator only when path lacks a trailing one; for example
        // "/data/mods" and "/data/mods/" both give "/data/mods/lib.zip".
        String fileName;
        if (!path.endsWith(File.separator)) {
            fileName = path + File.separator + "lib.zip";
        } else {
            fileName = path + "lib.zip";
        }
        File fileZip = new File(fileName);
        // A leftover archive is deleted and recreated empty, and failures are only logged; the
        // download's FileOutputStream truncates the file in any case.
        if (fileZip.exists()) {
            if (!fileZip.delete()) {
                Logger2.info("TPModuleU[TVKDefaultModuleHelper]",
                        "zip file delete err.");
            }
            if (!fileZip.createNewFile()) {
                Logger2.info("TPModuleU[TVKDefaultModuleHelper]", "file already exists.");
            }
        }
        Logger2.info("TPModuleU[TVKDefaultModuleHelper]",
                "zip file download, url:" + moduleInfo.getUrl() + ", zipPath:" + fileName);
        ModuleDownloader.downloadToFile(moduleInfo.getUrl(), fileZip, timeoutMs);
        Logger2.info("TPModuleU[TVKDefaultModuleHelper]",
                "check zip file md5:" + moduleInfo.getMd5());
        // The hash is compared case-insensitively, so upper-case and lower-case hex from the
        // server both match; a mismatch throws before anything is unpacked.
        if (!getFileMd5(fileName).equalsIgnoreCase(moduleInfo.getMd5())) {
            throw new Exception("verify md5 error.");
        }
        Logger2.info("TPModuleU[TVKDefaultModuleHelper]", "unzip path:" + path);
        // Files are extracted into path itself, beside the archive, which is deleted afterward; a
        // failed delete is silently ignored.
        FileUtils2.unzip(fileName, path);
        Logger2.info("TPModuleU[TVKDefaultModuleHelper]", "unzip finish.");
        if (new File(fileName).delete()) {
            Logger2.info("TPModuleU[TVKDefaultModuleHelper]", "zipPath delete.");
        }
    }

    @Override
    public String requestLatestVersion(String moduleName, String curModuleVer
            , String cpuArch) throws Exception {
        // All three arguments must be non-empty, otherwise IllegalArgumentException is thrown
        // before any lookup or network request.
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(curModuleVer) || TextUtils
                .isEmpty(cpuArch)) {
            throw new IllegalArgumentException(
                    "moduleName:" + moduleName + ", curModuleVer:" + curModuleVer + ", cpuArch:"
                            + cpuArch);
        }

        String baseUrl = null;
        for (Map.Entry<String, String> entry : moduleBaseUrls.entrySet()) {
            if (entry.getKey().equals(moduleName)) {
                baseUrl = entry.getValue();
                break;
            }
        }
        // A name missing from the URL map, or mapped to an empty URL, throws before any request is
        // made.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new Exception("not found module.");
        }
        // A new request object is used per call; its exceptions for network, ret, name or ABI
        // errors reach the caller unchanged.
        ModuleInfoRequest moduleConfig = new ModuleInfoRequest(context);
        TVKModuleInfo moduleInfo = moduleConfig.requestModuleInfo(
                baseUrl, moduleName, curModuleVer, cpuArch);
        // A null result from the request, which happens on unparseable JSON, leaves any earlier
        // cached entry in place and returns null.
        if (moduleInfo != null) {
            moduleInfos.put(moduleName, moduleInfo);
            return moduleInfo.getVersion();
        }
        Logger2.error("TPModuleU[TVKDefaultModuleHelper]", "remote module no config.");
        return null;
    }
}
