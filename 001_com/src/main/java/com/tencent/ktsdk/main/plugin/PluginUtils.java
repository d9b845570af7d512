/*
 * Supports installing and updating plugins: it hashes files, extracts zip archives and reads a
 * patch-info XML entry, copies and deletes files and bundled assets, keeps settings in one private
 * preferences file, reports errors and makes HTTP GET requests. readPatchInfoFromZip opens one
 * archive entry and passes its stream to parsePatchInfo, which builds a PluginRemoteInfo with its
 * dependency list and file-to-md5 map. copyAssetDirToFiles recurses through assets and uses
 * copyAssetFile for each leaf, and copyDirToDir does the same on disk through copyFileToDir.
 * httpGet reads the two static TLS fields and asks getProxy for a proxy, which reads the init
 * config from UniSDKShell.
 */
package com.tencent.ktsdk.main.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellInnerApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @file PluginUtils
 * @brief   插件工具类
 */
public class PluginUtils {

    private static final String TAG = "PluginUtils";

    /**
     * Null unless other code assigns it, and only httpGet reads it, for https URLs only.
     */
    public static SSLSocketFactory sslSocketFactory = null;
    /**
     * When set, httpGet applies it to a single HttpsURLConnection at a time, not as a process-wide
     * default.
     */
    public static HostnameVerifier hostnameVerifier = null;

    /**
     * Uppercase digits indexed by a 4-bit value from 0 to 15, so toHex output is always uppercase.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns a fixed string constant and does not read it from package metadata.
     */
    public static String getVersionName() {
        return "6.9.0.0";
    }

    public static int getVersionCode() {
        return 4900;
    }

    /**
     * Writes each byte as two hex characters, high nibble first, so the output is twice the input
     * length. An empty array gives an empty string. Example: byte 0x3C gives index (0x3C &
     * 0xF0)>>>4 = 3, then 0x3C & 0xF = 12, so the output is "3C".
     */
    public static String toHex(byte[] paramArrayOfByte) {
        StringBuilder localStringBuilder = new StringBuilder(
                2 * paramArrayOfByte.length);
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            // Masking with 0xF0 before the unsigned shift keeps the index within 0..15 even for
            // negative bytes. Example: byte -1 gives 0xF0>>>4 = 15, which is 'F'. Shifting the
            // sign-extended byte without the mask would give a negative index.
            localStringBuilder.append(HEX_DIGITS[((paramArrayOfByte[i] & 0xF0) >>> 4)]);
            localStringBuilder.append(HEX_DIGITS[(paramArrayOfByte[i] & 0xF)]);
        }
        return localStringBuilder.toString();
    }

    /**
     * Extracts every entry into outPathString in stream order, creating folders as needed and
     * truncating files that already exist. Any failure is rethrown wrapped in a new Exception, and
     * files written before the failure stay on disk.
     */
    public static void unzip(String zipFileString, String outPathString) throws Exception {
        ZipInputStream zipInput = null;
        FileOutputStream fileOut = null;
        try {
            zipInput = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                // An entry name containing "../" aborts the whole extraction with an exception;
                // the entry is not just skipped.
                if (!TextUtils.isEmpty(szName) && szName.contains("../")) {
                    throw new Exception("zipEntry name contain ../, throw err");
                }

                // Directory entry names end in a separator, which is cut off before mkdirs; mkdirs
                // also creates missing parents, and its result is ignored.
                if (zipEntry.isDirectory()) {
                    // get the folder name of the widget
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdirs();
                } else {

                    File file = new File(outPathString + File.separator + szName);
                    // Parents are created here because an archive can list a file before its
                    // directory entry, or with no directory entry at all.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // The stream is kept in the shared variable so the finally block can close it
                    // if a write fails partway through.
                    fileOut = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = zipInput.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, len);
                        fileOut.flush();
                    }
                    fileOut.close();
                    // Reset after each close so the finally block does not close an already closed
                    // stream again.
                    fileOut = null;
                }
            }
        } catch (Exception e) {
            // The original exception is kept as the cause, so callers see a single checked type.
            throw new Exception(e);
        } finally {

            // 关闭输入输出流
            if (zipInput != null) {
                // The zip stream is closed even when an entry check or write throws.
                zipInput.close();
            }

            if (fileOut != null) {
                fileOut.close();
            }
        }

    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and returns the 32-character uppercase hex
     * digest from toHex. If the file cannot be opened or read, the error is logged and null is
     * returned instead of throwing. An empty file gives the digest of zero bytes, not null.
     */
    public static String getFileMd5(File file) {
        String strMd5 = null;
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            int bytesRead = 0;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // read returns -1 at end of stream, and the > 0 test stops the loop there.
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, bytesRead);
            }
            strMd5 = toHex(messageDigest.digest());
        } catch (Exception ex) {
            Log.e(TAG, "checkMd5 error " + ex.getMessage());
        } finally {
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strMd5;
    }

    /**
     * Deletes a file directly, or deletes a directory's children depth-first before the directory
     * itself. A path that is neither a file nor a directory, such as a missing one, is left alone.
     * Each delete result is ignored, so a child that cannot be removed leaves its parent
     * non-empty, and the parent's delete then fails silently.
     */
    public static void deleteRecursively(File dir) {
        if (dir.isFile()) {
            dir.delete();
            return;
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error, and both null and empty lead straight to
            // deleting the directory itself.
            if (null == files || 0 == files.length) {
                dir.delete();
                return;
            }

            for (File file : files) {
                deleteRecursively(file);
            }

            // Runs only after the children are gone, because delete does not remove a directory
            // that still has entries.
            dir.delete();
        }

    }

    /**
     * 删除应用私有路径下/app_plugindex目录下的优化过的dex文件
     */
    public static void deleteOptDexFiles(Context context) {
        // A null context is ignored, so callers do not need to check it first.
        if (context == null) {
            return;
        }
        // 获取plugindex目录的绝对路径
        File file = context.getDir("plugindex", Context.MODE_PRIVATE);
        // getDir creates the folder if it is missing, so it may be empty here. Only the two fixed
        // file names are removed, and other files in the folder stay.
        if (file != null && file.isDirectory()) {
            //删除unisdk.dex
            File destFile = new File(file + File.separator + "unisdk.dex");
            if (destFile.exists()) {
                Log.i(TAG, "### deleteOptDexInOptPath :" + destFile.getAbsolutePath());
                destFile.delete();
            }
            //删除unisdk_player.dex
            File destFilePlayer = new File(file + File.separator + "unisdk_player.dex");
            if (destFilePlayer.exists()) {
                Log.i(TAG, "### deleteOptDexInOptPath :" + destFilePlayer.getAbsolutePath());
                destFilePlayer.delete();
            }
        }

    }

    // 从zip包中读取指定的补丁信息文件并解析
    public static PluginRemoteInfo readPatchInfoFromZip(String zipDstPath,
                                                        String patchInfoFileName)
            throws Exception {
        InputStream inputStream = null;
        PluginRemoteInfo pluginRemoteInfo = null;
        ZipFile zz = null;
        try {
            File zipFile = new File(zipDstPath);
            zz = new ZipFile(zipFile);
            // getEntry looks up the exact name. When the entry is absent, the method returns null
            // rather than throwing, so callers must handle a null result.
            ZipEntry ze = zz.getEntry(patchInfoFileName);
            if (ze != null) {
                String szName = ze.getName();
                // Applies the same "../" rejection as unzip to the name of the entry that was
                // found.
                if (!TextUtils.isEmpty(szName) && szName.contains("../")) {
                    throw new Exception("zipEntry name contain ../, throw err");
                }

                inputStream = zz.getInputStream(ze);
                if (inputStream != null) {
                    // parsePatchInfo catches its own errors, so malformed XML gives null or a
                    // partly filled object here rather than an exception.
                    pluginRemoteInfo = parsePatchInfo(inputStream);
                }
            }
        } catch (Exception e) {
            // Every failure, including the name check above, reaches the caller as a new Exception
            // that wraps the original.
            throw new Exception(e);
        } finally {
            if (inputStream != null) {
                // The entry stream is closed before the ZipFile that owns it.
                inputStream.close();
            }
            if (zz != null) {
                zz.close();
            }
        }

        return pluginRemoteInfo;
    }

    /**
     * Pull-parses the patch-info XML into a PluginRemoteInfo. Four simple tags match
     * case-insensitively wherever they appear, while host_info and files match case-sensitively
     * and are read as nested blocks. Any exception is logged and the object built so far is
     * returned, so the result can be partly filled. It is null only if parsing failed before the
     * START_DOCUMENT event was handled.
     */
    public static PluginRemoteInfo parsePatchInfo(InputStream inputStream) {
        PluginRemoteInfo pluginRemoteInfo = null;
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory
                    .newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int event = parser.getEventType();
            String currentTag = "";

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The result object is created only here, which is why every assignment
                        // below first checks it for null.
                        pluginRemoteInfo = new PluginRemoteInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        // Tags map to fields whose names differ: patch_ver fills version,
                        // patch_ver_name fills url, patch_name fills md5, and type fills
                        // pluginName. The log labels follow the tag names.
                        if (currentTag.equalsIgnoreCase("patch_ver")) {
                            if (pluginRemoteInfo != null) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next() at the bottom of the loop moves past it.
                                pluginRemoteInfo.version = parser.nextText();
                                Log.i(TAG, "patch_ver:"
                                        + pluginRemoteInfo.version);
                            }
                        } else if (currentTag.equalsIgnoreCase("patch_ver_name")) {
                            if (pluginRemoteInfo != null) {
                                pluginRemoteInfo.url = parser.nextText();
                                Log.i(TAG, "mVersionName:"
                                        + pluginRemoteInfo.url);
                            }
                        } else if (currentTag.equalsIgnoreCase("patch_name")) {
                            if (pluginRemoteInfo != null) {
                                pluginRemoteInfo.md5 = parser.nextText();
                                Log.i(TAG, "patch_name:"
                                        + pluginRemoteInfo.md5);
                            }
                        } else if (currentTag.equalsIgnoreCase("type")) {
                            if (pluginRemoteInfo != null) {
                                pluginRemoteInfo.pluginName = parser.nextText();
                                Log.i(TAG,
                                        "type:" + pluginRemoteInfo.pluginName);
                            }
                        } else if (currentTag.equals("host_info")) {
                            // Each child must be a host element whose own children are read as
                            // name/text pairs, and unknown keys are consumed and ignored. Example:
                            // <host><name>a</name><min_ver>3</min_ver></host> adds a dependency
                            // named a with minimum version 3, and the maximum version is not set
                            // by this code.
                            List<PluginDependency> dependencys = new ArrayList<>();
                            // nextTag skips whitespace and returns END_TAG when host_info closes,
                            // which ends the loop. Any other non-whitespace event makes it throw,
                            // which ends the whole parse.
                            while (parser.nextTag() != XmlPullParser.END_TAG) {
                                PluginDependency pluginHost = new PluginDependency();
                                // Throws unless the current event is a start tag named host, so
                                // any other child stops parsing and keeps only what was filled so
                                // far.
                                parser.require(XmlPullParser.START_TAG, null,
                                        "host");
                                while (parser.nextTag() != XmlPullParser.END_TAG) {
                                    String key = parser.getName();
                                    String value = parser.nextText();
                                    if ("name".equalsIgnoreCase(key)) {
                                        pluginHost.setPluginName(value);
                                        Log.i(TAG, "host name:" + value);
                                    } else if ("min_ver".equalsIgnoreCase(key)) {
                                        // A min_ver or max_ver that is not a number throws
                                        // NumberFormatException, which also ends parsing through
                                        // the outer catch.
                                        pluginHost.setMinVersion(Integer
                                                .parseInt(value));
                                        Log.i(TAG, "host min_ver:" + value);
                                    } else if ("max_ver".equalsIgnoreCase(key)) {
                                        pluginHost.setMaxVersion(Integer
                                                .parseInt(value));
                                        Log.i(TAG, "host max_ver:" + value);
                                    }
                                    // After nextText the parser sits on the key's end tag, and
                                    // this checks that it closes the same element.
                                    parser.require(XmlPullParser.END_TAG, null,
                                            key);

                                }
                                parser.require(XmlPullParser.END_TAG, null,
                                        "host");

                                // The dependency is added even when its name element was missing.
                                dependencys.add(pluginHost);
                            }
                            if (pluginRemoteInfo != null) {
                                // Assigns a new list, so a later host_info block replaces the
                                // dependencies from an earlier one.
                                pluginRemoteInfo.dependencies = dependencys;
                            }
                        } else if (currentTag.equals("files")) {
                            String fileName = null;
                            String fileMd5 = null;
                            // Maps file_name to file_md5. A file element with either value missing
                            // or empty is dropped, and a repeated file_name keeps the last md5
                            // because HashMap.put overwrites.
                            Map<String, String> patchFileList = new HashMap<>();
                            while (parser.nextTag() != XmlPullParser.END_TAG) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "file");
                                // Reset for each file element so values from the previous element
                                // cannot carry over.
                                fileName = null;
                                fileMd5 = null;
                                while (parser.nextTag() != XmlPullParser.END_TAG) {
                                    String key = parser.getName();
                                    String value = parser.nextText();
                                    if ("file_name".equalsIgnoreCase(key)) {
                                        fileName = value;
                                        Log.i(TAG, "file file_name:" + value);
                                    } else if ("file_md5".equalsIgnoreCase(key)) {
                                        fileMd5 = value;
                                        Log.i(TAG, "file file_md5:" + value);
                                    }

                                    parser.require(XmlPullParser.END_TAG, null,
                                            key);
                                }
                                parser.require(XmlPullParser.END_TAG, null,
                                        "file");

                                if (!TextUtils.isEmpty(fileName)
                                        && !TextUtils.isEmpty(fileMd5)) {
                                    patchFileList.put(fileName, fileMd5);
                                }
                            }
                            if (pluginRemoteInfo != null) {
                                // Replaces extras as a whole, so an empty files block gives an
                                // empty map rather than null.
                                pluginRemoteInfo.extras = patchFileList;
                            }
                        }
                        break;
                    // Text and end tags need no handling, because element text is taken with
                    // nextText when the start tag is seen.
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;

                }
                // Advances one event; the loop stops at END_DOCUMENT.
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.getMessage());
        }

        return pluginRemoteInfo;
    }

    /**
     * Recursively copies an asset folder under filePath and keeps the asset-relative path, so
     * asset folder a/b ends up at filePath/a/b. A path whose listing is empty is treated as a file
     * and copied; otherwise the method recurses into it.
     */
    public static void copyAssetDirToFiles(Context context, String dirname,
                                           String filePath) throws IOException {
        // Creates the target folder for this level first, because copyAssetFile creates only the
        // file and not its parents.
        File dirFilesPath = new File(filePath + File.separator + dirname);
        dirFilesPath.mkdirs();
        AssetManager assetManager = context.getAssets();
        String[] children = assetManager.list(dirname);
        for (String child : children) {
            // Asset paths always use '/', whatever File.separator is.
            child = dirname + "/" + child;
            String[] grandChildren = assetManager.list(child);

            Log.i(TAG, "copyAssetDirToFiles" + ", child:" + child
                    + ", destname: " + filePath);
            if (0 == grandChildren.length) {
                copyAssetFile(context, child, filePath);
            } else {
                copyAssetDirToFiles(context, child, filePath);
            }
        }
    }

    /**
     * Copies srcDirPath as a subfolder of destDirPath, so /x/src copied into /y becomes /y/src
     * with the same tree below it. Either path being empty returns at once. A source that cannot
     * be listed still gets its destination folder created before the method returns.
     */
    public static void copyDirToDir(String srcDirPath, String destDirPath)
            throws Exception {
        if (TextUtils.isEmpty(srcDirPath) || TextUtils.isEmpty(destDirPath)) {
            return;
        }

        // The folder name is the part after the last separator. With a trailing separator the name
        // is empty, so the contents go directly into destDirPath.
        int sIndex = srcDirPath.lastIndexOf(File.separator);
        String srcDirName = srcDirPath.substring(sIndex + 1, srcDirPath.length());
        String destDirName = destDirPath + File.separator + srcDirName;
        new File(destDirName).mkdirs();

        String[] children = new File(srcDirPath).list();
        if (null == children) {
            return;
        }

        for (String child : children) {
            String srcChildPath = srcDirPath + "/" + child;
            String[] grandChildren = new File(srcChildPath).list();
            // list() returns null for a regular file, so only files take the file-copy path.
            if (null == grandChildren) {
                copyFileToDir(srcChildPath, destDirName);
            } else {
                copyDirToDir(srcChildPath, destDirName);
            }
        }

    }

    /**
     * Copies one file into destDir under its own name, reading it into memory with a single read
     * sized by available(). When that read returns no bytes, nothing is written and destDir is not
     * created. An existing target file is overwritten.
     */
    public static void copyFileToDir(String filePath, String destDir)
            throws Exception {
        File srcDir = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            srcDir = new File(filePath);
            fileInputStream = new FileInputStream(srcDir);
            byte[] srcDirBuffer = new byte[fileInputStream.available()];
            int ret = fileInputStream.read(srcDirBuffer);
            if (ret > 0) {
                // When filePath has no separator, daDirName stays empty and the output path is
                // destDir itself.
                int sIndex = filePath.lastIndexOf(File.separator);
                String daDirName = "";
                if (-1 != sIndex) {
                    daDirName = File.separator
                            + filePath.substring(sIndex + 1, filePath.length());
                }

                File destDirFile = new File(destDir);
                destDirFile.mkdirs();

                File destDirFullFile = new File(
                        destDir + daDirName);
                // createNewFile does nothing if the file already exists; the FileOutputStream
                // opened next then truncates it.
                destDirFullFile.createNewFile();
                fileOutputStream = new FileOutputStream(destDirFullFile);
                fileOutputStream.write(srcDirBuffer);
            }
        } catch (Exception e) {
            // The cause is kept, and the finally block still closes both streams.
            throw new Exception(e);
        } finally {
            if (null != fileInputStream) {
                fileInputStream.close();
            }

            if (null != fileOutputStream) {
                fileOutputStream.close();
            }

        }

    }

    // 返回值: 1 仅有base插件, 3 base和player插件都有, 0 其他情况
    public static int getPluginModelFlag() {
        // Reads bundled assets through the context returned by UniSDKShell.getContext(). Each
        // folder check has its own try block, so a failure while listing one folder only marks
        // that folder as absent.
        AssetManager assetManager = UniSDKShell.getContext().getAssets();
        boolean isBaseDex = false;
        boolean isPlayerDex = false;
        String baseDexPath = "plugin_install_base" + java.io.File.separator + "unisdk";
        String playerDexPath = "plugin_install_base" + java.io.File.separator + "unisdk_player";
        int pluginModelFlag = 0;
        try {
            //检测base插件模型
            String[] basePluginFileList = assetManager.list(baseDexPath);
            // A folder counts as present only if it lists at least one entry; a missing asset
            // folder lists as empty.
            if (basePluginFileList != null && basePluginFileList.length != 0) {
                isBaseDex = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getPluginModelFlag base dex exception: " + e.getMessage());
        }
        try {
            //检测player插件模型
            String[] playerFileList = assetManager.list(playerDexPath);
            if (playerFileList != null && playerFileList.length != 0) {
                isPlayerDex = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "getPluginModelFlag player dex exception: " + ex.getMessage());
        }
        // Player assets without base assets fall through to 0, the same result as when neither
        // folder is present.
        if (isBaseDex && !isPlayerDex) {
            pluginModelFlag = 1;
        } else if (isBaseDex && isPlayerDex) {
            pluginModelFlag = 3;
        } else {
            pluginModelFlag = 0;
        }
        Log.i(TAG, "### isPluginModel pluginModelFlag: " + pluginModelFlag);
        return pluginModelFlag;
    }

    /**
     * Every settings method here uses the same private preferences file, plugin_setting, so they
     * read and write one shared set of keys.
     */
    public static String getPluginStringSetting(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "plugin_setting", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    public static void putPluginIntSetting(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "plugin_setting", Context.MODE_PRIVATE);
        // commit writes synchronously, and its boolean result is ignored.
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static void putPluginStringSetting(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "plugin_setting", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * Stores key=value inside a JSON object that is kept as a string under the module key, merging
     * it into any object already stored. Example: with {"a":1} stored, saving b=2 writes
     * {"a":1,"b":2}, while saving a=5 replaces a. If this throws, the catch block logs the error,
     * repeats the same steps once, and logs any second failure.
     */
    public static void saveIntForModule(Context context, String module, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "plugin_setting", Context.MODE_PRIVATE);
        String moduleStringValue = sharedPreferences.getString(module, null);
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(moduleStringValue)) {
                jsonObject = new JSONObject(moduleStringValue);
                jsonObject.put(key, value);
                sharedPreferences.edit().putString(module, jsonObject.toString()).commit();
            } else {
                jsonObject = new JSONObject();
                jsonObject.put(key, value);
                sharedPreferences.edit().putString(module, jsonObject.toString()).commit();
            }
        } catch (Exception e) {
            Log.e(TAG, "saveIntForModule " + e.getMessage());
            try {
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(moduleStringValue)) {
                    jsonObject = new JSONObject(moduleStringValue);
                    jsonObject.put(key, value);
                    sharedPreferences.edit().putString(module, jsonObject.toString()).commit();
                } else {
                    jsonObject = new JSONObject();
                    jsonObject.put(key, value);
                    sharedPreferences.edit().putString(module, jsonObject.toString()).commit();
                }
            } catch (Exception ex) {
                Log.e(TAG, "saveIntForModule " + ex.getMessage());
            }
        }
    }

    public static Map<String, Object> getPluginSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "plugin_setting", Context.MODE_PRIVATE);
        // Module entries that were never stored come back as null values in the map.
        String unisdk = sharedPreferences.getString("unisdk", null);
        String unisdk_player = sharedPreferences.getString("unisdk_player", null);
        String unisdk_core = sharedPreferences.getString("unisdk_core", null);
        String unisdk_p2p = sharedPreferences.getString("unisdk_p2p", null);
        String unisdk_ckey = sharedPreferences.getString("unisdk_ckey", null);
        // The version name defaults to the string "0" and the code defaults to 0, unlike the
        // module entries.
        String vnaname = sharedPreferences.getString("plugin_last_depress_shell_vnname", String.valueOf(0));
        int vncode = sharedPreferences.getInt("plugin_last_depress_shell_vncode", 0);

        Map<String, Object> outMap = new HashMap<String, Object>();
        outMap.put("unisdk", unisdk);
        outMap.put("unisdk_player", unisdk_player);
        outMap.put("unisdk_core", unisdk_core);
        outMap.put("unisdk_p2p", unisdk_p2p);
        outMap.put("unisdk_ckey", unisdk_ckey);
        outMap.put("plugin_last_depress_shell_vncode", vncode);
        outMap.put("plugin_last_depress_shell_vnname", vnaname);
        Log.i(TAG, outMap.toString());
        return outMap;
    }

    /**
     * Copies one asset to outPath/assetsFilePath in 1024-byte chunks. Only the file is created, so
     * its parent folder must already exist.
     */
    public static void copyAssetFile(Context context, String assetsFilePath,
                                     String outPath) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(assetsFilePath);
            byte[] inputStreamBuffer = new byte[1024];
            // The first chunk is read before the output file is created, so an asset with no bytes
            // produces no file.
            int ret = inputStream.read(inputStreamBuffer);
            if (ret > 0) {
                File fd = new File(
                        outPath + File.separator + assetsFilePath);
                fd.createNewFile();
                fileOutputStream = new FileOutputStream(fd);
                while (ret > 0) {
                    fileOutputStream.write(inputStreamBuffer, 0, ret);
                    ret = inputStream.read(inputStreamBuffer);
                }
            }
        } catch (IOException e) {
            // Rethrown with the original exception as the cause, and the finally block closes both
            // streams.
            throw new IOException(e);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

    }

    /**
     * Packs the event code, the current plugin version, the plugin name and the message into
     * Properties and passes them to ShellInnerApi.reportPluginUpgrade. A null pluginInfo reports
     * an empty name and version 0.
     */
    public static void reportError(int eventID, PluginInfo pluginInfo, String errInfo) {
        String pluginName = "";
        int oldpluginVersion = 0;
        if (pluginInfo != null) {
            pluginName = pluginInfo.getPluginName();
            oldpluginVersion = pluginInfo.getCurrentVersion();
        }
        Properties ppsDownGross = new Properties();
        ppsDownGross.put("code", eventID);
        ppsDownGross.put("version", oldpluginVersion);
        // Properties extends Hashtable, which rejects null values, so a missing name is sent as an
        // empty string.
        ppsDownGross.put("pluginName", pluginName != null ? pluginName : "");
        ppsDownGross.put("msg", errInfo);
        ShellInnerApi.reportPluginUpgrade(ppsDownGross);
    }

    /**
     * Sends a GET with 10-second timeouts and returns the body decoded as UTF-8. Any status other
     * than 200, and any exception, gives an empty string, so an empty result covers failure as
     * well as an empty body.
     */
    public static String httpGet(String urlPath, String cookie) {
        StringBuffer result = new StringBuffer();
        BufferedReader reader = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            // getProxy returns null when no proxy is configured for this scheme, and the direct
            // openConnection branches below are used then.
            Proxy proxy = getProxy(urlPath);

            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                if (sslSocketFactory != null) {
                    // setDefaultSSLSocketFactory is static, so the factory also applies to HTTPS
                    // connections created later in the process, not just this one.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
                }
                HttpsURLConnection httpsConn;
                if (proxy != null) {
                    httpsConn = (HttpsURLConnection) url.openConnection(proxy);
                } else {
                    httpsConn = (HttpsURLConnection) url.openConnection();
                }
                conn = httpsConn;
                if (null != hostnameVerifier) {
                    // Applied only to this connection, after it is opened and before the request
                    // is sent.
                    httpsConn.setHostnameVerifier(hostnameVerifier);
                }
            } else {
                if (proxy != null) {
                    conn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }

            }
            // The cookie header is sent only when a non-empty string is given.
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("cookie", cookie);
            }
            conn.setDoInput(true);
            // 10000 ms bounds the connection phase and each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            // getResponseCode sends the request and reads the status line, so every request
            // property must be set above it; the connect() that follows finds the connection
            // already open.
            int code = conn.getResponseCode();
            conn.connect();
            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream,
                        "UTF-8"));
                String line = null;
                // readLine strips line terminators, so a body with several lines comes back joined
                // into one line.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (null != conn) {
                // Released in every case, including a failed status or an exception.
                conn.disconnect();
            }
        }
        return result.toString();
    }

    private static boolean isHttpsUrl(String url) {
        if (url == null || url.length() < 6) {
            return false;
        }
        String header = url.substring(0, 6);
        return "https:".equalsIgnoreCase(header);
    }

    /**
     * Picks the HTTPS or the HTTP host/port pair from the UniSDKShell init config according to the
     * URL prefix, and builds an HTTP-type proxy from it. It returns null when the chosen host is
     * empty or its port is not positive.
     */
    public static Proxy getProxy(String url) {
        Proxy proxy = null;
        if (url == null)
            return null;
        boolean https = isHttpsUrl(url);

        String proxyHost = UniSDKShell.getInitConfig().getProxyHost();
        int proxyPort = UniSDKShell.getInitConfig().getProxyPort();
        String proxyHostHttps = UniSDKShell.getInitConfig().getProxyHostHttps();
        int proxyPortHttps = UniSDKShell.getInitConfig().getProxyPortHttps();
        if (https) {
            // The two pairs never fall back to each other. Example: an https URL whose HTTPS host
            // is set but whose port is 0 gets no proxy, even when the plain HTTP pair is
            // configured.
            if (!TextUtils.isEmpty(proxyHostHttps) && proxyPortHttps > 0) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        proxyHostHttps, proxyPortHttps));
            }

        } else {
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        proxyHost, proxyPort));
            }
        }

        return proxy;
    }

}
