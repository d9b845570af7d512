/*
 * Loads localized strings and images for the UI from a language zip, choosing the properties file
 * that best fits the system language and country. updatei18nResource and updateLanguage find the
 * downloaded zip through filePath and pass it to resetLauncherLanguage. That method lists the
 * zip's entries and picks a resource name through three matchers, retrying with English before
 * using a fixed default. loadResource then reads that file from the extracted languageDir, the zip
 * itself, or the bundled asset zip. The matching steps share static fields (lang, country,
 * zipFilesNameList, launcherLanguageResName) that every selection overwrites, while the loaded
 * Properties and the locale it was loaded for live on the singleton. init must run first, because
 * asset reads go through the static Context.
 */
package com.ralsadex.cyberui.middleware.util.i18n;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.ZipHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipFile;

public class I18nManager {
    /**
     * Lazily created by the synchronized getInstance, so every caller shares one loaded resource
     * set.
     */
    private static I18nManager mInstance;
    public static final String ZIP_FILE = "language.zip";
    public static final String ZIP_DIR = "languageDir";
    /**
     * Working language used while matching; it may be switched to english during selection, so
     * callers re-read the system language afterwards.
     */
    private static String lang;
    /**
     * Lowercased system country used by the language-plus-country matcher; an empty value skips
     * that matcher.
     */
    private static String country;
    static String english = "en";
    /**
     * Last-resort resource name when no zip entry matches, even after retrying with English.
     */
    static String default_language = "content_en_us.properties";
    /**
     * Static, so init on any instance makes it visible to the static asset-loading helpers.
     */
    private static Context mcontext;
    /**
     * Output of the matchers: the zip entry name that loadResource will read next.
     */
    private static String launcherLanguageResName;
    /**
     * Entry names from the last zip listed, either the downloaded zip or the asset zip, which the
     * matchers scan in list order.
     */
    private static List<String> zipFilesNameList;

    public static synchronized I18nManager getInstance() {
        if (mInstance == null) {
            mInstance = new I18nManager();
        }
        return mInstance;
    }
    public void init(Context context) {
        // Must be called before any method that reaches getAssetLanguagezip, otherwise getAssets
        // is called on a null Context.
        mcontext = context;
    }

    /**
     * Returns an open stream over the bundled language zip, or null if the asset cannot be opened;
     * callers own the stream.
     */
    private static InputStream getAssetLanguagezip() {
        AssetManager am;
        am = mcontext.getAssets();
        InputStream in = null;
        try {
            String assetPath = Const.LocalRes.getAssetResourcePath(mcontext, ZIP_FILE);
            in = am.open(assetPath);
            Log.d("cyber.i18n", "getAssetLanguagezip: in ==== " + in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }

    public static String getSystemLanguage() {//获取系统语言
        return LocalLanguageUtil.getSystemLanguage();
    }

    public static String getSystemCountry() {//获取系统国家
        // Lowercased to match resource names, so a default locale country of "US" becomes "us" and
        // looks for content_en_us.properties.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * Locale of the last successful load. Both start empty, so updateLanguage reloads as soon as
     * the system reports a non-empty language or country.
     */
    String currentLanguage = "";
    String currentCountry = "";

    /**
     * 当前使用的资源文件内容
     */
    Properties currentResource;

    public static String filePath() {//获取zip包位置
        Log.d("cyber.i18n", "zipFile================>" + Const.LocalRes.DIR_TEMPLATE + "/" + ZIP_FILE);
        // The system property selects a subfolder; it defaults to empty, giving Const.LocalRes.DIR
        // directly followed by "/language.zip".
        String curr_path = MSystemProperties.getInstance().get("persist.sys.cyberui.curr_path", "");
        String zipPath = Const.LocalRes.DIR + curr_path + "/" + ZIP_FILE;

        Log.d("cyber.i18n", "zipPath================>" + zipPath + ", curr_path = "+curr_path);

        File zipFile = new File(zipPath);
        Log.d("cyber.i18n", "filePath: zipFile.exists() ==== " + zipFile.exists() + "     zipFile.length()===" + zipFile.length());
        // A missing or zero-length file counts as no download, so callers fall back to the asset
        // zip.
        if (zipFile.exists() && (zipFile.length() > 0)) {
            return zipPath;
        } else {
            return null;
        }
    }

    public static String languageDir() {//获取languageDir目录位置
        // Directory holding entries already extracted from the zip; the two parts are joined with
        // no separator.
        return Const.LocalRes.DIR_TEMPLATE + ZIP_DIR;
    }

    public static String languageDirFlag() {//获取languageDir的标记文件位置
        // Marker file inside languageDir, named by ZipHelper.okFile.
        return languageDir() + "/" + ZipHelper.okFile;
    }


    /**
     * 获取本地最新的包
     *
     * @param file
     * @return
     */
    public static InputStream getFileInputStreamByName(String file) {
        Log.d("UnZip_zbo", "getFileInputStreamByName  file = " + file);
        // Looks only in the extracted languageDir. It returns null when the file is absent, and
        // the caller must close the stream it gets back.
        String root = languageDir();
        File ft = new File(root + File.separator + file);
        if (ft.exists()) {
            try {
                return new FileInputStream(ft);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 准确语言 国家匹配得到正确的语言文件
     *
     * @return
     */
    private static boolean languageCountryExactMacthing() {
        boolean isNotNeedLanguageExactMacthing = false;
        // Without a country there is no language-plus-country name to look for, so the method
        // returns false at once and the next matcher runs.
        if (country == null || country.equals("")) {
            return isNotNeedLanguageExactMacthing;
        }
        // For lang "zh" and country "cn" this looks for content_zh_cn.properties.
        String launcherLanguage = "content_" + lang + "_" + country + ".properties";
        if (zipFilesNameList != null && zipFilesNameList.size() > 0) {
            Log.d("cyber.i18n", "exactMacthing: zipFilesNameList.size() ==== " + zipFilesNameList.size() + "   launcherLang ===== " + launcherLanguage);
            for (int i = 0; i < zipFilesNameList.size(); i++) {
                Log.d("cyber.i18n", "exactMacthing: i ==== " + i + "  zipFilesNameList.get(i)==== " + zipFilesNameList.get(i));
                if (zipFilesNameList.get(i).equals(launcherLanguage)) {
                    Log.d("cyber.i18n", "exactMacthing: zipFilesNameList.get(i).equals(launcherLang) ==== ");
                    // Records the match in the shared field; the boolean only tells
                    // resetLauncherLanguage to stop trying further matchers.
                    launcherLanguageResName = zipFilesNameList.get(i);
                    isNotNeedLanguageExactMacthing = true;
                    break;
                }
            }
            Log.d("cyber.i18n", "exactMacthing: isNotNeedLanguageExactMacthing ==== " + isNotNeedLanguageExactMacthing);
            return isNotNeedLanguageExactMacthing;
        }
        return isNotNeedLanguageExactMacthing;
    }

    /**
     * 准确语言匹配得到正确的语言文件
     *
     * @return
     */
    private static boolean languageExactMacthing() {
        boolean isNotNeedFuzzyMacthing = false;
        // Language-only name, for example content_zh.properties for lang "zh".
        String launcherLanguage = "content_" + lang + ".properties";
        if (zipFilesNameList != null && zipFilesNameList.size() > 0) {
            Log.d("cyber.i18n", "exactMacthing: zipFilesNameList.size() ==== " + zipFilesNameList.size() + "   launcherLang ===== " + launcherLanguage);
            for (int i = 0; i < zipFilesNameList.size(); i++) {
                Log.d("cyber.i18n", "exactMacthing: i ==== " + i + "  zipFilesNameList.get(i)==== " + zipFilesNameList.get(i));
                if (zipFilesNameList.get(i).equals(launcherLanguage)) {
                    Log.d("cyber.i18n", "exactMacthing: zipFilesNameList.get(i).equals(launcherLang) ==== ");
                    launcherLanguageResName = zipFilesNameList.get(i);
                    isNotNeedFuzzyMacthing = true;
                    break;
                }
            }
            Log.d("cyber.i18n", "exactMacthing: isNotNeedFuzzyMacthing ==== " + isNotNeedFuzzyMacthing);
            return isNotNeedFuzzyMacthing;
        }
        return isNotNeedFuzzyMacthing;
    }

    private static boolean fuzzyMacthing() {
        boolean isNotNeedRepeatMacthing = false;
        if (zipFilesNameList != null && zipFilesNameList.size() > 0) {
            for (int i = 0; i < zipFilesNameList.size(); i++) {
                Log.d("cyber.i18n", "fuzzyMacthing: i ==== " + i + "  zipFilesNameList.get(i)==== " + zipFilesNameList.get(i));
                // Substring match on "_" plus the language, so for "zh" the first listed entry
                // such as content_zh_tw.properties is taken, even when its country differs.
                if (zipFilesNameList.get(i).contains("_" + lang )) {
                    Log.d("cyber.i18n", "fuzzyMacthing: if (zipFilesNameList.get(i).contains(lang)) in ==== ");
                    launcherLanguageResName = zipFilesNameList.get(i);
                    isNotNeedRepeatMacthing = true;
                    break;
                }
            }
            Log.d("cyber.i18n", "fuzzyMacthing: isNotNeedRepeatMacthing ==== " + isNotNeedRepeatMacthing);
            return isNotNeedRepeatMacthing;
        }
        return isNotNeedRepeatMacthing;
    }

    /**
     * 重新设置语言
     */
    private static void resetLauncherLanguage(String zipFilePAth) {
        // Starts from the system locale each time, undoing any earlier switch to english.
        lang = getSystemLanguage();
        country = getSystemCountry();
        if (zipFilePAth != null) {
            try {
                // If listing throws, the exception is only logged and zipFilesNameList keeps its
                // previous value; the size check below then decides whether the asset zip is used.
                zipFilesNameList = ZipHelper.upZipFiles(zipFilePAth);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // A missing download, a failed listing or an empty zip all fall back to listing the
        // bundled asset zip.
        if(zipFilePAth==null||zipFilesNameList==null||zipFilesNameList.size()<=0){
            //如果没找到本地下载好的更新文件 去assets的zip包中找
            InputStream in = getAssetLanguagezip();
            if (in != null) {
                try {
                    zipFilesNameList = ZipHelper.upZipInputStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
        // The branches are empty because each matcher sets launcherLanguageResName itself; the
        // else-if chain stops at the first matcher that succeeds.
        if (languageCountryExactMacthing()){

        } else if (languageExactMacthing()) {

        } else if (fuzzyMacthing()) {

        } else {
            // Retries with English but keeps the system country, so "fr"/"ca" next tries
            // content_en_ca.properties, then content_en.properties, then any entry containing
            // "_en".
            lang = english;
            if (languageCountryExactMacthing()){

            } else if (languageExactMacthing()) {

            } else if (fuzzyMacthing()) {

            } else {
                // Used when even the English pass finds nothing; this name is not checked against
                // the list.
                launcherLanguageResName = default_language;
            }
        }
        Log.d("cyber.i18n", "resetLauncherLanguage :" +"lang=====" + lang +
                "   country=====" + country +
                "   launcherLanguage====" + launcherLanguageResName);
    }

    public void updatei18nResource(String i18url,boolean isExample) {//更新加载i18n
        Log.d("cyber.i18n", "updatei18nResource");
        String zipFilePath = null;
        // For the example case the path stays null, so both selection and loading use only the
        // bundled asset zip.
        if(!isExample){
            zipFilePath = filePath();
        }

        Log.d("cyber.i18n", "zipPath : " + zipFilePath);
        Log.d("cyber.i18n", "i18url : " + i18url);

        //md5校验
        if(zipFilePath != null && i18url!=null){
            // When a path and reference value are both present, Md5Utils checks the downloaded zip
            // against i18url before the zip is used.
            boolean isMD5Same = Md5Utils.md5LanguangezipCheck(zipFilePath,i18url);
            Log.d("cyber.i18n", "isMD5Same : "+isMD5Same);

            if(!isMD5Same){//md5错误 删除
                Log.d("cyber.i18n", "delete : "+zipFilePath);
                // The failed download is deleted and the path cleared, so this load and the next
                // filePath() lookup both go to the asset zip.
                FileUtils.delete(zipFilePath);
                zipFilePath = null;
            }
        }

        resetLauncherLanguage(zipFilePath);
        Properties newP = loadResource(zipFilePath,launcherLanguageResName);
        // Re-read because resetLauncherLanguage may have set lang to english; storing the system
        // locale keeps updateLanguage from reloading for an unchanged locale.
        lang = getSystemLanguage();
        country = getSystemCountry();
        // A null result keeps the previous resource. A non-null but empty Properties still
        // replaces it.
        if (newP != null) {
            currentLanguage = lang;
            currentCountry = country;
            currentResource = newP;
            Log.d("cyber.i18n", "currentResource : " + currentResource.toString());
        }
    }

    public void updateLanguage() {//语言发生变化
        Log.d("cyber.i18n", "updateLanguage");
        lang = getSystemLanguage();
        country = getSystemCountry();
        Log.d("cyber.i18n", "updateLanguage lang : " + lang +"   country=="+country+"   currentLanguage=="+currentLanguage+"   currentCountry=="+currentCountry);
        // Reloads only when the language or the country differs from the last successful load, for
        // example after the system locale changes from zh/cn to zh/tw.
        if (!currentLanguage.equals(lang)||!currentCountry.equals(country)) {
            // Unlike updatei18nResource, this path does no MD5 check and calls filePath() again
            // for the load.
            resetLauncherLanguage(filePath());
            Properties newP = loadResource(filePath(), launcherLanguageResName);
            lang = getSystemLanguage();
            country = getSystemCountry();
            if (newP != null) {
                currentLanguage = lang;
                currentCountry = country;
                currentResource = newP;
                Log.d("cyber.i18n", "updateLanguage currentResource : " + currentResource.toString());
            }
        }
    }

    public static boolean isValidData(String filePath,String md5Size){
        // Checks a candidate zip without touching currentResource, but it overwrites the shared
        // matching fields just as a normal selection does.
        boolean isMd5Ok = Md5Utils.md5LanguangezipCheck(filePath,md5Size);
        if(isMd5Ok){
            Log.d("cyber.i18n", "isValidData md5 is valid : ");
            CheckresetLauncherLanguage(filePath);
            Properties newP1 = CheckloadResource(filePath,launcherLanguageResName);
            // Valid only if the chosen entry exists in the zip and yields at least one property.
            if(newP1 != null&&newP1.size()>0){
                return true;
            }
        }else{
            Log.d("cyber.i18n", "isValidData md5 is invalid : ");
        }
        return false;
    }

    /**
     * Same selection as resetLauncherLanguage but with no asset fallback, so only the given zip's
     * entries (or a stale list if listing threw) are matched.
     */
    private static void CheckresetLauncherLanguage(String zipFilePAth) {
        lang = getSystemLanguage();
        country = getSystemCountry();
        if (zipFilePAth != null) {
            try {
                zipFilesNameList = ZipHelper.upZipFiles(zipFilePAth);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        if (languageCountryExactMacthing()){

        } else if (languageExactMacthing()) {

        } else if (fuzzyMacthing()) {

        } else {
            lang = english;
            if (languageCountryExactMacthing()){

            } else if (languageExactMacthing()) {

            } else if (fuzzyMacthing()) {

            } else {
                launcherLanguageResName = default_language;
            }
        }
        Log.d("cyber.i18n", "CheckresetLauncherLanguage :" +"lang=====" + lang +
                "   country=====" + country +
                "   launcherLanguage====" + launcherLanguageResName);
    }

    /**
     * Reads resName only from the given zip, never from languageDir or assets. It returns an empty
     * Properties, never null, when the path is null, the entry is missing or reading fails.
     */
    private static Properties CheckloadResource(String filePath, String resName) {
        Log.d("cyber.i18n", "CheckloadResource loadResource : "+resName);
        Log.d("cyber.i18n", "CheckloadResource zip file : "+filePath);
        Properties props = new Properties();
        InputStreamReader inputReader = null;
        InputStream inputStream = null;
        ZipFile zipFile = null;
        // The finally block closes the reader, the stream and the ZipFile whether or not loading
        // succeeded.
        if(filePath!=null){
            try {
                zipFile = new ZipFile(filePath);
                inputStream = ZipHelper.UpZip(zipFile, resName);
                if(inputStream==null){
                    Log.v("cyber.i18n", "CheckloadResource zip not contain this file"+resName);
                }else{
                    inputReader = new InputStreamReader(inputStream);
                    props.load(new BufferedReader(inputReader));
                    inputStream.close();
                    Log.v("cyber.i18n", "CheckloadResource props size:"+props.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(inputReader != null){
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(zipFile!=null){
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d("cyber.i18n", "CheckloadResource props : "+props);
        return props;
    }

    private static Properties loadResource(String filePath, String resName) {
        Log.d("cyber.i18n", "loadResource : "+resName);
        Log.d("cyber.i18n", "zip file : "+filePath);
        Properties props = new Properties();
        InputStreamReader inputReader = null;
        InputStream inputStream = null;
        ZipFile zipFile = null;
        if(filePath!=null){

            try {
                // An already extracted copy in languageDir is tried before the entry inside the
                // zip.
                inputStream = getFileInputStreamByName(resName);

                // The ZipFile is opened from a fresh filePath() lookup rather than from the
                // filePath argument.
                zipFile = new ZipFile(filePath());
                //优先从本地加载
                if(inputStream==null){
                    inputStream = ZipHelper.UpZip(zipFile, resName);
                }
                if(inputStream==null){
                    Log.v("cyber.i18n", "zip not contain this file"+resName);
                }else{
                    inputReader = new InputStreamReader(inputStream);
                    props.load(new BufferedReader(inputReader));
                    inputStream.close();
                    Log.v("cyber.i18n", "props size:"+props.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(inputReader != null){
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(zipFile!=null){
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        Log.d("cyber.i18n", "props : "+props.size());
        // The asset zip is read when no download path was given or nothing was loaded from it, and
        // its properties are added to the same empty props object.
        if(filePath==null||props.size()<=0){
            InputStream in = getAssetLanguagezip();
            if (in==null){
                // Null is returned only here and in the two catch blocks below; callers treat null
                // as "keep the current resource".
                return null;

            }else{
                try {
                    // ZipHelper extracts the entry named resName from the asset stream; null means
                    // the asset zip has no such entry and props stays empty.
                    inputStream = ZipHelper.upZipFileInputStream(in, resName);
                    if(inputStream==null){
                        Log.v("cyber.i18n", "upZipFileInputStream zip not contain this file"+resName);
                    }else{
                        inputReader = new InputStreamReader(inputStream);
                        props.load(new BufferedReader(inputReader));
                        Log.v("cyber.i18n", "upZipFileInputStream props size:"+props.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    return null;
                }catch (Error e) {
                    e.printStackTrace();

                    return null;
                }finally{
                    if(inputReader != null){
                        try {
                            inputReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        Log.d("cyber.i18n", "props : "+props);
        return props;
    }

    public String getString(String lang) {
        if (currentResource == null) {
            Log.d("cyber.i18n", "getString: "+lang+"currentResource null");
            // Without a loaded resource every key resolves to an empty string, never null.
            return "";
        }
        if(!TextUtils.isEmpty(lang)&&lang.startsWith("#")){
            // A leading '#' marks a key reference. replace removes every '#' in the string, so
            // "#title" looks up "title".
            lang = lang.replace("#","");
        }
        Log.d("cyber.i18n", "resId:"+lang+" getString:"+currentResource.getProperty(lang, ""));
        // Missing keys also give an empty string.
        return currentResource.getProperty(lang, "");
    }

    /**
     * Loads an image by its literal entry name, unlike getBitmap, which first maps a key through
     * getString.
     */
    public Drawable getTabIcon(String name) {
        InputStream in = null;
        ZipFile zipFile = null;
        if(name != null){
            try {
                // If filePath() is null this constructor throws, so the catch block, not the else
                // branch, is what reaches the asset zip, and languageDir is not consulted.
                zipFile = new ZipFile(filePath());
                in = getFileInputStreamByName(name);

                if (in == null) {
                    in = ZipHelper.UpZip(zipFile, name);
                }

                // The image is taken from languageDir or the downloaded zip entry. If neither has
                // it, the bundled asset zip is tried next.
                if(in != null) {
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return new BitmapDrawable(b);
                }else{
                    in = getAssetLanguagezip();
                    if(in==null){
                        return null;
                    }
                    in = ZipHelper.upZipFileInputStream(in, name);
                    if(in==null){
                        return null;
                    }
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return new BitmapDrawable(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
                in = getAssetLanguagezip();
                if(in==null){
                    return null;
                }
                try {
                    in = ZipHelper.upZipFileInputStream(in, name);
                    if(in==null){
                        return null;
                    }
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return new BitmapDrawable(b);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            } finally {
                // Runs after every return as well, so the stream and ZipFile are closed on each
                // path.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return null;
    }

    public Bitmap getBitmap(String name) {
        if (!TextUtils.isEmpty(name)){

        }else{
            return null;
        }
        // As in getString, the '#' is removed before the lookup.
        if(name.startsWith("#")){
            name = name.replace("#","");
        }
        // The key is mapped to a file name through the loaded properties, so the property value
        // must name an image entry in the zip or languageDir.
        name = getString(name);
        Log.v("I18nManager", "getBitmap name ="+name);
        if(name == null){
            return null;
        }
        InputStream in = null;
        ZipFile zipFile = null;
            try {
                // The same source order and exception-driven asset fallback as getTabIcon apply
                // here; the decoded Bitmap is returned directly rather than wrapped.
                zipFile = new ZipFile(filePath());
                in = getFileInputStreamByName(name);

                if (in == null) {
                    in = ZipHelper.UpZip(zipFile, name);
                }
                if(in != null) {
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return b;
                }else{
                    in = getAssetLanguagezip();
                    if(in==null){
                        return null;
                    }
                    in = ZipHelper.upZipFileInputStream(in, name);
                    if(in==null){
                        return null;
                    }
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return b;
                }
            } catch (Exception e) {
                e.printStackTrace();

                in = getAssetLanguagezip();
                if(in==null){
                    return null;
                }
                try {
                    in = ZipHelper.upZipFileInputStream(in, name);
                    if(in==null){
                        return null;
                    }
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    return b;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            } finally {
                if (in != null) {
                    try {

                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        return null;
    }


    /**
     * Returns the first file whose name equals fileName exactly, or null for a null list or no
     * match.
     */
    public static File getFile(List<File> fileList, String fileName) {
        if (fileList == null) {
            return null;
        }
        for (File file : fileList) {
            if (file.getName().equals(fileName)) {
                return file;
            }
        }
        return null;
    }


    public static String getProperty(Properties p, String key, String defaultValue) {
        // Trims surrounding whitespace from the stored value or from the default.
        return p.getProperty(key, defaultValue).trim();
    }

    public static int getProperty(Properties p, String key, int defaultValue) {
        try {
            String result = p.getProperty(key, String.valueOf(defaultValue)).trim();
            // Parses the trimmed value, so " 12 " gives 12, while a value such as "abc" makes
            // parseInt throw and the default is returned.
            return Integer.parseInt(result);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getProperty(Properties p, String key, boolean defaultValue) {
        String result = p.getProperty(key, String.valueOf(defaultValue)).trim();
        // Only "true", in any letter case, gives true: "TRUE" is true, "yes" is false. A missing
        // key falls back to the default's string form.
        return "true".equalsIgnoreCase(result);
    }


}
